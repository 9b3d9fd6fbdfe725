/*
 * Callback posting true to model.renameSuccess on every call, whatever the response contains.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class RenameHandler(
    private val model: FileViewModel
) : (HttpResponse<out Any?>) -> Unit {

    override fun invoke(it: HttpResponse<out Any?>){
        model.renameSuccess.postValue(true)
    }
}
