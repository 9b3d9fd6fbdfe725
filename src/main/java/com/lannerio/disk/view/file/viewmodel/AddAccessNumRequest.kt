/*
 * Builds a map with a single fileId entry and sends it through the repository's addAccessNum call.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun addAccessNumRequest(viewModel: FileViewModel,fileId:String): HttpResponse<*> {
    val map = hashMapOf<String,Any?>("fileId" to fileId)
    return viewModel.repository.addAccessNum(map)
}
