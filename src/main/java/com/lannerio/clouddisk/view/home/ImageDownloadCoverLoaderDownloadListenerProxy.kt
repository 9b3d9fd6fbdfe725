/*
 * Forwards Aria's running and complete events for download tasks to the ImageDownloadCoverLoader
 * given to setListener. An event that arrives before setListener has been called throws on obj!!.
 */
package com.lannerio.clouddisk.view.home

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

class `ImageDownloadCoverLoader$$DownloadListenerProxy` : AptNormalTaskListener<DownloadTask>() {
  private var obj: ImageDownloadCoverLoader?=null

  override fun onTaskRunning(task: DownloadTask) {
    obj!!.onTaskRunning(task)
  }

  override fun onTaskComplete(task: DownloadTask) {
    obj!!.onComplete(task)
  }

  override fun setListener(listener: Any?) {
    obj = listener as ImageDownloadCoverLoader?
  }
}
