/*
 * Discards the result and posts true to deleteArticleLiveData as a bare completion signal.
 */
package com.lannerio.clouddisk.viewmodel

internal class DeleteArticleResultHandler(private val viewModel: BBSViewModel) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        viewModel.deleteArticleLiveData.postValue(true)
    }
}
