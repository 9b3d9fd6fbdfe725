/*
 * Invokable request that forwards its params map to the repository's getViolationTypes call;
 * unlike the other requests here, its response body type is non-nullable.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.ViolationTypeEntity
import com.lannerio.framework.core.entity.BaseResEntity
import com.lannerio.framework.core.entity.HttpResponse
import kotlinx.coroutines.CoroutineScope

class ViolationTypesRequest(
    private val viewModel: BBSViewModel,
    private val params: HashMap<String, Any>
) {
    suspend operator fun invoke(scope: CoroutineScope): HttpResponse<BaseResEntity<ViolationTypeEntity>> =
        viewModel.repository.getViolationTypes(params)
}
