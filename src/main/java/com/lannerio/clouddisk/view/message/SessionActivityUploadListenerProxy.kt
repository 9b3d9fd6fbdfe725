/*
 * Passes Aria upload completions to SessionActivity.taskComplete(UploadTask), using the activity
 * stored by setListener; no other upload callback is overridden here.
 */
package com.lannerio.clouddisk.view.message

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

class `SessionActivity$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
  private lateinit var obj: SessionActivity

  override fun onTaskComplete(task: UploadTask) {
    obj.taskComplete(task)
  }

  override fun setListener(obj: Any) {
    this.obj = obj as SessionActivity
  }
}
