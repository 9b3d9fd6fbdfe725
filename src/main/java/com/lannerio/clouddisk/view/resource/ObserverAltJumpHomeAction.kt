package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.framework.core.ext.finish
import org.greenrobot.eventbus.EventBus

/**
 * Navigates from detail screen to the first main tab and the root folder.
 */
internal class ObserverAltJumpHomeAction(
    private val fragment: BBSDetailFragment
) {
    operator fun invoke() {
        // Same order as the other home jump: tab, then root folder "0", then finish.
        EventBus.getDefault().post(SelectMainTabEvent(0))
        EventBus.getDefault().post(JumpToFolderEvent("0", ""))
        fragment.finish()
    }
}
