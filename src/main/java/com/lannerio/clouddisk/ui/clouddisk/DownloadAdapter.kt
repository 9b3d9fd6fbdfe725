/*
 * Shows Aria download tasks as list rows and lets each row start, resume or stop its task.
 * mPositions maps each task's key to its row index: the URL for a single download, the group hash
 * for a group. setNewInstance and updateState rebuild the map and addDownloadEntity extends it, so
 * updateState and setProgress can replace and redraw one row by key. convert binds a row in three
 * steps: updateSpeed, then handleProgress, which sets the bar again along with the texts, button
 * icon and click listeners, then a cover icon taken from the task's str JSON. Taps reach
 * BtClickListener, which picks an Aria call from the task's state and taskType.
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.content.res.Resources
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadGroupEntity
import com.arialyy.aria.util.CommonUtil
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.album.AlbumBean
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.utils.AppUtil
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.LogUtils
import java.security.AccessController
import java.util.concurrent.ConcurrentHashMap
import org.greenrobot.eventbus.EventBus

class DownloadAdapter : BaseQuickAdapter<AbsEntity, BaseViewHolder>(R.layout.item_transfer_layout) {
    /**
     * Row index for each key from getKey. It must be rebuilt whenever rows shift, or lookups by
     * key hit the wrong row.
     */
    private val mPositions = ConcurrentHashMap<String, Int>()

    /**
     * Set by onMoreClicked; while null, taps on the more button do nothing.
     */
    private var onMore: ((AbsEntity) -> Unit)? = null

    /** [action] gets a row's task when its "more" button is tapped. */
    fun onMoreClicked(action: (AbsEntity) -> Unit) {
        onMore = action
    }

    /**
     * Replaces the rows and then rebuilds mPositions from the new list. A null list returns before
     * the map is touched, so the old entries remain.
     */
    override fun setNewInstance(list: MutableList<AbsEntity>?) {
        super.setNewInstance(list)
        val mDatas = list ?: return
        mPositions.clear()
        for (index in mDatas.indices) {
            val temp = mDatas[index]
            // With duplicate keys the last index wins. Entities that are neither kind share the
            // empty key.
            mPositions[getKey(temp)] = index
        }
    }

    /**
     * Returns the url for a DownloadEntity, the groupHash for a DownloadGroupEntity and an empty
     * string for any other AbsEntity.
     */
    fun getKey(entity: AbsEntity): String {
        when (entity) {
            is DownloadEntity -> {
                return entity.url
            }
            is DownloadGroupEntity -> {
                return entity.groupHash
            }
        }
        return ""
    }

    /**
     * Appends one single download and records its row by url, so later updates for that url find
     * it.
     */
    fun addDownloadEntity(entity: DownloadEntity) {
        addData(entity)
        // The new index is the last row of data, where addData placed the entity.
        mPositions[entity.url] = data.size - 1
    }

    /**
     * State 7 removes the row, which shifts every later row up by one, so the whole map is rebuilt
     * and the full list redrawn. Any other state replaces the row found by key in place; for
     * example, a key at index 3 sets data[3] and rebinds only row 3.
     */
    @Synchronized
    fun updateState(entity: AbsEntity) {
        if (entity.state == 7) {
            remove(entity)
            mPositions.clear()
            for ((index, temp) in data.withIndex()) {
                mPositions[getKey(temp)] = index
            }
            notifyDataSetChanged()
        } else {
            val position = indexItem(getKey(entity))
            // A key with no entry gives -1, and an index past the end of data is ignored; both
            // leave the list untouched.
            if (position == -1 || position >= data.size) {
                return
            }
            data[position] = entity
            notifyItemChanged(position)
        }
    }


    /**
     * 改变下载进度
     */
    @Synchronized
    fun setProgress(entity: AbsEntity) {
        //获取当前项需要改变的位置
        val position = indexItem(entity.key)
        // Same guard as updateState, but the lookup uses entity.key, so the update only lands if
        // that key is one of the map's keys.
        if (position == -1 || position >= data.size) {
            return
        }
        data[position] = entity
        notifyItemChanged(position)
    }


    /**
     * Scans the map's keys for an exact match and returns its stored index, or -1 if none matches.
     */
    @Synchronized
    private fun indexItem(url: String): Int {
        for (key in mPositions.keys) {
            if (key == url) {
                return mPositions[key]!!
            }
        }
        return -1
    }

    /**
     * For task types 7 and 8 the bar takes entity.percent and the size text is hidden. Any other
     * type shows current/total size and computes its own percent.
     */
    private fun updateSpeed(holder: BaseViewHolder, entity: AbsEntity) {
        holder.setText(R.id.tvRate, entity.convertSpeed)
        val progressBar: XProgressBar = holder.getView(com.fn.sdk.R.id.progressBar)
        if (entity.taskType == 7 || entity.taskType == 8) {
            val progress = entity.percent
            progressBar.setProgress(progress)
            holder.setGone(R.id.tvFileSize, true)
        } else {
            val fileSize = entity.fileSize
            val progress = entity.currentProgress
            // progress * 100 is computed as a Long before toInt, and integer division rounds down;
            // for example, 3 of 4 bytes gives 300 / 4 = 75. A fileSize of 0 gives 0 instead of a
            // division.
            val percent = if (fileSize == 0L) {
                0
            } else {
                (progress * 100 / fileSize).toInt()
            }
            val size = covertCurrentSize(progress) + "/" + CommonUtil.formatFileSize(fileSize.toDouble())
            holder.setText(R.id.tvFileSize, size)
            progressBar.setProgress(percent)
        }
    }

    /**
     * For state 1, each bind of the row fills the bar, calls cancel on the task and posts the
     * entity to the default EventBus. For state 3, the waiting text goes into tvRate.
     */
    private fun handleProgress(holder: BaseViewHolder, entity: AbsEntity) {
        var text: String? = null
        val progressBar: XProgressBar = holder.getView(com.fn.sdk.R.id.progressBar)
        when (entity.state) {

            -1, 0 -> {
                text = context.getString(R.string.text_start)

            }

            1 -> {
                text = context.getString(R.string.text_finish)
                progressBar.setProgress(100)
                cancel(entity)
                EventBus.getDefault().post(entity)

            }

            2 -> {
                text = context.getString(R.string.text_restore)

            }

            3 -> {
                text = context.getString(R.string.text_waiting)
                holder.setText(R.id.tvRate, text)

            }

            4, 5, 6 -> {
                text = context.getString(R.string.text_pause)

            }

            else -> {
            }

        }

        // The bar is set again here, overriding the value updateSpeed set; for task types 7 and 8
        // this uses the entity's own percent.
        val fileSize = entity.fileSize
        val currentProgress = entity.currentProgress
        val progress = if (entity.taskType == 7 || entity.taskType == 8) {
            entity.percent
        } else if (fileSize == 0L) {
            0
        } else {
            (currentProgress * 100 / fileSize).toInt()
        }
        progressBar.setProgress(progress)

        LogUtils.error("current progress :" + progress)

        // State 2 shows the pause text with the start icon, and states 5 and 6 show the percent,
        // such as 42%. Every other state shows the waiting text. The speed text set further down
        // then replaces tvRate in every case.
        when (entity.state) {
            2 -> {
                holder.setText(R.id.tvRate, context.getString(R.string.text_pause))
                holder.getView<ImageView>(R.id.ivBtn).setImageResource(R.drawable.vector_transfer_start_20)
            }

            5, 6 -> {
                holder.setText(R.id.tvRate, "${progress}%")
                holder.getView<ImageView>(R.id.ivBtn).setImageResource(R.drawable.vector_transfer_suspended_20)
            }
            else -> {
                holder.setText(R.id.tvRate, context.getString(R.string.text_waiting))
                holder.getView<ImageView>(R.id.ivBtn).setImageResource(R.drawable.vector_transfer_suspended_20)
            }

        }
        // One listener serves both the whole row and the button. A row tap on a state 4 task first
        // shows the pause text, then both paths run the same state switch.
        val listener = BtClickListener(entity)
        holder.itemView.onClick {
            if (entity.state == 4) {
                holder.setText(R.id.tvRate, context.getString(R.string.text_pause))
            }
            listener.onClick(it)
        }
        holder.getView<ImageView>(R.id.ivBtn).setOnClickListener(listener)
        holder.setGone(R.id.ivBtn, false)

        // Rows must hold DownloadEntity or DownloadGroupEntity, because any entity that is not a
        // DownloadEntity is cast to DownloadGroupEntity here.
        holder.setText(
            com.lannerio.clouddisk.release.R.id.tvFileName,
            "${if (isSimpleDownload(entity)) (entity as DownloadEntity).fileName else (entity as DownloadGroupEntity).alias}"
        )
        holder.setText(R.id.tvRate, entity.convertSpeed)
        holder.setText(
            R.id.tvFileSize, "${covertCurrentSize(currentProgress)}" +
                    "/${CommonUtil.formatFileSize(fileSize.toDouble())}"
        )

    }

    private fun isSimpleDownload(entity: AbsEntity): Boolean {
        return (entity is DownloadEntity)
    }

    /**
     * A negative size prints as "0"; any other size goes to Aria's formatter.
     */
    private fun covertCurrentSize(currentSize: Long) =
        if (currentSize < 0) "0" else CommonUtil.formatFileSize(currentSize.toDouble())

    private fun getColor(color: Int): Int {
        return Resources.getSystem().getColor(color)
    }

    /**
     * Keeps the entity as it was when the row was bound, so a tap acts on that snapshot's state.
     * States -1, 0, 2, 3, 5 and 6 start the task if its id is negative and resume it otherwise.
     * State 4 stops it, and state 1 only logs.
     */
    inner class BtClickListener(private val entity: AbsEntity) : View.OnClickListener {

        override fun onClick(v: View) {

            when (entity.state) {

                -1, 0, 2, 3, 5, 6 -> {
                    if (entity.id < 0) {
                        //第一次下载
                        start(entity)
                    } else {
                        //恢复
                        resume(entity)
                    }
                }

                1 -> {
                    Log.d("TAG", "任务已完成")
                }

                4 -> {
                    stop(entity)
                }


            }
        }
    }

    /**
     * 删除任务
     */
    fun cancel(entity: AbsEntity) {
        // Entities that AppUtil.chekEntityValid rejects are skipped. Otherwise taskType picks the
        // Aria loader, and types other than 1, 2, 3, 4 and 7 do nothing.
        if (!AppUtil.chekEntityValid(entity)) {
            return
        }
        when (entity.taskType) {

            1, 7 -> Aria.download(AccessController.getContext()).load(entity.id).cancel(false)
            2 -> Aria.download(AccessController.getContext()).loadGroup(entity.id).cancel(false)
            3 -> Aria.download(AccessController.getContext()).loadFtp(entity.id).cancel(false)
            4 -> Aria.download(AccessController.getContext()).loadFtpDir(entity.id).cancel(false)
        }
    }

    /**
     * 恢复任务
     */
    private fun resume(entity: AbsEntity) {

        // Resumes by task id with no validity check first. Types other than 1, 2, 3, 4 and 7 do
        // nothing.
        when (entity.taskType) {

            1, 7 -> Aria.download(AccessController.getContext()).load(entity.id).resume(true)
            2 -> Aria.download(AccessController.getContext()).loadGroup(entity.id).resume(true)
            3 -> Aria.download(AccessController.getContext()).loadFtp(entity.id).resume(true)
            4 -> Aria.download(AccessController.getContext()).loadFtpDir(entity.id).resume(true)
        }
    }

    /**
     * 开始任务
     */
    private fun start(entity: AbsEntity) {

        // Creates a new task from the entity's key, or from the group's urls for type 2, which
        // requires a DownloadGroupEntity. Type 4 and unlisted types create nothing.
        when (entity.taskType) {

            1, 7 -> Aria.download(AccessController.getContext()).load(entity.key).create()
            2 -> Aria.download(AccessController.getContext()).loadGroup((entity as DownloadGroupEntity).urls).create()
            3 -> Aria.download(AccessController.getContext()).loadFtp(entity.key).create()
        }

    }

    /**
     * 停止任务
     */
    private fun stop(entity: AbsEntity) {
        if (!AppUtil.chekEntityValid(entity)) {
            return
        }
        // Stops by task id; type 4 and unlisted types have no branch and are left running.
        when (entity.taskType) {

            1, 7 -> Aria.download(AccessController.getContext()).load(entity.id).stop()
            2 -> Aria.download(AccessController.getContext()).loadGroup(entity.id).stop()
            3 -> Aria.download(AccessController.getContext()).loadFtp(entity.id).stop()
        }
    }

    /**
     * The order matters: handleProgress runs after updateSpeed and overwrites the bar, tvRate and
     * tvFileSize that updateSpeed set.
     */
    override fun convert(holder: BaseViewHolder, item: AbsEntity) {
        updateSpeed(holder, item)
        handleProgress(holder, item)
        holder.getView<ImageView>(R.id.ivMore).onClick { onMore?.invoke(item) }
        // Only a str containing "{" is parsed. It is read as FileEntity for its icon; if that
        // throws, it is read as AlbumBean, whose fileName picks an icon through getFileIcon. Any
        // other str gets the generic document icon.
        if (item.str != null && item.str!!.contains("{")) {
            var fileEntity: FileEntity?
            try {
                fileEntity = Gson().fromJson<FileEntity>(
                    item.str,
                    object : TypeToken<FileEntity>() {}.type
                )
                holder.getView<ImageView>(R.id.ivCover)
                    .setImageResource(if (fileEntity == null) R.drawable.vector_doc_20_2 else fileEntity.getFileIcon())
            } catch (e: Exception) {
                // If this second parse also fails, albumBean is null and the generic icon is used.
                val albumBean = try {
                    Gson().fromJson<AlbumBean>(
                        item.str,
                        object : TypeToken<AlbumBean>() {}.type
                    )
                } catch (e2: Exception) {
                    null
                }
                holder.getView<ImageView>(R.id.ivCover)
                    .setImageResource(getFileIcon(FilesUtil.getFileType(albumBean?.fileName)))
            }
        } else {
            holder.getView<ImageView>(R.id.ivCover).setImageResource(R.drawable.vector_doc_20_2)
        }
    }

    /**
     * Maps FilesUtil type codes to icons. Codes 1 and 11 both give the text icon, and any unlisted
     * code gives ic_other.
     */
    fun getFileIcon(fileType: Int): Int {
        var iconId = R.mipmap.ic_other
        when (fileType) {
            1 -> iconId = R.mipmap.ic_txt
            2 -> iconId = R.mipmap.ic_image
            4 -> iconId = R.mipmap.ic_music
            3 -> iconId = R.mipmap.ic_video
            8 -> iconId = R.mipmap.ic_ppt
            7 -> iconId = R.mipmap.ic_excel
            6 -> iconId = R.mipmap.ic_word
            9 -> iconId = R.mipmap.ic_pdf
            11 -> iconId = R.mipmap.ic_txt

        }
        return iconId
    }

}
