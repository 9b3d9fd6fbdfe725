/*
 * Shows a three-page transfer screen: upload list, IPFS file list and download list, each held in
 * a ViewPager. Three tab views mark the current page by background: tabRight stands for page 0,
 * tabMid for page 1 and tagLeft for page 2. Swiping goes through onPageSelected, and tapping goes
 * through the click listeners. Both apply the same one-selected, two-unselected pattern, so all
 * three places must change together if tabs are reordered. setupViewPager chooses the starting
 * page from the "KEY_TYPE" intent extra. The title-bar button opens the upload process screen.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import kotlinx.android.synthetic.main.fragment_transfer_tab_layout.*

class TransferListTabFragment : BaseViewModelFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_transfer_list)
        ba.mContentLayoutId = R.layout.fragment_transfer_tab_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        // The listener is registered before setupViewPager, so an initial page chosen from
        // "KEY_TYPE" can also pass through onPageSelected and update the tab backgrounds.
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // The enter and exit instrumentation calls bracket the whole handler; any early
                // return added inside must still reach the exit call.
                NBSActionInstrumentation.onPageSelectedEnter(position, this)
                when (position) {
                    0 -> {
                        tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        tagLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }
                    1 -> {
                        tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        tagLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }
                    else -> {
                        tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        tagLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                    }
                }
                NBSActionInstrumentation.onPageSelectedExit()
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        tabRight.setOnClickListener {
            // Backgrounds are set directly on tap as well as in onPageSelected, so the highlight
            // is right even when the tapped page is already current.
            tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg)
            tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            tagLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            viewPager.setCurrentItem(0, true)
        }
        // Uses the framework onClick extension, while the other two tabs use setOnClickListener;
        // both set the same backgrounds and page index.
        tabMid.onClick {
            tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg)
            tagLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            viewPager.setCurrentItem(1, true)
        }
        tagLeft.setOnClickListener {
            tabRight.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            tabMid.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
            tagLeft.setBackgroundResource(R.drawable.transparent_tab_text_bg)
            viewPager.setCurrentItem(2, true)
        }
        setupViewPager(viewPager)
        addImageButtonInTitleRight(R.drawable.vector_upload_process_entrance)
    }

    override fun onTitleRightButtonClicked(v: View) {
        startParentActivity(UploadProcessFragment::class.java)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        // List order fixes the page indices that the tab handlers and "KEY_TYPE" refer to: 0 is
        // upload, 1 is IPFS and 2 is download.
        val fragments = mutableListOf<Fragment>(
            UploadListFragment.newInstance(),
            IpfsFileListFragment.newInstance(),
            DownloadListFragment.newInstance()
        )
        val adapter = FragmentAdapter(childFragmentManager, fragments)
        viewPager.adapter = adapter
        // A limit of 3 with three pages means every page stays within range of the current one.
        // For example, from page 0, pages 1 and 2 are both within 3, so no page fragment is torn
        // down while swiping.
        viewPager.offscreenPageLimit = fragments.size
        // getIntExtra defaults to 0, and the let block yields Unit rather than null, so the elvis
        // branch runs only when intent itself is null. For example, "KEY_TYPE" 2 opens the
        // download list, while 5 fails the size check and the pager stays on its first page.
        intent?.getIntExtra("KEY_TYPE", 0)?.let {
            if (it < fragments.size) {
                viewPager.setCurrentItem(it)
            }
        } ?: let {
            viewPager.setCurrentItem(0)
        }
    }
}
