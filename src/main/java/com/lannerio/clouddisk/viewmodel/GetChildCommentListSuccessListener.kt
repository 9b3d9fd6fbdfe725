/*
 * Hands received child comments, null included, to the view model's commentChildListData through
 * postValue rather than by assigning its value.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntry

internal class GetChildCommentListSuccessListener(private val viewModel: IpfsViewModel) :
    (List<CommentEntry>?) -> Unit {

    override fun invoke(comments: List<CommentEntry>?) {
        viewModel.commentChildListData.postValue(comments)
    }
}
