/*
 * Posts the data field of the received RequestStatusEntity to opIncreaseLiveData, or null when the
 * entity is null.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.RequestStatusEntity

internal class OpIncreaseSuccess(private val viewModel: BBSViewModel) : (@kotlin.jvm.JvmSuppressWildcards RequestStatusEntity?) -> Unit {
    override fun invoke(entity: RequestStatusEntity?) {
        viewModel.opIncreaseLiveData.postValue(entity?.data)
    }
}
