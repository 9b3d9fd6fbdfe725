/*
 * Forwards the held parameter map unchanged to the repository's add-by-path call and returns its
 * response as is.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class AddFileByPathRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<*> {
        return model.repository.addFileByPath(params)
    }
}
