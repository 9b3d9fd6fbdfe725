/*
 * Shows a paged, pull-to-refresh list of offline magnet download tasks that are in the
 * STATUS_OUTGIVING state, with a swipe-out delete button on each row. Refresh sets currentPage to
 * 1 and load-more increments it, and both then call seedsSearch to request that page from the
 * shared view model. The list observer replaces the adapter data on page 1 and appends on later
 * pages, so currentPage must be updated before each request. Deleting shows progress and sends the
 * task id with the row position; the removal observer passes what it emits to mAdapter.remove and
 * hides the progress.
 */
package com.lannerio.clouddisk.view.transfer.magnet

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.lifecycle.Observer
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.OfflineDownloadEntity
import com.lannerio.clouddisk.entity.OfflineDownloadStatus
import com.lannerio.clouddisk.event.RefreshMagnetTaskListEvent
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseSwipeLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.Subscribe

class MagnetDistributingListFragment : BaseSwipeLazyListFragment() {

    companion object {
        /**
         * The arguments bundle is empty but still attached, so arguments is non-null.
         */
        fun newInstance(): MagnetDistributingListFragment {
            val args = Bundle()

            val fragment = MagnetDistributingListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: MagnetViewModel
    /**
     * Assigned only inside the mSuperRefreshManager apply block in initView, and it must be set
     * before any observer or menu callback reads it.
     */
    lateinit var mAdapter: KotlinAdapter<OfflineDownloadEntity>

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_magnet_list_layout
    }

    override fun initView(view: View) {
        super.initView(view)

        mSuperRefreshManager?.apply {
            setSwipeMenuCreator(swipeMenuCreator)
            setOnItemMenuClickListener(mMenuItemClickListener)
            mAdapter = KotlinAdapter.Builder<OfflineDownloadEntity>(R.layout.item_magnet_layout)
                .addBindView { holder, item ->
                    holder.setText(R.id.tvName, item.name)
                    holder.setText(R.id.tvTime, "${item.update_time}")
                    holder.setText(R.id.tvStatus, item.getStatusStr())
                    holder.setTextColorRes(R.id.tvStatus, item.getStatusColor())
                }.create()
            setAdapter(mAdapter)
            // Resetting to page 1 makes the observer replace the list instead of appending to it.
            setOnRefreshListener {
                currentPage = 1
                seedsSearch()
            }
            addDefaultItemDecoration(10.dp2px(), R.color.background_color)
            setEnableRefresh(true)
            autoRefresh()
            setOnLoadMoreListener {
                currentPage++
                seedsSearch()
            }
        }
    }

    /**
     * Builds one right-side button, 77 dp wide and full row height, so it sits at index 0 of the
     * right menu, which the click listener checks.
     */
    private val swipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, _ ->
        val width: Int = 77.dp2px()

        val deleteItem = SwipeMenuItem(requireContext())
            .setBackground(R.drawable.selector_msg_delete)
            .setText(R.string.text_delete)
            .setTextColor(Color.WHITE)
            .setTextTypeface(Typeface.DEFAULT_BOLD)// 文字字体。
            .setWidth(width)
            .setHeight(MATCH_PARENT)

        swipeRightMenu.addMenuItem(deleteItem) // 添加一个按钮到右侧菜单。
    }

    private val mMenuItemClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()

        // 左侧还是右侧菜单：
        val direction = menuBridge.direction
        // 菜单在RecyclerView的Item中的Position：
        val menuPosition = menuBridge.position

        // position is the adapter row, and menuPosition is the button index within the menu, so
        // only the single right-side delete button acts.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {
            showProgress()
            val taskId = mAdapter.getItem(position).id
            // The request carries a one-element id list; the row position goes along so the
            // removal result can refer to that row.
            mViewModel.removeOfflineDownload(
                hashMapOf("task_ids" to mutableListOf(taskId), "type" to "bt_manager"),
                position
            )
        }
    }

    @Subscribe
    fun onMessageEvent(e: RefreshMagnetTaskListEvent) {
        // An external event reuses the normal refresh path, which reloads from page 1.
        mSuperRefreshManager?.autoRefresh()
    }

    fun seedsSearch() {
        // Pages hold 20 items, and the status list has one value, so only tasks in
        // STATUS_OUTGIVING are requested.
        mViewModel.offlineDownloadList(
            hashMapOf(
                "bt_manager" to "bt_manager",
                "page" to currentPage,
                "page_size" to 20,
                "status" to mutableListOf(OfflineDownloadStatus.STATUS_OUTGIVING.value)
            )
        )
    }

    override fun lazyLoad() {
        seedsSearch()
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.offlineDownloadListLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()

            // For example, after two load-mores currentPage is 3 and results are appended, while a
            // null result on that page is ignored; after a refresh it is 1, and a null or empty
            // result shows the empty view.
            if (currentPage == 1) {
                mAdapter.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(it == null || it.isEmpty())
            } else {
                it?.let {
                    mAdapter.addData(it)
                }
            }
        })
        mViewModel.removeOfflineDownloadLiveData.observe(this, Observer {
            mAdapter.remove(it)
            dismissProgress()
        })
    }
}
