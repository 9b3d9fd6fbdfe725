/*
 * Holds a resource page and a seed page in a non-swipeable ViewPager, switched by a segmented tab
 * bar. Selecting a tab moves the pager with animation, and a page change sets the tab's current
 * index, so the two stay in step whichever one changes. The back icon finishes the screen, and the
 * search icon opens ResourceSearchFragment in a parent activity. The listeners are attached before
 * setupViewPager gives the pager its adapter.
 */
package com.lannerio.clouddisk.view.resource

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.tablayout.SegmentTabLayout
import com.lannerio.clouddisk.widget.tablayout.listener.OnTabSelectListener
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.widget.NoSwipeViewPager

class ResourceLibraryTabFragment : BaseViewModelFragment() {

    companion object {
        fun newInstance(): ResourceLibraryTabFragment {
            val bundle = Bundle()
            val fragment = ResourceLibraryTabFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        // This layout must contain ivBack, tabLayout, viewPager and ivSearch, which initView looks
        // up by id.
        ba.mContentLayoutId = R.layout.fragment_resource_library_tab_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        // Tab order must match the fragment order in setupViewPager, so index 0 is the resource
        // grid and index 1 is the seed list.
        requireView().findViewById<SegmentTabLayout>(R.id.tabLayout).setTabData(
            arrayOf(
                getString(R.string.resource),
                getString(R.string.text_seed)
            )
        )
        requireView().findViewById<SegmentTabLayout>(R.id.tabLayout)
            .setOnTabSelectListener(object : OnTabSelectListener {
                override fun onTabSelect(position: Int) {
                    requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(position, true)
                }

                override fun onTabReselect(position: Int) {
                }
            })
        requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The instrumentation enter and exit calls bracket the handler, so new logic
                // belongs between them.
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                requireView().findViewById<SegmentTabLayout>(R.id.tabLayout).currentTab = position
                NBSActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).also {
            setupViewPager(it)
        }
        requireView().findViewById<ImageView>(R.id.ivSearch).onClick {
            startParentActivity(ResourceSearchFragment::class.java)
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val fragments = mutableListOf<Fragment>(
            ResourceLibraryFragment.newInstance(),
            ResourceSeedFragment.newInstance()
        )
        // childFragmentManager ties both pages to this fragment's lifecycle, not to the
        // activity's.
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments)
        // With two pages and a limit of 2, switching tabs does not destroy either page, so the
        // resource grid keeps its loaded items and scroll position.
        viewPager.offscreenPageLimit = fragments.size
        // The pager starts on the resource grid, which matches the first tab title.
        viewPager.currentItem = 0
    }

    override fun initObserver() {
        super.initObserver()
    }

}
