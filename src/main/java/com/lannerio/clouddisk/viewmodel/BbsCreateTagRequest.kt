/*
 * Sends the stored params map to the repository's tag-creation call and returns the HttpResponse
 * unchanged; the coroutine scope is not used.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class BbsCreateTagRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<TagEntity?> {
        return viewModel.repository.bbsCreateTag(params)
    }
}
