/*
 * Forwards Aria upload events to FeedbackFragment. setListener stores the target fragment and
 * casts it, so it must run before any event arrives. After that, running, complete and fail events
 * call the fragment's matching methods.
 */
package com.lannerio.clouddisk.view.my

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

// Aria looks this class up by the name "<target class>$$UploadListenerProxy"
class `FeedbackFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
    private lateinit var obj: FeedbackFragment

    override fun onTaskRunning(task: UploadTask?) {
        obj.taskRunning(task!!)
    }

    override fun setListener(obj: Any?) {
        this.obj = obj as FeedbackFragment
    }

    override fun onTaskComplete(task: UploadTask?) {
        obj.taskComplete(task!!)
    }

    override fun onTaskFail(task: UploadTask?, e: Exception?) {
        obj.taskFail(task)
    }
}
