/*
 * Suspending request that returns whatever repository.checkUpdate gives; that inferred type must
 * fit the declared HttpResponse<VersionEntity?>? function type.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.VersionEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class CheckUpdateRequest(private val viewModel: UserViewModel) : suspend (CoroutineScope) -> HttpResponse<VersionEntity?>? {

    override suspend operator fun invoke(scope: CoroutineScope) = viewModel.repository.checkUpdate()
}
