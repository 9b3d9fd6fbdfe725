/*
 * Callback that shows the fragment's progress indicator, then passes the stored parameter map to
 * its view model's publish call.
 */
package com.lannerio.clouddisk.view.resource

class PublishArticleAction(
    private val fragment: PublishBBSFragment,
    private val param: HashMap<String, Any?>
) : () -> Unit {
    override fun invoke() {
        fragment.showProgress()
        fragment.mViewModel.publishArticle(param)
    }
}
