/*
 * Builds a callback that posts a tag page's data, or null for no page, to bbsTagsListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.framework.core.entity.BasePaging

fun BBSViewModel.bbsTagsListHandler() :(BasePaging<TagEntity>?)->Unit = {
    bbsTagsListLiveData.postValue(it?.data)
}
