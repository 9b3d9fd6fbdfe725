/*
 * Suspending call that passes the stored parameter map to the repository's resourceShare and
 * returns a response holding a possibly null ShareEntity.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ShareEntity
import com.lannerio.framework.core.entity.HttpResponse

class ResourceShareCall(
    private val viewModel: DiskViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(): HttpResponse<ShareEntity?> {
        return viewModel.repository.resourceShare(params)
    }
}
