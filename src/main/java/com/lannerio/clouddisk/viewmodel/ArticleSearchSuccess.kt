/*
 * Success callback for the search request; it publishes the returned list to
 * articleSearchLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity

/**
 * 查询文章请求成功回调
 */
class ArticleSearchSuccess constructor(private val model: DynamicViewModel) :
        (List<DynamicEntity>) -> Unit {

    override fun invoke(entities: List<DynamicEntity>) {
        model.articleSearchLiveData.postValue(entities)
    }
}
