/*
 * Fits the fragment's onItemClick to a (holder, item) function, so a tapped category row is passed
 * with its holder to the fragment.
 */
package com.lannerio.clouddisk.view.resource

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CategoryEntity

class FeedbackTypeClickAction(
    private val fragment: QuestionFeedbackFragment
) : (BaseViewHolder, CategoryEntity) -> Unit {
    /**
     * Click callback for a category row; selection handling is delegated to the fragment's
     * onItemClick.
     */
    override fun invoke(holder: BaseViewHolder, item: CategoryEntity) {
        fragment.onItemClick(holder, item)
    }
}
