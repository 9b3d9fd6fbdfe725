/*
 * Quick adapter made only through its nested Builder, which creates the instance and chains a data
 * list, a bind lambda and click handlers before create returns it; each convert call runs the bind
 * lambda and sets listeners on the row view.
 */
package com.lannerio.framework.core.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import kotlin.properties.Delegates

class KotlinAdapter<T> private constructor(mLayoutId: Int) :
    BaseQuickAdapter<T, BaseViewHolder>(mLayoutId) {
    private var addBindView: ((holder: BaseViewHolder, item: T) -> Unit)? = null
    var itemClick: ((holder: BaseViewHolder, item: T) -> Unit)? = null
    var itemLongClick: ((holder: BaseViewHolder, item: T) -> Unit)? = null

    override fun convert(holder: BaseViewHolder, item: T) {
        addBindView?.invoke(holder, item)
        // This listener is set on every bind, so rows stay clickable with no itemClick, and
        // itemClick is read at click time, so setting it later still works.
        holder.itemView.setOnClickListener {
            itemClick?.invoke(holder, item)
        }
        // The long-click lambda is taken at bind time; returning true marks the long press as
        // consumed.
        itemLongClick?.let { longClick ->
            holder.itemView.setOnLongClickListener {
                longClick.invoke(holder, item)
                true
            }
        }
    }

    class Builder<B>(mLayoutId: Int) {
        private var adapter: KotlinAdapter<B> by Delegates.notNull()

        init {
            adapter = KotlinAdapter<B>(mLayoutId)
        }

        fun setNewData(lists: List<B>?): Builder<B> {
            adapter.setNewInstance(lists?.toMutableList())
            return this
        }

        fun addBindView(itemBind: (holder: BaseViewHolder, item: B) -> Unit): Builder<B> {
            adapter.addBindView = itemBind
            return this
        }

        fun onItemClick(itemClick: (holder: BaseViewHolder, item: B) -> Unit): Builder<B> {
            adapter.itemClick = itemClick
            return this
        }

        fun onItemLongClick(itemClick: (holder: BaseViewHolder, item: B) -> Unit): Builder<B> {
            adapter.itemLongClick = itemClick
            return this
        }

        fun create() = adapter
    }

}
