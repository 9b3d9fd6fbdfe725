/*
 * Relays Aria's download-task events to a DownloadWaitingFragment. setListener stores the
 * fragment, and each overridden callback then passes its task straight to the fragment method with
 * the same role. The stored fragment is the only state. Most callbacks map onX to taskX, while
 * onWait and onPre keep their names.
 */
package com.lannerio.disk.view.home.download

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards each Aria listener callback to the matching annotated method on
 * DownloadWaitingFragment.
 */
class `DownloadWaitingFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    /**
     * Every callback reads this field, and setListener is the only place that writes it.
     */
    private lateinit var obj: DownloadWaitingFragment
    override fun onWait(task: DownloadTask){
        obj.onWait(task)
    }

    override fun onTaskCancel(task: DownloadTask){
        obj.taskCancel(task)
    }

    override fun onTaskResume(task: DownloadTask){
        obj.taskResume(task)
    }
    override fun onTaskStop(task: DownloadTask){
        obj.taskStop(task)
    }
    override fun onTaskRunning(task: DownloadTask){
        obj.taskRunning(task)
    }
    override fun onPre(task: DownloadTask){
        obj.onPre(task)
    }
    override fun onTaskComplete(task: DownloadTask){
        obj.taskComplete(task)
    }
    override fun onTaskStart(task: DownloadTask){
        obj.taskStart(task)
    }
    /**
     * The exception is not passed on, because the fragment's handler takes only the task.
     */
    override fun onTaskFail(task: DownloadTask, e: Exception?){
        obj.taskFail(task)
    }
    /**
     * This must run before any callback arrives, or reading the lateinit obj throws. Passing
     * anything other than a DownloadWaitingFragment throws a ClassCastException.
     */
    override fun setListener(obj: Any) {
        this.obj = obj as DownloadWaitingFragment
    }
}
