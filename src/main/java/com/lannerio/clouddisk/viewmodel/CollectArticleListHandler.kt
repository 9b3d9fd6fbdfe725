/*
 * Builds a callback that posts a collected-article page's data, or null for no page, to
 * collectArticleListLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.framework.core.entity.BasePaging

fun BBSViewModel.collectArticleListHandler() :(BasePaging<BBSEntity>?) ->Unit ={
    collectArticleListLiveData.postValue(it?.data)
}
