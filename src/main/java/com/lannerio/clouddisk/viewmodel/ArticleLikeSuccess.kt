/*
 * Success callback for a like call; it ignores the response body and posts the list position
 * paired with the like flag.
 */
package com.lannerio.clouddisk.viewmodel

/**
 * 文章点赞成功回调
 */
class ArticleLikeSuccess constructor(
        private val model: DynamicViewModel,
        private val position: Int,
        private val isLike: Boolean) :
        (Any) -> Unit {

    override fun invoke(entity: Any) {
        model.articleLikeSuccess.postValue(Pair(position, isLike))
    }
}
