/*
 * Suspending request that asks the view model's repository for an article black status, keyed by
 * the target refuseUserId and the current global user id.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BlackStatusEntity
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.coroutines.CoroutineScope

internal class ArticleBlackStatusRequest(private val viewModel: UserViewModel, private val refuseUserId:String) :
    suspend (CoroutineScope) -> HttpResponse<BlackStatusEntity?>? {

    override suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BlackStatusEntity?>? {
        // GlobalSetting.userId is read each time invoke runs, not when the request is constructed,
        // and the map is rebuilt on every call.
        val map = hashMapOf(Pair("refuseUserId",refuseUserId),Pair("userId",GlobalSetting.userId))
        return viewModel.repository.getArticleBlackStatus(map)
    }
}
