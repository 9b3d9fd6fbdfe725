package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.event.SaveBBSFileSuccessEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.disk.event.RefreshFileEvent
import org.greenrobot.eventbus.EventBus

/**
 * Actions of the post detail's "saved, go and see" tips: cancel keeps the post open; confirm
 * selects the disk tab, refreshes its files and closes the post (SaveBBSFileSuccessEvent).
 */
internal val SaveSnapshotTipDismiss = { }

internal val SaveFileTipDismiss = { }

internal val SaveSnapshotTipConfirm = {
    EventBus.getDefault().post(SelectMainTabEvent(0))
    EventBus.getDefault().post(RefreshFileEvent())
    EventBus.getDefault().post(SaveBBSFileSuccessEvent())
}

internal val SaveFileTipConfirm = {
    EventBus.getDefault().post(SelectMainTabEvent(0))
    EventBus.getDefault().post(RefreshFileEvent())
    EventBus.getDefault().post(SaveBBSFileSuccessEvent())
}
