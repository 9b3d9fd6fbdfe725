/*
 * Builds a transfer screen with upload, download and magnet tabs shown in a view pager bound to a
 * tab strip. onInitAttribute supplies the layout and title, then initView fills titles and
 * fragments in matching order before initViewPager hands both lists to a FragmentAdapter. The
 * starting tab comes from the "KEY_TYPE" intent extra.
 */
package com.lannerio.clouddisk.view.transfer

import android.view.View

import androidx.fragment.app.Fragment

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.transfer.magnet.MagnetTabFragment
import com.lannerio.disk.view.home.download.DownloadTabFragment
import com.lannerio.disk.view.home.upload.UploadTabFragment
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment

import kotlinx.android.synthetic.main.fragment_tranfer_tab_layout.*

class TransferTabFragment : BaseViewModelFragment() {

    /**
     * 定义标题
     */
    protected var titles: MutableList<String> = mutableListOf()

    /**
     * 定义标题对应的Fragment
     */
    protected var fragments : MutableList<Fragment> = mutableListOf()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_tranfer_tab_layout
        ba.mTitleTextStringId = R.string.text_transfer_list

    }

    override fun initView(view: View) {
        super.initView(view)
        titles.add(getString(R.string.text_upload))
        titles.add(getString(R.string.text_download))
        titles.add(getString(R.string.text_magnet))

        // Fragments must be added in the same order as titles, since the adapter pairs them by
        // index.
        fragments.add(UploadTabFragment.newInstance())
        fragments.add(DownloadTabFragment.newInstance())
        fragments.add(MagnetTabFragment.newInstance())
        // Runs only after both lists are filled, because the adapter is built from them.
        initViewPager()
    }

    override fun initData() {
        super.initData()
    }


    protected fun initViewPager() {
        viewPager.adapter =
            FragmentAdapter(childFragmentManager, fragments, titles)
        // With three titles the limit is 3, which keeps every tab page alive instead of recreating
        // it on each switch.
        viewPager?.offscreenPageLimit = titles.size
        tabLayout.setViewPager(viewPager)
        val intent = this.intent
        if (intent != null) {
            val type = intent.getIntExtra("KEY_TYPE", 0)
            // The default of 0 opens the upload tab and 2 opens the magnet tab, while 3 or more
            // fails this check and leaves the pager on its first page.
            if (type < fragments.size) {
                viewPager.currentItem = type
            }
        }
    }

}
