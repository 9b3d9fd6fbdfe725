/*
 * Suspends on the repository's fileCategory with the params map and returns the response, whose
 * payload is a nullable FileEntity list.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.HttpResponse

class FileCategoryRequest(private val viewModel: FileViewModel, private val params: HashMap<String, Any?>) {

    suspend operator fun invoke(): HttpResponse<List<FileEntity>?> {
        return viewModel.repository.fileCategory(params)
    }

}
