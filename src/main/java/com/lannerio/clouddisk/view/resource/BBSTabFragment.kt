/*
 * Shows the forum tab screen: a tab strip and pager with one list page per category, plus publish,
 * search, filter and customer-service buttons. On lazy load it asks the view model for the
 * category list, and the observer rebuilds the page lists and then the pager from the result.
 * Publishing and contacting customer service both first read the phone field from the stored user
 * JSON and only continue when it is non-empty. The filter dialog posts a mode event to the list
 * pages and remembers the chosen row in currentSelect for the next time it opens.
 */
package com.lannerio.clouddisk.view.resource

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.PusblisModeEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.search.CloudDiskSearchActivity
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.widget.tablayout.listener.OnTabSelectListener
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import kotlinx.android.synthetic.main.fragment_bbs_tab_layout.*
import org.greenrobot.eventbus.EventBus

class BBSTabFragment : BaseLazyFragment() {

    /**
     * Parallel to fragments: index i holds the tab title of page i; both are filled together by
     * initFragment.
     */
    protected var titles: MutableList<String> = ArrayList()
    protected var fragments: MutableList<Fragment> = ArrayList()

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bbs_tab_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        // Tab taps move the pager with a smooth scroll; reselecting a tab does nothing.
        tabLayout.setOnTabSelectListener(object : OnTabSelectListener {
            override fun onTabSelect(position: Int) {
                viewPager.setCurrentItem(position, true)
            }

            override fun onTabReselect(position: Int) {}

        })

        tvPublish.onClick {
            when {
                // The stored user JSON is parsed again on every click, so a phone bound since the
                // screen opened is picked up without a reload.
                TextUtils.isEmpty(Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).phone) -> {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first),
                        mActionCancel = {},
                        mActionSure = {
                            startParentActivity(BindingPhoneFragment::class.java)
                        })
                }
                else -> {
                    // Uses the category at the current page index; getOrNull gives null when the
                    // list is not loaded yet or the index is beyond it, and that null is still put
                    // in the extra.
                    val categoryEntity = mViewModel.bbsCategoryListLiveData.value?.getOrNull(viewPager.currentItem)
                    IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", categoryEntity)
                        .startParentActivity(this, PublishBBSFragment::class.java)

                }
            }
        }

        tvSearch.onClick {
            IntentBuilder.Builder()
                .setClass(activity as Context, CloudDiskSearchActivity::class.java)
                .startActivity()
        }
        llFilter.onClick {
            showDialog()
        }

        ivContactCustomerService.onClick {
            when {
                // Same phone check as the publish button: the feedback page only opens once a
                // phone is bound, otherwise the user is offered the binding page.
                TextUtils.isEmpty(Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).phone) -> {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first),
                        mActionCancel = {},
                        mActionSure = {
                            startParentActivity(BindingPhoneFragment::class.java)
                        })
                }
                else -> {
                    startParentActivity(BBSFeedbackFragment::class.java)

                }
            }

        }


    }

    /**
     * 初始化ViewPager
     */
    protected fun initViewPager() {
        // Must run after initFragment, because the adapter is built from the titles and fragments
        // lists as they are at that moment.
        viewPager.adapter = FragmentAdapter(childFragmentManager, fragments, titles)
        tabLayout.setViewPager(viewPager)
        // Setting the limit to the page count keeps every category page alive while swiping
        // instead of recreating it.
        viewPager.offscreenPageLimit = fragments.size
        viewPager.currentItem = 0
        tabLayout.currentTab = 0
    }

    /**
     * A null list clears both lists and leaves them empty; otherwise each category adds its name
     * as a title and a list page built from its id, in list order.
     */
    fun initFragment(list: List<CategoryEntity>?) {
        titles.clear()
        fragments.clear()
        list?.forEach {
            titles.add(it.name.toString())
            fragments.add(BBSListFragment.newInstance(it.id))
        }

    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.bbsCategoryListLiveData.observe(this, { bbsList ->
            //已经加载过了
            hasLoaded = Lists.isNotEmpty(bbsList)
            dismissProgress()
            // The pager is rebuilt from scratch on every emission and its selection is reset to
            // the first tab.
            initFragment(bbsList)
            initViewPager()
        })
    }

    override fun lazyLoad() {
        showProgress()
        mViewModel.bbsCategoryList()
    }

    override fun lazyAlwaysLoad() {
        // Posted with false on every call, before the status bar is styled.
        EventBus.getDefault().post(CloudDiskFileChengeEvent(false))

        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .init()

    }

    /**
     * Row index in the filter dialog (0, 1 or 2), not the mode value that is posted: row 1 posts 2
     * and row 2 posts 1.
     */
    var currentSelect: Int = 0
    fun showDialog() {
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_filter_browse_mode_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1F)
            .setCancelableOutside(true)
            .setOnBindViewListener {
                // Exactly one of the three markers is shown, the one matching currentSelect, so
                // reopening the dialog shows the last choice.
                it.getView<View>(R.id.rb_type1).visibility(currentSelect==0)
                it.getView<View>(R.id.rb_type2).visibility(currentSelect==1)
                it.getView<View>(R.id.rb_type3).visibility(currentSelect==2)

            }
            .addOnClickListener(
                R.id.iv_close,
                R.id.ll_type_1,
                R.id.ll_type_2,
                R.id.ll_type_3
            )
            .setOnViewClickListener { _, view, tDialog ->
                when (view.id) {
                    R.id.iv_close -> {
                        tDialog.dismiss()
                    }

                    R.id.ll_type_1 -> {
                        tvFilter.text = getString(R.string.text_all)
                        EventBus.getDefault().post(PusblisModeEvent(0))
                        currentSelect=0
                        tDialog.dismiss()


                    }
                    R.id.ll_type_2 -> {
                        tvFilter.text = getString(R.string.text_paid)
                        // Second row: label set to the paid text, event value 2, remembered index
                        // 1.
                        EventBus.getDefault().post(PusblisModeEvent(2))
                        currentSelect=1

                        tDialog.dismiss()


                    }
                    R.id.ll_type_3 -> {
                        tvFilter.text = getString(R.string.text_free)
                        // Third row: label set to the free text, event value 1, remembered index
                        // 2.
                        EventBus.getDefault().post(PusblisModeEvent(1))
                        currentSelect=2
                        tDialog.dismiss()


                    }


                }
            }
            .create()
            .show()
    }

    companion object {
        fun newInstance(): BBSTabFragment {
            return BBSTabFragment().apply {
                // Arguments are an empty Bundle; the fragment takes no parameters.
                arguments = Bundle().apply {
                }
            }
        }
    }

}
