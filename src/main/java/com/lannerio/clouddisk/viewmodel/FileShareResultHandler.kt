/*
 * Used as a function value: each invocation posts the share result, null included, to
 * getFileShareLiveData for observers.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ShareResultEntity

internal class FileShareResultHandler(
        private val viewModel: DiskViewModel
) : (ShareResultEntity?) -> Unit {


    override fun invoke(result: ShareResultEntity?) {
        viewModel.getFileShareLiveData.postValue(result)
    }
}
