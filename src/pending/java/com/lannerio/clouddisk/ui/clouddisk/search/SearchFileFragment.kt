/*
 * A search list fragment on the lazy list base, with no title bar and an empty lazy load.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment

class SearchFileFragment : BaseLazyListFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    /**
     * Left empty, so the first lazy load fetches nothing.
     */
    override fun lazyLoad() {
    }

    override fun initObserver() {
        super.initObserver()
    }
}
