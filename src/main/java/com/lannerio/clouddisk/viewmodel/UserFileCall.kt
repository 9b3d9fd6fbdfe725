/*
 * Suspending call that passes its parameter map, whose values may be null, to the repository's
 * userFile.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class UserFileCall(private val viewModel: DiskViewModel,
                   private val params: HashMap<String, Any?>
) {
    suspend operator fun invoke():HttpResponse<Any?>{
        return viewModel.repository.userFile(params)
    }
}
