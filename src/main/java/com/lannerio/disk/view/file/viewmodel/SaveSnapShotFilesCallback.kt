/*
 * Posts true to saveSnapshotShareFilesSuccess for any response it receives, without reading the
 * response's contents.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.framework.core.entity.HttpResponse

internal class SaveSnapShotFilesCallback(private val model: FileViewModel) :
    (HttpResponse<*>) -> Unit {
    override fun invoke(response: HttpResponse<*>) {
        model.saveSnapshotShareFilesSuccess.postValue(true)
    }
}
