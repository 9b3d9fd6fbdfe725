/*
 * Shows two lists for IPFS distribution: server-side tasks still being distributed, paged 100 at a
 * time with pull-to-refresh and swipe-to-delete, and finished distribute uploads kept by
 * AppUploadManager. refresh and loadMore ask IpfsViewModel for a page, and the ipfsDistributeList
 * observer then fills mUploadAdapter, toggles load-more and updates the in-progress counter. A
 * swipe delete calls deleteIpfsDistribute, and its result observer reloads page one. The
 * doneDataList observer rebuilds adapter2 from finished records and reloads page one at most once
 * every 2000 ms. The observers attach only if mIpfsViewModel is already non-null when initObserver
 * runs.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.entity.TransferRecord
import com.lannerio.clouddisk.entity.IpfsDistributeEntity
import com.lannerio.clouddisk.entity.UploadExtraEntry
import com.lannerio.clouddisk.event.JumpToFolderEvent
import com.lannerio.clouddisk.event.RefreshFileListEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImageFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.fileloadmanager.event.AddIpfsDistributeSuccessEvent
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.runOnUIThread
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.kernel.config.GlobalSetting
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class IpfsFileListFragment : BaseViewModelFragment() {

    private val uploadEntities: MutableList<IpfsDistributeEntity> = ArrayList()

    /**
     * Wraps the refresh layout, its recycler view and the empty view; the list observer calls
     * finish() on it to end the refresh or load-more animation.
     */
    protected var mSuperRefreshManager: SuperRefreshManager? = null

    /**
     * Read by the list observer: page 1 means the result replaces the list, any higher page means
     * the result is appended.
     */
    protected var currentPage = 1

    /**
     * Time in milliseconds of the last reload started by the doneDataList observer, used for its
     * 2000 ms throttle.
     */
    var lastRefreshTime: Long = 0

    var mUploadAdapter: IpfsFileProcessAdapter? = null

    /**
     * Adds one red delete item, 84 dp wide and as tall as the row, to the right-side menu of every
     * row, whatever its view type.
     */
    private val swipeMenuCreator = SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, viewType ->
        val width = dp2px(84)
        val deleteItem = SwipeMenuItem(context)
            .setBackground(R.drawable.selector_red)
            .setText(R.string.text_delete)
            .setTextColor(Color.WHITE)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
        swipeRightMenu.addMenuItem(deleteItem)
    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_transfer_ipfs_file_list_layout
        ba.mHasTitle = false
    }

    var mIpfsViewModel: IpfsViewModel? = null

    /**
     * Resets the in-progress list to empty, both the local copy and the adapter's data.
     */
    fun updataTaskList() {
        uploadEntities.clear()
        val list: MutableList<IpfsDistributeEntity> = ArrayList()
        uploadEntities.addAll(list)
        mUploadAdapter?.setNewInstance(list)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The view model comes from the AppUploadManager singleton, so the upload manager shares
        // it; if either is null, every view model call below does nothing.
        mIpfsViewModel = AppUploadManager.getInstance()?.ipfsViewModel
        requireView().findViewById<TextView>(R.id.tvFinish).text = getString(R.string.text_distribution_complete)
        requireView().findViewById<TextView>(R.id.tvInProgress).text = getString(R.string.text_in_the_distributed)

        mSuperRefreshManager = SuperRefreshManager().apply { init(view) }
        mSuperRefreshManager?.apply {
            setAdapter(mUploadAdapter)
            setEnableRefresh(true)
            setEnableLoadMore(false)
            val layoutManager = LinearLayoutManager(requireContext())
            (recyclerView as SwipeRecyclerView).let {
                it.setSwipeMenuCreator(swipeMenuCreator)
                it.setOnItemMenuClickListener(mMenuItemClickListener)
            }
            mUploadAdapter = IpfsFileProcessAdapter()
            recyclerView.layoutManager = layoutManager
            recyclerView.adapter = mUploadAdapter
            setOnRefreshListener {
                refresh()
            }
            setOnLoadMoreListener {
                loadMore()
            }
            // Starts the refresh animation, which fires the refresh listener and so loads page
            // one.
            autoRefresh()
        }

        updataTaskList()

        adapter2 = KotlinAdapter.Builder<TransferRecord>(R.layout.item_transfer_layout)
            .addBindView { helper, item ->
                helper.setText(R.id.tvFileName, item.fileName)
                helper.setText(R.id.tvFileSize, item.fileSizeString)
                helper.setGone(R.id.tvRate, true)
                helper.setGone(R.id.progressBar, true)

                val ivCover = helper.getView<ImageView>(R.id.ivCover)
                helper.getView<ImageView>(R.id.ivVideoPlay).gone()
                helper.getView<ImageView>(R.id.ivBtn).apply {
                    setImageResource(R.drawable.vector_show_local_path_selector)
                    // The folder button shows when the parent folder name is set, or when it is
                    // empty and the folder id is "0". Example: name "" and id "0" shows it; name
                    // null and id "12" hides it.
                    visibility(
                        !TextUtils.isEmpty(item.parentFolderName)
                                || (TextUtils.isEmpty(item.parentFolderName) && TextUtils.equals(item.parentFolderId, "0"))
                    )

                    onClick {
                        DialogUtils.showTipDialog(
                            baseActivity as FragmentActivity,
                            getString(R.string.text_tip),
                            getString(R.string.text_to_see_upload_file),
                            {},
                            0,
                            {
                                // On confirm this switches to main tab 0, asks it to open the
                                // parent folder (id defaults to "0", name to ""), then closes the
                                // host screen.
                                EventBus.getDefault().post(SelectMainTabEvent(0))
                                EventBus.getDefault()
                                    .post(
                                        JumpToFolderEvent(
                                            item.parentFolderId ?: "0",
                                            item.parentFolderName ?: ""
                                        )
                                    )
                                finish()
                            },
                            0,
                            false
                        )
                    }
                }

                ivCover.setBackgroundResource(item.fileIcon)
            }.onItemClick { helper, item ->
                onItemClicked(item)
            }
            .create()

        requireView().findViewById<RecyclerView>(R.id.recyclerView2).adapter = adapter2

        // Clears every finished distribute record held by the upload manager.
        requireView().findViewById<TextView>(R.id.tvClearRecord).onClick {
            AppUploadManager.getInstance()?.clearAllDistributeFile()
        }
    }

    /**
     * fileType 2 opens an image viewer, 3 a video player and 4 an audio dialog; any other type
     * only shows a tip.
     */
    private fun onItemClicked(item: TransferRecord) {
        when (item.fileType) {
            2 -> ShowDetailImageFragment.start(this, item.fileUrl)
            3 -> ShowDetailVideoActivity.startActivity(this, item.fileUrl)
            4 -> DialogUtils.showAudioPlayerDialog((baseActivity as AppCompatActivity), item.fileName ?: "", item.fileUrl)
            else -> {
                DialogUtils.showTipDialog(
                    baseActivity as FragmentActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_only_local_download_tip)
                )
            }
        }
    }

    /**
     * Always asks for page one with 100 items; the result arrives through the
     * ipfsDistributeListData observer.
     */
    private fun refresh() {
        currentPage = 1
        mIpfsViewModel?.ipfsDistributeList(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 100
            )
        )
    }

    /**
     * The page number is raised before the request, so the observer appends the result; load-more
     * is enabled only after a full page of 100.
     */
    private fun loadMore() {
        ++currentPage
        mIpfsViewModel?.ipfsDistributeList(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 100
            )
        )
    }

    /**
     * Reloads page one each time the fragment comes back to the foreground.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    private val mMenuItemClickListener = OnItemMenuClickListener { menuBridge, position ->
        menuBridge.closeMenu()
        val direction = menuBridge.direction
        val menuPosition = menuBridge.position
        // Only the right-side menu is handled; position is the row's index in the adapter data.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            val entity = mUploadAdapter?.data?.get(position)
            if (entity != null) {
                runOnUIThread {
                    // Deletes on the server by a one-id list; the row leaves the list only when
                    // the delete result triggers refresh.
                    mIpfsViewModel?.deleteIpfsDistribute(
                        hashMapOf(
                            "ids" to arrayListOf(entity.id)
                        )
                    )
                }
                // Also cancels any local upload with the same file name.
                entity.fileName?.let { AppUploadManager.getInstance()?.cancelUploadByFileName(it) }
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: AddIpfsDistributeSuccessEvent) {
        refresh()
    }

    override fun initObserver() {
        super.initObserver()

        mIpfsViewModel?.ipfsDistributeListData?.observe(this) { ipfsDistributeEntities ->
            mSuperRefreshManager?.finish()
            // On page one the result replaces the list; a null result leaves the old rows but
            // still sets the empty view from it.
            if (currentPage == 1) {
                if (ipfsDistributeEntities != null) {
                    mUploadAdapter?.setNewInstance(ipfsDistributeEntities.toMutableList())
                    // Load-more stays on only for a full page: 100 items enables it, 37 disables
                    // it.
                    mSuperRefreshManager?.setEnableLoadMore(ipfsDistributeEntities.size >= 100)
                }
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(ipfsDistributeEntities))
            } else if (ipfsDistributeEntities != null) {
                mUploadAdapter?.addData(ipfsDistributeEntities.toMutableList())
                mSuperRefreshManager?.setEnableLoadMore(ipfsDistributeEntities.size >= 100)
            }

            // Hands the raw result, even when null, to the upload manager.
            AppUploadManager.getInstance()?.addFileHash(ipfsDistributeEntities)

            // Counts every loaded row across pages: 42 shows "42", and 100 or more shows "99+".
            val inProgressCount = mUploadAdapter?.data?.size ?: 0
            requireView().findViewById<TextView>(R.id.tvInProgress).text = getString(
                R.string.text_in_the_distributed_,
                if (inProgressCount < 100) {
                    inProgressCount.toString()
                } else {
                    "99+"
                }
            )
        }

        // After a delete completes, page one is reloaded so the deleted row disappears.
        mIpfsViewModel?.deleteIpfsDistributeData?.observe(this) { refresh() }

        AppUploadManager.getInstance()?.doneDataList?.observe(this) {

            // Keeps records with no user id or the current user's id, then only those passing the
            // next filter.
            val datas = it!!.filter { info ->
                (info.userId.isNullOrEmpty()) || (info.userId == GlobalSetting.userId)
            }.filter {
                // finished distribute uploads only
                it.uploadType == 3 && it.status == 1
            }.map {
                TransferRecord().apply {
                    fileCid = it.fileCid
                    fileName = it.fileName
                    // The type is taken from the file name; it decides which viewer onItemClicked
                    // opens.
                    fileType = FilesUtil.getFileType(it.fileName)
                    transferType = 1
                    fileSize = it.fileSize
                    // Folder fields are filled only when the extra entry is an UploadExtraEntry;
                    // otherwise both stay null and the folder button is hidden.
                    if (it.uploadExtraEntry is UploadExtraEntry) {
                        parentFolderId = (it.uploadExtraEntry as UploadExtraEntry).searchParentId
                        parentFolderName = (it.uploadExtraEntry as UploadExtraEntry).parentFolderName
                    }
                }
            }.toMutableList()
            // The clear button shows only when at least one finished record exists.
            requireView().findViewById<TextView>(R.id.tvClearRecord).visibility(datas.size > 0)
            adapter2?.setNewInstance(datas)

            // Every change to doneDataList would reload page one, so reloads are limited to one
            // per 2000 ms. Example: with lastRefreshTime at 0 the first change reloads; a change
            // 1500 ms later is skipped; one 2500 ms later reloads.
            if (System.currentTimeMillis() - lastRefreshTime > 2000) {
                lastRefreshTime = System.currentTimeMillis()
                refresh()
            }
            // Unlike the in-progress counter, the finished count is not capped.
            requireView().findViewById<TextView>(R.id.tvFinish).text =
                getString(R.string.text_distribution_complete_, (adapter2?.data?.size ?: 0).toString())
        }
    }

    @Subscribe
    fun onMessageEvent(event: RefreshFileListEvent) {
        refresh()
    }

    companion object {
        /**
         * 实例化
         */
        fun newInstance(): IpfsFileListFragment {
            // The fragment takes no arguments; the Bundle is empty.
            val args = Bundle()
            val fragment = IpfsFileListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Built in initView; the doneDataList observer reaches it only through safe calls.
     */
    var adapter2: BaseQuickAdapter<TransferRecord, BaseViewHolder>? = null

}
