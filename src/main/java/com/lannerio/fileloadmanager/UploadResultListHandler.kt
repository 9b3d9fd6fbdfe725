/*
 * Takes a possibly null list of upload results and, for each entry with a nonempty fileCid, starts
 * an UploadResultCoroutine in the background; entries without a cid are skipped.
 */
package com.lannerio.fileloadmanager

import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.ext.coroutine.runInBackground

internal class UploadResultListHandler(private val viewModel: IpfsViewModel?,private val manager: AppUploadManager) :
    (List<UploadChunkEntry>?) -> Unit {

    override fun invoke(list: List<UploadChunkEntry>?) {
        list?.forEach {
            if (it.fileCid.isNotEmpty()) {
                runInBackground {
                    UploadResultCoroutine(it, viewModel, manager).invokeSuspend()
                }
            }
        }
    }

}
