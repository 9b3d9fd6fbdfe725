/*
 * Reports that clearing access records finished by posting 0, ignoring the response body.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class CleanAccessRecordCallback(
    private val viewModel: FileViewModel
):Function1<HttpResponse<*>,Unit> {
    override fun invoke(response: HttpResponse<*>) {
        viewModel.cleanAccessRecordLiveData.postValue(0)
    }
}
