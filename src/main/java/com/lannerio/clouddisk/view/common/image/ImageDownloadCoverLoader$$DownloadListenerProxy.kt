/*
 * Forwards Aria download callbacks to an ImageDownloadCoverLoader, which Aria supplies through
 * setListener; running and complete events each go to one loader method.
 */
package com.lannerio.clouddisk.view.common.image

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Aria resolves this listener by the class name "<listener>$$DownloadListenerProxy"
class `ImageDownloadCoverLoader$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: ImageDownloadCoverLoader

    public override fun onTaskRunning(task: DownloadTask) {
        obj.onTaskRunning(task)
    }

    public override fun onTaskComplete(task: DownloadTask) {
        obj.onComplete(task)
    }

    public override fun setListener(listener: Any) {
        // Must run before any callback, or reading the lateinit obj throws.
        obj = listener as ImageDownloadCoverLoader
    }
}
