package com.lannerio.clouddisk.view.resource

import android.view.View
import com.lannerio.clouddisk.entity.BBSEntity

/**
 * Download button of the post detail's file bar: a free or bought post saves its files, otherwise
 * the tap starts buying through the purchase bar.
 */
internal class BuyWidgetClickListener(
    private val llGetRes: View,
    private val entry: BBSEntity,
    private val fragment: BBSDetailFragment
) : (View) -> Unit {
    override fun invoke(view: View) {
        if (entry.isPayed || entry.price == 0) {
            fragment.saveFile()
        } else {
            llGetRes.performClick()
        }
    }
}
