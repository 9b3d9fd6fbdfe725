/*
 * Each invocation posts true to recoverDeleteLiveData, whatever value it is passed.
 */
package com.lannerio.clouddisk.viewmodel

internal class RecoverDeleteResultHandler(
        private val viewModel: DiskViewModel
) : (Any?) -> Unit {
    override fun invoke(result: Any?) {
        viewModel.recoverDeleteLiveData.postValue(true)
    }
}
