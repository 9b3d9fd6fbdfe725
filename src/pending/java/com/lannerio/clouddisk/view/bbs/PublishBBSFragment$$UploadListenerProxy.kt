/*
 * Forwards each Aria upload task event to the handler of the same name on a PublishBBSFragment. A
 * failure's exception is dropped, so only the task is passed on. setListener must run before any
 * event arrives: obj is lateinit, and the cast fails for any other listener type.
 */
package com.lannerio.clouddisk.view.bbs

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

/**
 * 监听proxy
 */
class `PublishBBSFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
  private lateinit var obj: PublishBBSFragment

  override fun onTaskStart(task: UploadTask) {
    obj.taskStart(task)
  }

  override fun onTaskCancel(task: UploadTask) {
    obj.taskCancel(task)
  }

  override fun onTaskComplete(task: UploadTask) {
    obj.taskComplete(task)
  }

  override fun onTaskRunning(task: UploadTask) {
    obj.taskRunning(task)
  }

  override fun onTaskStop(task: UploadTask) {
    obj.taskStop(task)
  }

  override fun onTaskFail(task: UploadTask?, e: Exception?) {
    obj.taskFail(task)
  }

  override fun setListener(o: Any) {
    obj = o as PublishBBSFragment
  }
}
