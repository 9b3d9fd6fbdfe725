/*
 * Success callback for the recommendation request; it publishes the returned list to
 * articleRecommendLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity

/**
 * 推荐文章请求成功回调
 */
class ArticleRecommendSuccess constructor(private val model: DynamicViewModel) :
        (List<DynamicEntity>) -> Unit {

    override fun invoke(entities: List<DynamicEntity>) {
        model.articleRecommendLiveData.postValue(entities)
    }
}
