/*
 * Configuration screen base that sets a fixed content layout and binds its two LinearLayout
 * containers in initView; subclasses keep their view holders in mHolders through addHolder.
 */
package com.lannerio.framework.core.base

import android.view.View
import android.widget.LinearLayout
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.framework.R
import kotlin.properties.Delegates

open class BaseConfigFragment : BaseViewModelFragment() {
    /**
     * Delegates.notNull throws IllegalStateException if these are read before initView assigns
     * them.
     */
    var mLinearLayout: LinearLayout by Delegates.notNull()
    var mLlContent: LinearLayout by Delegates.notNull()
    protected var mHolders = arrayListOf<BaseViewHolder>()

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_config_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        mLinearLayout = view.findViewById(R.id.mLinearLayout)
        mLlContent = view.findViewById(R.id.mLlContent)
    }

    protected open fun addHolder(mHolder: BaseViewHolder) {
        mHolders.add(mHolder)
    }
}
