/*
 * Shows the recycle bin as a paged list of deleted FileEntity items and lets the user select some,
 * then either recover them or delete them permanently. initView connects the list to
 * mSuperRefreshManager, whose refresh and load-more callbacks request pages of 20 through
 * DiskViewModel.deleteList, and the observers in initObserver fill the adapter from the results.
 * The autoRefresh call in initView starts the first load, since lazyLoad does nothing. Selection
 * is stored in mViewModel.mCheckStates, keyed by adapter position, and each page result, recovery
 * result or delete result clears it. Checking at least one row shows the action bar with the
 * recover and delete menu, and each action ends in a fresh autoRefresh once the view model reports
 * success.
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
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.ui.common.image.ImageDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import net.mikaelzero.mojito.Mojito

/**
 * Marked deprecated, but still a complete list fragment built on BaseLazyListFragment.
 */
@Deprecated("废弃")
class CloudDiskRecycerBinFragment : BaseLazyListFragment() {

    /**
     * Main list adapter. Its data positions are the keys used in mCheckStates, so changing the
     * list without clearing the states would shift which files count as selected.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * Adapter for the two-entry action menu shown while a selection exists. Its click handler
     * tells the actions apart by their title strings.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Sets the content layout and turns off the base title.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_disk_recycler_bin_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Even with mHasTitle false, the view with mTitleLayoutId is made visible here if the
        // layout contains one.
        val titleView: View? = findViewById(mBaseAttribute.mTitleLayoutId)
        titleView?.visible()

        // Each row binds through handleBind. Tapping anywhere on a row toggles its selection
        // rather than opening the file.
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder: BaseViewHolder, item: FileEntity ->
                handleBind(holder, item, 1)
            }
            .onItemClick { holder: BaseViewHolder, item: FileEntity ->
                onItemClicked(holder, item)
            }
            .create()

        mSuperRefreshManager?.let {
            it.setLayoutManager(LinearLayoutManager(requireContext()))
            it.setAdapter(listAdapter)
            it.setEnableRefresh(true)
            // Pull-to-refresh resets to page 1, which tells the observer to replace the list
            // instead of appending to it.
            it.setOnRefreshListener { refreshLayout: RefreshLayout ->
                currentPage = 1
                mViewModel.deleteList(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
            }
            // Load-more advances currentPage before the request, so after pages 1 and 2 it asks
            // for pageNum 3. The observer then appends, because currentPage is no longer 1.
            it.setOnLoadMoreListener { refreshLayout: RefreshLayout ->
                currentPage = currentPage + 1
                mViewModel.deleteList(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
            }

            // Fires the refresh listener, so this is the initial load of page 1.
            it.autoRefresh()
        }

        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The button's own label decides the mode: the select-all text means check everything,
            // and any other text means uncheck everything.
            if (TextUtils.equals(requireView().findViewById<TextView>(R.id.tvSelectAll).text,getString(R.string.text_select_all))) {
                /**全选*/
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)
                // Checks every loaded position from 0 to size-1. With 45 items loaded, keys 0 to
                // 44 become true.
                listAdapter?.data?.indices?.forEach {
                    mViewModel.mCheckStates.put(it, true)
                }
            } else {
                /**取消全选*/
                requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
            }
            calculateSelectNum()
            // A full rebind is needed because every row's check icon may have changed.
            listAdapter?.notifyDataSetChanged()
            LogUtils.error("zz notifyDataSetChanged")
        }
        requireView().findViewById<ImageView>(R.id.ivBack).onClick { finish() }
        // Leaves selection mode by clearing all checks, resetting the label and hiding the action
        // bar.
        requireView().findViewById<TextView>(R.id.tvFinish).onClick { v: View ->
            /**取消功能菜单*/
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            hiddenControlView()
        }
        val selectRecyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout3)
            .addBindView { holder: BaseViewHolder, item: FunctonMenuEntity ->
                holder.getView<TextView>(R.id.tvAppName).text = item.title
                holder.getView<ImageView>(R.id.tvAppImg).setImageResource(item.drawableResId)
            }
            .onItemClick { holder: BaseViewHolder, item: FunctonMenuEntity ->
                when {
                    TextUtils.equals(item.title,getString(R.string.text_recovery)) -> {
                        // showProgress here is paired with dismissProgress in the
                        // recoverDeleteLiveData observer.
                        val data: List<FileEntity> = getSelectedData()
                        showProgress()
                        // An entity with a null id sends an empty string instead of being dropped,
                        // so the ids list is always as long as the selection.
                        mViewModel.recoverDelete(hashMapOf("ids" to data.map { it.id ?: "" }))

                    }
                    TextUtils.equals(item.title,getString(R.string.text_delete)) -> {
                        val data: List<FileEntity> = getSelectedData()
                        showProgress()
                        // Permanent deletion follows the same path, with dismissProgress in the
                        // confirmDeleteLiveData observer.
                        mViewModel.confirmDelete(hashMapOf("ids" to data.map { it.id ?: "" }))
                    }
                }
            }.create()
        // A fixed pair of entries whose titles must match the strings compared in the menu's
        // onItemClick.
        controlMenuAdapter?.setNewInstance(
            mutableListOf(
                FunctonMenuEntity(getString(R.string.text_recovery),R.mipmap.ic_recycler_bin_recovery),
                FunctonMenuEntity(getString(R.string.text_delete),R.mipmap.ic_delete_15_mutil),
            )
        )
        selectRecyclerView.setAdapter(controlMenuAdapter)
    }

    /**
     * Walks the loaded data and keeps each entity whose position is checked. Positions missing
     * from mCheckStates count as false, so an empty map gives an empty list.
     */
    private fun getSelectedData(): List<FileEntity> {
        val selectedData = ArrayList<FileEntity>()
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates.get(index, false)) {
                selectedData.add(fileEntity)
            }
        }
        return selectedData
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.deleteListLiveData.observe(this) {
            // Every page result resets the selection, because the old positions may no longer line
            // up with the rows.
            mViewModel.mCheckStates.clear()
            val data = it
            // Page 1 replaces the data and shows or hides the empty view, while later pages are
            // appended.
            if (currentPage == 1) {
                listAdapter?.setNewInstance(data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(data))
            } else {
                listAdapter?.addData(data)
            }
            hiddenControlView()
            // Load-more stays enabled only when the page came back full. A page of 20 items
            // enables it, while 19 items, an empty page or a null page disables it.
            mSuperRefreshManager?.setEnableLoadMore(Lists.isNotEmpty(data) && data?.size == 20)
            mSuperRefreshManager?.finish()
        }

        mViewModel.recoverDeleteLiveData.observe(this){
            dismissProgress()
            mViewModel.mCheckStates.clear()
            getString(R.string.text_recover_success).showToast()
            hiddenControlView()
            // Reloads from page 1, so recovered items drop out of the list.
            mSuperRefreshManager?.autoRefresh()
        }

        mViewModel.confirmDeleteLiveData.observe(this){
            dismissProgress()
            mViewModel.mCheckStates.clear()
            getString(R.string.text_delete_sccess).showToast()
            hiddenControlView()
            // Same reload after permanent deletion.
            mSuperRefreshManager?.autoRefresh()
        }
    }

    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val image = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        // Hidden first because rows are recycled; only the fileType 3 branch shows it again.
        ivVideoPlay.gone()
        // fileType 2 loads the file URL, and fileType 3 loads a preview URL and also shows the
        // play overlay. Both show fileIcon as the placeholder and error image and request a 10%
        // thumbnail first. Any other type shows the static icon, centred inside.
        when {
            item.fileType == 2 -> {
                Glide.with(image.context)
                    .load(item.getFileUrl())
                    .thumbnail(0.1f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(image)
            }
            item.fileType == 3 -> {
                Glide.with(image.context)
                    .load(item.getPreviewUrl())
                    .thumbnail(0.1f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(image)
                ivVideoPlay.visible()
            }
            else -> {
                image.setImageResource(item.fileIcon)
                image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        // The cid line collapses when fileCid is empty or null.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, this.color(R.color.Grey_F4))
        // ptime is multiplied by 1000 before being formatted, so a ptime of 2 is passed on as
        // 2000.
        holder.setText(R.id.tvTime, (item.ptime * 1000).toDateString(this.getTimeFormatStringYMDHM()).toString())
        holder.setGone(R.id.ivLock, true)

        LogUtils.error("zz adapter position : " + holder.layoutPosition + "   --> " + mViewModel.mCheckStates.get(holder.layoutPosition, false))

        val ivSelected = holder.getView<ImageView>(R.id.ivSelect)
        ivSelected.visible()
        // The listener is reattached on every bind, so it always toggles the holder's current
        // position.
        ivSelected.onClick { onSelectClick(holder, item) }
        // The icon reflects mCheckStates at layoutPosition and defaults to unselected.
        ivSelected.setImageResource(if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected)
    }

    /**
     * Switches the header into selection mode: the selection title and action menu are shown, and
     * the back button and normal title are hidden. hiddenControlView does the exact reverse.
     */
    private fun showControlView() {
        val llSelectTitle: LinearLayout = requireView().findViewById<LinearLayout>(R.id.llSelectTitle)
        llSelectTitle.visible()
        val ivBack: ImageView = requireView().findViewById(R.id.ivBack)
        ivBack.gone()
        val tvTitle: TextView = requireView().findViewById(R.id.tvTitle)
        tvTitle.gone()
        val recyclerViewMenu: RecyclerView = requireView().findViewById(R.id.recyclerViewMenu)
        recyclerViewMenu.visible()
    }

    private fun hiddenControlView() {
        val llSelectTitle: LinearLayout = requireView().findViewById<LinearLayout>(R.id.llSelectTitle)
        llSelectTitle.gone()
        val ivBack: ImageView = requireView().findViewById(R.id.ivBack)
        ivBack.visible()
        val tvTitle: TextView = requireView().findViewById(R.id.tvTitle)
        tvTitle.visible()
        val recyclerViewMenu: RecyclerView = requireView().findViewById(R.id.recyclerViewMenu)
        recyclerViewMenu.gone()
    }

    /**
     * Reports selection mode from whether llSelectTitle is visible.
     */
    fun isControlViewShown(): Boolean {
        val llSelectTitle: LinearLayout = requireView().findViewById<LinearLayout>(R.id.llSelectTitle)
        return llSelectTitle.visibility == View.VISIBLE
    }

    fun onSelectClick(holder: BaseViewHolder, item: FileEntity) {
        // Toggles the check at the row's current position, treating an absent key as unchecked, so
        // the first tap sets it to true.
        mViewModel.mCheckStates.put(holder.layoutPosition, !mViewModel.mCheckStates.get(holder.layoutPosition, false))
        listAdapter?.notifyDataSetChanged()
        // selectedNum equal to the loaded item count means every row is checked, so the label
        // offers cancel-all instead.
        if (mViewModel.selectedNum != listAdapter?.data?.size) {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
        } else {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)
        }
        // The action bar appears with the first check and hides again when the count drops back to
        // 0.
        if (mViewModel.selectedNum > 0) {
            showControlView()
        } else {
            hiddenControlView()
        }
        calculateSelectNum()
    }

    fun calculateSelectNum() {
        // Fills the selected-count title, passing selectedNum as the format argument.
        requireView().findViewById<TextView>(R.id.tvSelectTitle).text = getString(R.string.text_selected_x_file,mViewModel.selectedNum)
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        onSelectClick(holder, item)
    }

    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        when (item.fileType) {
            2 -> {
                // The image viewer gets only the fileType 2 items, starting at the tapped item's
                // index within that filtered list, matched by id. If the tapped file is the third
                // image, the position is 2.
                val list = listAdapter?.data?.filter { it.fileType == 2 }
                val pathList = Lists.listToArrayList(list)
                pathList.forEachIndexed { index, fileEntity ->
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        // Started from inside the loop when the ids match, with the tapped row's
                        // icon as the view.
                        Mojito.start(baseActivity)
                            .urls(pathList.map { it.getFileUrl() })
                            .position(index)
                            .setActivityCoverLoader(ImageDownloadCoverLoader())
                            .views(holder.getView(R.id.ivIcon))
                            .start()

                    }
                }
            }
            3 -> {
                // fileType 3 opens the video detail screen for this item.
                ShowDetailVideoActivity.startActivity(this, item)
            }
            4 -> {
                /**音频*/
                DialogUtils.showAudioPlayerDialog(baseActivity as AppCompatActivity,item.fileName ?: "",item.getFileUrl())
            }
        }
    }

    /**
     * Left empty; loading is driven by autoRefresh in initView.
     */
    override fun lazyLoad() {
    }
}
