/*
 * Hosts two tabs, chat history and recommendations, in a pager and remembers which tab was last
 * shown. initView fills the parallel titles and fragments lists in matching order. initViewPager
 * then binds both lists to the pager and tab strip, restores the saved tab and saves each newly
 * selected tab. The add icon opens AiChatFragment.
 */
package com.lannerio.clouddisk.view.aichat

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.widget.tablayout.SlidingTabLayout
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.widget.NoSwipeViewPager

class AiChatTabFragment: BaseLazyFragment() {
    // Last selected tab, persisted across launches
    var defaultPosition by Preference("sp_aichat_menu_defult_posiotion_flag_com.lannerio.clouddisk.release", 1)

    /**
     * Index i of titles must label index i of fragments, since the adapter pairs them by position.
     */
    protected var titles: MutableList<String> = ArrayList()
    protected var fragments: MutableList<Fragment> = ArrayList()

    companion object {
        fun newInstance(): AiChatTabFragment {
            val args = Bundle()
            val fragment = AiChatTabFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_ai_chat_tab_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        titles.add(getString(R.string.chat))
        titles.add(getString(R.string.text_recommend))
        fragments.add(AiChatHistoryFragment.newInstance())
        fragments.add(AiChatRecommendFragment.newInstance())
        initViewPager()
        findViewById<ImageView>(R.id.ivAdd) onClick {
            // Opens AiChatFragment without extras, unlike the recommend list, which passes an
            // entity.
            startParentActivity(AiChatFragment::class.java)
        }
    }

    private fun initViewPager() {
        findViewById<NoSwipeViewPager>(R.id.viewPager).adapter = FragmentAdapter(childFragmentManager, fragments, titles)
        findViewById<SlidingTabLayout>(R.id.tabLayout).setViewPager(findViewById(R.id.viewPager))
        // Restored before the listener is attached, so this jump does not write the preference
        // back.
        findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem = defaultPosition
        findViewById<NoSwipeViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Stores the selected index, so switching to history saves 0 for the next launch.
                defaultPosition = position
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }

    override fun initData() {
        super.initData()
    }

    override fun lazyLoad() {
    }
}
