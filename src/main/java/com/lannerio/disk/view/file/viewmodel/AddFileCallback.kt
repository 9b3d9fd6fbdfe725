/*
 * Posts the current time in milliseconds when a file add completes, so observers get a fresh
 * timestamp rather than a fixed flag.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse
import java.util.Calendar

class AddFileCallback(
    private val viewModel: FileViewModel
):Function1<HttpResponse<*>,Unit> {
    override fun invoke(response: HttpResponse<*>) {
        viewModel.addFileSuccess.postValue(Calendar.getInstance().timeInMillis)
    }
}
