/*
 * Hands the held search parameters to the repository and returns its response, whose declared
 * payload is a possibly null list of files.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

class CloudSearchRequest(
        private val model: DiskViewModel,
        private val params: HashMap<String, Any?>
){
   suspend operator fun invoke(): HttpResponse<List<FileEntity>?> {
        return model.repository.cloudSearch(params)
    }
}
