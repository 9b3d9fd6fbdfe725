/*
 * Passes the held parameters to the repository's collect-list call; unlike the search request, its
 * declared payload list is not nullable.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

class CollectListRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<List<FileEntity>> {
        return model.repository.collectList(params)
    }
}
