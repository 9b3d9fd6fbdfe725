/*
 * Relays Aria download-task events to a DownloadingFragment, in the same way as the waiting-list
 * proxy: setListener casts and stores the fragment, and each callback passes its task to the
 * fragment method with the same role.
 */
package com.lannerio.disk.view.home.download

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards Aria task events to DownloadingFragment's @Download methods (Aria finds it by name when
 * the fragment registers).
 */
class `DownloadingFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    /**
     * Every callback reads this field, so reading it before setListener has run throws because it
     * is lateinit.
     */
    private lateinit var obj: DownloadingFragment

    override fun onPre(task: DownloadTask) {
        obj.onPre(task)
    }

    override fun onWait(task: DownloadTask) {
        obj.onWait(task)
    }

    override fun onTaskStart(task: DownloadTask) {
        obj.taskStart(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        obj.taskResume(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        obj.taskStop(task)
    }

    override fun onTaskCancel(task: DownloadTask) {
        obj.taskCancel(task)
    }

    /**
     * The exception is dropped, and only the task, which is nullable here, reaches taskFail.
     */
    override fun onTaskFail(task: DownloadTask?, er: Exception?) {
        obj.taskFail(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

    override fun setListener(item: Any) {
        // Any other type throws ClassCastException.
        obj = item as DownloadingFragment
    }
}
