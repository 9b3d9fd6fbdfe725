/*
 * Fragment version of the tab base: initView looks up the tab strip and the pager in the inflated
 * view, resets titles and fragments, lets initFragment fill them, and then attaches an adapter and
 * links the TabLayout to the pager.
 */
package com.lannerio.framework.core.base

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.lannerio.framework.R
import com.lannerio.framework.core.adapter.FragmentAdapter

abstract class BaseTabFragment : BaseLazyFragment() {

    /**
     * Stays null if the layout has no R.id.tabLayout; every use in this class goes through ?., so
     * the setup is then skipped without error.
     */
    var tabLayout: TabLayout? = null

    var viewPager: ViewPager? = null

    protected var titles = mutableListOf<String>()

    protected var fragments = mutableListOf<Fragment>()

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_tab_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        tabLayout = view.findViewById(R.id.tabLayout)
        viewPager = view.findViewById(R.id.viewPager)
        titles.clear()
        fragments.clear()
        initFragment()
        initViewPager()
    }

    abstract fun initFragment()

    protected fun initViewPager() {
        // childFragmentManager, because the pages are nested inside this fragment.
        viewPager?.adapter = FragmentAdapter(childFragmentManager, fragments, titles)
        viewPager?.offscreenPageLimit = fragments.size
        viewPager?.offscreenPageLimit = titles.size
        viewPager?.setAnimationCacheEnabled(false)
        tabLayout?.setupWithViewPager(viewPager)
    }

}
