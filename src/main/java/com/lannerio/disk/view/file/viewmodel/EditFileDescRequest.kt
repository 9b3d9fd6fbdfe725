/*
 * Packs fileId under "id" and desc under "description" into a new map and returns the repository's
 * editFileDesc response.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class EditFileDescRequest(private val viewModel: FileViewModel, private val fileId: String, private val desc: String) {

    suspend operator fun invoke(): HttpResponse<Any?> {
        val map = hashMapOf<String, Any>()
        map["id"] = fileId
        map["description"] = desc
        return viewModel.repository.editFileDesc(map)
    }

}
