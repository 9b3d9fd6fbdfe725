/*
 * Configures one like or unlike call on an Execute. It sets a request that chooses the endpoint
 * from isLike, then a success callback that reports the list position and that same flag to the
 * view model.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.model.CommonHttpRepository
import com.lannerio.framework.core.base.BaseViewModel

/**
 * 文章点赞执行块
 */
class ArticleLikeExecute constructor(
        private val isLike: Boolean,
        private val model: DynamicViewModel,
        private val params: HashMap<String, Any>,
        private val position: Int) :
        (BaseViewModel<CommonHttpRepository>.Execute<Any>) -> Unit {

    override fun invoke(execute: BaseViewModel<CommonHttpRepository>.Execute<Any>) {
        // isLike is passed to both the request and the callback, so the state posted on success
        // matches the call that was sent.
        execute.request(ArticleLikeRequest(isLike, model, params))
        execute.onSuccess(ArticleLikeSuccess(model, position, isLike))
    }
}
