/*
 * Shows a paged, swipe-to-delete list of offline download tasks in the finished status, fetched
 * through MagnetViewModel. initView wires up the refresh manager. Pull-to-refresh sets currentPage
 * to 1 and load-more increments it, and both then call seedsSearch. The list LiveData observer
 * replaces the adapter contents on page 1 and appends on later pages. A swipe delete sends the
 * tapped row's id and position, and the remove LiveData observer passes the emitted value to the
 * adapter's remove and hides the progress shown at click time. A RefreshMagnetTaskListEvent from
 * EventBus calls autoRefresh on the refresh manager.
 */
package com.lannerio.clouddisk.view.transfer.magnet

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.View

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
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem

import org.greenrobot.eventbus.Subscribe

/**
*  磁力链接下载完成列表
*/
class MagnetFinishListFragment : BaseSwipeLazyListFragment() {

    /**
     * Assigned only inside initView when mSuperRefreshManager is non-null. Both observers and the
     * menu listener read it, so they rely on initView having assigned it.
     */
    lateinit var mAdapter: KotlinAdapter<OfflineDownloadEntity>

    companion object {

        fun newInstance(): MagnetFinishListFragment {
            val args = Bundle()
            val fragment = MagnetFinishListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Builds only a right-side menu holding one delete item, so the click listener treats
     * direction -1 with menu position 0 as delete.
     */
    private val swipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, _ ->
            var width = dp2px(77)

            // 添加右侧的，如果不添加，则右侧不会出现菜单。
            val deleteItem: SwipeMenuItem = SwipeMenuItem(requireContext())
                .setBackground(R.drawable.selector_msg_delete)
                .setText(R.string.text_delete)
                .setTextColor(Color.WHITE)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setWidth(width)
                .setHeight(-1)
            swipeRightMenu.addMenuItem(deleteItem) // 在Item右侧添加一个菜单。
        }

        /**
         * RecyclerView的Item的Menu点击监听。
         */
        private val mMenuItemClickListener =
            OnItemMenuClickListener { menuBridge, position ->
                menuBridge.closeMenu()
                val direction = menuBridge.direction // 左侧还是右侧菜单。
                val menuPosition = menuBridge.position

                // -1 是右侧菜单
                if (direction == -1) {
                    if (menuPosition == 0) { // 删除按钮被点击。
                        showProgress()
                        // Sends a one-element task_ids list with the tapped row's id, plus the
                        // adapter position. The progress shown just before stays up until
                        // removeOfflineDownloadLiveData emits.
                        mViewModel.removeOfflineDownload(
                                hashMapOf<String, Any?>(
                                    Pair(
                                        "task_ids",
                                        mutableListOf(mAdapter.getItem(position).id)
                                    ),
                                    Pair(
                                        "type",
                                        "bt_manager"
                                    )
                                ),
                                position
                            )
                    }
                }
            }

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: MagnetViewModel
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_magnet_list_layout
    }

    override fun initView(view: View) {
        super.initView(view)

        val refreshView = mSuperRefreshManager
        refreshView?.let {
            it.setSwipeMenuCreator(swipeMenuCreator)
            it.setOnItemMenuClickListener(mMenuItemClickListener)
            it.addDefaultItemDecoration(dp2px(10), R.color.background_color)
            mAdapter = KotlinAdapter.Builder<OfflineDownloadEntity>(R.layout.item_magnet_layout)
                .addBindView { baseViewHolder: BaseViewHolder, item: OfflineDownloadEntity ->
                    baseViewHolder.setText(R.id.tvName, item.name)
                    baseViewHolder.setText(R.id.tvTime, "${item.update_time}")
                    baseViewHolder.setText(R.id.tvStatus, item.getStatusStr())
                    baseViewHolder.setTextColorRes(R.id.tvStatus, item.getStatusColor())
                }.create()
            it.setAdapter(mAdapter)
            it.setOnRefreshListener {
                // Going back to page 1 makes the list observer replace the adapter data instead of
                // appending to it.
                currentPage = 1
                seedsSearch()
            }
            it.setEnableRefresh(true)
            it.autoRefresh()
            it.setOnLoadMoreListener {
                // The page number is incremented before the request, so seedsSearch sends the next
                // page number.
                currentPage++
                seedsSearch()
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: RefreshMagnetTaskListEvent) {
        // 自动刷新，获取网络数据
        mSuperRefreshManager?.autoRefresh()
    }
    fun seedsSearch() {
        // Each request carries the current page, a fixed page_size of 20 and a status list holding
        // only the finished value.
        mViewModel.offlineDownloadList(
            hashMapOf(
                Pair(
                    "bt_manager", "bt_manager"
                ),
                Pair("page", currentPage),
                Pair("page_size", 20),
                Pair(
                    "status",
                    mutableListOf(OfflineDownloadStatus.STATUS_FINISHED.value)
                )
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.offlineDownloadListLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            // currentPage is read when the result arrives, not when the request was sent. The
            // empty view is toggled only for page 1, where a null or empty result shows it.
            if (currentPage == 1) {
                mAdapter.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
            } else {
                // On later pages a null result leaves the list unchanged.
                it?.let {
                    mAdapter.addData(it)
                }
            }
        })
        mViewModel.removeOfflineDownloadLiveData.observe(this, Observer {
            // Whatever value the remove LiveData emits is passed straight to the adapter's remove,
            // and the progress is dismissed afterwards.
            mAdapter.remove(it)
            dismissProgress()
        })
    }

    /**
     * Left empty because loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {
    }
}
