/*
 * Posts true to deleteAllSuccess whenever invoked; the response itself is never read.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class DeleteAllSuccessHandler(private val model: DiskViewModel) : (HttpResponse<Any>) -> Unit {
    override fun invoke(it: HttpResponse<Any>) {
        model.deleteAllSuccess.postValue(true)
    }
}
