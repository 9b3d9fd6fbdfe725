package com.lannerio.clouddisk.view.home

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards Aria task events to BrowseDetailActivity's @Download methods (Aria finds it by name when
 * the activity registers).
 */
class `BrowseDetailActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: BrowseDetailActivity

    override fun onTaskRunning(task: DownloadTask) {
        obj.onTaskRunning(task)
    }

    override fun onTaskComplete(task: DownloadTask) {
        obj.onComplete(task)
    }

    override fun setListener(item: Any) {
        obj = item as BrowseDetailActivity
    }
}
