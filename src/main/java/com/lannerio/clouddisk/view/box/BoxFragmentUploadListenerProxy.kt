/*
 * Forwards Aria upload completion to the BoxFragment stored by setListener, which must be called
 * before any task completes.
 */
package com.lannerio.clouddisk.view.box

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.UploadTask

class `BoxFragment$$UploadListenerProxy` : AptNormalTaskListener<UploadTask>() {
    private lateinit var obj: BoxFragment

    override fun onTaskComplete(task: UploadTask) {
        obj.onComplete(task)
    }

    override fun setListener(obj: Any) {
        this.obj = obj as BoxFragment
    }

}
