/*
 * Callback for folder pages: it passes the response's inner list (null when missing) and the
 * stored number to addFoledersSource on filesLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal class FoldersPoster(private val owner: FileViewModel, private val number: Int) : (HttpResponse<BasePaging<FileEntity>?>) -> Unit {
    override fun invoke(response: HttpResponse<BasePaging<FileEntity>?>) {
        owner.filesLiveData.addFoledersSource(response.data?.data, number)
    }
}
