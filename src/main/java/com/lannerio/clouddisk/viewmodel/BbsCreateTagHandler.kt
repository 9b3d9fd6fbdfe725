/*
 * Posts the tag returned from tag creation, possibly null, directly to bbsCreateTagLiveData.
 */
package com.lannerio.clouddisk.viewmodel

import com.lannerio.clouddisk.entity.TagEntity

class BbsCreateTagHandler(private val viewModel: BBSViewModel) :
    (TagEntity?) -> Unit {

    override fun invoke(entity: TagEntity?) {
        viewModel.bbsCreateTagLiveData.postValue(entity)
    }
}
