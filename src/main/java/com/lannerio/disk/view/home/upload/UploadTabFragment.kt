/*
 * Builds an upload screen with three tabs: a pager holds the upload list, distribution list and
 * finished-upload pages, and three text tabs act as its header. A tab tap and a page change both
 * lead to the same step, which gives the active tab the transparent_tab_text_bg background and the
 * other two the _2 variant. Tab index 0, 1 and 2 map to tabLeft, tabMid and tabRight. The host
 * intent's KEY_TYPE extra chooses the starting page. A JumpToDiskDirEvent received through
 * EventBus calls finish.
 */
package com.lannerio.disk.view.home.upload

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.CrudeTextView
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.widget.NoSwipeViewPager
import org.greenrobot.eventbus.Subscribe

class UploadTabFragment : BaseViewModelFragment() {

    companion object {

        /**
         * The bundle is empty, so the fragment depends on no arguments of its own.
         */
        fun newInstance(): UploadTabFragment = UploadTabFragment().apply {
            val bundle = Bundle()
            arguments = bundle
        }

    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mTitleText = getString(R.string.text_upload)
            mContentLayoutId = R.layout.fragment_upload_tab_layout
            mHasTitle = false
        }
    }

    /**
     * The page listener is attached before setupViewPager sets the adapter. As a result, a nonzero
     * start page chosen there also goes through onPageSelected and updates the tab backgrounds.
     */
    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Only positions 0 to 2 are handled, one per page in setupViewPager; any other
            // position leaves the backgrounds as they are.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        requireView().findViewById<CrudeTextView>(R.id.tabLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        requireView().findViewById<CrudeTextView>(R.id.tabMid).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }
                    1 -> {
                        requireView().findViewById<CrudeTextView>(R.id.tabLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().findViewById<CrudeTextView>(R.id.tabMid).setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }
                    2 -> {
                        requireView().findViewById<CrudeTextView>(R.id.tabLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().findViewById<CrudeTextView>(R.id.tabMid).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg)
                    }

                }
            }

        })

        // The click handler sets the backgrounds itself because tapping the tab that is already
        // showing does not change the page, so onPageSelected would not fire. When the page does
        // change, onPageSelected then applies the same backgrounds again.
        requireView().findViewById<CrudeTextView>(R.id.tabLeft).setOnClickListener {
            requireView().findViewById<CrudeTextView>(R.id.tabLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().findViewById<CrudeTextView>(R.id.tabMid).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(0, true)
        }
        // Uses the framework onClick extension rather than setOnClickListener, but the effect on
        // the backgrounds and the pager matches the other two tabs.
        requireView().findViewById<CrudeTextView>(R.id.tabMid).onClick {
            requireView().findViewById<CrudeTextView>(R.id.tabLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<CrudeTextView>(R.id.tabMid).setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(1, true)
        }
        requireView().findViewById<CrudeTextView>(R.id.tabRight).setOnClickListener {
            requireView().findViewById<CrudeTextView>(R.id.tabLeft).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<CrudeTextView>(R.id.tabMid).setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            requireView().findViewById<CrudeTextView>(R.id.tabRight).setBackgroundResource(R.drawable.transparent_tab_text_bg)
            requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(2, true)
        }
        setupViewPager(requireView().findViewById<NoSwipeViewPager>(R.id.viewPager))

    }

    /**
     * The order of fragmentList sets the page index that every when branch and click handler
     * depends on, so the list and those handlers must change together.
     */
    private fun setupViewPager(viewPager: ViewPager) {
        val fragmentList: MutableList<Fragment> = mutableListOf(
            UploadListFragment.newInstance(),
            DistributionListFragment.newInstance(),
            UploadFinishFragment.newInstance()
        )
        // Pages are managed by childFragmentManager, so they belong to this fragment rather than
        // to the activity.
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragmentList)
        // With a limit of 3, every page stays within range on both sides of any position, so none
        // of the three page fragments are torn down when the user switches tabs.
        viewPager.offscreenPageLimit = fragmentList.size
        // The starting tab comes from the host intent when one is present
        intent?.apply {
            // A missing extra gives 0, the first page.
            val type = getIntExtra("KEY_TYPE", 0)
            // Example: KEY_TYPE 2 opens the finished-upload page; a value of 3 or more fails this
            // check, so no page is selected here.
            if (type < fragmentList.size) {
                viewPager.setCurrentItem(type)
            }
        } ?: run {
            viewPager.setCurrentItem(0)
        }
    }

    @Subscribe
    fun onMessageEvent(e: JumpToDiskDirEvent) {
        finish()
    }
}
