/*
 * Forwards each Aria upload-task callback to the matching method of the AddDynamicFragment it is
 * bound to, so the fragment reacts to uploads without implementing the listener itself.
 */
package com.lannerio.clouddisk.view.dynamic

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

/**
 * 任务监听器代理类，用于接收并处理任务状态信息的回调
 * 类名须为 "宿主类名$$UploadListenerProxy"，Aria 按此名称查找代理类
 */
class `AddDynamicFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
  private lateinit var obj: AddDynamicFragment

  /**
   * Must run before any callback, since obj is lateinit; any other host type fails the cast.
   */
  override fun setListener(obj: Any) {
     this.obj = obj as AddDynamicFragment
  }

  override fun onTaskStop(task: UploadTask) {
     obj.taskStop(task)
  }

  override fun onTaskComplete(task: UploadTask) {
     obj.taskComplete(task)
  }

  override fun onTaskRunning(task: UploadTask) {
     obj.taskRunning(task)
  }

  override fun onTaskFail(task: UploadTask, e: java.lang.Exception?) {
     obj.taskFail(task)
  }

  override fun onTaskCancel(task: UploadTask) {
     obj.taskCancel(task)
  }

  override fun onTaskStart(task: UploadTask) {
     obj.taskStart(task)
  }
}
