/*
 * Publishes a position paired with a page of comments to findCommentLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.BasePaging

fun DynamicViewModel.postComment(position: Int, paging: BasePaging<CommentEntity>?) {
    // A null page returns early, so no pair with null data is ever posted.
    findCommentLiveData.postValue(Pair(position, paging ?: return))
}
