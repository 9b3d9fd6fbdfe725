/*
 * Shows the resource categories as tabs over a view pager, with one list page per category. When
 * the fragment is first shown, lazyLoad shows a progress indicator and asks the view model for
 * categories. The observer receives the result, rebuilds the parallel title and fragment lists and
 * installs a new adapter. The pager is also set up once in initView, while both lists are still
 * empty.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.os.Bundle
import android.view.View

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CategoryEntity
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.widget.tablayout.SlidingTabLayout
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.widget.NoSwipeViewPager

/**
 * 云资源分类标签页
 */
class CloudResourcesTabFragment : BaseLazyFragment() {

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    /**
     * Parallel to fragments: the title at index i labels the page at index i, and both lists are
     * passed by reference to each new adapter.
     */
    protected var titles: MutableList<String> = ArrayList()
    protected var fragments: MutableList<Fragment> = ArrayList()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_resource_tab_layout
        ba.mHasTitle = false
    }


    override fun initView(view: View) {
        super.initView(view)
        initViewPager()
    }

    override fun initData() {
        super.initData()

    }

    /**
     * Both lists are always cleared first, so a null list leaves no tabs. For ids 3, 8 and 5, only
     * two tabs remain: 3 and 5.
     */
    fun initFragment(list: List<CategoryEntity>?) {
        titles.clear()
        fragments.clear()
        if (list != null) {
            // 分类 id 为 8 的不显示
            val filterList = list.filter { (it.id != 8) }
            for (entity in filterList) {
                titles.add(entity.name.toString())
                fragments.add(CloudResourcesListFragment.newInstance(entity))
            }
        }
    }

    /**
     * Builds a fresh adapter on every call and then binds the tab layout to the pager. It relies
     * on view!!, so it must run only after the fragment's view exists.
     */
    protected fun initViewPager() {
        (view!!.findViewById<View>(R.id.viewPager) as NoSwipeViewPager?)!!.adapter =
            FragmentAdapter(childFragmentManager, fragments, titles)
        (view!!.findViewById<View>(R.id.tabLayout) as SlidingTabLayout).setViewPager(view!!.findViewById<View>(R.id.viewPager) as ViewPager?)
    }

    override fun initObserver() {
        super.initObserver()
        // An empty or null result leaves hasLoaded false. The lists are rebuilt before
        // initViewPager, so the new adapter and tabs see the current categories.
        mViewModel.bbsCategoryListLiveData.observe(this) {
            hasLoaded = Lists.isNotEmpty(it)
            dismissProgress()
            initFragment(it)
            initViewPager()
        }
    }

    override fun lazyLoad() {
        showProgress()
        // The result arrives through bbsCategoryListLiveData, which is handled in initObserver.
        mViewModel.bbsCategoryList()
    }

    companion object {
        fun newInstance(): CloudResourcesTabFragment {
            // The arguments bundle is attached empty; nothing is put into it.
            val bundle = Bundle()
            val fragment = CloudResourcesTabFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }
}
