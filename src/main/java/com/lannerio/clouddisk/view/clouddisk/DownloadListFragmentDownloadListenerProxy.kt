/*
 * Forwards each Aria task callback to the matching DownloadListFragment method once setListener
 * has stored the fragment; a callback before that, or with a null task outside onTaskFail, throws
 * a NullPointerException.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.arialyy.aria.core.scheduler.AptNormalTaskListener
import com.arialyy.aria.core.task.DownloadTask

// Aria resolves this listener by the "$$DownloadListenerProxy" class-name suffix
class `DownloadListFragment$$DownloadListenerProxy`  : AptNormalTaskListener<DownloadTask>(){
    private var obj: DownloadListFragment?=null;
    override fun onTaskRunning(task:DownloadTask?){
        obj!!.taskRunning(task!!);
    }
    /**
     * The exception is dropped; only the task reaches the fragment, and it may be null there.
     */
    override fun onTaskFail(task:DownloadTask?, e:java.lang.Exception?){
        obj!!.taskFail(task);
    }
    override fun onTaskStop(task:DownloadTask?){
        obj!!.taskStop(task!!);
    }
    override fun onTaskCancel(task:DownloadTask?){
        obj!!.taskCancel(task!!);
    }
    override fun onWait(task:DownloadTask?){
        obj!!.onWait(task!!);
    }
    override fun onPre(task:DownloadTask?){
        obj!!.onPre(task!!);
    }
    override fun onTaskComplete(task:DownloadTask?){
        obj!!.taskComplete(task!!);
    }
    override fun onTaskResume(task:DownloadTask?){
        obj!!.taskResume(task!!);
    }
    override fun onTaskStart(task:DownloadTask?){
        obj!!.taskStart(task!!);
    }
    /**
     * Throws ClassCastException for any listener that is not a DownloadListFragment.
     */
    override fun setListener(listener:Any?){
        obj= listener as DownloadListFragment;
    }
}
