/*
 * Confirm callback after shared files are saved. It posts two events on the default EventBus, one
 * selecting main tab 0 and one jumping to folder "0" with an empty second value, then finishes the
 * fragment.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.framework.core.ext.finish
import org.greenrobot.eventbus.EventBus

/**
 * Same as SnapshotFilesSavedJumpHomeAction: select tab 0, jump to folder "0", then finish the fragment.
 */
internal class ShareFilesSavedJumpHomeAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    EventBus.getDefault().post(SelectMainTabEvent(0))
    EventBus.getDefault().post(JumpToFolderEvent("0", ""))
    fragment.finish()
  }
}
