/*
 * A generic list adapter configured through its nested builder: the builder makes the adapter,
 * stores the bind and click callbacks on it, and create returns that same instance. On each bind,
 * the bind callback runs first, and then click and long-click listeners are wired onto the row.
 * The layout for new rows can be swapped at runtime, after which every row is rebound.
 */
package com.lannerio.clouddisk.view.file

import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.util.getItemView
import com.chad.library.adapter.base.viewholder.BaseViewHolder

class KotlinFileAdapter<T> private constructor(val mLayoutId: Int) : BaseQuickAdapter<T, BaseViewHolder>(mLayoutId) {

    /**
     * Read each time a row view is created. It starts as the constructor layout, and only
     * updateLayout changes it.
     */
    private var currentLayoutResId: Int = mLayoutId
    private var addBindView: ((BaseViewHolder, T) -> Unit)? = null
    var itemClick: ((BaseViewHolder, T) -> Unit)? = null
    var itemLongClick: ((BaseViewHolder, T) -> Unit)? = null

    fun updateLayout(mLayoutId: Int) {
        currentLayoutResId = mLayoutId
        notifyDataSetChanged()
    }

    override fun convert(holder: BaseViewHolder, item: T) {
        addBindView?.invoke(holder, item)
        // The click listener is set on every bind and reads itemClick only when tapped, so a
        // callback assigned later still takes effect.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(holder, item)
        }
        // Long-click is attached only when a callback exists at bind time, and the listener
        // returns true to consume the press.
        itemLongClick?.apply {
            holder.itemView.setOnLongClickListener {
                this(holder, item)
                true
            }
        }
    }

    class Builder<B>(mLayoutId: Int) {
        private val adapter: KotlinFileAdapter<B> = KotlinFileAdapter(mLayoutId)

        fun setNewData(lists: List<B>?): Builder<B> {
            // toMutableList makes a new list, so the adapter keeps its own mutable list rather
            // than the caller's.
            adapter.setNewInstance(lists?.toMutableList())
            return this
        }

        fun addBindView(itemBind: (BaseViewHolder, B) -> Unit): Builder<B> {
            adapter.addBindView = itemBind
            return this
        }

        fun onItemClick(itemClick: (BaseViewHolder, B) -> Unit): Builder<B> {
            adapter.itemClick = itemClick
            return this
        }

        fun onItemLongClick(itemClick: (BaseViewHolder, B) -> Unit): Builder<B> {
            adapter.itemLongClick = itemClick
            return this
        }

        fun create(): KotlinFileAdapter<B> {
            return adapter
        }
    }

    // Inflates with the layout chosen through updateLayout instead of the constructor one.
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return createBaseViewHolder(parent, currentLayoutResId)
    }

    override fun createBaseViewHolder(parent: ViewGroup, layoutResId: Int): BaseViewHolder {
        return createBaseViewHolder(parent.getItemView(layoutResId))
    }
}
