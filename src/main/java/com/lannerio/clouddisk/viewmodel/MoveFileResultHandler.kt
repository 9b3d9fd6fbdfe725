/*
 * Each invocation posts true to moveFileSuccess and does not read the response it is passed.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class MoveFileResultHandler(
        private val viewModel: DiskViewModel
) : (HttpResponse<out Any?>) -> Unit {
    override fun invoke(result: HttpResponse<out Any?>) {
        viewModel.moveFileSuccess.postValue(true)
    }
}
