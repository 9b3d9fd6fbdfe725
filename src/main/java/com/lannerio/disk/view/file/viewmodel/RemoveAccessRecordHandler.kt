/*
 * Callback posting its constructor-given type to model.removeAccessRecordLiveData, ignoring the
 * response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class RemoveAccessRecordHandler(
    private val model: FileViewModel,
    private val type: Int
) : (HttpResponse<out Any?>) -> Unit {

    override fun invoke(it: HttpResponse<out Any?>){
        // Lets observers tell which type the call was for.
        model.removeAccessRecordLiveData.postValue(type)
    }
}
