/*
 * Posts the current time in milliseconds to userFileSuccess rather than a flag, ignoring the
 * response contents.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import java.util.Calendar

class UserFileCallback(
    private val viewModel: DiskViewModel
) : Function1<HttpResponse<Any?>, Unit> {
    override fun invoke(it: HttpResponse<Any?>) {
        // Two calls within one millisecond post the same value.
        viewModel.userFileSuccess.postValue(Calendar.getInstance().timeInMillis)
    }
}
