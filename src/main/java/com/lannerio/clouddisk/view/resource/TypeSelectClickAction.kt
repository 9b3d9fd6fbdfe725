/*
 * Forwards each holder and category pair it receives to the fragment's onItemClick, so that click
 * handling can be passed as a function value.
 */
package com.lannerio.clouddisk.view.resource

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CategoryEntity

class TypeSelectClickAction(
    private val fragment: PublishBBSFragment
) : (BaseViewHolder, CategoryEntity) -> Unit {
    override fun invoke(holder: BaseViewHolder, item: CategoryEntity) {
        fragment.onItemClick(holder, item)
    }

}
