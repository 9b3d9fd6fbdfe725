/*
 * Used as a function value: each invocation posts the search result, null included, to
 * fileSearchListLiveData for observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.FileEntity

internal class FileSearchResultHandler(
        private val viewModel: DiskViewModel
) : (List<FileEntity>?) -> Unit {
    override fun invoke(result: List<FileEntity>?) {
        viewModel.fileSearchListLiveData.postValue(result)
    }
}
