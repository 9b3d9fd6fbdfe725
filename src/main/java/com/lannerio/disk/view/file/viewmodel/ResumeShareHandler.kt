/*
 * Callback posting 0 to model.resumeShareLiveData on every call; the response is not read.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class ResumeShareHandler(
    private val model: FileViewModel
) : (HttpResponse<out Any?>) -> Unit {

    override fun invoke(it: HttpResponse<out Any?>){
        model.resumeShareLiveData.postValue(0)
    }
}
