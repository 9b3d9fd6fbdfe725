/*
 * Forwards Aria upload completion and failure callbacks to the ChatFunctionFragment given to
 * setListener, which must run before any callback because obj is lateinit.
 */
package com.lannerio.clouddisk.view.message

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

/**
 * 监听代理类，用于为上传任务设置相应的监听
 */
class `ChatFunctionFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
    private lateinit var obj: ChatFunctionFragment

    override fun onTaskComplete(task: UploadTask) {
        obj.taskComplete(task)
    }

    override fun onTaskFail(task: UploadTask?, e: Exception?) {
        obj.taskFail(task)
    }

    override fun setListener(o: Any?) {
        obj = o as ChatFunctionFragment
    }
}
