/*
 * Builds a callback that queues one file and then opens TransferListTabFragment in a parent
 * activity, passing KEY_TYPE 2 as an extra; each call repeats both steps.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.utils.IntentBuilder

private fun CloudDiskFragmentOneFileDownloadTipConfirm(fragment: CloudDiskFragment, file: FileEntity): () -> Unit {
    return {
        // The download is queued before navigating away, so the transfer list already shows it.
        fragment.download(file)
        //跳转传输列表页面
        IntentBuilder.Builder()
            .putExtra("KEY_TYPE", 2)
            .startParentActivity(fragment, TransferListTabFragment::class.java)
    }
}
