/*
 * Shows a paged list of gallery recycle-bin entries and lets the user select some of them, then
 * restore or permanently delete them through IpfsViewModel. Refreshing sets currentPage to 1 and
 * loading more increments it; both ask galleryTrashAll for 20 items, and the galleryTrashData
 * observer either replaces or appends rows. Selection lives in mViewModel.mCheckStates, keyed by
 * adapter position. After each change the select-all label, the selected-count title and the
 * bottom control bar are updated. A row tap toggles selection while the control bar is shown,
 * otherwise it opens the image, video or audio file.
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.ui.common.image.ImageDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import net.mikaelzero.mojito.Mojito

/**
 * Recycle-bin screen built on the lazy list base, with row selection driving a bottom
 * recovery/delete menu.
 */
class GalleryRecycerBinFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        // The fragment supplies its own header views (back button, title, selection header), so
        // the base title bar is turned off.
        ba.mContentLayoutId = R.layout.fragment_gallery_recycler_bin_layout
        ba.mHasTitle = false
    }

    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    var listAdapter: BaseQuickAdapter<CloudGalleryEntry, BaseViewHolder>? = null

    override fun initView(view: View) {
        super.initView(view)

        // Safe call, so nothing happens if the layout has no view with that id.
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()

        // Row binding goes to handleBind and row taps go to onItemClicked.
        listAdapter = KotlinAdapter.Builder<CloudGalleryEntry>(R.layout.item_disk_list_layout).addBindView { holder, item ->
            handleBind(holder, item, 1)
        }.onItemClick { holder, item -> onItemClicked(holder, item) }.create()
        mSuperRefreshManager?.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(listAdapter)
            setEnableRefresh(true)
            setOnRefreshListener {
                // Resetting to page 1 makes the observer replace the list instead of appending to
                // it.
                currentPage = 1
                //根据实际业务重新获取数据
                mViewModel.galleryTrashAll(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
            }
            setOnLoadMoreListener {
                //加载更多
                currentPage += 1
                mViewModel.galleryTrashAll(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
            }
            //开启自动刷新
            autoRefresh()
        }

        // Toggles between selecting every row and clearing the selection, depending on the label
        // currently shown.
        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {

            if (TextUtils.equals(
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text, getString(
                        R.string.text_select_all
                    )
                )
            ) {
                requireView().findViewById<TextView>(R.id.tvSelectAll)
                    .setText(getString(R.string.text_cancel_all))
                listAdapter?.data?.let {
                    for (i in it.indices) {
                        // Keys are list indices, so three rows give entries 0, 1 and 2, all set to
                        // true.
                        mViewModel.mCheckStates.put(i, true)
                    }
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll)
                    .setText(getString(R.string.text_select_all))
                mViewModel.mCheckStates.clear()
            }

            calculateSelectNum()

            // A full rebind makes every visible row redraw its select icon from mCheckStates.
            listAdapter?.notifyDataSetChanged()
            LogUtils.error("zz notifyDataSetChanged")
        }

        requireView().findViewById<ImageView>(R.id.ivBack).onClick { finish() }
        // Leaves selection mode: resets the label, drops all selections, redraws the rows and
        // hides the control bar.
        requireView().findViewById<TextView>(R.id.tvFinish).onClick {
            requireView().findViewById<TextView>(R.id.tvSelectAll)
                .setText(getString(R.string.text_select_all))
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()

            hiddenControlView()
        }

        val menuRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        // The menu has two entries, and a click is dispatched by comparing the entry's title with
        // the localized recovery or delete string.
        controlMenuAdapter =
            KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout3).addBindView { holder, item ->
                holder.getView<TextView>(R.id.tvAppName).text = item.title
                holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
            }.onItemClick { holder, item ->
                if (item.title == getString(R.string.text_recovery)) {
                    // Collects the entries whose index is checked; this works because mCheckStates
                    // keys follow the order of listAdapter.data.
                    val resArr = ArrayList<CloudGalleryEntry>()
                    listAdapter?.data?.let {
                        for ((index, any) in it.withIndex()) {
                            if (mViewModel.mCheckStates.get(index, false)) {
                                resArr.add(any)
                            }
                        }
                    }
                    showProgress()
                    // Sends only the ids. On success it shows a toast, hides the bar and reloads
                    // page 1, which also clears the selection through the observer. The failure
                    // callback does nothing.
                    mViewModel.galleryRecover(
                        hashMapOf("ids" to resArr.map { it.id }),
                        {
                            showToast(getString(R.string.text_restore_success))
                            hiddenControlView()
                            mSuperRefreshManager?.autoRefresh()
                        },
                        {
                        },
                    )
                } else if (item.title == getString(R.string.text_delete)) {
                    val resArr = ArrayList<CloudGalleryEntry>()
                    listAdapter?.data?.let {
                        for ((index, any) in it.withIndex()) {
                            if (mViewModel.mCheckStates.get(index, false)) {
                                resArr.add(any)
                            }
                        }
                    }
                    showProgress()
                    // Same flow as recovery, but calls galleryDelete for permanent removal.
                    mViewModel.galleryDelete(
                        hashMapOf("ids" to resArr.map { it.id }),
                        {
                            showToast(getString(R.string.text_delete_sccess))
                            hiddenControlView()
                            mSuperRefreshManager?.autoRefresh()
                        },
                        {
                        },
                    )
                }
            }.create()
        // Menu order is recovery first, then delete.
        controlMenuAdapter?.setNewInstance(
            mutableListOf(
                FunctonMenuEntity(
                    getString(R.string.text_recovery), R.mipmap.ic_recycler_bin_recovery
                ), FunctonMenuEntity(getString(R.string.text_delete), R.mipmap.ic_gallery_bottom_delete)
            )
        )
        menuRecyclerView.adapter = controlMenuAdapter
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.galleryTrashData.observe(this) {
            it?.let { res ->
                mViewModel.mCheckStates.clear()

                // Page 1 replaces the data and toggles the empty view; later pages are appended.
                if (currentPage == 1) {
                    listAdapter?.setNewInstance(res.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(res))
                } else {
                    listAdapter?.addData(res)
                }

                hiddenControlView()

                // Load-more stays enabled only when a full page came back: 20 items means there
                // may be more, 13 means the end was reached.
                mSuperRefreshManager?.setEnableLoadMore(Lists.isNotEmpty(res) && res.size == 20)
            }
            // Called even when the result is null, so the refresh or load-more state always ends.
            mSuperRefreshManager?.finish()
        }
    }

    /**
     * Loading is started by autoRefresh in initView, not by lazy loading.
     */
    override fun lazyLoad() {
    }

    /**
     * Picks the thumbnail by file type. Images load their file URL; videos load their thumb URL
     * and show the play overlay.
     */
    private fun handleBind(
        holder: BaseViewHolder, item: CloudGalleryEntry, type: Int
    ) {
        val fileIcon: ImageView = holder.getView<ImageView>(R.id.ivIcon)
        val audioIcon: ImageView = holder.getView<ImageView>(R.id.ivVideoPlay)

        audioIcon.gone()
        // 2: image, 3: video
        if (FilesUtil.getFileType(item.fileName) == 2) {
            Glide.with(fileIcon.context).load(item.getFileUrl()).thumbnail(0.1f).into(fileIcon)
        } else if (FilesUtil.getFileType(item.fileName) == 3) {
            Glide.with(fileIcon.context).load(item.getThumbUrl()).thumbnail(0.1f).into(fileIcon)
            audioIcon.visible()
        }

        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        // The CID line is hidden when fileCid is empty.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))

        // fileCreatedAt is scaled by 1000 before formatting, treating it as seconds, so 60 becomes
        // 60000 milliseconds.
        holder.setText(R.id.tvTime, (item.fileCreatedAt * 1000).toDateString(this.getTimeFormatStringYMDHM()).toString())

        holder.setGone(R.id.ivLock, true)

        // The lock icon is always hidden and the select icon always shown in this screen.
        holder.setGone(R.id.ivSelect, false)

        LogUtils.error(
            "zz adapter position : " + holder.layoutPosition + "   --> " + mViewModel.mCheckStates.get(
                holder.layoutPosition, false
            )
        )
        val selectImgView = holder.getView<ImageView>(R.id.ivSelect)
        // The select icon toggles selection directly, even when the control bar is hidden, which
        // is how selection mode is entered.
        selectImgView.onClick {
            onSelectClick(holder, item)
        }
        // A position missing from mCheckStates counts as unselected.
        selectImgView.setImageResource(
            if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected
            else R.drawable.vector_unselected
        )
    }

    /**
     * Swaps the normal header (back button and title) for the selection header and shows the
     * bottom menu.
     */
    private fun showControlView() {
        val llSelectTitle = requireView().findViewById<LinearLayout>(R.id.llSelectTitle)
        llSelectTitle.visible()
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        ivBack.gone()
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.gone()
        val recyclerViewMenu = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        recyclerViewMenu.visible()
    }

    /**
     * Reverse of showControlView. It is also called after each page result and after a successful
     * recovery or delete.
     */
    internal fun hiddenControlView() {
        val llSelectTitle = requireView().findViewById<LinearLayout>(R.id.llSelectTitle)
        llSelectTitle.gone()
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        ivBack.visible()
        val tvTitle = requireView().findViewById<TextView>(R.id.tvTitle)
        tvTitle.visible()
        val recyclerViewMenu = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        recyclerViewMenu.gone()
    }

    /**
     * Selection mode has no separate flag; it is read from the visibility of the selection header.
     */
    fun isControlViewShown(): Boolean {
        val llSelectTitle = requireView().findViewById<LinearLayout>(R.id.llSelectTitle)
        return llSelectTitle.visibility == View.VISIBLE
    }

    /**
     * Flips the state at this row's position, redraws, then syncs the label, the control bar and
     * the count.
     */
    fun onSelectClick(holder: BaseViewHolder, item: CloudGalleryEntry) {
        mViewModel.mCheckStates.put(
            holder.layoutPosition,
            !mViewModel.mCheckStates.get(holder.layoutPosition, false)
        )
        listAdapter?.notifyDataSetChanged()

        // If selectedNum equals the row count, the label offers cancel-all; a null adapter makes
        // the sizes unequal, so select-all is shown.
        if (mViewModel.selectedNum != listAdapter?.data?.size) {
            requireView().findViewById<TextView>(R.id.tvSelectAll)
                .setText(getString(R.string.text_select_all))
        } else {
            requireView().findViewById<TextView>(R.id.tvSelectAll)
                .setText(getString(R.string.text_cancel_all))
        }
        // The control bar is shown while anything is selected and hidden once the count drops to
        // zero.
        if (mViewModel.selectedNum > 0) {
            showControlView()
        } else {
            hiddenControlView()
        }
        calculateSelectNum()
    }

    /**
     * Writes selectedNum into the text_selected_x_file format string for the selection header.
     */
    fun calculateSelectNum() {
        requireView().findViewById<TextView>(R.id.tvSelectTitle)
            .setText(getString(R.string.text_selected_x_file, mViewModel.selectedNum))
    }

    private fun onItemClicked(holder: BaseViewHolder, item: CloudGalleryEntry) {
        //根据控件是否展示来判断进行什么操作
        if (isControlViewShown()) {
            onSelectClick(holder, item)
            return
        }
        //仅限本地下载
        if (2 == FilesUtil.getFileType(item.fileName) || 3 == FilesUtil.getFileType(
                item.fileName
            ) || 4 == FilesUtil.getFileType(item.fileName)
        ) {
            handleOpenFile(holder, item)
        } else {
            DialogUtils.showTipDialog(baseActivity!!,
                getString(R.string.text_tip),
                getString(R.string.text_only_local_download_tip))
        }
    }

    fun handleOpenFile(holder: BaseViewHolder, item: CloudGalleryEntry) {
        val type = FilesUtil.getFileType(item.fileName)
        // 2: image, 3: video, 4: audio
        when (type) {
            2 -> {
                // The viewer is given only the image rows. With rows [video, image A, image B],
                // tapping B gives imgArr [A, B], and the viewer opens at index 1, matched by
                // fileCid.
                val imgArr = Lists.listToArrayList(
                    listAdapter?.data?.filter { listAdapterItem -> FilesUtil.getFileType(listAdapterItem.fileName) == 2 })
                for ((int, any) in imgArr.withIndex()) {
                    if (item.fileCid == any.fileCid) {
                        Mojito.start(baseActivity)
                            .urls(imgArr.map { res -> res.getFileUrl() }).position(int)
                            .setActivityCoverLoader(ImageDownloadCoverLoader())
                            .views(holder.getView(R.id.ivIcon)).start()
                    }
                }
            }
            3 -> {
                // Videos open in ShowDetailVideoActivity; getFileUrl() must be non-null here.
                ShowDetailVideoActivity.startActivity(this, item.getFileUrl()!!)
            }
            4 -> {
                // Audio plays in a dialog; a null fileName is passed as an empty string.
                DialogUtils.showAudioPlayerDialog(
                    baseActivity!! as AppCompatActivity, item.fileName ?: "", item.getFileUrl()!!
                )
            }
        }
    }

}
