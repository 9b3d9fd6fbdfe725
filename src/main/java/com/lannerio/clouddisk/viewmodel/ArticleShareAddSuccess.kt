/*
 * Success callback for the share-count call; it ignores the response and posts only the list
 * position.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 文章分享次数请求成功回调
 */
class ArticleShareAddSuccess constructor(
        private val model: DynamicViewModel,
        private val position: Int) :
        (Any) -> Unit {

    override fun invoke(entity: Any) {
        model.articleShareAddSuccess.postValue(position)
    }
}
