/*
 * Shows two BlackListFragment pages (arguments 0 and 1) in a pager and keeps the pager in step
 * with a black/white list status loaded through UserViewModel. On start it requests the status,
 * and the observer moves to page 1 when the status is 2 and to page 0 otherwise. Tapping a tab
 * label sends an update, and the update result triggers a fresh status load, so a tap changes
 * pages only after that round trip. Selecting a page also swaps the tab backgrounds and adds or
 * removes a title-bar add button.
 */
package com.lannerio.clouddisk.view.my.black

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import kotlinx.android.synthetic.main.fragment_balck_list_tab_layout.*

class BlackListTabFragment : BaseViewModelFragment() {

    // Keeps the button added on page 1 so that selecting page 0 can remove it from the title bar;
    // it is null until page 1 is first selected.
    var titleRightAdd: View? = null
    var mAdapter: KotlinAdapter<Int>? = null

    @BindViewModel
    lateinit var mViewModel: UserViewModel


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // This layout supplies the viewPager, tvBlackList and tvWhiteList views used below.
        ba.mContentLayoutId = R.layout.fragment_balck_list_tab_layout
        ba.mTitleText = getString(R.string.blacklist_and_whitelist)
    }

    // The progress shown here is dismissed by the status observer once a result arrives.
    fun blackStatus(){
        showProgress()
        mViewModel.blackWhitelistStatus()
    }

    override fun initView(view: View) {
        super.initView(view)
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Page 0 and any other index use the same background pair; page 1 swaps the pair.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> {
                        tvBlackList.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        tvWhiteList.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        if (titleRightAdd != null) {
                            mRelativeLayoutTitle?.removeView(titleRightAdd)
                        }
                    }
                    1 -> {
                        tvBlackList.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                        tvWhiteList.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        // The whitelist page gets an "add" button in the title bar
                        titleRightAdd =
                            addImageButtonInTitleRight(R.drawable.vector_add_18_selector)
                    }
                    else -> {
                        tvBlackList.setBackgroundResource(R.drawable.transparent_tab_text_bg)
                        tvWhiteList.setBackgroundResource(R.drawable.transparent_tab_text_bg_2)
                    }
                }
            }
        })

        tvBlackList.onClick {
            showProgress()
            // Type 1 stands for the blacklist and type 2 for the whitelist, matching the status
            // values the observer maps to pages.
            mViewModel.updateBlackWhiteList(hashMapOf(Pair("type", 1)))
        }
        tvWhiteList.onClick {
            showProgress()
            mViewModel.updateBlackWhiteList(hashMapOf(Pair("type", 2)))
        }

        // The pages are attached before the status request, so the observer has pages to select.
        setupViewPager(viewPager as ViewPager)
        blackStatus()
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.blackWhitelistStatusLiveData.observe(this){
            dismissProgress()
            // For example, status 2 selects page 1, while 1 or any other value selects page 0.
            if (it == 2){
                viewPager.setCurrentItem(1,true)
            }else{
                viewPager.setCurrentItem(0,true)
            }
        }
        mViewModel.updateBlackWhiteListLiveData.observe(this){
            // The fragment reloads the status instead of switching pages here, so the pager
            // follows the status returned by the view model.
            blackStatus()
        }
    }

    override fun onTitleRightButtonClicked(v: View) {
        // Opens AddWhiteListFragment from the title-bar add button that page 1 adds.
        startParentActivity(AddWhiteListFragment::class.java)
    }

    private fun setupViewPager(viewPager: ViewPager) {
        val adapter = FragmentAdapter(childFragmentManager, mutableListOf<Fragment>(
            BlackListFragment.newInstance(0),
            BlackListFragment.newInstance(1))
        )
        viewPager.adapter = adapter
        // A limit of 2 keeps both pages alive while switching between them.
        viewPager.offscreenPageLimit = 2
        // The pager starts on page 0 until the status result moves it.
        viewPager.currentItem = 0

    }

}
