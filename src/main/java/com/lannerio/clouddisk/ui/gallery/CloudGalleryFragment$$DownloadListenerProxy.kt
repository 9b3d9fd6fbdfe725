/*
 * A listener adapter. setListener stores the fragment it is given, and each completed download
 * task is then passed to that fragment.
 */
package com.lannerio.clouddisk.ui.gallery

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Forwards Aria's task-complete event to CloudGalleryFragment.taskComplete (Aria finds it by name
 * when the fragment registers).
 */
class `CloudGalleryFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: CloudGalleryFragment

    override fun onTaskComplete(task: DownloadTask) {
        // setListener must have run first, or the lateinit field throws.
        obj.taskComplete(task)
    }

    override fun setListener(item: Any) {
        obj = item as CloudGalleryFragment
    }
}
