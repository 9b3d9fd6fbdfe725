/*
 * Lazy-loading fragment base for paged lists that uses the swipe-refresh RecyclerView layout:
 * initView lets the parent set up first, then binds a SuperSwipeRefreshManager to the inflated
 * view, and error(message) runs the parent's handling before finishing that manager's refresh.
 */
package com.lannerio.framework.core.base

import android.view.View
import com.lannerio.framework.R
import com.lannerio.framework.core.widget.SuperSwipeRefreshManager

/**
 * 列表
 */
abstract class BaseSwipeLazyListFragment : BaseLazyFragment() {

    protected var currentPage = 1

    /**
     * SuperRefreshManager 对象
     */
    protected var mSuperRefreshManager: SuperSwipeRefreshManager? = null

    /**
     * 修改属性
     */
    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.refresh_swipe_recyclerview_layout
    }

    /**
     * 对于本示例界面的初始化控件
     */
    override fun initView(view: View) {
        super.initView(view)
        val manager = SuperSwipeRefreshManager()
        // Given the fragment's root view rather than an activity.
        manager.init(view)
        mSuperRefreshManager = manager
    }

    /**
     * http 请求错误返回
     */
    override fun error(message: String) {
        super.error(message)
        mSuperRefreshManager?.finish()
    }

}
