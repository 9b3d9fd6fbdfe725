/*
 * Forwards Aria download-task callbacks to a CloudDiskFragment. setListener must run first: it
 * casts its argument to CloudDiskFragment and stores it, so any other type throws
 * ClassCastException, and a callback that arrives before setListener throws
 * UninitializedPropertyAccessException from the lateinit field. Each callback passes the task to
 * the matching fragment method, and onTaskFail passes only the task, not the exception.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * 下载监听代理类
 */
class `CloudDiskFragment$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: CloudDiskFragment
    override fun setListener(listener: Any) {
        obj = listener as CloudDiskFragment
    }

    override fun onWait(task: DownloadTask) {
        obj.onWait(task)
    }


    override fun onPre(task: DownloadTask) {
        obj.onPre(task)
    }


    override fun onTaskStart(task: DownloadTask) {
        obj.taskStart(task)
    }


    override fun onTaskResume(task: DownloadTask) {
        obj.taskResume(task)
    }


    override fun onTaskStop(task: DownloadTask) {
        obj.taskStop(task)
    }


    override fun onTaskCancel(task: DownloadTask) {
        obj.taskCancel(task)
    }


    override fun onTaskFail(task: DownloadTask, e: Exception) {
        obj.taskFail(task)
    }


    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task)
    }


    override fun onTaskRunning(task: DownloadTask) {
        obj.taskRunning(task)
    }

}
