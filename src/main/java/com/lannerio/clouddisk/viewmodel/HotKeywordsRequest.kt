/*
 * Runs one hot keyword lookup by passing the stored params map to the repository's hotKeywords and
 * returning its HTTP response unchanged.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.framework.core.entity.HttpResponse

internal class HotKeywordsRequest(
        private val viewModel: DiskViewModel,
        private val params: HashMap<String, Any?>
) {
    suspend fun execute(): HttpResponse<out List<SearchHotEntity>?> {
        return viewModel.repository.hotKeywords(params)
    }
}
