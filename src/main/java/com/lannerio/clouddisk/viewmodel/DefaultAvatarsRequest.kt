/*
 * Suspending request that delegates to repository.defaultAvatars; the out projection accepts a
 * response typed with any List<String> subtype.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class DefaultAvatarsRequest(private val viewModel: UserViewModel) : suspend (CoroutineScope) -> HttpResponse<out List<String>?>? {

    override suspend operator fun invoke(scope: CoroutineScope) = viewModel.repository.defaultAvatars()
}
