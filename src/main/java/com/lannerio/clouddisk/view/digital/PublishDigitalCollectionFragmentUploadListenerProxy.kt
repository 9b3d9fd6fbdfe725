/*
 * Forwards each of the five Aria upload task events to the fragment method with the matching name.
 * setListener must run first to bind the fragment, since every forwarding call reads the lateinit
 * obj.
 */
package com.lannerio.clouddisk.view.digital

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

// Aria finds this listener by the fragment's class name plus "$$UploadListenerProxy"
class `PublishDigitalCollectionFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
  private lateinit var obj: PublishDigitalCollectionFragment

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

  /**
   * The cast throws ClassCastException for any object other than PublishDigitalCollectionFragment.
   */
  override fun setListener(o: Any?) {
    this.obj = o as PublishDigitalCollectionFragment
  }
}
