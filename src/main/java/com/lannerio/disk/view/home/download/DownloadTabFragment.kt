/*
 * Shows a two-page pager for downloads, with DownloadingFragment on page 0 and DownloadedFragment
 * on page 1, and two text tabs that switch between the pages. Tapping a tab swaps the two tab
 * backgrounds and scrolls the pager. The page-change listener then applies the same backgrounds
 * when a page is selected, so both paths leave the tabs matching the page. initView wires these
 * listeners and then sets the adapter.
 */
package com.lannerio.disk.view.home.download

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.CrudeTextView
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.widget.NoSwipeViewPager

class DownloadTabFragment : BaseViewModelFragment() {
    companion object {
        fun newInstance(): DownloadTabFragment {
            val bundle = Bundle()
            val fragment = DownloadTabFragment()
            // The bundle is empty, but attaching it means arguments is non-null from the start.
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_download)
        // This layout must contain viewPager, tabRight and tagLeft, because initView looks each
        // one up by id and would fail if one were missing.
        ba.mContentLayoutId = R.layout.fragment_download_tab_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(
            object:ViewPager.OnPageChangeListener{
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Only positions 0 and 1 are handled, matching the two fragments added in
                // setupViewPager. Any other position leaves the tab backgrounds unchanged.
                override fun onPageSelected(position: Int) {
                    if(position == 0){
                        requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        requireView().findViewById<CrudeTextView>(R.id.tagLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }else if(position == 1){
                        requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().findViewById<CrudeTextView>(R.id.tagLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg)
                    }
                }
            }
        )
        // tabRight selects page 0 and tagLeft selects page 1. Each click sets the backgrounds
        // before the smooth scroll, and onPageSelected sets the same pair again.
        requireView().findViewById<CrudeTextView>(R.id.tabRight).setOnClickListener{
            requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().findViewById<CrudeTextView>(R.id.tagLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(0, true)
        }

        requireView().findViewById<CrudeTextView>(R.id.tagLeft).setOnClickListener{
            requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<CrudeTextView>(R.id.tagLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(1, true)
        }

        // ViewPager
        val viewPager: NoSwipeViewPager = requireView().findViewById(R.id.viewPager)
        setupViewPager(viewPager)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // A fragment's index in this list is its page position, which the tab click handlers and
        // onPageSelected depend on.
        val fragmentList: MutableList<Fragment> = ArrayList()
        fragmentList.add(DownloadingFragment.newInstance())
        fragmentList.add(DownloadedFragment.newInstance())
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragmentList)
        // Setting the limit to the page count (2) keeps both pages attached, so switching tabs
        // does not recreate either fragment.
        viewPager.offscreenPageLimit = fragmentList.size
    }

}
