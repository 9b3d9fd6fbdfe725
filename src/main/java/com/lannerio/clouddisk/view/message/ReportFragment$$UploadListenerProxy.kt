/*
 * Relays each Aria upload event to the ReportFragment given to setListener: completion, progress
 * and failure go to its task handlers, while a cancel only hides the progress indicator.
 */
package com.lannerio.clouddisk.view.message

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

/**
 * Forwards Aria upload callbacks to ReportFragment; Aria finds this class by its name.
 */
class `ReportFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
  private lateinit var obj:ReportFragment

  public override fun onTaskComplete(task: UploadTask) {
    obj.taskComplete(task)
  }

  public override fun onTaskRunning(task: UploadTask) {
    obj.taskRunning(task)
  }

  public override fun onTaskFail(task: UploadTask?, e: Exception?) {
    obj.taskFail(task)
  }

  public override fun onTaskCancel(task: UploadTask?) {
    obj.dismissProgress()
  }

  public override fun setListener(listener: Any) {
    // setListener must run before any callback, because obj is lateinit, and the cast throws for
    // any listener that is not a ReportFragment.
    this.obj = listener as ReportFragment
  }
}
