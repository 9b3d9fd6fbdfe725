package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.appbar.AppBarLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.visibility
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import kotlin.math.abs

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    /**
     * The RefreshLayout argument goes unused; refresh() drives reloading.
     */
    private fun onRefresh(refreshLayout: RefreshLayout) {
        refresh()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        loadMore()
    }

    // Shows the top comment count once the detail header has scrolled out of view.
    private fun onAppBarOffsetChanged(layout: AppBarLayout, offset: Int) {
        // AppBarLayout reports the offset as zero or negative while collapsing, so abs turns it
        // into the distance scrolled, e.g. -320 becomes 320.
        val absOffset = abs(offset)
        val detailLayout = view?.findViewById<ConstraintLayout>(R.id.detail_layout)
        // If the view or detail_layout is missing, the height falls back to 0, so any offset, even
        // 0, shows the count.
        if (absOffset >= detailLayout?.height ?: 0) {
            view?.findViewById<TextView>(R.id.tv_top_comment_count)?.visibility(true)
        } else {
            view?.findViewById<TextView>(R.id.tv_top_comment_count)?.visibility(false)
        }
    }
}
