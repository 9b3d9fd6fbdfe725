package com.lannerio.clouddisk.view.dynamic

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

/**
 * Forwards Aria upload events to AddDynamicFragment's task callbacks (Aria finds it by name when
 * the fragment registers).
 */
class `AddDynamicFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
    private lateinit var obj: AddDynamicFragment

    override fun onTaskStart(task: UploadTask) {
        obj.taskStart(task)
    }

    override fun onTaskStop(task: UploadTask) {
        obj.taskStop(task)
    }

    override fun onTaskCancel(task: UploadTask) {
        obj.taskCancel(task)
    }

    override fun onTaskFail(task: UploadTask?, er: Exception?) {
        task?.let { obj.taskFail(it) }
    }

    override fun onTaskComplete(task: UploadTask) {
        obj.taskComplete(task)
    }

    override fun onTaskRunning(task: UploadTask) {
        obj.taskRunning(task)
    }

    override fun setListener(item: Any) {
        obj = item as AddDynamicFragment
    }
}
