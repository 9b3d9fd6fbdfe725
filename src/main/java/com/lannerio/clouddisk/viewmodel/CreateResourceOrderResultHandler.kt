/*
 * Posts a newly created resource order to createResourceOrderLiveData; its function type only
 * accepts a non-null entity.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSOrderEntity

internal class CreateResourceOrderResultHandler(private val viewModel: BBSViewModel) : (BBSOrderEntity) -> Unit {

    override fun invoke(entity: BBSOrderEntity) {
        viewModel.createResourceOrderLiveData.postValue(entity)
    }
}
