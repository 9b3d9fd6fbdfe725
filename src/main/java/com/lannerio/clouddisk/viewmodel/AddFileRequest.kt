/*
 * Passes the held parameter map to the repository's add-file call and returns the response it
 * gives back, untouched.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class AddFileRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<*> {
        return model.repository.addFile(params)
    }
}
