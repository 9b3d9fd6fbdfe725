/*
 * Suspending call that passes the caller's parameter map straight to the repository's log upload
 * and returns its response.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class UploadLogCall(
    private val viewModel: UserViewModel,
    private val params: HashMap<String, Any?>
) {

    suspend operator fun invoke(): HttpResponse<*> {
        return viewModel.repository.uploadLog(params)
    }

}
