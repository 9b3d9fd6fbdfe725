/*
 * Shows three list fragments in a ViewPager, with three tab views above it and a button that opens
 * the add-magnet dialog. Tab clicks and page swipes apply the same highlight rule: the selected
 * tab gets transparent_tab_text_bg and the other two get transparent_tab_text_bg_2. initView
 * registers the page listener before setupViewPager installs the adapter and may jump to a start
 * page, so that jump also updates the highlight.
 */
package com.lannerio.clouddisk.view.transfer.magnet

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import kotlinx.android.synthetic.main.fragment_magnet_tab_layout.view.*

class MagnetTabFragment : BaseViewModelFragment() {

    companion object {
        /**
         * The factory attaches an empty argument Bundle, so arguments is non-null even though
         * nothing here reads it.
         */
        fun newInstance() = MagnetTabFragment().apply {
            arguments = Bundle()
        }
    }

    // Fills the base class's attribute object; the layout id must be the one whose synthetic views
    // are imported and used below.
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_magnet_tab_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Keeps the tab highlight in step with swipes, which the click listeners below never see.
        requireView().viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageSelected(position: Int) {
                // Positions follow the fragment order in setupViewPager; any other position leaves
                // the backgrounds unchanged.
                when (position) {
                  0 -> {
                      requireView().tabLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                      requireView().tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                      requireView().tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                  }
                    1 -> {
                        requireView().tabLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        requireView().tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }
                    2 -> {
                        requireView().tabLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                    }
                }
            }
        })

        // Each click highlights its own tab at once, then animates to its page; onPageSelected
        // then applies the same backgrounds again.
        requireView().tabLeft.setOnClickListener {
            requireView().tabLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().viewPager.setCurrentItem(0, true)
        }

        requireView().tabMid.onClick {
            requireView().tabLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().viewPager.setCurrentItem(1, true)
        }

        requireView().tabRight.setOnClickListener{
            requireView().tabLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().viewPager.setCurrentItem(2, true)
        }

        // Runs after the page listener is attached, so a start page taken from the intent also
        // fires onPageSelected and highlights the matching tab.
        setupViewPager(requireView().viewPager)
        requireView().tvAddSeed.onClick {
            // The dialog is opened from the callback handed to MemberVerifier.process rather than
            // directly.
            MemberVerifier.process(baseActivity as FragmentActivity) {
                AddMagnetDialog.newInstance().show(requireActivity())
            }
        }
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val fragments = mutableListOf<Fragment>(
            MagnetExecutingListFragment.newInstance(),
            MagnetDistributingListFragment.newInstance(),
            MagnetFinishListFragment.newInstance()
        )
        // childFragmentManager nests the page fragments under this fragment's own lifecycle.
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments)
        // With three pages, a limit of 3 keeps every page alive, so each list keeps its state when
        // the user switches tabs.
        viewPager.offscreenPageLimit = fragments.size
        // The launching intent may pick the initially shown tab
        intent?.let {
            val type = it.getIntExtra("KEY_TYPE", 0)
            // A missing extra gives 0, the first page; for example, type 2 opens the third page,
            // while 3 or more is ignored and the pager stays on page 0.
            if (type < fragments.size) {
                viewPager.currentItem = type
            }
        }
    }
}
