/*
 * Response callback that ignores the body and posts true to deleteAllSuccess on every invocation.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class DeleteAllSuccess(private val viewModel: FileViewModel) : (HttpResponse<Any?>) -> Unit {

    override fun invoke(it: HttpResponse<Any?>) {
        viewModel.deleteAllSuccess.postValue(true)
    }

}
