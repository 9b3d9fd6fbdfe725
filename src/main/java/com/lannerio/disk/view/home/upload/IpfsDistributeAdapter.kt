/*
 * Binds each UploadRecord to a row of item_file_distribution_layout for the distribution list.
 * State 8 shows the failure text, and any other state shows the in-progress text, beside the name,
 * formatted size, start distribution time and icon.
 */
package com.lannerio.disk.view.home.upload

import android.view.View
import android.widget.ImageView
import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.toDateString

class IpfsDistributeAdapter :
        BaseQuickAdapter<UploadRecord, BaseViewHolder>(R.layout.item_file_distribution_layout) {

    override fun convert(holder: BaseViewHolder, item: UploadRecord) {
        // The local named context shadows the adapter property only after it is declared, so the
        // getString calls in its initializer still use the adapter's context.
        val context = if (item.uploadState == 8) {
            context.getString(R.string.text_ipfs_distribution_fail)
        } else {
            context.getString(R.string.text_ipfs_distribution)
        }
        holder.setText(R.id.tvStatus, context)
        holder.setText(R.id.tvFileName, "${item.fileName}")
        holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
        holder.setText(R.id.tvRate, item.startDistributeTime.toDateString())
        holder.getView<ImageView>(R.id.ivIcon).setImageResource(item.fileIcon)
        // The more-icon is always hidden here, while the dot and the rate text are always shown,
        // so recycled rows never keep a stale visibility.
        holder.getView<View>(R.id.ivMore).gone()
        holder.setGone(R.id.viewDot, false)
        holder.setGone(R.id.tvRate, false)
    }
}
