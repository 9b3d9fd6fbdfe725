/*
 * Click handler that sends one row's adapter position and its file to the fragment's selection
 * handler.
 */
package com.lannerio.disk.view.file

import android.widget.ImageView

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.FileEntity

internal class SelectClickAction(
    private val fragment: DiskFileFragment,
    private val holder: BaseViewHolder,
    private val item: FileEntity
) : (ImageView) -> Unit {
    override fun invoke(it: ImageView) {
        // The position is read at click time, not bind time, so it reflects any row moves made
        // since binding.
        fragment.onSelectClick(holder.layoutPosition, item)
    }
}
