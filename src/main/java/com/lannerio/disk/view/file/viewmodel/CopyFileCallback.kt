/*
 * Posts true to copyFileSuccess on each invocation without reading the response it receives.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class CopyFileCallback(
    private val viewModel: FileViewModel
):Function1<HttpResponse<*>,Unit> {
    override fun invoke(response: HttpResponse<*>) {
        viewModel.copyFileSuccess.postValue(true)
    }
}
