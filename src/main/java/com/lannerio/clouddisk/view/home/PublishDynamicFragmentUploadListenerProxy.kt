/*
 * Forwards Aria's upload callbacks to the PublishDynamicFragment that Aria supplies through
 * setListener. Each callback goes straight to the fragment method of the same name.
 */
package com.lannerio.clouddisk.view.home

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

// Aria looks this listener up by the fragment's class name plus "$$UploadListenerProxy"
class `PublishDynamicFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
    /**
     * Set by setListener. Every callback assumes it is set and that the task is non-null.
     */
    private var obj: PublishDynamicFragment? = null
    override fun onTaskStop(task: UploadTask?) {
        obj!!.taskStop(task!!);
    }

    override fun onTaskComplete(task: UploadTask?) {
        obj!!.taskComplete(task!!);
    }

    override fun onTaskRunning(task: UploadTask?) {
        obj!!.taskRunning(task!!);
    }

    override fun onTaskFail(task: UploadTask?, e: Exception?) {
        // The exception is dropped, and taskFail receives only the task.
        obj!!.taskFail(task!!);
    }

    override fun onTaskCancel(task: UploadTask?) {
        obj!!.taskCancel(task!!);
    }

    override fun onTaskStart(task: UploadTask?) {
        obj!!.taskStart(task!!);
    }

    override fun setListener(listener: Any?) {
        obj = listener as PublishDynamicFragment?;
    }
}
