/*
 * Shows the download tasks that Aria still lists as not complete, minus three state codes, and
 * lets the user cancel them all or resume them all. After initView registers the fragment with
 * Aria, each annotated download callback updates that task's adapter row and posts a
 * DownloadListRefreshEvent. onMessageEvent handles the event by calling updataTaskList, which
 * rebuilds the adapter list, the downloadEntities copy, the button visibility and the count label
 * from Aria's current tasks. The view model is asked for a transfer list at start and again each
 * time transferAddSuccess emits.
 */
package com.lannerio.disk.view.home.download

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.annotations.Download
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.download.DownloadEntity
import com.arialyy.aria.core.download.DownloadGroupEntity
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.util.ALog
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ui.clouddisk.DownloadAdapter
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.disk.event.DownloadListRefreshEvent
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.LogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

@Deprecated("")
class DownloadWaitingFragment : BaseViewModelFragment() {
    companion object {
        /**
         * Attaches an empty Bundle, so the fragment carries no arguments.
         */
        fun newInstance(): DownloadWaitingFragment {
            val args = Bundle()
            val fragment = DownloadWaitingFragment()
            fragment.arguments = args
            return fragment
        }
    }


    @BindViewModel(isSingle = true)
    lateinit var mViewModel: DiskViewModel
    val TAG: String = DownloadingFragment.javaClass.simpleName
    var mDownloadAdapter = DownloadAdapter()

    /**
     * Copy of the list most recently handed to the adapter by updataTaskList; its size is what the
     * count label shows.
     */
    private val downloadEntities: MutableList<AbsEntity> = ArrayList()

    var lastId: Int? = -1

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_download_waiting_layout
        ba.mHasTitle = false
    }

    /**
     * Rebuilds the whole list from Aria rather than patching it, so any callback can call it. It
     * clears downloadEntities first and refills it with the same items as the adapter, keeping the
     * two lists equal. requireView throws if the fragment has no view at that moment.
     */
    fun updataTaskList() {

        downloadEntities.clear()
        val entities: MutableList<AbsEntity> = mutableListOf()
        entities.addAll(
            Aria.download(this)
                .allNotCompleteTask
                ?.filter {
                    // Drops tasks whose state is 1, 4 or 7 and keeps every other not-complete
                    // task. A null result from Aria becomes an empty list.
                    it.state != 1 && it.state != 4 && it.state != 7
                }
                ?.toList()
                ?: emptyList()
        )
        mDownloadAdapter.setNewInstance(entities)
        downloadEntities.addAll(entities)
        // Both action buttons are shown only when at least one task is left after filtering.
        requireView().findViewById<TextView>(R.id.tvClear)
            ?.visibility(entities.isNotEmpty())
        requireView().findViewById<TextView>(R.id.tvStartOrPause)
            ?.visibility(entities.isNotEmpty())

        // For example, three tasks left after filtering give the label 任务数(3).
        requireView().findViewById<TextView>(R.id.tvInProgress)?.text = "任务数(${downloadEntities.size})"
    }

    override fun initView(view: View) {
        super.initView(view)

        // Registering binds this fragment's Download-annotated methods below to Aria. Without it,
        // no task callbacks arrive and the list only changes on refresh events from elsewhere.
        Aria.download(this).register()
        // the more button does nothing here
        mDownloadAdapter.onMoreClicked {
        }

        requireView().findViewById<RecyclerView>(R.id.recyclerView1).adapter = mDownloadAdapter
        // First fill of the list, before any Aria callback has run.
        updataTaskList()
        ///删除下载任务
        requireView().findViewById<TextView>(R.id.tvClear)?.setText(R.string.text_clear_task)

        requireView().findViewById<TextView>(R.id.tvClear)?.onClick {
            Aria.download(this).totalTaskList.let {
                if (Lists.isEmpty(it)) {
                    return@let
                }
                for (e in it) {
                    // Each task is stopped before it is cancelled with true. totalTaskList can
                    // also include completed tasks, so those are skipped.
                    if (e.isComplete) continue
                    // Group tasks must be looked up through loadGroup and single tasks through
                    // load. Both are addressed by entity id.
                    if (e is DownloadGroupEntity) {
                        Aria.download(this).loadGroup(e.id).stop()
                        Aria.download(this).loadGroup(e.id).cancel(true)
                    } else {
                        Aria.download(this).load(e.id).stop()
                        Aria.download(this).load(e.id).cancel(true)
                    }
                }
                // Empties the visible list directly instead of waiting for the cancel callbacks,
                // and hides both buttons.
                mDownloadAdapter.setNewInstance(Lists.newArrayList())

                requireView().findViewById<TextView>(R.id.tvClear)
                    ?.visibility(false)
                requireView().findViewById<TextView>(R.id.tvStartOrPause)
                    ?.visibility(false)
                requireView().findViewById<TextView>(R.id.tvInProgress)?.text = "任务数(${downloadEntities.size})"
            }
        }
        ///下载任务开始
        requireView().findViewById<TextView>(R.id.tvStartOrPause)?.setText(R.string.text_restart_download_task)

        requireView().findViewById<TextView>(R.id.tvStartOrPause)?.onClick {
            Aria.download(this).allNotCompleteTask.let {
                // The adapter is emptied before the empty check. With no unfinished tasks the list
                // stays blank and no refresh event is posted.
                mDownloadAdapter.setNewInstance(ArrayList())

                if (Lists.isEmpty(it)) {
                    return@let
                }
                for (e in it) {
                    // Every unfinished task is resumed through load by its id.
                    Aria.download(this).load(e.id).resume()
                }
                // Posted once after the loop, so the subscriber below refills the list that was
                // emptied above.
                EventBus.getDefault().post(DownloadListRefreshEvent())

            }
        }


    }

    /**
     * EventBus delivers every DownloadListRefreshEvent here, whether posted by this fragment's
     * callbacks or by other code, and each one triggers a full rebuild.
     */
    @Subscribe
    fun onMessageEvent(event: DownloadListRefreshEvent) {
        updataTaskList()
    }

    override fun initData() {
        super.initData()
        // Asks the shared view model for transfer list 2 when the fragment's data is first set up.
        mViewModel?.transferList(2)


    }

    override fun initObserver() {
        super.initObserver()
        // Each transferAddSuccess emission repeats the same transferList(2) request.
        mViewModel?.transferAddSuccess?.observe(this) {
            mViewModel?.transferList(2)
        }

    }

    /**
     * Each Aria callback in this group follows the same pattern: update the task's adapter row,
     * then post a refresh so updataTaskList rebuilds the list.
     */
    @Download.onPre
    fun onPre(task: DownloadTask) {
        mDownloadAdapter.updateState(task.entity)
        Log.d(TAG, task.taskName + ", " + task.state)
        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onWait
    fun onWait(task: DownloadTask) {
        mDownloadAdapter.updateState(task.entity)
        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onTaskStart
    fun taskStart(task: DownloadTask) {
        Log.d(TAG, task.taskName + ", " + task.state)
        mDownloadAdapter.updateState(task.entity)
        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onTaskResume
    fun taskResume(task: DownloadTask) {
        Log.d(TAG, task.taskName + ", " + task.state)
        mDownloadAdapter.updateState(task.entity)
        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onTaskStop
    fun taskStop(task: DownloadTask) {
        mDownloadAdapter.updateState(task.entity)
        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onTaskCancel
    fun taskCancel(task: DownloadTask) {
        mDownloadAdapter.updateState(task.entity)

        Aria.download(this).allNotCompleteTask?.apply {

            ALog.d(TAG, "未完成的任务数：${size}")
        }


        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onTaskFail
    fun taskFail(task: DownloadTask?) {

        // A null task or entity is ignored, so nothing is updated or posted in that case.
        if (task != null && task.entity != null) {
            var absEntity = task.entity
            mDownloadAdapter.updateState(task.entity)
            LogUtils.error("下载失败 ${absEntity.realUrl}")

            EventBus.getDefault().post(DownloadListRefreshEvent())
        }

    }

    @Download.onTaskComplete
    fun taskComplete(task: DownloadTask) {
        mDownloadAdapter.updateState(task.entity)
        // The finished entity is updated and then passed to the adapter's cancel.
        mDownloadAdapter.cancel(task.entity)
        var str = task.entity.str
        if (str != null) {

            // When the entity's str contains "{", the list is rebuilt right away. The event posted
            // below then rebuilds it a second time.
            if (str != null && str.contains("{"))
                updataTaskList()
        }
        EventBus.getDefault().post(DownloadListRefreshEvent())
    }

    @Download.onTaskRunning
    fun taskRunning(task: DownloadTask) {
        // Runs on each progress report, so every running update both sets the row's progress and
        // posts a refresh that rebuilds the full list.
        mDownloadAdapter.setProgress(task.entity)
        LogUtils.error("进行中 ${task.entity.realUrl}  ${task.entity.percent}  ${task.convertSpeed}")

        EventBus.getDefault().post(DownloadListRefreshEvent())
    }
}
