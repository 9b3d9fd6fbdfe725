/*
 * Base activity for tabbed pages: initView empties titles and fragments, calls the subclass hook
 * initFragment to fill them, then initViewPager wires up the pager and the tab strip. The adapter
 * receives these same list objects, and the TabLayout then builds its tabs from that adapter.
 */
package com.lannerio.framework.core.base

import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.lannerio.framework.R
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.widget.NoSwipeViewPager

abstract class BaseTabActivity : BaseViewModelActivity() {

    protected var titles = mutableListOf<String>()

    protected var fragments = mutableListOf<Fragment>()

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_tab_layout
    }

    override fun initView() {
        // Clearing first keeps a second initView call from appending duplicate pages.
        titles.clear()
        fragments.clear()
        initFragment()
        initViewPager()
    }

    /**
     * Must add to titles and fragments; it runs before the adapter is created.
     */
    abstract fun initFragment()

    protected fun initViewPager() {
        findViewById<NoSwipeViewPager>(R.id.viewPager).adapter =
            FragmentAdapter(supportFragmentManager, fragments, titles)
        findViewById<NoSwipeViewPager>(R.id.viewPager).offscreenPageLimit = fragments.size
        findViewById<NoSwipeViewPager>(R.id.viewPager).offscreenPageLimit = titles.size
        findViewById<NoSwipeViewPager>(R.id.viewPager).setAnimationCacheEnabled(false)
        findViewById<TabLayout>(R.id.tabLayout).setupWithViewPager(findViewById<NoSwipeViewPager>(R.id.viewPager))
    }

}
