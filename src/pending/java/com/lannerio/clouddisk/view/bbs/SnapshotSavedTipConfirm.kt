/*
 * Tied to one BBSDetailFragment, this callback tells other screens what to do only by posting to
 * the default EventBus, then closes the fragment.
 */
package com.lannerio.clouddisk.view.bbs

import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.framework.core.ext.finish
import org.greenrobot.eventbus.EventBus

/**
 * Switches to tab 0, refreshes the file list, then closes the fragment.
 */
class SnapshotSavedTipConfirm(private val fragment: BBSDetailFragment): (() -> Unit) {
    override fun invoke() {
        EventBus.getDefault().post(SelectMainTabEvent(0))
        // The "0" and empty arguments never vary, so every snapshot confirmation asks for the same
        // file listing.
        EventBus.getDefault().post(RefreshFileListEvent("0", ""))
        // Finishing comes last so both events are posted before the fragment goes away.
        fragment.finish()
    }
}
