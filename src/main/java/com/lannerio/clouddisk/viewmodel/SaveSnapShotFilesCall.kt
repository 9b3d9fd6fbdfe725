/*
 * Suspending call that hands the stored parameter map unchanged to the repository's
 * saveSnapShotFiles and returns its response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class SaveSnapShotFilesCall(
    private val viewModel: DiskViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(): HttpResponse<Any?> {
       return viewModel.repository.saveSnapShotFiles(params)
    }
}
