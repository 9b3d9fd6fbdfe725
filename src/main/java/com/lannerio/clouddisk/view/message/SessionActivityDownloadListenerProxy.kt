/*
 * Passes Aria download callbacks on to SessionActivity: setListener stores the activity, failures
 * go to taskFail and completions to taskComplete(DownloadTask).
 */
package com.lannerio.clouddisk.view.message

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `SessionActivity$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
  private lateinit var obj: SessionActivity

  override fun onTaskFail(task: DownloadTask, e: Exception?) {
    obj.taskFail(task)
  }

  override fun onTaskComplete(task: DownloadTask) {
    obj.taskComplete(task)
  }

  override fun setListener(obj: Any) {
    this.obj = obj as SessionActivity
  }
}
