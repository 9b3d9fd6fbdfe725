/*
 * Suspending share request; the nullable-valued parameter map goes unchanged to the repository and
 * its response is returned.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.framework.core.entity.HttpResponse

suspend fun FileViewModel.fetchFileShare(param: HashMap<String, Any?>): HttpResponse<ShareResultEntity?> =
        repository.getFileShare(param)
