/*
 * Shows the collection tabs and a draggable publish button. Category navigation data is requested
 * from NFTViewModel, and each emission rebuilds the titles and pages before initViewPager is
 * called. Tapping the publish button queries the user's bound phones through UserViewModel. An
 * empty result opens a dialog that offers phone binding; otherwise the cast screen opens.
 * showProgress is called before each request that the screen starts itself, and the matching
 * observer calls dismissProgress.
 */
package com.lannerio.clouddisk.view.nft

import android.os.Bundle
import android.view.View
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.digital.CastDigitalCollectionFragment
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.DragView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseTabFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import kotlinx.android.synthetic.main.fragment_nft_tab_layout.*

/**
 * 数字藏品
 */
class NFTTabFragment : BaseTabFragment() {

    // Supplies navigateList and the LiveData whose emissions define the tabs.
    @BindViewModel
    lateinit var mViewModel: NFTViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    companion object {

        /**
         * Arguments are set to an empty Bundle, so this fragment carries no parameters.
         */
        fun newInstance(): NFTTabFragment {
            return NFTTabFragment().apply {
                arguments = Bundle()
            }
        }
    }

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_nft_tab_layout
        ba.mHasTitle = false
    }

    override fun initFragment() {
        mViewModel.navigateList()
    }

    override fun initView(view: View) {
        super.initView(view)
        tvSearch.onClick {
            IntentBuilder.Builder().setClass(activity, NFTSearchActivity::class.java).startActivity()
        }
        // One object implements both the click and the move listener, and only the click does
        // anything.
        dvPublish.setOnDragViewClickListener(object : DragView.OnDragViewClickListener,
            DragView.OnDragViewMoveListener {

            override fun onDragViewClick(view: View) {
                // The progress indicator stays up until the bindPhoneListLiveData observer
                // dismisses it.
                showProgress()
                mUserViewModel.bindPhoneList()
            }

            override fun onDragViewMove(view: View?) {
            }
        })
        ivBack.onClick {
            finish()
        }
    }

    override fun lazyLoad() {
        // The request repeats only when Lists.isEmpty finds no category data, so revisiting a
        // loaded tab sends no new request.
        if (Lists.isEmpty(mViewModel.categoryListLiveData.value)) {
            showProgress()
            mViewModel.navigateList()
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.navigateListLiveData.observe(this) {
            dismissProgress()
            // Both lists are cleared first, so a repeated emission replaces the tabs instead of
            // adding to them. A null list leaves no tabs.
            titles.clear()
            fragments.clear()
            it?.forEachIndexed { index, nftNavigateEntity ->
                titles.add("${nftNavigateEntity.name}")
                // Only the first page gets true. For categories A and B, the titles are "A" and
                // "B", and the pages are NFTListFragment(A, true) and NFTListFragment(B, false).
                fragments.add(NFTListFragment.newInstance(nftNavigateEntity.categoryId, index == 0))
            }
            initViewPager()
        }
        mUserViewModel.bindPhoneListLiveData.observe(this){
            dismissProgress()
            // With no bound phone, "think again" closes the dialog with no action, and "to
            // binding" opens BindingPhoneFragment.
            if (Lists.isEmpty(it)) {
                DialogUtils.showTipDialog(baseActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_cast_not_bind_phone_tips),
                    {},
                    R.string.text_think_again,
                    { startParentActivity(BindingPhoneFragment::class.java) },
                    R.string.text_to_binding)
            } else {
                cast()
            }
        }
    }

    // Opens CastDigitalCollectionFragment in a parent activity. It is reached only after the
    // bound-phone list comes back non-empty.
    private fun cast() {
        IntentBuilder.Builder()
            .startParentActivity(this, CastDigitalCollectionFragment::class.java)
    }
}
