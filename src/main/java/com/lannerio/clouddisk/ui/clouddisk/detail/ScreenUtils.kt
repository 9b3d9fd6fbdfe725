/*
 * Holds one lazily created, process-wide play control and browse-registry listener, each built on
 * first access.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import com.lannerio.screen.cling.control.ClingPlayControl
import com.lannerio.screen.cling.listener.BrowseRegistryListener

object ScreenUtils {
    val mClingPlayControl: ClingPlayControl by lazy {
        ClingPlayControl()
    }
    val mBrowseRegistryListener: BrowseRegistryListener by lazy {
        BrowseRegistryListener()
    }
}
