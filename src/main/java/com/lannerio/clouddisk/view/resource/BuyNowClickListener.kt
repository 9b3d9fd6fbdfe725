package com.lannerio.clouddisk.view.resource

import android.view.View
import com.lannerio.clouddisk.entity.BBSEntity

/**
 * Purchase bar of the post detail: creates the resource order, whose result opens the pay dialog.
 */
internal class BuyNowClickListener(
    private val entry: BBSEntity,
    private val fragment: BBSDetailFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (entry.isPayed) {
            return
        }
        fragment.showProgress()
        fragment.mBBSViewModel.createResourceOrder(
            hashMapOf(
                "articleId" to entry.id,
                "totalPrice" to entry.price
            )
        )
    }
}
