/*
 * List fragment base that uses a refresh and RecyclerView layout, creates a SuperRefreshManager
 * over the inflated view in initView, and ends refreshing on error.
 */
package com.lannerio.framework.core.base

import android.view.View
import com.lannerio.framework.R
import com.lannerio.framework.core.widget.SuperRefreshManager

abstract class BaseLazyListFragment : BaseLazyFragment() {
    var mSuperRefreshManager: SuperRefreshManager? = null
        protected set
    protected var currentPage = 1
    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.refresh_recyclerview_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager = SuperRefreshManager()
        mSuperRefreshManager!!.init(view)
    }

    override fun error(message: String) {
        super.error(message)
        // The manager is null until initView runs, so an earlier error only reaches super.
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager!!.finish()
        }
    }
}
