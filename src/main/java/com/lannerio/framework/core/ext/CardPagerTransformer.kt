/*
 * Page transformer that shrinks each page and slides it toward the center by its distance from the
 * pager's center. The parent pager is looked up and cached on the first call, so this instance
 * must only receive pages of one ViewPager.
 */
package com.lannerio.framework.core.ext

import android.content.Context
import android.view.View

import androidx.viewpager.widget.ViewPager

import kotlin.math.abs

class CardPagerTransformer(context: Context) : ViewPager.PageTransformer {
    private var viewPager: ViewPager? = null
    private val maxTranslateOffsetX: Int = 180.dp2px()

    override fun transformPage(view: View, position: Float) {
        if (viewPager == null) viewPager = view.parent as ViewPager
        // Distance of the page center from the pager center
        val currentPageOffset: Int =
            view.left - viewPager!!.scrollX + view.measuredWidth / 2 - viewPager!!.measuredWidth / 2
        // Example: a page centered 500px right in a 1000px pager gives 0.19, so scale 0.81 and, at
        // density 1, translationX about -34px.
        val otherPageOffset: Float =
            currentPageOffset * 0.38f / viewPager!!.measuredWidth
        val scale = 1 - abs(otherPageOffset)
        // Beyond about 2.6 pager widths the scale would reach zero or below, so such pages keep
        // their previous transform.
        if (scale > 0) {
            view.scaleX = scale
            view.scaleY = scale
            view.translationX = -maxTranslateOffsetX * otherPageOffset
        }
    }
}
