/*
 * Shows two lists on one screen: unfinished downloads taken from the Aria download engine in
 * recyclerView1, and finished transfer records loaded through DiskViewModel in recyclerView2.
 * initView registers the fragment with Aria and onDestroyView unregisters it. Between those calls,
 * task callbacks arrive through the listener proxy and are forwarded to the task* and on* methods,
 * which push each entity's state or progress into DownloadAdapter. When a task completes with a
 * JSON payload in its str field, the fragment parses it as a FileEntity, refreshes the unfinished
 * list and asks the view model to add a TransferRecord. The add-success observer then reloads the
 * records, and they fill the second list after deduplication by file name.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.download.DownloadGroupEntity
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.util.ALog
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import java.io.File

class DownloadListFragment : BaseViewModelFragment() {

    val TAG: String = DownloadListFragment.javaClass.simpleName


    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DiskViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Holds the completed transfer records shown in recyclerView2; it is built in initView, so it
     * is null until then and every use goes through a safe call.
     */
    var adapter2: BaseQuickAdapter<TransferRecord, BaseViewHolder>? = null

    var mDownloadAdapter: DownloadAdapter? = null
    /**
     * Mirrors what was last handed to mDownloadAdapter by updataTaskList; its size drives the
     * in-progress counter label.
     */
    private var downloadEntities: MutableList<AbsEntity> = mutableListOf()
    /**
     * Rebuilt on every transferListLiveData emission and passed to adapter2.setList after
     * duplicate file names are removed.
     */
    private var downloadCompletes: MutableList<TransferRecord> = mutableListOf()
    private var downloadIt: MutableList<TransferRecord> = mutableListOf()
    /**
     * Keyed by a task's realUrl; taskComplete writes true for each URL whose completion carried a
     * JSON payload.
     */
    val finishMap = hashMapOf<String, Boolean>()
    var lastId: Int? = -1

    companion object {

        fun newInstance(): DownloadListFragment {
            val fragment = DownloadListFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId =  R.layout.fragment_transfer_list_layout
        ba.mHasTitle = false
    }

    /**
     * Rebuilds the unfinished list from Aria's allNotCompleteTask, which may be null and then
     * yields an empty list. The clear and start/pause buttons are shown only when at least one
     * task remains, and the counter becomes the downloading label plus the count; with 3 tasks the
     * suffix is "3", with none it is "0".
     */
    fun updataTaskList() {
        downloadEntities.clear()
        val mutableListOf = mutableListOf<AbsEntity>()
        Aria.download(this)
                .allNotCompleteTask?.forEach {
                    mutableListOf.add(it)
                }
        this.mDownloadAdapter?.setNewInstance(mutableListOf)
        downloadEntities.addAll(mutableListOf)
        view?.findViewById<TextView>(R.id.tvClear)?.visibility(mutableListOf.size > 0)
        view?.findViewById<TextView>(R.id.tvStartOrPause)?.visibility(mutableListOf.size > 0)
        view?.findViewById<TextView>(R.id.tvInProgress)?.text = getString(R.string.text_downloading) + downloadEntities.size
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registration must come before any callback can reach this fragment; it is paired with
        // unRegister in onDestroyView.
        Aria.download(this).register()
        mDownloadAdapter = DownloadAdapter()
        view.findViewById<RecyclerView>(R.id.recyclerView1).adapter = mDownloadAdapter

        // Fills the unfinished list once at startup; after that, only taskComplete refreshes it.
        updataTaskList()


        view.findViewById<TextView>(R.id.tvClear)?.setText(R.string.text_clear_task)
        // Every unfinished task is stopped before it is cancelled, a group task through its group
        // loader; finished downloads keep their files. The list and buttons are reset at once
        // rather than waiting for cancel callbacks.
        view.findViewById<TextView>(R.id.tvClear)?.onClick {
            val totalTaskList = (Aria.download(this).totalTaskList)
            // With no tasks at all, the click returns early and leaves the list and buttons
            // unchanged.
            if (Lists.isEmpty(totalTaskList)) {
                return@onClick
            }
            for (entity in totalTaskList) {
                if (entity.isComplete) continue
                if (entity is DownloadGroupEntity) {
                    Aria.download(this).loadGroup(entity.id).stop()
                    Aria.download(this).loadGroup(entity.id).cancel(true)
                } else {
                    Aria.download(this).load(entity.id).stop()
                    Aria.download(this).load(entity.id).cancel(true)
                }
            }
            mDownloadAdapter?.setNewInstance(Lists.newArrayList())
            view.findViewById<TextView>(R.id.tvClear)?.visibility(false)
            view.findViewById<TextView>(R.id.tvStartOrPause)?.visibility(false)
            view.findViewById<TextView>(R.id.tvInProgress).text = (getString(R.string.text_downloading) + "0")
        }
        view.findViewById<TextView>(R.id.tvStartOrPause)?.onClick {
            val allNotCompleteTask = Aria.download(this).allNotCompleteTask
            if (Lists.isEmpty(allNotCompleteTask)) {
                return@onClick
            }
            val tv = view.findViewById<TextView>(R.id.tvStartOrPause)
            // The button text doubles as the state. If it currently reads the suspend label, every
            // unfinished task is stopped and the label switches to restart. Otherwise every task
            // is resumed and the label goes back to suspend.
            if (tv?.text.toString() == getString(R.string.text_suspended_download_task)) {
                view.findViewById<TextView>(R.id.tvStartOrPause)?.setText(R.string.text_restart_download_task)
                for (entity in allNotCompleteTask) {
                    Aria.download(this).load(entity.id).stop()
                }
            } else {
                view.findViewById<TextView>(R.id.tvStartOrPause)?.setText(R.string.text_suspended_download_task)
                for (entity in allNotCompleteTask) {
                    Aria.download(this).load(entity.id).resume()
                }
            }
        }


        adapter2 = KotlinAdapter.Builder<TransferRecord>(R.layout.item_transfer_layout)
                .addBindView { holder, item ->
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, item.fileName)
                    holder.setText(R.id.tvFileSize, item.fileSizeString)

                    // Record rows are finished transfers, so the rate and progress bar are hidden.
                    // The button that shows the local path is visible only when localPath is
                    // non-empty.
                    holder.setGone(com.lannerio.clouddisk.release.R.id.tvRate, true)
                    holder.setGone(com.lannerio.clouddisk.release.R.id.progressBar, true)
                    val ivBtn = holder.getView<ImageView>(R.id.ivBtn)
                    ivBtn.setImageResource(R.drawable.vector_show_local_path)
                    ivBtn.visibility(!TextUtils.isEmpty(item.localPath))
                    ivBtn.onClick {
                        DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip), "本地路径为：${item.localPath}")
                    }
                    holder.getView<ImageView>(R.id.ivVideoPlay).gone()
                    holder.getView<ImageView>(R.id.ivCover).setImageResource(item.fileIcon);
                }
                .onItemClick { holder, item ->
                    onItemClicked(item)
                }
                .create()

        view.findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter2
        // showProgress is matched by dismissProgress in the transferDelSuccess observer, so the
        // indicator stays up until the delete succeeds.
        view.findViewById<TextView>(R.id.tvClearRecord).onClick {
            showProgress()
            mViewModel.transferDel(2,GlobalSetting.userId)
        }

    }

    /**
     * fileType 2, 3 and 4 open the image, video and audio viewers from fileUrl. Any other type
     * tries to open the local file and shows a tip with the path when FilesUtil.openFile returns
     * false. Nothing happens when localPath is empty.
     */
    private fun onItemClicked(item: TransferRecord) {
        when (item.fileType) {
            2 -> {  ShowDetailImageFragment.start(this, item.fileUrl) }
            3 -> { ShowDetailVideoActivity.startActivity(this, item.fileUrl) }
            4 -> {
                DialogUtils.showAudioPlayerDialog(baseActivity as AppCompatActivity, item.fileName?:"", item.fileUrl)

            }
            else -> {
                if (!TextUtils.isEmpty(item.localPath)) {
                    if (!FilesUtil.openFile(File(item.localPath))) {
                        DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip), getString(R.string.text_local_url, item.localPath))
                    }
                }
            }
        }
    }

    /**
     * Wraps the URL in an ACTION_VIEW intent and lets the system choose the handler.
     */
    fun startBrowser(url: String?) {
        val uri = Uri.parse("${url}")
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun initData() {
        super.initData()
        // Requests the records using the same type value that the observer filters on and that
        // transferDel and transferAdd use.
        mViewModel.transferList(2)
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.transferListLiveData.observe(this, Observer {
            downloadCompletes.clear()
            downloadIt.clear()
            // Keeps only records whose transferType is 2; an empty emission leaves the range empty
            // and both lists cleared.
            for (i in 0..(it.size - 1)) {
                if (it[i].transferType == 2) {
                    downloadCompletes.add(it[i])
                    downloadIt.add(it[i])
                }
            }

            // Keeps the first record for each file name by scanning backwards from the end, so
            // removals do not shift indices still to be checked. For example, names [a, b, a, a]
            // become [a, b]: at i=0 the entries at j=3 and j=2 are removed, while j=1 is kept.
            if (downloadCompletes.size > 1) {
                for (i in 0..(downloadCompletes.size - 1)) {
                    for (j in (downloadCompletes.size - 1) downTo i + 1) {
                        if (downloadCompletes[j].fileName == downloadCompletes[i].fileName) {
                            downloadCompletes.removeAt(j)
                        }

                    }
                }
            }
            adapter2?.setList(downloadCompletes)
            // The clear-records button appears only when records exist. The finished count reads
            // adapter2's data after setList, so it matches the deduplicated list.
            requireView().findViewById<View>(R.id.tvClearRecord).visibility(downloadCompletes.size > 0)
            requireView().findViewById<TextView>(R.id.tvFinish).text = getString(R.string.text_download_success_x, adapter2?.data?.size ?: 0)
        })

        // Each added record triggers a full reload, so a completed download shows up in the
        // finished list.
        mViewModel.transferAddSuccess.observe(this) {
            mViewModel.transferList(2)
        }

        mViewModel.transferDelSuccess.observe(this) {
            dismissProgress()
            getString(R.string.text_clear_record_success_tip).showToast()
            // The list is emptied locally instead of being reloaded from the view model.
            adapter2?.setNewInstance(Lists.newArrayList())
            requireView().findViewById<TextView>(R.id.tvFinish).text = getString(R.string.text_download_success_x, 0)
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Paired with the register in initView.
        Aria.download(this).unRegister()
    }

    /**
     * Like the other state callbacks below, this one hands the task's entity to updateState so the
     * row reflects the new state.
     */
    fun onPre(task: DownloadTask) {
        mDownloadAdapter?.updateState(task.entity)
        Log.d(TAG, task.taskName + ", " + task.state)
    }

    fun onWait(task: DownloadTask) {
        mDownloadAdapter?.updateState(task.entity)
    }

    fun taskStart(task: DownloadTask) {
        Log.d(TAG, task.taskName + ", " + task.state)
        mDownloadAdapter?.updateState(task.entity)
    }

    fun taskResume(task: DownloadTask) {
        Log.d(TAG, task.taskName + ", " + task.state)
        mDownloadAdapter?.updateState(task.entity)
    }

    fun taskStop(task: DownloadTask) {
        mDownloadAdapter?.updateState(task.entity)
    }

    /**
     * After the row is updated, logs how many unfinished tasks Aria still reports, when that list
     * is not null.
     */
    fun taskCancel(task: DownloadTask) {
        mDownloadAdapter?.updateState(task.entity)
        val allNotCompleteTask = Aria.download(this).allNotCompleteTask
        if (allNotCompleteTask != null) ALog.d(TAG, "未完成的任务数：" + allNotCompleteTask.size)
    }


    /**
     * The task is nullable because the proxy passes it through unchecked; a null task or entity is
     * ignored.
     */
    fun taskFail(task: DownloadTask?) {
        if (task != null && task.entity != null) {
            mDownloadAdapter?.updateState(task.entity)
            LogUtils.error("下载失败 ${task.entity.realUrl}")
        }

    }

    fun taskComplete(task: DownloadTask) {
        mDownloadAdapter?.updateState(task.entity)

        mDownloadAdapter?.cancel(task.entity)
        var entity: FileEntity? = null
        // Only payloads containing "{" are parsed as JSON. Other completions get just the state
        // update and no list refresh or record.
        if (task.entity.str!=null&&task.entity.str!!.contains("{")){
            if (task.entity.str != null) {
                entity = Gson().fromJson<FileEntity>(task.entity.str, object : TypeToken<FileEntity>() {}.type)
            }
            updataTaskList()
            if (null != entity) {
                LogUtils.json(entity)
                // The record gets a null id, the current time in milliseconds and the transfer
                // type 2; the resulting transferAddSuccess then reloads the finished list.
                mViewModel.transferAdd(TransferRecord(null, entity.fileName, entity.fileCid, GlobalSetting.userId,
                    entity.localFilePath, entity.fileSize, entity.fileType, System.currentTimeMillis(),
                    2))
            }
            // requireContext throws when the fragment is detached, so media registration is
            // skipped in that case.
            if (isAdded) {
                //保存媒体到相册
                FilesUtil.updatePhotoMedia(File(task.entity.filePath), requireContext())
            }

            if (this.finishMap[task.entity.realUrl] != null && !this.finishMap[task.entity.realUrl]!!) {
                LogUtils.error("下载完成: " + task.entity.realUrl + "    " + task.entity.filePath)
            }
            this.finishMap[task.entity.realUrl] = true
        }

    }

    /**
     * Progress updates go to setProgress rather than updateState, so only the progress part of the
     * row is refreshed.
     */
    fun taskRunning(task: DownloadTask) {
        mDownloadAdapter?.setProgress(task.entity)
        LogUtils.error("进行中 " + task.entity.realUrl + "  " + task.entity.percent.toString() + "  " + task.convertSpeed)
    }
}
