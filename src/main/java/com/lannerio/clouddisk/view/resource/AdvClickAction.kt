package com.lannerio.clouddisk.view.resource

import android.view.View
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.ui.X5WebViewActivity

/**
 * Ad block of the post detail, by banner type as in the resource list: 2 opens the content in the
 * in-app web view, 3 shows the linked image, 4 opens the content in a browser.
 */
internal class AdvClickAction(
    private val banner: BBSBannerEntity,
    private val fragment: BBSDetailFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (banner.type) {
            2 -> X5WebViewActivity.startWebView(fragment.requireActivity(), "${banner.content}", banner.title ?: "")
            3 -> if (banner.imgLink.isNullOrEmpty().not()) fragment.showImage(banner)
            4 -> fragment.onLinkClick(banner.content)
        }
    }
}
