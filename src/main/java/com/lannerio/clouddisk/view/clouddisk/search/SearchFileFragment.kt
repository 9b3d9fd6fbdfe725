/*
 * Configures a lazy-loading list fragment to show no title bar; its lazy load does nothing and
 * observers use only the parent's setup.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment

class SearchFileFragment : BaseLazyListFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    override fun lazyLoad() {
    }

    override fun initObserver() {
        super.initObserver()
    }
}
