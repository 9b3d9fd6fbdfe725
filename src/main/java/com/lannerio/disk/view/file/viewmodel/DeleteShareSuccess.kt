/*
 * Response callback that posts 0 to deleteShareLiveData regardless of what the response contains.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class DeleteShareSuccess(private val viewModel: FileViewModel) : (HttpResponse<Any?>) -> Unit {

    override fun invoke(it: HttpResponse<Any?>) {
        viewModel.deleteShareLiveData.postValue(0)
    }

}
