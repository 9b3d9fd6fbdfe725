/*
 * Forwards Aria's download callbacks for ShowDetailImagesFragment to the fragment's matching
 * methods. Completion goes to onComplete, and failure goes to onTaskFail with the exception
 * dropped.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Aria locates this proxy by the "$$DownloadListenerProxy" class name suffix
class `ShowDetailImagesFragment$$DownloadListenerProxy`() : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: ShowDetailImagesFragment
    override fun onTaskRunning(task: DownloadTask) {
        obj.onTaskRunning(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.onComplete(task)
    }

    override fun onTaskFail(task: DownloadTask?, er: Exception?) {
        obj.onTaskFail(task)
    }

    override fun setListener(listener: Any?) {
        // Must run before any callback, since obj is lateinit; any listener that is not a
        // ShowDetailImagesFragment makes the cast throw.
        obj = listener as ShowDetailImagesFragment
    }
}
