/*
 * Confirm callback after snapshot files are saved. Its steps match the share variant: it posts
 * both events on the default EventBus, then finishes the fragment.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.framework.core.ext.finish
import org.greenrobot.eventbus.EventBus

/**
 * Return home: select tab 0, jump to the folder with id "0", then close this screen.
 */
internal class SnapshotFilesSavedJumpHomeAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    EventBus.getDefault().post(SelectMainTabEvent(0))
    // Events are posted before finish so listeners receive them while this fragment still exists.
    EventBus.getDefault().post(JumpToFolderEvent("0", ""))
    fragment.finish()
  }
}
