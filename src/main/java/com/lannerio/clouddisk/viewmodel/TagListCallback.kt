/*
 * Posts the whole tag result, null included, to listBySingleTagLiveData; unlike the paged-list
 * callback, it keeps the wrapper.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagResEntity

class TagListCallback(private val viewModel: BBSViewModel) :
    (TagResEntity<BBSEntity>?) -> Unit {
    override fun invoke(entity: TagResEntity<BBSEntity>?) {
        viewModel.listBySingleTagLiveData.postValue(entity)
    }
}
