/*
 * Sends the held parameter map to the repository's confirm-delete call and returns the response
 * without inspecting it.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class ConfirmDeleteRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<*> {
        return model.repository.confirmDelete(params)
    }
}
