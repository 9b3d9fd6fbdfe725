/*
 * Fits QuestionFeedbackFragment's handleBind to the (holder, item) function type an adapter
 * builder takes, so each category row is bound by the fragment.
 */
package com.lannerio.clouddisk.view.resource

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.CategoryEntity

class FeedbackTypeBindAction(
    private val fragment: QuestionFeedbackFragment
) : (BaseViewHolder, CategoryEntity) -> Unit {
    /**
     * Bind callback for a category row; all binding logic lives in the fragment's handleBind.
     */
    override fun invoke(holder: BaseViewHolder, item: CategoryEntity) {
        fragment.handleBind(holder, item)
    }
}
