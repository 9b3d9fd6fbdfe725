/*
 * Suspending request that wraps the given token string in a map and asks the repository for an
 * encryption key entity.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.EncryptionKeyEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

internal class EncryptionKeyRequest(
    private val viewModel: UserViewModel,
    private val param: String
) : suspend (CoroutineScope) -> HttpResponse<EncryptionKeyEntity?>? {

    override suspend operator fun invoke(scope: CoroutineScope): HttpResponse<EncryptionKeyEntity?>? {
        // The token goes under the single key "token", and a fresh map is built on each invoke.
        val map = hashMapOf(Pair("token", param))
        return viewModel.repository.encryptionKey(map)
    }
}
