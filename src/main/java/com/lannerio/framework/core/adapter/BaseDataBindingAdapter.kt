/*
 * Extends the quick adapter so each view holder it creates gets a data binding attached to its
 * item view, while convert leaves item values unset.
 */
package com.lannerio.framework.core.adapter

import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

open class BaseDataBindingAdapter<T>(layoutResId: Int, br: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {

    /**
     * Runs once per holder at creation, so the binding already exists on the item view when rows
     * are bound.
     */
    override fun onItemViewHolderCreated(viewHolder: BaseViewHolder, viewType: Int) {
        DataBindingUtil.bind<ViewDataBinding>(viewHolder.itemView)
    }


    override fun convert(helper: BaseViewHolder, item: T) {
        // Items are not bound here; the binding is only attached in onItemViewHolderCreated.
    }

}
