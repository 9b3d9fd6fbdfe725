/*
 * Invokable request that sends its constructor params map to the repository's listBySingleTag call
 * and returns the response wrapping a tag result of BBS entities.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagResEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class TagListRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<TagResEntity<BBSEntity>?> =
        viewModel.repository.listBySingleTag(params)
}
