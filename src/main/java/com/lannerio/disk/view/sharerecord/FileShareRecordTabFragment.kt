/*
 * A top-level screen for share records with no title bar, a back arrow that closes it, and a radio
 * group of three buttons. Each button selects a page in a pager that cannot be swiped. The pages
 * are three FileShareRecordListFragment instances, created with the arguments 1, 2 and 3 in that
 * order. The radio buttons are the only way to change pages.
 */
package com.lannerio.disk.view.sharerecord

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RadioGroup
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.widget.NoSwipeViewPager

/**
 *
 *@description: 分享记录 布局
 */
class FileShareRecordTabFragment: BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_file_share_record_tab_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView()!!.findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        // Each radio button maps to a fixed page index, which must match the page order built in
        // setupViewPager. Any other checked id is ignored.
        requireView()!!.findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener{ _, checkedId ->
            when (checkedId) {
                R.id.radioButton1 -> {
                    requireView()!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(0,true)
                }
                R.id.radioButton2 -> {
                    requireView()!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(1,true)
                }
                R.id.radioButton3 -> {
                    requireView()!!.findViewById<NoSwipeViewPager>(R.id.viewPager).setCurrentItem(2,true)
                }
                else -> {}
            }
        }

        val viewPager = requireView()!!.findViewById<NoSwipeViewPager>(R.id.viewPager)
        setupViewPager(viewPager)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val mFragmentList: MutableList<Fragment> = mutableListOf(
            FileShareRecordListFragment.newInstance(1),
            FileShareRecordListFragment.newInstance(2),
            FileShareRecordListFragment.newInstance(3)
        )
        // The pages are nested inside this fragment, so they use childFragmentManager and follow
        // this fragment's lifecycle.
        val adapter = FragmentAdapter(childFragmentManager, mFragmentList)
        viewPager.adapter = adapter
        // With three pages, a limit of 3 keeps every page attached. Switching tabs then does not
        // destroy and rebuild a list.
        viewPager.offscreenPageLimit = mFragmentList.size
        // Shows the first page, which is the page radioButton1 selects.
        viewPager.currentItem = 0
    }

    companion object {
        // 获取 实例
        fun newInstance(): FileShareRecordTabFragment = FileShareRecordTabFragment().apply {
            val bundle = Bundle()
            arguments = bundle
        }
    }

}
