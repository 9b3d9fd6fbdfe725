/*
 * Aria task listener that forwards download task events (running, complete, fail, cancel) to a
 * BrowseDetailActivity. setListener must run before any event is delivered, because activity is
 * lateinit and reading it earlier throws.
 */
package com.lannerio.clouddisk.view.home

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Aria 通过类名（BrowseDetailActivity$$DownloadListenerProxy）反射查找该代理
 */
class `BrowseDetailActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var activity: BrowseDetailActivity
    override fun onTaskRunning(task: DownloadTask) {
        activity.onTaskRunning(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        activity.onComplete(task)
    }

    /**
     * The exception is dropped here; only the task reaches the activity.
     */
    override fun onTaskFail(task: DownloadTask, e: Exception?) {
        activity.onTaskFail(task)
    }

    override fun onTaskCancel(task: DownloadTask) {
        activity.onTaskCancel(task)
    }

    override fun setListener(obj: Any) {
        // Any object that is not a BrowseDetailActivity fails this cast with ClassCastException.
        this.activity = obj as BrowseDetailActivity
    }
}
