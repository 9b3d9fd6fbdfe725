/*
 * Callback taking an HttpResponse that posts true to model.moveFileSuccess, whatever the response
 * holds.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class MoveFileSuccessHandler(
    private val model: FileViewModel
) : (HttpResponse<out Any?>) -> Unit {

    override fun invoke(it: HttpResponse<out Any?>) {
        model.moveFileSuccess.postValue(true)
    }
}
