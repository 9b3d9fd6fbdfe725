/*
 * An Aria task listener that overrides only task completion and hands each finished DownloadTask
 * to MainActivity.taskComplete. The activity arrives through setListener, which has to run first.
 */
package com.lannerio.clouddisk.view.main

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

/**
 * Aria listener that forwards completed download tasks to MainActivity.
 */
class `MainActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
    private lateinit var obj: MainActivity
    override fun onTaskComplete(task: DownloadTask) {
        obj.taskComplete(task);
    }

    /**
     * The object must be a MainActivity, otherwise the cast throws. It must be set before
     * onTaskComplete runs, or the lateinit field throws.
     */
    override fun setListener(obj: Any?) {
        this.obj = obj as MainActivity;
    }
}
