/*
 * Success callback for the article detail request; it publishes the returned entity to the view
 * model's articleDetail.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity

/**
 * 文章详情请求成功回调
 */
class ArticleQueryDetailSuccess constructor(
        private val model: DynamicViewModel) :
        (DynamicEntity) -> Unit {

    override fun invoke(data: DynamicEntity) {
        model.articleDetail.postValue(data)
    }
}
