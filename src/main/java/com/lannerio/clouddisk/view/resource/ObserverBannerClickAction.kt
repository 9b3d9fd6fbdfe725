/*
 * Routes a banner tap by its type: 2 opens content in X5WebViewActivity, 3 shows the banner image,
 * 4 opens content through FilesUtil.openBrowser, and any other type does nothing.
 */
package com.lannerio.clouddisk.view.resource

import androidx.constraintlayout.widget.ConstraintLayout
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.ui.X5WebViewActivity

/**
 * Handles banner click routing.
 */
internal class ObserverBannerClickAction(private val entity: BBSBannerEntity, private val fragment: BBSDetailFragment) {
    operator fun invoke(layout: ConstraintLayout) {
        when (entity.type) {
            2 -> {
                X5WebViewActivity.startWebView(
                    fragment.requireActivity(),
                    entity.content.toString(),
                    entity.title.orEmpty()
                )
            }
            3 -> {
                // Type 3 is skipped when imgLink is null or empty.
                if (!entity.imgLink.isNullOrEmpty()) {
                    fragment.showImage(entity)
                }
            }
            4 -> {
                FilesUtil.openBrowser(fragment.requireContext(), entity.content.toString())
            }
        }
    }
}
