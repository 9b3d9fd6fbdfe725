/*
 * Forwards the held parameter map to the repository's copy call and returns whatever response
 * comes back.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class CopyFileRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<*> {
        return model.repository.copyFile(params)
    }
}
