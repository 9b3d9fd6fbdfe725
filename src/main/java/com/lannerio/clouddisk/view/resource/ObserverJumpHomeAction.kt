package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.framework.core.ext.finish
import org.greenrobot.eventbus.EventBus

/** Switches to the first main tab, jumps to the root folder and closes the detail screen.*/
internal class ObserverJumpHomeAction(private val fragment: BBSDetailFragment) {
    operator fun invoke() {
        // The tab event is posted before the folder event and the screen closes last, so the root
        // folder opens on the selected tab.
        EventBus.getDefault().post(
            SelectMainTabEvent(0)
        )
        EventBus.getDefault().post(
            JumpToFolderEvent("0", "")
        )
        fragment.finish()
    }
}
