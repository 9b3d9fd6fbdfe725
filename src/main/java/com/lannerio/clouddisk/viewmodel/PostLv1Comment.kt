/*
 * Posts the whole page to findLv1CommentLiveData, including null, unlike postComment, which skips
 * a null page.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.CommentEntity
import com.lannerio.framework.core.entity.BasePaging

fun DynamicViewModel.postLv1Comment(paging: BasePaging<CommentEntity>?) {
    findLv1CommentLiveData.postValue(paging)
}
