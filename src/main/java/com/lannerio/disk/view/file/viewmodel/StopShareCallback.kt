/*
 * Posts the constant 0 to stopShareLiveData on every call, and never reads the response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class StopShareCallback(private val model: FileViewModel) : (HttpResponse<*>) -> Unit {

    override fun invoke(response: HttpResponse<*>) {
        model.stopShareLiveData.postValue(0)
    }
}
