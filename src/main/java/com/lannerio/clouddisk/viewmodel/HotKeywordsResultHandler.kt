/*
 * Used as a function value: each invocation posts the hot keyword list, null included, to
 * hotKeywordsLiveData for observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.SearchHotEntity

internal class HotKeywordsResultHandler(
        private val viewModel: DiskViewModel
) : (List<SearchHotEntity>?) -> Unit {
    override fun invoke(result: List<SearchHotEntity>?) {
        viewModel.hotKeywordsLiveData.postValue(result)
    }
}
