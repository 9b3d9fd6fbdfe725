/*
 * Base activity for paged lists: it swaps in the refresh-and-RecyclerView layout, builds a
 * SuperRefreshManager in initView, and finishes that manager's refresh whenever a request error
 * reaches error(message).
 */
package com.lannerio.framework.core.base

import com.lannerio.framework.R
import com.lannerio.framework.core.widget.SuperRefreshManager

/**
 * 列表界面
 */
abstract class BaseListActivity : BaseViewModelActivity() {

    /**
     * Page counter for subclasses that load pages, starting at 1; nothing in this class changes
     * it.
     */
    protected var currentPage = 1

    /**
     * SuperRefreshManager 对象
     */
    protected var mSuperRefreshManager: SuperRefreshManager? = null

    /**
     * 修改属性
     */
    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.refresh_recyclerview_layout
    }

    /**
     * 对于本示例界面的初始化控件
     */
    override fun initView() {
        val manager = SuperRefreshManager()
        manager.init(this)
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
