/*
 * Shows a paged, swipeable list of offline download tasks that are running, errored, queued or
 * paused, and lets the user delete, retry or start a task from a right-swipe menu. Pull-to-refresh
 * sets currentPage to 1 and load-more increments it, and both then call seedsSearch, which asks
 * mViewModel for that page. Results come back through LiveData registered in initObserver: page 1
 * replaces the adapter contents and later pages append to them. Delete and retry show a progress
 * indicator before calling the view model, and their observers dismiss it. A
 * RefreshMagnetTaskListEvent reloads the list from the start.
 */
package com.lannerio.clouddisk.view.transfer.magnet

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.OfflineDownloadEntity
import com.lannerio.clouddisk.entity.OfflineDownloadStatus
import com.lannerio.clouddisk.event.RefreshMagnetTaskListEvent
import com.lannerio.clouddisk.utils.MemberVerifier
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

class MagnetExecutingListFragment : BaseSwipeLazyListFragment() {

    companion object {

        fun newInstance() = MagnetExecutingListFragment().apply {
            arguments = Bundle()
        }
    }

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: MagnetViewModel

    /**
     * Assigned in initView; the swipe menu creator and the observers read it, so they must not run
     * before initView has set it.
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
            addDefaultItemDecoration(dp2px(10), R.color.background_color)
            val adapter = KotlinAdapter.Builder<OfflineDownloadEntity>(R.layout.item_magnet_layout)
                    .addBindView { holder, item ->
                        holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.name)
                        // Shows the update time joined to the progress, for example an update_time
                        // followed by " · 45%".
                        holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, item.update_time + " · " + item.progress + "%")
                        holder.setText(R.id.tvStatus, item.getStatusStr())
                        holder.setTextColorRes(R.id.tvStatus, item.getStatusColor())
                        // setGone gets true for every status except STATUS_ERROR, so only errored
                        // tasks show their status label.
                        holder.setGone(R.id.tvStatus, !TextUtils.equals(item.status, OfflineDownloadStatus.STATUS_ERROR.value))
                    }
                    .create()
            setAdapter(adapter)
            mAdapter = adapter
            // Resetting currentPage to 1 makes the list observer replace the list instead of
            // appending to it.
            setOnRefreshListener {
                currentPage = 1
                seedsSearch()
            }
            setEnableRefresh(true)
            // Triggers the first load when the view is built.
            autoRefresh()
            setOnLoadMoreListener {
                // The page is incremented before the request, so after page 1 the next load asks
                // for page 2.
                currentPage++
                seedsSearch()
            }
        }
    }

    @Subscribe
    fun onMessageEvent(e: RefreshMagnetTaskListEvent) {
        // Reloads through the same autoRefresh path that initView uses at startup.
        mSuperRefreshManager?.autoRefresh()
    }


    /**
     * Builds the right-side menu for each row from that row's status. Delete is always added
     * first, at index 0. An errored task also gets retry and a paused task gets start, both at
     * index 1. Running and queued tasks get delete only.
     */
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
        val width = dp2px(77)
        val deleteItem: SwipeMenuItem = SwipeMenuItem(requireContext())
                .setBackground(R.drawable.selector_msg_delete)
                .setText(R.string.text_delete)
                .setTextColor(Color.WHITE)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        val retryItem: SwipeMenuItem = SwipeMenuItem(requireContext())
                .setBackground(R.drawable.selector_msg_remark)
                .setText(R.string.text_retry)
                .setTextColor(Color.WHITE)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        swipeRightMenu.addMenuItem(deleteItem)
        val startItem: SwipeMenuItem = SwipeMenuItem(requireContext())
                .setBackground(R.drawable.selector_msg_remark)
                .setText(R.string.text_start)
                .setTextColor(Color.WHITE)
                .setTextTypeface(Typeface.DEFAULT_BOLD)
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        val item = mAdapter!!.getItem(position)
        if (TextUtils.equals(item?.status, OfflineDownloadStatus.STATUS_ERROR.value)) {
            swipeRightMenu.addMenuItem(retryItem)
        } else if (TextUtils.equals(mAdapter!!.getItem(position)?.status, OfflineDownloadStatus.STATUS_PAUSE.value)) {
            swipeRightMenu.addMenuItem(startItem)
        }
    }

    fun seedsSearch() {
        // Asks for 20 tasks per page, filtered to the four statuses this list shows.
        mViewModel!!.offlineDownloadList(hashMapOf("bt_manager" to "bt_manager",
                "page" to currentPage,
                "page_size" to 20,
                "status" to mutableListOf(OfflineDownloadStatus.STATUS_RUNNING.value,
                        OfflineDownloadStatus.STATUS_ERROR.value,
                        OfflineDownloadStatus.STATUS_QUEUE.value,
                        OfflineDownloadStatus.STATUS_PAUSE.value)))
    }

    override fun lazyLoad() {
        seedsSearch()
    }

    private val mMenuItemClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        menuBridge.closeMenu()
        val direction = menuBridge.direction // 左侧还是右侧菜单。
        val menuPosition = menuBridge.position // 菜单在RecyclerView的Item中的Position。
        // Only the right menu is handled. Index 0 is delete, and index 1 covers both retry and
        // start, so both go through retryOfflineDownload.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            when (menuPosition) {
                // delete the task
                0 -> {
                    showProgress()
                    // adapterPosition goes along with the request, so the removal observer can act
                    // on the value the view model emits.
                    val taskId = mAdapter.getItem(adapterPosition)!!.id
                    mViewModel.removeOfflineDownload(hashMapOf("task_ids" to mutableListOf(taskId),
                            "type" to "bt_manager"), adapterPosition)
                }
                // retry / start the task, members only
                1 -> MemberVerifier.process(baseActivity as FragmentActivity?) {
                    showProgress()
                    val taskId = mAdapter.getItem(adapterPosition)!!.id
                    mViewModel.retryOfflineDownload(hashMapOf("task_ids" to mutableListOf(taskId),
                            "type" to "bt_manager"), adapterPosition)
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.offlineDownloadListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            // On page 1, a null or empty result still replaces the list and shows the empty view.
            // On later pages, a null result adds nothing.
            if (currentPage == 1) {
                mAdapter.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(it?.isNullOrEmpty() ?: true)
            } else it?.apply {
                mAdapter.addData(this)
            }
        }
        mViewModel.removeOfflineDownloadLiveData.observe(this) { it ->
            dismissProgress()
            // Removes the row locally without reloading the list.
            mAdapter.remove(it!!)
        }
        mViewModel.retryOfflineDownloadLiveData.observe(this) { it ->
            dismissProgress()
            // After a retry, the whole list reloads from page 1 so the task's new status appears.
            mSuperRefreshManager?.autoRefresh()
        }
    }
}
