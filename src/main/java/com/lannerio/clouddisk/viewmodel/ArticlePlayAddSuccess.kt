/*
 * Success callback for the play-count call; it ignores the response and posts only the list
 * position.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 文章播放次数请求成功回调
 */
class ArticlePlayAddSuccess constructor(
        private val model: DynamicViewModel,
        private val position: Int) :
        (Any) -> Unit {

    override fun invoke(entity: Any) {
        model.articlePlayAddeSuccess.postValue(position)
    }
}
