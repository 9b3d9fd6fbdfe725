/*
 * Posts true to saveSnapshotShareFilesSuccess for any response it receives, without reading the
 * response body or status.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

class SaveSnapShotFilesCallback(private val viewModel: DiskViewModel): Function1<HttpResponse<Any?>, Unit> {
    override fun invoke(it: HttpResponse<Any?>) {
        viewModel.saveSnapshotShareFilesSuccess.postValue(true)
    }
}
