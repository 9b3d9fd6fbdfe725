/*
 * Shows the current user's upload records from a database LiveData query in a swipeable list drawn
 * by IpfsDistributeAdapter. initView builds the refresh manager and adapter, and initObserver
 * feeds that adapter from the query and rewrites the count label. The swipe menu creator and the
 * menu click listener both read rows through mAdapter with safe calls, so before initView sets it
 * they add no menu and delete nothing. A delete goes straight to the database, and the list
 * changes only when the observed query emits again.
 */
package com.lannerio.disk.view.home.upload

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.kernel.config.GlobalSetting
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class DistributionListFragment : BaseViewModelFragment() {
    var mAdapter: IpfsDistributeAdapter? = null
    protected var mSuperRefreshManager: SuperRefreshManager? = null
    protected var currentPage = 1

    companion object {
        fun newInstance(): DistributionListFragment {
            val bundle = Bundle()
            val fragment = DistributionListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_distribution_list_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // The label gets this plain text first; the observer later replaces it with the text that
        // carries the count.
        val tvInProgress = requireView().findViewById<TextView>(R.id.tvInProgress)
        tvInProgress.text = getString(R.string.text_in_the_distributed)
        val _refreshManager = SuperRefreshManager()
        _refreshManager.init(view)
        mSuperRefreshManager = _refreshManager
        if (mSuperRefreshManager != null) {
            //初始化适配器
            mAdapter = IpfsDistributeAdapter()
            mSuperRefreshManager?.apply {
                // Refresh and load-more are off because rows come only from the observed query,
                // not from paging.
                setEnableRefresh(false)
                setEnableLoadMore(false)
                addDefaultItemDecoration(dp2px(10), R.color.transparent)
                val layoutManager = LinearLayoutManager(requireContext())
                (recyclerView as SwipeRecyclerView).setSwipeMenuCreator(swipeMenuCreator)
                (recyclerView as SwipeRecyclerView).setOnItemMenuClickListener(
                        mMenuItemClickListener
                )
                setAdapter(mAdapter)
                recyclerView.layoutManager = layoutManager
                autoRefresh()
            }
        }
    }

    // Only records whose distribution failed (state 8) get a delete menu
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
        val width = dp2px(84)
        // A new delete item, 84dp wide and as tall as the row, is built on each call, but it is
        // added only for the matching rows.
        val deleteItem = SwipeMenuItem(context)
            .setBackground(R.drawable.selector_red)
            .setText(R.string.text_delete)
            .setTextColor(Color.WHITE)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        // The position maps directly to an adapter row, so a null adapter or a missing row means
        // no menu.
        val uploadBean = mAdapter?.getItem(position)
        if (uploadBean?.uploadState == 8) {
            swipeRightMenu.addMenuItem(deleteItem)
        }
    }

    /**
     * The menu is closed before anything else so it does not stay open over a row that may be
     * removed.
     */
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction
            val menuPosition = menuBridge.position
            // Only right-side menus are ever created, so this direction check is enough to pick
            // the delete item, and menuPosition is not needed.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                val uploadBean =
                    mAdapter?.getItem(adapterPosition)
                uploadBean?.let {
                    // The row is not removed from the adapter here; it disappears only when the
                    // query observed in initObserver emits the new list.
                    AppDatabase.getInstance().uploadDao().deleteById(it.id)
                }
            }
        }

    override fun initObserver() {
        super.initObserver()
        // The argument 3 is passed as given to the DAO query.
        AppDatabase.getInstance().uploadDao()
            .queryDistributionListLiveData(3)
            .observe(this, Observer { uploadList ->
                mAdapter?.setNewInstance(
                    uploadList?.filter {
                        // Records of other users are dropped, then distinctBy keeps only the first
                        // record for each startDistributeTime, so two records with the same start
                        // time show as one row.
                        it.userId == GlobalSetting.getUserId()
                    }?.distinctBy { it.startDistributeTime }?.toMutableList()
                )
                val tvInProgress = requireView().findViewById<TextView>(R.id.tvInProgress)
                // The count is the row count below 100 and the string "99+" above, so 42 rows show
                // "42" and 150 rows show "99+"; with no adapter data it falls back to 0.
                val count = mAdapter?.data?.run {
                    if (this.size < 100) this.size
                    else "99+"
                } ?: 0
                tvInProgress.text =
                    getString(R.string.text_in_the_distributed_, count.toString())
            })
    }

}
