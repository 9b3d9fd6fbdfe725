/*
 * Response callback posting true to model.moveToTrashLiveData on every call, without reading the
 * response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class MoveToTrashHandler(
    private val model: FileViewModel
) : (HttpResponse<out Any?>) -> Unit {

    override fun invoke(it: HttpResponse<out Any?>){
        model.moveToTrashLiveData.postValue(true)
    }
}
