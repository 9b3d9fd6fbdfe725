/*
 * Binds each UploadRecord to a row of item_upload_layout. convert first writes default texts and
 * hides the dot and the more-icon. Then a when on uploadState overwrites the status, size and
 * progress texts for the states 0 to 9. A state outside that range keeps the defaults. Recycled
 * holders are safe only for the views that each branch sets again, so any new branch must set the
 * dot and the texts itself.
 */
package com.lannerio.disk.view.home.upload

import android.widget.ImageView
import android.widget.TextView
import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible

/**
 * Shows upload records; each row's texts depend on the record's uploadState.
 */
class HomeUploadAdapter :
    BaseQuickAdapter<UploadRecord, BaseViewHolder>(R.layout.item_upload_layout) {
    /**
     * Only delegates to the base class; the list passed in becomes the adapter's data.
     */
    override fun setNewInstance(list: MutableList<UploadRecord>?) {
        super.setNewInstance(list)
    }

    /**
     * A negative size is shown as "0", and any other size goes through the Aria size formatter.
     */
    private fun covertCurrentSize(currentSize: Long): String {
        return if (currentSize < 0) {
            "0"
        } else {
            CommonUtil.formatFileSize(currentSize.toDouble())
        }
    }

    override fun convert(holder: BaseViewHolder, item: UploadRecord) {
        val tvProgress = holder.getView<TextView>(R.id.tvProgress)
        holder.setText(R.id.tvFileName, item.fileName)
        holder.setText(R.id.tvFileSize, item.fileSizeString)
        // A negative progress is clamped, so a progress of -1 shows "0%".
        holder.setText(
            R.id.tvProgress,
            "${if (item.progress < 0) 0 else item.progress}%"
        )
        // By default the rate text is the end distribution time, and most branches below replace
        // it.
        holder.setText(R.id.tvRate, item.endDistributeTime.toDateString())
        // The dot is hidden by default; each branch that needs it shows it again.
        holder.setGone(R.id.viewDot, true)
        holder.getView<ImageView>(R.id.ivIcon).setImageResource(item.fileIcon)
        holder.setGone(R.id.ivMore, true)
        when (item.uploadState) {
            0 -> {
                tvProgress.visible()
                holder.setText(
                    R.id.tvRate,
                    tvProgress.context.getString(R.string.processing)
                )
                holder.setGone(R.id.viewDot, false)
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            1 -> {
                tvProgress.visible()
                holder.setText(
                    R.id.tvRate,
                    tvProgress.context.getString(R.string.waiting_upload)
                )
                holder.setGone(R.id.viewDot, false)
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            2 -> {
                holder.setText(R.id.tvRate, "${item.speed}")
                holder.setText(R.id.tvRate, "")
                tvProgress.visible()
//                已完成的文件大小 = 总的文件大小 * 进度 / 100
                val fileSize = item.fileSize
                val progress = item.progress
                // The uploaded part is the total size times the percentage; for example, a size of
                // 2000 at progress 25 gives 500.0, which is truncated to a Long and shown as the
                // uploaded size over the total.
                val currentFileSize = fileSize * progress / 100.00
                // While uploading, the dot stays hidden, unlike in the other states.
                holder.setGone(R.id.viewDot, true)
                holder.setText(
                    R.id.tvFileSize,
                    "${covertCurrentSize(currentFileSize.toLong())}/${CommonUtil.formatFileSize(fileSize.toDouble())}"
                )
            }
            3 -> {
                tvProgress.visible()
                val string = tvProgress.context.getString(R.string.pausing)
                holder.setText(R.id.tvRate, string)
                holder.setGone(R.id.viewDot, false)
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            4 -> {
                tvProgress.visible()
                holder.setText(
                    R.id.tvRate,
                    tvProgress.context.getString(R.string.checking)
                )
                holder.setGone(R.id.viewDot, false)
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            5 -> {
                val completeTime = item.endDistributeTime.toDateString()
                // A completed record always shows 100%, whatever its stored progress is, together
                // with its completion time.
                holder.setText(R.id.tvProgress, "100%")
                holder.setText(R.id.tvRate, completeTime)
                holder.setGone(R.id.viewDot, false)
                tvProgress.visible()
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            6 -> {
//                失败的状态,应该给用户提示
                holder.setText(
                    R.id.tvRate,
                    tvProgress.context.getString(R.string.text_upload_failed)
                )
                holder.setGone(R.id.viewDot, false)
                tvProgress.visible()
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            7 -> {
                // In the distribution states the progress view holds a status text instead of a
                // percentage, and the rate shows startUploadTime.
                val string = context.getString(R.string.text_ipfs_distribution)
                holder.setText(R.id.tvProgress, string)
                holder.setGone(R.id.viewDot, false)
                holder.setText(R.id.tvRate, item.startUploadTime.toDateString())
                holder.setText(R.id.tvFileName, "${item.fileName}")
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            8 -> {
                // This is the same layout as state 7, with the failure text in place of the
                // in-progress text.
                val string = context.getString(R.string.text_ipfs_distribution_fail)
                holder.setText(R.id.tvProgress, string)
                holder.setGone(R.id.viewDot, false)
                holder.setText(R.id.tvRate, item.startUploadTime.toDateString())
                holder.setText(R.id.tvFileName, "${item.fileName}")
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
            9 -> {
//                暂停上传
                holder.setText(
                    R.id.tvRate,
                    tvProgress.context.getString(R.string.text_paused)
                )
                holder.setGone(R.id.viewDot, false)
                tvProgress.visible()
                holder.setText(R.id.tvFileSize, CommonUtil.formatFileSize(item.fileSize.toDouble()))
            }
        }

        holder.getView<ImageView>(R.id.ivMore).onClick {
        }
    }
}
