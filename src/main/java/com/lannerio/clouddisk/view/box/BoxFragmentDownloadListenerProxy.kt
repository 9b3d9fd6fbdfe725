/*
 * Forwards Aria download completion to a BoxFragment; setListener must run first to fill the
 * lateinit field, and a non-BoxFragment argument fails the cast.
 */
package com.lannerio.clouddisk.view.box

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `BoxFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: BoxFragment

    override fun onTaskComplete(task: DownloadTask) {
        obj.onComplete(task)
    }

    override fun setListener(obj: Any) {
        this.obj = obj as BoxFragment
    }
}
