/*
 * Ignores the result body and posts the constructor's commentId to delCommentLiveData, so
 * observers learn which comment was deleted.
 */
package com.lannerio.clouddisk.viewmodel

internal class DelCommentResultHandler(private val viewModel: BBSViewModel, private val commentId: Long) : (Any?) -> Unit {

    override fun invoke(result: Any?) {
        viewModel.delCommentLiveData.postValue(commentId)
    }
}
