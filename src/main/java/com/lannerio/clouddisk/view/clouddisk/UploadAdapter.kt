/*
 * Shows upload tasks as list rows and keeps a map from each upload's key to its row index, so
 * progress and state callbacks can find and redraw a single row. setNewInstance and
 * addDownloadEntity fill the map. updateState and setProgress look up the row through indexItem,
 * swap in the new entity and notify that row. updateState instead removes the row and rebuilds the
 * map when the state is 7. convert binds each row through handleProgress and then sets the cover
 * and button icons, and a tap on the button asks AppUploadManager to resume or stop the upload.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.util.Log
import android.view.View
import android.widget.ImageView

import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.upload.UploadEntity
import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.fileloadmanager.AppUploadManager

import java.util.concurrent.ConcurrentHashMap

class UploadAdapter : BaseQuickAdapter<AbsEntity, BaseViewHolder>(R.layout.item_upload_layout) {
    /**
     * Holds each entity's key and its index in data. It must be rebuilt whenever rows are removed
     * or the list is replaced, because a removal shifts every later index.
     */
    private val mPositions = ConcurrentHashMap<String, Int>()

    override fun setNewInstance(list: MutableList<AbsEntity>?) {
        super.setNewInstance(list)
        // Rebuilds the key-to-index map to match the new list.
        mPositions.clear()
        // Every non-upload entry gets the same key, so only the last such entry's index survives
        // in the map.
        list?.forEachIndexed { index, folderModel ->
            mPositions[getKey(folderModel)] = index
        }
    }

    /**
     * Only UploadEntity rows get a distinct key; every other entity type shares one identical key.
     */
    fun getKey(entity: AbsEntity): String {
        return if (entity is UploadEntity) {
            entity.key
        } else {
            ""
        }
    }

    /**
     * Appending leaves earlier rows' indices unchanged, so only the new key is added; a key
     * already present is overwritten with the new last index.
     */
    fun addDownloadEntity(entity: UploadEntity) {
        addData(entity)
        // The new row's index is its position at the end of the list.
        mPositions[entity.key] = data.size - 1
    }

    @Synchronized
    fun updateState(absEntity: AbsEntity) {
        // In state 7 the row is removed and the map is rebuilt from data, since later rows move
        // up. For example, removing index 1 of three rows moves the old index-2 key to 1.
        if (absEntity.state == 7) {
            remove(absEntity)
            mPositions.clear()
            data.forEachIndexed { index, downloadEntity ->
                mPositions[getKey(downloadEntity)] = index
            }
            // Redraws the whole list because several positions may have changed.
            notifyDataSetChanged()
        } else {
            // Any other state replaces the stored entity at its mapped index and redraws only that
            // row. An unknown key gives -1 and nothing changes.
            val position = indexItem(getKey(absEntity))
            // Guards against a mapped index that now lies past the end of data.
            if (position != -1 && position < data.size) {
                data[position] = absEntity
                notifyItemChanged(position)
            }
        }
    }

    @Synchronized
    fun setProgress(entity: UploadEntity) {
        // Follows the same lookup, replace and notify path as updateState, but never removes a
        // row.
        val position = indexItem(entity.key)
        if (position != -1 && position < data.size) {
            data[position] = entity
            notifyItemChanged(position)
        }
    }

    @Synchronized
    private fun indexItem(url: String): Int {
        mPositions.forEach {
            if (it.key == url) {
                return it.value
            }
        }
        return -1
    }


    /**
     * Sets the "sent/total" size text, the bar percent, the status text, the button listener and
     * the file name for one row.
     */
    private fun handleProgress(holder: BaseViewHolder, entity: AbsEntity) {
        val progress: XProgressBar = holder.getView(com.lannerio.clouddisk.release.R.id.progressBar)
        val size = entity.fileSize
        val current = entity.currentProgress
        holder.setText(
            R.id.tvFileSize,
            "${covertCurrentSize(current)}/${CommonUtil.formatFileSize(size.toDouble())}"
        )
        // currentProgress is the bytes sent, so the bar takes the entity's percent.
        progress.progress = entity.percent
        // Status per state: 2 shows paused, 0 shows failed, 4 shows the entity's convertSpeed, 8
        // shows a fixed text, and any other state shows the speed formatted as size per second.
        when (entity.state) {
            2 -> {
                holder.setText(R.id.tvStatus, context.getString(R.string.text_paused))
            }
            0 -> {
                holder.setText(R.id.tvStatus, context.getString(R.string.text_upload_failed))
            }
            4 -> {
                holder.setText(R.id.tvStatus, entity.convertSpeed)
            }
            8 -> {
                holder.setText(R.id.tvStatus, R.string.text_ipfs_distribution)
            }
            else -> {
                holder.setText(R.id.tvStatus, CommonUtil.formatFileSize(entity.speed.toDouble()) + "/s")
            }
        }
        // Each bind creates a new listener that captures this row's entity, so a tap acts on the
        // state the row had when it was last bound.
        BtClickListener(entity).let {
            holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.pause).setOnClickListener(it)
        }
        holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, "${(entity as UploadEntity).fileName}")
    }

    /**
     * A negative byte count displays as "0"; any other value is formatted as a file size.
     */
    private fun covertCurrentSize(currentSize: Long): String {
        if (currentSize < 0) {
            return "0"
        }
        return CommonUtil.formatFileSize(currentSize.toDouble())
    }

    inner class BtClickListener(private val entity: AbsEntity) : View.OnClickListener {
        override fun onClick(v: View) {
            // States -1, 0, 2, 3, 5 and 6 resume the upload, 4 stops it, and 1 only logs; a tap in
            // any other state does nothing.
            when (entity.state) {
                -1, 0, 2, 3, 5, 6 -> resume(
                    entity
                )
                4 -> stop(entity)
                1 -> Log.d("TAG", "任务已完成")
            }
        }
    }

    /**
     * 恢复上传任务
     */
    private fun resume(entity: AbsEntity) {
        // If the manager instance is null, the call is skipped.
        AppUploadManager.instance?.resumeUpload(entity as UploadEntity)
    }

    /**
     * 停止上传任务
     */
    private fun stop(entity: AbsEntity) {
        AppUploadManager.instance?.stopUpload(entity as UploadEntity)
    }

    override fun convert(holder: BaseViewHolder, item: AbsEntity) {
        handleProgress(holder, item)
        // A non-upload item, or one with a null file name, gets the unknown-file cover.
        val fileName = (item as? UploadEntity)?.fileName
        if (fileName != null) {
            holder.getView<ImageView>(R.id.ivCover)
                .setImageResource(getFileIcon(FilesUtil.getFileType(fileName)))
        } else {
            holder.getView<ImageView>(R.id.ivCover)
                .setImageResource(R.drawable.vector_unknow_42)
        }
        // Button icon: ic_upload_pause for states 2, 7 and -1, ic_reload for 0, and
        // ic_upload_start for the rest. The early return for 7 and -1 skips the start icon.
        when (item.state) {
            2 -> {
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.pause).setImageResource(R.mipmap.ic_upload_pause)
            }
            0 -> {
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.pause).setImageResource(R.mipmap.ic_reload)
            }
            else -> {
                if (item.state == 7 || item.state == -1) {
                    holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.pause).setImageResource(R.mipmap.ic_upload_pause)
                    return
                }
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.pause).setImageResource(R.mipmap.ic_upload_start)
            }
        }
    }

    /**
     * Maps FilesUtil file-type codes to icons; code 5 and any unlisted code fall back to the
     * unknown icon.
     */
    fun getFileIcon(fileType: Int): Int {
        return when (fileType) {
            1 -> {
                R.mipmap.ic_disk_text
            }
            2 -> {
                R.mipmap.ic_disk_image
            }
            3 -> {
                R.mipmap.ic_disk_video
            }
            4 -> {
                R.mipmap.ic_disk_music
            }
            6 -> {
                R.drawable.vector_word_20
            }
            7 -> {
                R.drawable.vector_excel_20
            }
            8 -> {
                R.drawable.vector_ppt_20
            }
            9 -> {
                R.drawable.vector_pdf_20
            }
            else -> {
                R.drawable.vector_unknow_42
            }
        }
    }
}
