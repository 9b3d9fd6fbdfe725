/*
 * Click handler for the like row. It sends a like or like-cancel request keyed by articleId,
 * choosing by the isLike flag the item holds at click time.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.widget.LinearLayout
import com.lannerio.clouddisk.entity.BBSEntity

/**
 * Toggles like by item.isLike; progress is not shown, unlike collect.
 */
internal class LikeToggleAction(
  private val item: BBSEntity,
  private val fragment: CloudResourcesDetailFragment
) : (LinearLayout) -> Unit {
  override fun invoke(it: LinearLayout) {
    if (item.isLike) {
      // The trailing 0 is passed unchanged to both like calls.
      fragment.mBBSViewModel.bbsLikeCancel(hashMapOf("articleId" to item.id), 0)
    } else {
      fragment.mBBSViewModel.bbsLike(hashMapOf("articleId" to item.id), 0)
    }
  }
}
