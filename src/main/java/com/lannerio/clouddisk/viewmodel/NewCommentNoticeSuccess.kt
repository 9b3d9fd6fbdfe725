/*
 * Posts only the commentNotices of the received entity to commentNoticeLiveData. A null entity
 * posts null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentNoticeListEntity

internal class NewCommentNoticeSuccess(val viewModel: BBSViewModel) : (CommentNoticeListEntity?) -> Unit {
    override fun invoke(entity: CommentNoticeListEntity?) {
        viewModel.commentNoticeLiveData.postValue(entity?.commentNotices)
    }
}
