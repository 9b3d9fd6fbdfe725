/*
 * Hosts two message lists as pages of a NoSwipeViewPager, with a SlidingTabLayout above it.
 * initView fills the parallel titles and fragments lists, announcements first and notifications
 * second. initViewPager then hands both lists to one FragmentAdapter and binds the tab strip to
 * the same pager.
 */
package com.lannerio.clouddisk.view.my.message

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.tablayout.SlidingTabLayout
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.widget.NoSwipeViewPager

class MessageTabFragment : BaseLazyFragment() {
    /**
     * Tab labels, where titles[i] names fragments[i], so both lists must be filled in the same
     * order.
     */
    protected var titles: MutableList<String> = ArrayList()
    protected var fragments: MutableList<Fragment> = ArrayList()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mTitleTextStringId = R.string.text_system_message
            mContentLayoutId = R.layout.fragment_message_tab_layout
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        titles.add(getString(R.string.announcement))
        titles.add(getString(R.string.notification))

        // add returns a Boolean, and apply on it only runs the second add, so the pages end up
        // notice then system, matching the titles.
        fragments.add(NoticeMessageFragment.newInstance())
            .apply { fragments.add(SystemMessageFragment.newInstance()) }

        initViewPager()
    }


    private fun initViewPager() {
        requireView().findViewById<NoSwipeViewPager>(R.id.viewPager).run {
            setAdapter(FragmentAdapter(childFragmentManager, fragments, titles))
            requireView().findViewById<SlidingTabLayout>(R.id.tabLayout)
                .setViewPager(requireView().findViewById<NoSwipeViewPager>(R.id.viewPager))
        }
    }

    override fun initData() {
        super.initData()
    }

    /**
     * Nothing happens here, because each child page starts its own loading.
     */
    override fun lazyLoad() {
    }

    companion object {

        fun newInstance(): MessageTabFragment {
            val args = Bundle()
            val fragment = MessageTabFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
