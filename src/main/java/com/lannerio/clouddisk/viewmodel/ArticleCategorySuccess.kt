/*
 * Success callback for the article category request; it hands the loaded article list to the view
 * model's articleList.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.DynamicEntity

/**
 * 文章类别请求成功回调
 */
class ArticleCategorySuccess constructor(private val model: DynamicViewModel) :
        (List<DynamicEntity>) -> Unit {

    override fun invoke(entities: List<DynamicEntity>) {
        model.articleList.postValue(entities)
    }
}
