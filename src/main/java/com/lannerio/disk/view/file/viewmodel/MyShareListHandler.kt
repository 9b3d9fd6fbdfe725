/*
 * Callback that forwards a response's paged share data to model.myShareListLiveData.
 */
package com.lannerio.disk.view.file.viewmodel

import com.lannerio.disk.entity.ShareDetailEntity
import com.lannerio.framework.core.entity.BasePaging
import com.lannerio.framework.core.entity.HttpResponse

internal class MyShareListHandler(
    private val model: FileViewModel
) : (HttpResponse<BasePaging<ShareDetailEntity>?>) -> Unit {

    override fun invoke(it: HttpResponse<BasePaging<ShareDetailEntity>?>){
        // Posted unchecked; the type argument admits null, so observers must handle null.
        model.myShareListLiveData.postValue(it.data)
    }
}
