/*
 * Lists Aria download tasks, both single files and groups, in a RecyclerView and lets each row
 * start, resume, stop or cancel its task. A map from task key to row index is rebuilt by
 * setNewInstance and by the removal branch of updateState, and addDownloadEntity extends it.
 * updateState and setProgress use that map to swap one row's entity and redraw only that row.
 * convert binds each row in two steps: updateSpeed writes speed and progress, then handleProgress
 * rewrites the status text, button icon and click handlers from the task state. A second map
 * records keys whose finished task was already cancelled and posted on EventBus, so this happens
 * once per key until addDownloadEntity adds that URL again.
 */
package com.lannerio.clouddisk.view.clouddisk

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
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.utils.AppUtil
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.framework.core.ext.fromJsonNullable
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.LogUtils

import java.security.AccessController
import java.util.concurrent.ConcurrentHashMap

import org.greenrobot.eventbus.EventBus

class DownloadAdapter : BaseQuickAdapter<AbsEntity, BaseViewHolder>(R.layout.item_transfer_layout) {
    /**
     * Maps each task key from getKey to its row index in data, and every lookup goes through
     * indexItem. An entry holds only until the list changes shape, which is why setNewInstance and
     * the removal branch of updateState rebuild the whole map.
     */
    private val mPositions = ConcurrentHashMap<String,Int>() //注意多线程，这里采用ConcurrentHashMap来存储数据

    /**
     * Keys of finished entities that were already cancelled and posted.
     */
    private val mFinished = ConcurrentHashMap<String,Boolean>()

    /**
     * Replaces the whole list and indexes every entity again from scratch, so keys from the old
     * list disappear. mFinished is left as it is, so a key that was already posted is not posted
     * again after a reload.
     */
    override fun setNewInstance(list: MutableList<AbsEntity>?) {
        super.setNewInstance(list) //We are updating the data set
        mPositions.clear()
        if(list != null){
            for ((index,entity) in list.withIndex()){
                mPositions[getKey(entity)] = index
            }
        }
    }

    /**
     * A single download's key is its URL and a group's key is its group hash; any other entity
     * type gets an empty string.
     */
    fun getKey(entity:AbsEntity) : String{
        if (entity is DownloadEntity) {
            return entity.url
        } else if (entity is DownloadGroupEntity) {
            return entity.groupHash
        }
        return ""
    }

    fun addDownloadEntity(entity:DownloadEntity){
        this.addData(entity)  //set data
        val url : String = entity.url
        // The new index is the last row of data, where addData placed the entity.
        mPositions[url] = data.size - 1
        // Forgetting the URL in mFinished lets a re-added download be cancelled and posted again
        // once it finishes.
        mFinished.remove(url)
    }

    /**
     * Synchronized on the adapter, like setProgress and indexItem, so concurrent state and
     * progress callbacks do not interleave their changes to data and mPositions.
     */
    @Synchronized
    fun updateState(entity:AbsEntity){
        //状态为7时移除该任务，并重新记录下标
        if (entity.getState() == 7) {
            // Removing a row moves every later row up by one, so the map is rebuilt from the new
            // order and the whole list is redrawn. For example, removing index 1 of [a, b, c]
            // moves c from index 2 to 1.
            remove(entity)
            mPositions.clear()
            for ((index, item) in data.withIndex()) {
                mPositions[getKey(item)] = index
            }
            notifyDataSetChanged()
        } else {
            // In every other state, the stored entity with the same key is replaced and only its
            // row is redrawn; a key that is not in the map is ignored.
            val position = indexItem(getKey(entity))
            // The size check also keeps an index recorded before the list shrank from reaching
            // past its end.
            if (position == -1 || position >= data.size) {
                return
            }
            data[position] = entity
            notifyItemChanged(position)
        }
    }

    @Synchronized
    fun setProgress(entity:AbsEntity){
        // Looks up the row by entity.key rather than getKey, then swaps in the new entity and
        // redraws only that row.
        val uniqueKey: String = entity.key
        val position = indexItem(uniqueKey)
        if(position == -1 || position >= data.size){
            return
        }
        data!!.set(position,entity)

        notifyItemChanged(position)
    }

    /**
     * 下载的key-下标
     */
    @Synchronized
    private fun indexItem(uniqueKey: String): Int {
        // Returns the index stored for uniqueKey, or -1 when that key was never recorded.
        var index = -1
        for (key in mPositions.keys) {
            if (key == uniqueKey){
                index = mPositions[key]!!
                break
            }
        }
        return index
    }

    /**
     * Task types 7 and 8 use the task's own percentage and hide the size text. Other types derive
     * the percentage from bytes: 512 of 2048 bytes gives 512*100/2048 = 25, and a file size of
     * zero gives 0 instead of a division by zero.
     */
    private fun updateSpeed(holder: BaseViewHolder,entity:AbsEntity) {
        holder.setText(com.lannerio.clouddisk.release.R.id.tvRate, entity.getConvertSpeed())
        val progressBar = holder.getView<XProgressBar>(com.lannerio.clouddisk.release.R.id.progressBar)
        if (entity.getTaskType() == 7 || entity.getTaskType() == 8) {
            progressBar.setProgress(entity.getPercent())
            holder.setGone(R.id.tvFileSize,true)
        } else {
            val fileSize: Long = entity.getFileSize()
            val currentSize: Long = entity.getCurrentProgress()
            val progress = if (fileSize == 0L) 0 else (currentSize * 100 / fileSize).toInt()
            holder.setText(R.id.tvFileSize,covertCurrentSize(currentSize) + "/" + CommonUtil.formatFileSize(
                fileSize.toDouble()))
            progressBar.setProgress(progress)
        }
    }

    //刷新进行中的进度
    private fun handleProgress(holder: BaseViewHolder,entity:AbsEntity){
        // convert calls this after updateSpeed, so the speed and size text written here are what
        // the row finally shows.
        val progressBar = holder.getView<XProgressBar>(com.lannerio.clouddisk.release.R.id.progressBar)
        when (entity.getState()) {
            -1, 0 -> context.getString(R.string.text_start)
            1 -> {
                context.getString(R.string.text_finish)
                progressBar.setProgress(100)
                // A finished task (state 1) is cancelled with its file kept, then posted on
                // EventBus for other listeners, once per key.
                if (mFinished.put(getKey(entity), true) == null) {
                    cancel(entity)
                    EventBus.getDefault().post(entity)
                }
            }
            2 -> context.getString(R.string.text_restore)
            3 -> {
                val value = context.getString(R.string.text_waiting)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvRate,value)
            }
            4, 5, 6 -> context.getString(R.string.text_pause)
            else -> {}
        }

        val fileSize: Long = entity.getFileSize()
        val currentSize: Long = entity.getCurrentProgress()
        // Uses the same percentage rule as updateSpeed: types 7 and 8 take getPercent, and other
        // types take bytes*100/size, with 0 when the size is zero.
        val progress = if (entity.getTaskType() == 7 || entity.getTaskType() == 8) entity.getPercent()
            else if (fileSize == 0L) 0 else (currentSize * 100 / fileSize).toInt()
        progressBar.setProgress(progress)
        LogUtils.error("current progress :$progress")
        // Picks the button icon and rate text by state. State 2 shows the start icon with the
        // pause text, 5 and 6 show the suspended icon with the percentage such as "25%", and every
        // other state shows the waiting text.
        when (entity.getState()) {
            2 -> {
                holder.setText(com.lannerio.clouddisk.release.R.id.tvRate,context.getString(R.string.text_pause))
                holder.getView<ImageView>(R.id.ivBtn).setImageResource(R.drawable.vector_transfer_start_20)
            }
            5, 6 -> {
                holder.getView<ImageView>(R.id.ivBtn).setImageResource(R.drawable.vector_transfer_suspended_20)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvRate,"$progress%")
            }
            else -> {
                holder.setText(com.lannerio.clouddisk.release.R.id.tvRate, context.getString(R.string.text_waiting))
                holder.getView<ImageView>(R.id.ivBtn).setImageResource(R.drawable.vector_transfer_suspended_20)
            }
        }

        // The listener keeps the entity bound at this moment, so a click acts on the state the
        // entity had when the row was last bound.
        val btClickListener: DownloadAdapter.BtClickListener = BtClickListener(entity)
        holder.itemView.onClick {
            // For state 4, the rate text changes before the listener stops the task.
            if(entity.getState()==4){
                holder.setText(com.lannerio.clouddisk.release.R.id.tvRate,context.getString(R.string.text_pause))
            }
            btClickListener.onClick(it)
        }
        holder.getView<ImageView>(R.id.ivBtn).setOnClickListener(btClickListener)
        holder.setGone(R.id.ivBtn,false)
        // Each item must be a DownloadEntity or a DownloadGroupEntity, because anything else fails
        // this cast; group rows show their alias.
        val fileName: CharSequence? = if (isSimpleDownload(entity)) (entity as DownloadEntity).fileName
            else (entity as DownloadGroupEntity).alias
        holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName,fileName.toString())
        holder.setText(com.lannerio.clouddisk.release.R.id.tvRate,entity.getConvertSpeed())
        holder.setText(R.id.tvFileSize,covertCurrentSize(currentSize) + "/" + CommonUtil.formatFileSize(
            fileSize.toDouble()))
    }

    private fun isSimpleDownload(entity: AbsEntity): Boolean {
        return entity is DownloadEntity
    }

    private fun covertCurrentSize(currentSize: Long): String? {
        // A negative byte count shows as "0"; any other count is formatted by Aria's CommonUtil.
        return if (currentSize < 0) "0" else CommonUtil.formatFileSize(currentSize.toDouble())
    }

    private fun getColor(color:Int) : Int{
        return Resources.getSystem().getColor(color)
    }

    /**
     * Returns early when AppUtil.chekEntityValid rejects the entity. Otherwise it picks the Aria
     * loader for the task type (load, loadGroup, loadFtp or loadFtpDir), finds the task by id and
     * calls cancel with false; types without a branch are left alone.
     */
    fun cancel(entity: AbsEntity) {
        if (!AppUtil.chekEntityValid(entity)) return
        when (entity.getTaskType()) {
            1 -> Aria.download(AccessController.getContext())
                .load(entity.id)
                .cancel(false)
            2 -> Aria.download(AccessController.getContext()).loadGroup(entity.id)
                .cancel(false)
            3 -> Aria.download(AccessController.getContext())
                .loadFtp(entity.id)
                .cancel(false)
            4 -> Aria.download(AccessController.getContext())
                .loadFtpDir(entity.id)
                .cancel(false)
            7 -> Aria.download(AccessController.getContext())
                .load(entity.id)
                .cancel(false)
        }
    }

    /**
     * Resumes an existing task by id through the loader for its type; unlike cancel and stop, it
     * runs no validity check first.
     */
    private fun resume(entity: AbsEntity) {
        when (entity.getTaskType()) {
            1 -> Aria.download(AccessController.getContext())
                .load(entity.id)
                .resume(true)
            2 -> Aria.download(AccessController.getContext()).loadGroup(entity.id)
                .resume(true)
            3 -> Aria.download(AccessController.getContext())
                .loadFtp(entity.id)
                .resume(true)
            4 -> Aria.download(AccessController.getContext())
                .loadFtpDir(entity.id)
                .resume(true)
            7 -> Aria.download(AccessController.getContext())
                .load(entity.id)
                .resume(true)
        }
    }

    /**
     * BtClickListener calls this only for entities with a negative id. Types 1, 3 and 7 cast to
     * DownloadEntity to read the save path.
     */
    private fun start(entity: AbsEntity) {
        when (entity.getTaskType()) {
            // A new task is created from its key (URL) and the entity's save path; groups are
            // rebuilt from their URL list into their folder. Type 4 has no start branch.
            1 -> Aria.download(AccessController.getContext()).load(entity.getKey())
                .setFilePath((entity as DownloadEntity).filePath).create()
            2 -> {
                val httpGroupEntity = entity as DownloadGroupEntity
                Aria.download(AccessController.getContext()).loadGroup(httpGroupEntity.getUrls())
                    .setDirPath(httpGroupEntity.dirPath).create()
            }
            3 -> Aria.download(AccessController.getContext()).loadFtp(entity.getKey())
                .setFilePath((entity as DownloadEntity).filePath).create()
            7 -> Aria.download(AccessController.getContext()).load(entity.getKey())
                .setFilePath((entity as DownloadEntity).filePath).create()
        }
    }

    /**
     * Stops a task by id after the same validity check as cancel; only types 1, 2, 3 and 7 have a
     * branch.
     */
    private fun stop(entity: AbsEntity) {
        if (!AppUtil.chekEntityValid(entity)) return
        when (entity.getTaskType()) {
            1 -> Aria.download(AccessController.getContext())
                .load(entity.getId())
                .stop()
            2 -> Aria.download(AccessController.getContext()).loadGroup(entity.getId())
                .stop()
            3 -> Aria.download(AccessController.getContext()).loadFtp(entity.getId())
                .stop()
            7 -> Aria.download(AccessController.getContext()).load(entity.getId()).stop()
        }
    }

    inner class BtClickListener(private val entity: AbsEntity) : View.OnClickListener {
        override fun onClick(v: View) {
            // States -1, 0, 2, 3, 5 and 6 start or resume the task, 4 stops it, and 1 only logs;
            // any other state does nothing.
            when (entity.getState()) {
                -1, 0, 2, 3, 5, 6 -> {
                    //这里需要根据id来判断，是否为第一次下载
                    if (entity.id < 0) {
                        start(entity)
                    } else {
                        resume(entity)
                    }
                }
                4 -> stop(entity)
                1 -> {
                    Log.d("TAG","任务已完成")
                }
            }
        }

    }

    /**
     * The order matters: updateSpeed runs first, then handleProgress overwrites the text views
     * they share, and the cover icon is set last.
     */
    override fun convert(holder: BaseViewHolder, item: AbsEntity) {
        updateSpeed(holder,item)
        handleProgress(holder,item)

        // Only strings containing "{" are parsed as FileEntity JSON; others, a string that does
        // not parse, or a missing icon, use the default document icon.
        if (item.getStr() != null && item.getStr().contains("{")) {
            val jsonStr: String? = item.getStr()
            val fileEntity:FileEntity? = jsonStr?.fromJsonNullable()
            holder.getView<ImageView>(R.id.ivCover).setImageResource(fileEntity?.fileIcon?:R.drawable.vector_doc_20_2)
        } else {
            holder.getView<ImageView>(R.id.ivCover).setImageResource(R.drawable.vector_doc_20_2)
        }
    }

}
