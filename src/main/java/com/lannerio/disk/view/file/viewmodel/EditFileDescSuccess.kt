/*
 * Response callback that ignores the body and posts true to editFileDescLiveData on every
 * invocation.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class EditFileDescSuccess(private val viewModel: FileViewModel) : (HttpResponse<Any?>) -> Unit {

    override fun invoke(it: HttpResponse<Any?>) {
        viewModel.editFileDescLiveData.postValue(true)
    }

}
