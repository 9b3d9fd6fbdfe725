/*
 * Shows video resources in a two-column grid, loaded page by page from the view model with
 * pull-to-refresh and load-more. initView builds the adapter and wires refresh and load-more to
 * videosSearch: refresh resets currentPage to 1, and load-more raises it by one. videosSearch asks
 * the view model for that page with a page size of 20 and an empty keyword. initObserver handles
 * each result: page 1 replaces the list and sets the empty view, and later pages are appended.
 * Tapping an item opens the video player with the item's file URL.
 */
package com.lannerio.clouddisk.view.resource

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ResouceEntity
import com.lannerio.clouddisk.widget.NiceImageView
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.entity.SelfGlideUrlWithHeader
import com.lannerio.framework.core.ext.setMarginsWithDip
import com.bumptech.glide.Glide

class ResourceLibraryFragment : BaseLazyListFragment() {
    companion object {
        fun newInstance(): ResourceLibraryFragment {
            val bundle = Bundle()
            val fragment = ResourceLibraryFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    @BindViewModel
    lateinit var mViewModel: ResourceViewModel

    lateinit var mAdapter: KotlinAdapter<ResouceEntity>

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        // Inside run, calls such as setLayoutManager, setAdapter, recyclerView and autoRefresh
        // resolve on the refresh manager, so none of this setup happens when it is null.
        mSuperRefreshManager?.run {
            setLayoutManager(GridLayoutManager(requireContext(), 2))
            mAdapter = KotlinAdapter.Builder<ResouceEntity>(R.layout.item_video_resource_layout)
                .addBindView { holder, item ->

                    holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.fileName)
                    holder.getView<NiceImageView>(com.lannerio.clouddisk.release.R.id.ivIcon).apply {
                        Glide.with(context).load(SelfGlideUrlWithHeader(item.getPreviewUrl(), item.getPreviewUnique())).into(this)
                        // Round only the outer corners of the item, depending on its grid column
                        if (holder.layoutPosition % 2 == 0) {
                            // Even positions sit in the left column of the two-span grid, so
                            // position 4 rounds its left corners by 8 and position 5 rounds its
                            // right corners.
                            setCornerTopLeftRadius(8)
                            setCornerBottomLeftRadius(8)
                            setCornerTopRightRadius(0)
                            setCornerBottomRightRadius(0)
                        } else {
                            setCornerTopLeftRadius(0)
                            setCornerBottomLeftRadius(0)
                            setCornerTopRightRadius(8)
                            setCornerBottomRightRadius(8)
                        }
                    }
                }.onItemClick { holder, item ->
                    ShowDetailVideoGsyActivity.startActivity(requireActivity(), item.getFileUrl(), false, true)
                }.create()
            setAdapter(mAdapter)

            recyclerView.setMarginsWithDip(20, 0, 20, 0)
            setOnRefreshListener {
                // Resetting to page 1 makes the observer replace the list instead of appending to
                // it.
                currentPage = 1
                videosSearch()
            }
            setEnableRefresh(true)
            // This starts the first load through the refresh listener above, because lazyLoad does
            // nothing.
            autoRefresh()

            setOnLoadMoreListener {
                // The page number is raised before the request, so the observer sees a value above
                // 1 and appends the result.
                currentPage++
                videosSearch()
            }
        }

    }

    fun videosSearch() {
        mViewModel.videosSearch(hashMapOf("page_seq" to currentPage, "page_size" to 20, "keyword" to ""))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.videosSearchLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            // Load-more stays on only after a full page, so 20 items allow another request while
            // 13 items or a null result turn it off.
            mSuperRefreshManager?.setEnableLoadMore(it?.size == 20)
            if (currentPage == 1) {
                mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
                mAdapter.setNewInstance(it.toMutableList())
            } else {
                it?.let { it1 -> mAdapter.addData(it1) }
            }
        }
    }

    /**
     * Left empty because loading is started by autoRefresh in initView.
     */
    override fun lazyLoad() {
    }
}
