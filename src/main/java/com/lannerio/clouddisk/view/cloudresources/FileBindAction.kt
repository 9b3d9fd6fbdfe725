/*
 * Forwards each (holder, file) bind call unchanged to the detail fragment's handleImgBind, letting
 * that method serve as a row bind callback.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FileEntity

class FileBindAction(private val fragment: CloudResourcesDetailFragment) : (BaseViewHolder, FileEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: FileEntity) {
        fragment.handleImgBind(holder, item)
    }
}
