/*
 * Declares a lazily loaded list fragment whose attribute setup only delegates to the base class
 * and whose lazyLoad does nothing.
 */
package com.lannerio.clouddisk.view.gallery

import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment

class GalleryUploadFragment : BaseLazyListFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
    }

    override fun lazyLoad() {

    }
}
