package com.lannerio.clouddisk.view.resource

import androidx.constraintlayout.widget.ConstraintLayout
import com.lannerio.clouddisk.entity.BBSEntity

/**
 * Starts create-order flow for paid resources.
 */
internal class BuyWidgetCreateOrderAction(
    private val entity: BBSEntity,
    private val fragment: BBSDetailFragment
) {
    operator fun invoke(layout: ConstraintLayout) {
        // Already-paid entities skip ordering, so no progress or second order starts.
        if (!entity.isPayed) {
            fragment.showProgress()
            val originFile = fragment.currentFileEntry
            val fileEntry = originFile?.firstOrNull()
            // Folders are ordered with product type -1
            val productType = if (fileEntry?.isFolder == 1) -1 else fileEntry?.fileType
            // Progress is shown before the request; the response handler is expected to hide it.
            fragment.mBBSViewModel.createResourceOrder(
                hashMapOf(
                    "articleId" to entity.id,
                    "productType" to productType,
                    "productName" to fileEntry?.fileName
                )
            )
        }
    }
}
