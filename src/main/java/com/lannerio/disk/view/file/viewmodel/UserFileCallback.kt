/*
 * Posts the current time in milliseconds to userFileSuccess for any response, without reading the
 * response itself.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import java.util.Calendar

internal class UserFileCallback(private val model: FileViewModel) : (HttpResponse<*>) -> Unit {
    override fun invoke(response: HttpResponse<*>) {
        model.userFileSuccess.postValue(Calendar.getInstance().timeInMillis)
    }
}
