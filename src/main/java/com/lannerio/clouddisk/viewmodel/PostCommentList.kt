/*
 * Posts only the page's data list to commentListLiveData, so a null page posts null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.BasePaging

fun DynamicViewModel.postCommentList(paging: BasePaging<CommentEntity>?) {
    commentListLiveData.postValue(paging?.data)
}
