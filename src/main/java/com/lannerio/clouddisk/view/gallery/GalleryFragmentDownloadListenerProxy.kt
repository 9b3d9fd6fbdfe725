/*
 * Aria download task listener that forwards each callback to the matching method of one
 * GalleryFragment, so every download state change redraws its badge.
 */
package com.lannerio.clouddisk.view.gallery

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `GalleryFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    /**
     * Set only by setListener; any callback that comes before it throws because of the !! below.
     */
    private var `obj`: GalleryFragment? = null
    public override fun onTaskRunning(task: DownloadTask) {
        `obj`!!.taskRunning(task)
    }

    /**
     * The exception is dropped; only the task is passed on.
     */
    override fun onTaskFail(task: DownloadTask?, e: Exception?) {
        `obj`!!.taskFail(task)
    }

    override fun onTaskStop(task: DownloadTask) {
        `obj`!!.taskStop(task)
    }

    override fun onTaskCancel(task: DownloadTask) {
        `obj`!!.taskCancel(task)
    }

    override fun onWait(task: DownloadTask) {
        `obj`!!.onWait(task)
    }

    override fun onPre(task: DownloadTask) {
        `obj`!!.onPre(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        `obj`!!.taskComplete(task)
    }

    override fun onTaskResume(task: DownloadTask) {
        `obj`!!.taskResume(task)
    }

    override fun onTaskStart(task: DownloadTask) {
        `obj`!!.taskStart(task)
    }

    override fun setListener(target: Any?) {
        // The target must be a GalleryFragment or null, or this cast throws.
        `obj` = target as GalleryFragment?
    }
}
