/*
 * A horizontal scroll view holding one LinearLayout of tab TextViews built from a ViewPager's
 * adapter. It registers itself as the pager's page-change listener, so a swipe reaches
 * onPageSelected and restyles the tabs. A tap sets the pager's current item and then tells the
 * listener. currentTab has no field of its own; it reads and writes the pager's current item.
 */
package com.lannerio.clouddisk.widget.tablayout

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.widget.tablayout.listener.OnTabSelectListener

/**
 * A strip of tab titles bound to a ViewPager: one tab per page title, a tap turns the pager,
 * and the current page's tab is shown selected.
 */
class SlidingTabLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : HorizontalScrollView(context, attrs), ViewPager.OnPageChangeListener {

    private val tabsContainer = LinearLayout(context)
    private var viewPager: ViewPager? = null
    private var tabSelectListener: OnTabSelectListener? = null

    /** The selected tab, which is the pager's current page. */
    var currentTab: Int
        get() = viewPager?.currentItem ?: 0
        set(value) {
            viewPager?.currentItem = value
            // Restyles directly as well, since setting the page that is already current may not
            // reach onPageSelected.
            updateTabSelection(value)
        }

    fun setOnTabSelectListener(listener: OnTabSelectListener?) {
        tabSelectListener = listener
    }

    init {
        // Stretches the tab container to at least the scroll view's width when the tabs are
        // narrower; wider tabs scroll.
        isFillViewport = true
        addView(tabsContainer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setViewPager(vp: ViewPager?) {
        // Throws IllegalStateException when the pager or its adapter is null, before any state
        // changes.
        val adapter = vp?.adapter ?: throw IllegalStateException("ViewPager or its adapter can not be null")
        // Detaching from the previous pager stops its page changes from restyling these tabs.
        viewPager?.removeOnPageChangeListener(this)
        viewPager = vp
        vp.addOnPageChangeListener(this)
        tabsContainer.removeAllViews()
        // The tabs reflect the adapter's count and titles at the time of this call.
        for (i in 0 until adapter.count) {
            val tab = TextView(context)
            tab.text = adapter.getPageTitle(i)
            tab.gravity = Gravity.CENTER
            // 15 dp in pixels: at density 3 that is 45 px on each side.
            val pad = (15 * resources.displayMetrics.density).toInt()
            tab.setPadding(pad, 0, pad, 0)
            tab.setOnClickListener {
                if (vp.currentItem != i) {
                    vp.currentItem = i
                    tabSelectListener?.onTabSelect(i)
                } else {
                    tabSelectListener?.onTabReselect(i)
                }
            }
            tabsContainer.addView(tab, LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT))
        }
        updateTabSelection(vp.currentItem)
    }

    private fun updateTabSelection(position: Int) {
        for (i in 0 until tabsContainer.childCount) {
            val tab = tabsContainer.getChildAt(i) as TextView
            tab.isSelected = i == position
            tab.typeface = if (i == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        updateTabSelection(position)
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
