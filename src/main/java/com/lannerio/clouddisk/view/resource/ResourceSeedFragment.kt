/*
 * Shows a paged list of seed resources, and each row's button requests a download of that seed.
 * Pull-to-refresh sets currentPage to 1 and load-more increments it; both call seedsSearch, which
 * asks the view model for that page. Results come back through seedsSearchLiveData, where page 1
 * replaces the adapter's list and later pages are appended. The download button runs only through
 * MemberVerifier and shows a progress indicator, which is dismissed when downloadSeedLiveData
 * emits.
 */
package com.lannerio.clouddisk.view.resource

import android.os.Bundle
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.SeedEntity
import com.lannerio.clouddisk.utils.MemberVerifier
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast

class ResourceSeedFragment : BaseLazyListFragment() {

    companion object {
        fun newInstance(): ResourceSeedFragment {
            return ResourceSeedFragment().apply {
                arguments = Bundle()
            }
        }
    }

    @BindViewModel
    lateinit var mViewModel: ResourceViewModel

    /**
     * Assigned only inside the mSuperRefreshManager block in initView, and the search observer
     * reads it, so it must be set before any result arrives or lateinit access throws.
     */
    lateinit var mAdapter: KotlinAdapter<SeedEntity>

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.resource_lib)
    }

    override fun onTitleRightButtonClicked(v: View) {
        startParentActivity(ResourceSearchFragment::class.java)
    }

    override fun initView(view: View) {
        super.initView(view)
        addImageButtonInTitleRight(R.drawable.ic_magnifying_glass)
        mSuperRefreshManager?.apply {
            val adapter = KotlinAdapter.Builder<SeedEntity>(R.layout.item_seed_resource_layout)
                .addBindView { holder, item ->
                    holder.setText(R.id.tvName, item.name)
                    holder.getView<View>(R.id.button).onClick {
                        // The request runs inside the verifier callback, so the progress indicator
                        // appears only when that callback runs.
                        MemberVerifier.process(baseActivity as FragmentActivity) {
                            showProgress()
                            mViewModel.downloadSeed(hashMapOf("seed_id" to item.id))
                        }
                    }
                }.create()
            setAdapter(adapter)
            mAdapter = adapter
            setOnRefreshListener {
                // Resetting to page 1 makes the observer replace the list instead of appending to
                // it.
                currentPage = 1
                seedsSearch()
            }
            setEnableRefresh(true)
            autoRefresh()
            setOnLoadMoreListener {
                currentPage += 1
                seedsSearch()
            }
        }
    }

    fun seedsSearch() {
        // The page size of 20 has to match the full-page check in the observer, or load-more would
        // be switched on or off wrongly.
        mViewModel.seedsSearch(hashMapOf(
            "page_seq" to currentPage,
            "page_size" to 20,
            "keyword" to ""
        ))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.seedsSearchLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            // A full page of 20 means more pages may follow
            mSuperRefreshManager?.setEnableLoadMore(it?.size == 20)
            if (currentPage == 1) {
                mAdapter.setNewInstance(it.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(it.isEmpty())
            } else it?.let {
                mAdapter.addData(it)
            }
        }
        mViewModel.downloadSeedLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.add_download_success))
        }
    }

    /**
     * Empty because loading starts with autoRefresh in initView.
     */
    override fun lazyLoad() {

    }
}
