/*
 * Click handler on the collect label that picks the collect or cancel request from the item's
 * isCollect flag. Both paths show progress first and send the item id as articleId.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.widget.TextView
import com.lannerio.clouddisk.entity.BBSEntity

/**
 * Toggles favourite on click: cancels if already collected, otherwise collects.
 */
internal class CollectToggleAction(
  private val item: BBSEntity,
  private val fragment: CloudResourcesDetailFragment
) : (TextView) -> Unit {
  override fun invoke(it: TextView) {
    // Uses the isCollect value held by item, which may be stale until refreshed.
    if (item.isCollect) {
      fragment.showProgress()
      fragment.mBBSViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id))
    } else {
      fragment.showProgress()
      fragment.mBBSViewModel.collectArticle(hashMapOf("articleId" to item.id))
    }
  }
}
