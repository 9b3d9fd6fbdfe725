/*
 * Calls the repository's cleanAccessRecord with a newly created map that holds no entries.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

suspend fun cleanAccessRecordRequest(viewModel: FileViewModel): HttpResponse<*> {
    val map= HashMap<String, Any>()
    return viewModel.repository.cleanAccessRecord(map)
}
