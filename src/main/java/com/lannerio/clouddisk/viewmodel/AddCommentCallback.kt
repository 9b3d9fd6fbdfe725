/*
 * Forwards a created comment, paired with its list position, to addCommentLiveData; a null comment
 * returns early and posts nothing.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity

private class AddCommentCallback(private val model: DynamicViewModel, private val commentPosition: Int) : (CommentEntity?) -> Unit {

    override fun invoke(newComment: CommentEntity?) {
        model.addCommentLiveData.postValue(Pair(commentPosition, newComment ?: return))
    }
}
