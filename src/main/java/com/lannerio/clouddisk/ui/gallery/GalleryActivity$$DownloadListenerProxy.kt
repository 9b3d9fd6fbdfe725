/*
 * Forwards each Aria download-task callback to the matching GalleryActivity method, and each of
 * those methods recounts the activity's pending-transfer badge.
 */
package com.lannerio.clouddisk.ui.gallery

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `GalleryActivity$$DownloadListenerProxy`: AptNormalTaskListener<DownloadTask>() {
    /**
     * This is assigned only by setListener, so any callback that arrives before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var obj: GalleryActivity

    override fun onWait(task: DownloadTask) {
        obj.onWait(task)
    }

    override fun onTaskCancel(task: DownloadTask) {
        obj.taskCancel(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        obj.taskResume(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        obj.taskStop(task)
    }

    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

    override fun onPre(task: DownloadTask) {
        obj.onPre(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }

    override fun onTaskStart(task: DownloadTask) {
        obj.taskStart(task)
    }

    /**
     * The exception is dropped; taskFail receives only the task, which may be null.
     */
    override fun onTaskFail(task: DownloadTask?, er: Exception?) {
        obj.taskFail(task)
    }

    override fun setListener(item: Any) {
        obj = item as GalleryActivity
    }
}
