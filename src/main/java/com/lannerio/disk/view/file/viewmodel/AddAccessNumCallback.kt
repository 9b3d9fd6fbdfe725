/*
 * Signals that an access-count update finished by posting true, without looking at the response
 * contents.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class AddAccessNumCallback(
    private val viewModel: FileViewModel
):Function1<HttpResponse<*>,Unit> {
    override fun invoke(response: HttpResponse<*>) {
        viewModel.addAccessNumLiveData.postValue(true)
    }
}
