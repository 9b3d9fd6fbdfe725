/*
 * Shows Aria's unfinished downloads in a list and keeps each row in step with the download engine.
 * initView registers the fragment with Aria so the @Download-annotated callbacks below receive
 * task events. Those callbacks pass each task's entity to DownloadAdapter, and a completed task
 * causes the whole list to reload. The clear and start/pause buttons act on Aria's task lists
 * directly. Tapping a row's more action opens a bottom dialog whose button starts, resumes or
 * stops the task, chosen by its state and id.
 */
package com.lannerio.disk.view.home.download

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadGroupEntity
import com.arialyy.aria.core.inf.IEntity
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.util.ALog
import com.arialyy.aria.util.CommonUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ui.clouddisk.DownloadAdapter
import com.lannerio.clouddisk.utils.AppUtil
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.disk.event.DownloadListRefreshEvent
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import com.timmy.tdialog.TDialog

import java.security.AccessController
import java.util.HashMap

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DownloadingFragment : BaseViewModelFragment() {

    companion object {
        /**
         * The bundle carries no arguments; it only gives the fragment a non-null arguments object.
         */
        fun newInstance(): DownloadingFragment {
            val bundle = Bundle()
            val fragment = DownloadingFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Declared lateinit and filled through the BindViewModel annotation, so reading it before that
     * binding has run throws.
     */
    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DiskViewModel

    val TAG: String = DownloadingFragment.javaClass.simpleName

    var mDownloadAdapter = DownloadAdapter()

    /**
     * Holds the same entities last passed to the adapter; updataTaskList clears and refills it,
     * and its size feeds the in-progress counter.
     */
    private var downloadEntities = mutableListOf<AbsEntity>()

    val finishMap = HashMap<String, Boolean>()

    var lastId: Int? = -1

    /**
     * Only configures attributes here: the content layout id and no custom title.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        //设置layout
        ba.mContentLayoutId = R.layout.fragment_downloading_list_layout
        //设置是否自定义title
        ba.mHasTitle = false

    }

    /**
     * Rebuilds the list from Aria's not-complete tasks only, so finished tasks never show here.
     * The clear and start/pause buttons are shown only when at least one task exists, and the
     * counter gets the count appended, e.g. three pending tasks give the downloading text followed
     * by 3. It calls requireView, so it must run only while the view exists.
     */
    fun updataTaskList() {
        downloadEntities.clear()
        val list = mutableListOf<AbsEntity>()
        val allNotCompleteTask = Aria.download(this).allNotCompleteTask
        allNotCompleteTask?.forEach {
            list.add(it)
        }
        mDownloadAdapter?.setNewInstance(list)
        downloadEntities.addAll(list)
        requireView().findViewById<TextView>(R.id.tvClear)?.visibility(list.size > 0)
        requireView().findViewById<TextView>(R.id.tvStartOrPause)?.visibility(list.size > 0)
        requireView().findViewById<TextView>(R.id.tvInProgress)
            ?.setText(getString(R.string.text_downloading) + downloadEntities.size)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Registration binds this fragment's @Download-annotated methods, so it has to happen
        // before any task events are expected.
        Aria.download(this)
            .register()

        // Row menu taps open the detail dialog for that row's entity.
        mDownloadAdapter.onMoreClicked {
            showDialog(it)
        }
        requireView().findViewById<RecyclerView>(R.id.recyclerView1).apply {
            adapter = mDownloadAdapter
        }
        // Filled once here; later refreshes come from taskComplete and from
        // DownloadListRefreshEvent.
        updataTaskList()

        requireView().findViewById<TextView>(R.id.tvClear)?.setText(R.string.text_clear_task)
        requireView().findViewById<TextView>(R.id.tvClear)?.onClick {
            val totalTaskList = Aria.download(this).getTotalTaskList()
            // Reads the total list, completed tasks included, unlike updataTaskList; an empty list
            // returns early and leaves the buttons as they are.
            if (Lists.isEmpty(totalTaskList))
                return@onClick
            totalTaskList.forEach {
                // Each task is stopped before it is cancelled with true; completed tasks are
                // skipped so their files stay. Afterwards the list and counters are reset locally
                // rather than re-read.
                if (it.isComplete) return@forEach
                if (it is DownloadGroupEntity) {
                    Aria.download(this).loadGroup(it.id).stop()
                    Aria.download(this).loadGroup(it.id).cancel(true)
                } else {
                    Aria.download(this).load(it.id).stop()
                    Aria.download(this).load(it.id).cancel(true)
                }
            }
            mDownloadAdapter.setNewInstance(Lists.newArrayList())
            requireView().findViewById<TextView>(R.id.tvClear)?.visibility(false)
            requireView().findViewById<TextView>(R.id.tvStartOrPause)?.visibility(false)
            requireView().findViewById<TextView>(R.id.tvInProgress)
                .setText(getString(R.string.text_downloading) + 0)
        }
        // Toggles all unfinished tasks by reading the button's own text. If it shows the suspend
        // label, every task is stopped and the label switches to restart; otherwise every task is
        // resumed and the label goes back to suspend. A DownloadListRefreshEvent is posted
        // afterwards so onMessageEvent reloads the list.
        requireView().findViewById<TextView>(R.id.tvStartOrPause)?.onClick {
            val allNotCompleteTask = Aria.download(this).getAllNotCompleteTask()
            // With no unfinished tasks the label is left unchanged and no event is posted.
            if (Lists.isEmpty(allNotCompleteTask))
                return@onClick
            if (TextUtils.equals(
                    requireView().findViewById<TextView>(R.id.tvStartOrPause)?.text.toString(),
                    getString(R.string.text_suspended_download_task)
                )
            ) {
                requireView().findViewById<TextView>(R.id.tvStartOrPause)
                    ?.setText(R.string.text_restart_download_task)
                allNotCompleteTask.forEach {
                    Aria.download(this).load(it.id).stop()
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvStartOrPause)
                    ?.setText(R.string.text_suspended_download_task)
                allNotCompleteTask.forEach {
                    Aria.download(this).load(it.id).resume()
                }
            }
            EventBus.getDefault().post(DownloadListRefreshEvent())
        }
        // Opening the view resumes every unfinished task, whatever label the start/pause button
        // currently shows.
        Aria.download(this).getAllNotCompleteTask()?.forEach {
            Aria.download(this).load(it.id).resume()
        }
    }

    /**
     * Handles the refresh event posted by the start/pause button by rebuilding the list from Aria.
     */
    @Subscribe
    fun onMessageEvent(e: DownloadListRefreshEvent) {
        updataTaskList()
    }

    override fun initData() {
        super.initData()
        // Requests the transfer list once on data init; initObserver repeats the same request each
        // time transferAddSuccess emits.
        mViewModel.transferList(2)
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.transferAddSuccess.observe(this) {
            mViewModel.transferList(2)

        }
    }

    @Download.onPre
    fun onPre(task: DownloadTask) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
        Log.d(TAG, task.taskName + ", " + task.state)
    }

    @Download.onWait
    fun onWait(task: DownloadTask) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
    }

    @Download.onTaskStart
    fun taskStart(task: DownloadTask) {
        Log.d(TAG, task.taskName + ", " + task.state)
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
    }

    @Download.onTaskResume
    fun taskResume(task: DownloadTask) {
        Log.d(TAG, task.taskName + ", " + task.state)
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
    }

    @Download.onTaskStop
    fun taskStop(task: DownloadTask) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
    }

    /**
     * After refreshing the row, it logs how many unfinished tasks remain; unlike taskComplete, it
     * does not rebuild the list.
     */
    @Download.onTaskCancel
    fun taskCancel(task: DownloadTask) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
        val allNotCompleteTask = Aria.download(this).getAllNotCompleteTask()
        if (allNotCompleteTask != null) {
            ALog.d(TAG, "未完成的任务数：" + allNotCompleteTask.size)
        }
    }

    /**
     * The only callback that takes a nullable task: a null task or a null entity is ignored;
     * otherwise the row is refreshed and the entity's realUrl is logged as a failure.
     */
    @Download.onTaskFail
    fun taskFail(task: DownloadTask?) {
        if (task != null && task.entity != null) {
            if (mDownloadAdapter != null) {
                mDownloadAdapter?.updateState(task.entity!!)
            }

            LogUtils.error("下载失败 " + task.entity!!.realUrl)
        }
    }

    /**
     * Refreshes the row, asks the adapter to cancel the entity, then rebuilds the list from
     * not-complete tasks only.
     */
    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.updateState(task.entity)
        }
        if (mDownloadAdapter != null) {
            mDownloadAdapter.cancel(task.entity)
        }
        updataTaskList()
    }

    /**
     * Called repeatedly while the download runs; only progress is updated, and each call logs the
     * URL, percent and converted speed.
     */
    @Download.onTaskRunning
    fun taskRunning(task: DownloadTask) {
        if (mDownloadAdapter != null) {
            mDownloadAdapter.setProgress(task.entity)
        }

        LogUtils.error("进行中 ${task.entity.realUrl}  ${task.entity.percent}  ${task.convertSpeed}")
    }

    /**
     * 显示列表点击的状态弹出讯
     */
    fun showDialog(item: AbsEntity) {
        // Builds a dialog anchored at the bottom with an aspect of 1.0 of the screen width, filled
        // from the entity passed in. A click on button1, button2 or tvCancel runs the click
        // listener.
        TDialog.Builder(this.baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_download_detail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setOnBindViewListener {
                // Single downloads use fileName and group downloads use their alias.
                val fileName =
                    if (isSimpleDownload(item)) (item as DownloadEntity).fileName else (item as DownloadGroupEntity).alias

                val fileSize: Long = item.fileSize
                val currentProgress: Long = item.currentProgress
                it.setGone(R.id.button1,true)
                it.setText(R.id.tvFileName,fileName)
                // The type row shows the lower-cased extension from getSuffix followed by a file
                // label, e.g. Report.PDF gives pdf; a name without a usable dot gives just the
                // label.
                it.setText(R.id.tvType,"${getSuffix(fileName)}文件")
                it.setText(
                    R.id.tvSize,
                    "${covertCurrentSize(currentProgress)}/${CommonUtil.formatFileSize(fileSize.toDouble())}"
                );
                // Each state sets the progress text, its colour and, except for complete, the
                // button1 caption. The complete state shows the completion time instead of a
                // percentage and passes false to setGone for button1, while every other state
                // keeps the true set above.
                when (item.state) {
                    IEntity.STATE_COMPLETE -> {
                        it.setText(R.id.tvProgress, "${item.getCompleteTime().toDateString(getTimeFormatStringYMDHM())}")
                        it.setTextColor(R.id.tvProgress,resources.getColor(R.color.color_999999) )
                        it.setGone(R.id.button1,false)

                    }
                    IEntity.STATE_STOP -> {
                        it.setText(R.id.tvProgress,getString(R.string.text_pause));
                        it.setTextColor(R.id.tvProgress,resources.getColor(R.color.color_999999) )
                        it.setText(R.id.button1,"开始")

                    }

                    IEntity.STATE_WAIT -> {
                        it.setText(R.id.tvProgress,getString(R.string.text_waiting));
                        it.setTextColor(R.id.tvProgress,resources.getColor(R.color.color_999999) )
                        it.setText(R.id.button1,"暂停")
                    }
                    IEntity.STATE_RUNNING, IEntity.STATE_PRE, IEntity.STATE_POST_PRE -> {
                        val textView=  it.getView<TextView>(R.id.tvProgress)
                        // 任务类型 7、8 直接使用实体的百分比
                        if (item.getTaskType()==7 || item.getTaskType()==8) {
                            textView.setText(item.percent.toString() + "%");
                        } else{
                            // Other types compute the percent from bytes with Long arithmetic that
                            // truncates, e.g. 2,500 of 10,000 bytes gives 25%; a zero fileSize
                            // yields 0% rather than a division by zero.
                            val percent: Int
                            val fileSize = item.fileSize
                            val currentProgress = item.currentProgress
                            if (fileSize == 0L) {
                                percent = 0;
                            } else {
                                percent = (currentProgress * 100 / fileSize).toInt()
                            }
                            textView.setText("$percent%");
                        }
                        it.setTextColor(R.id.tvProgress,resources.getColor(R.color.colorPrimary) )
                        it.setText(R.id.button1,"暂停")
                    }
                    else -> {
                        it.setText(R.id.button1,"开始")
                        it.setText(R.id.tvProgress,getString(R.string.text_waiting));
                        it.setTextColor(R.id.tvProgress,resources.getColor(R.color.color_999999) )
                    }
                }
                // States 4, 5 and 6 fill the speed title and value; every other state leaves them
                // unfilled. The two branches pass opposite flags to setGone.
                if (item.state==4 ||item.state==5 || item.state==6) {
                    it.setText(R.id.tvTitle1,"传输速度")
                    it.setText(R.id.tvContent1,item.convertSpeed)
                    it.setGone(R.id.tvTitle1,true)
                    it.setGone(R.id.tvContent1,true)
                }else{
                    it.setGone(R.id.tvTitle1,false)
                    it.setGone(R.id.tvContent1,false)
                }
                // Remaining time is set in every state, from the entity's timeLeft.
                it.setText(R.id.tvTitle2,"剩余时间")
                it.setText(R.id.tvContent2,"${CommonUtil.formatTime(item.timeLeft)}")
            }
            .addOnClickListener(R.id.button1, R.id.button2, R.id.tvCancel)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.button1) {
                    // The action follows item.state when the button is tapped. Waiting, stopped,
                    // failed, pre-start and other states start the task when its id is negative
                    // and resume it otherwise; running stops it; complete only logs.
                    when (item.state) {
                        IEntity.STATE_OTHER, IEntity.STATE_FAIL,
                        IEntity.STATE_STOP, IEntity.STATE_WAIT, IEntity.STATE_PRE, IEntity.STATE_POST_PRE -> {
                            if (item.id < 0) start(item) else resume(item)
                        }
                        IEntity.STATE_COMPLETE -> {
                            Log.d("TAG","任务已完成")
                        }
                        IEntity.STATE_RUNNING ->  {
                            stop(item)
                        }
                    }
                } else if (view.id == R.id.button2) {
                    // Only positive ids are stopped and then cancelled with true; an id of zero or
                    // below makes no call before the dialog closes.
                    if (item.id >0){
                        Aria.download(this).load(item.id).stop();
                        Aria.download(this).load(item.id).cancel(true);
                    }

                } else if (view.id == R.id.tvCancel) {
                    // 仅关闭弹窗
                }
                // Runs after every handled click, so each of the three views closes the dialog.
                tDialog.dismiss()
            }
            .create()
            .show()
    }


    private fun isSimpleDownload(entity: AbsEntity): Boolean {
        return entity is DownloadEntity
    }

    /**
     * Returns the text after the last dot, lower-cased, e.g. archive.tar.GZ gives gz; a null path,
     * a path with no dot, or one whose only last dot is at index 0, as in .profile, all give an
     * empty string.
     */
    private fun getSuffix(path: String?): String? {
        if (path == null || path.lastIndexOf(".") == -1 || path.lastIndexOf(".") == 0) return ""
        return path.substring(path.lastIndexOf(".") + 1)
            .toLowerCase()
    }

    /**
     * Negative progress is shown as 0 rather than passed to the formatter.
     */
    private fun covertCurrentSize(currentSize: Long): String? {
        return if (currentSize < 0) {
            "0"
        } else CommonUtil.formatFileSize(currentSize.toDouble())
    }

    // 按任务类型选择对应的加载方式
    private fun resume(entity: AbsEntity) {
        // Types 1 and 7 share the single-file loader, while 2, 3 and 4 use the group, FTP and
        // FTP-directory loaders; any other type makes no call.
        when (entity.taskType) {
            1, 7 -> Aria.download(AccessController.getContext())
                .load(entity.id)
                .resume(true)

            2 -> Aria.download(AccessController.getContext())
                .loadGroup(entity.id)
                .resume(true)

            3 -> Aria.download(AccessController.getContext())
                .loadFtp(entity.id)
                .resume(true)

            4 -> Aria.download(AccessController.getContext())
                .loadFtpDir(entity.id)
                .resume(true)
        }
    }

    /**
     * Creates a new task from the entity's key, or from the group's URL list for type 2; the
     * dialog uses it when the id is negative. Type 4 and any type other than 1, 2, 3 and 7 make no
     * call.
     */
    private fun start(entity: AbsEntity) {
        when (entity.taskType) {
            1, 7 -> Aria.download(AccessController.getContext())
                .load(entity.key)
                .create()

            2 -> Aria.download(AccessController.getContext())
                .loadGroup((entity as DownloadGroupEntity).urls)
                .create()

            3 -> Aria.download(AccessController.getContext())
                .loadFtp(entity.key)
                .create()
        }
    }

    private fun stop(entity: AbsEntity) {
        // Entities rejected by AppUtil.chekEntityValid are left untouched; the others are stopped
        // by type, and type 4 or any other unlisted type makes no call.
        if (!AppUtil.chekEntityValid(entity)) return
        when (entity.taskType) {
            1, 7 -> Aria.download(AccessController.getContext())
                .load(entity.id)
                .stop()

            2 -> Aria.download(AccessController.getContext())
                .loadGroup(entity.id)
                .stop()

            3 -> Aria.download(AccessController.getContext())
                .loadFtp(entity.id)
                .stop()
        }
    }

}
