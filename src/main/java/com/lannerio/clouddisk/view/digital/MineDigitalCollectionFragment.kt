/*
 * Hosts three pages of the user's digital collections (cast, created and all) in a ViewPager with
 * a tab strip, under a visible title bar. Fragments and titles are matched by index inside
 * FragmentAdapter, so both lists must keep the same order and length.
 */
package com.lannerio.clouddisk.view.digital

import android.view.View
import androidx.fragment.app.Fragment
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.visible
import kotlinx.android.synthetic.main.fragment_mine_digital_collection_layout.*

/**
 * @Describe 我的-数字藏品
 */
class MineDigitalCollectionFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)

        ba.mContentLayoutId = R.layout.fragment_mine_digital_collection_layout
        ba.mTitleText = getString(R.string.text_mine_cast_collection)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The title layout is shown explicitly in addition to setting its text.
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()

        var list = mutableListOf<Fragment>(
            MineCastDigitalCollectionFragment.newInstance(),
            MineCreateDigitalCollectionFragment.newInstance(),
            MineAllDigitalCollectionFragment.newInstance()
        )
        var titles = mutableListOf(
            getString(R.string.text_mine_cast_cast),
            getString(R.string.text_mine_cast_publish),
            getString(R.string.text_mine_cast_mine)
        )
        mViewPager.adapter = FragmentAdapter(childFragmentManager,list,titles)
        // A limit equal to the page count keeps all three pages alive, so switching tabs does not
        // recreate them or reload their lists.
        mViewPager.offscreenPageLimit = list.size
        mViewPager.setAnimationCacheEnabled(false)

        // The tabs take their labels from the adapter's titles list.
        mTabLayout2.setupWithViewPager(mViewPager)

        // Sets the same value of 3 again, this time from the titles list.
        mViewPager.offscreenPageLimit = titles.size
    }

    override fun initObserver() {
        super.initObserver()
    }

}
