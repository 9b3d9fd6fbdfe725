/*
 * Confirm callback for deleting an article. The id is read from currentBbsEntry when the callback
 * runs, not when it is built.
 */
package com.lannerio.clouddisk.view.cloudresources

/**
 * Shows progress, then requests deletion of the current entry.
 */
internal class DeleteArticleAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    fragment.showProgress()
    // A null currentBbsEntry sends a null id.
    fragment.mBBSViewModel.deleteArticle(hashMapOf("id" to fragment.currentBbsEntry?.id))
  }
}
