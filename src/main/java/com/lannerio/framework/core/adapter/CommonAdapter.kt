/*
 * Quick adapter whose per-row binding is a lambda set through addBindView, which returns the
 * adapter for chaining; while no lambda is set, convert does nothing.
 */
package com.lannerio.framework.core.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.framework.core.ext.loge

class CommonAdapter<T>(layoutResId: Int) : BaseQuickAdapter<T, BaseViewHolder>(layoutResId) {
    private var mConvertable: ((helper: BaseViewHolder, item: T) -> Unit)? = null

    override fun convert(helper: BaseViewHolder, item: T) {
        mConvertable?.invoke(helper, item)
    }

    fun addBindView(itemBind: (helper: BaseViewHolder, item: T) -> Unit): CommonAdapter<T> {
        this.mConvertable = itemBind
        return this
    }

    @Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
    override fun setNewData(data: MutableList<T>?) {
        super.setNewData(data)
        // Null input becomes a fresh empty list, so data is never null afterwards; the logged
        // value is the incoming list's hash code, or 0 for null.
        this.data = data ?: arrayListOf()
        loge((data?.hashCode() ?: 0).toString())
    }

}
