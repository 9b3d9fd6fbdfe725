/*
 * Passes the held parameter map to the repository's add-folder call and returns its response
 * unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class AddFolderRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<*> {
        return model.repository.addFolder(params)
    }
}
