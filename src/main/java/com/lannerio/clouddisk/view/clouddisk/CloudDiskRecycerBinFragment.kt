/*
 * Shows the recycle-bin file list with paged pull-to-refresh and load-more, lets the user mark
 * rows, then restores or permanently deletes the marked files through DiskViewModel. Each page
 * request goes out through deleteList, and initObserver either replaces or extends the adapter
 * data depending on currentPage. Selection lives in mViewModel.mCheckStates, keyed by adapter
 * position. Row taps, the select icon and the select-all label all write to it, and the finish
 * button and every list, recover or delete result clear it. While anything is marked, the back
 * button and title give way to a selection bar and a bottom action menu.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.common.image.ImageDownloadCoverLoader
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.LogUtils
import net.mikaelzero.mojito.Mojito

class CloudDiskRecycerBinFragment: BaseLazyListFragment() {

    /**
     * Uses the recycle-bin layout with the base title bar turned off; the layout supplies its own
     * back button and title.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_cloud_disk_recycler_bin_layout
            mHasTitle = false
        }
    }

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Both adapters are built in initView and stay null until then, hence the safe calls
     * elsewhere.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null

    @SuppressLint("NotifyDataSetChanged")
    override fun initView(view: View) {
        super.initView(view)
        findViewById<View?>(mBaseAttribute.mTitleLayoutId)?.visible()
        // Row taps go to onItemClicked, which only toggles the mark, so tapping a row here selects
        // it rather than opening the file.
        listAdapter = KotlinAdapter
            .Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, item ->
                handleBind(holder, item, 1)
            }
            .onItemClick { holder, item ->
                onItemClicked(holder as BaseViewHolder, item)
            }
            .create()

        mSuperRefreshManager?.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(listAdapter)
            setEnableRefresh(true)
            // 设置下拉刷新
            setOnRefreshListener {
                // Resetting to page 1 makes the deleteList observer replace the adapter data
                // instead of appending to it.
                currentPage = 1
                mViewModel.deleteList(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
            }

            // 设置上拉加载
            setOnLoadMoreListener {
                // With currentPage above 1 the observer appends the result, so pages accumulate in
                // request order.
                currentPage += 1
                mViewModel.deleteList(hashMapOf("pageSize" to 20, "pageNum" to currentPage))
            }

            // Starts an initial refresh so the first page is requested without user input.
            autoRefresh()
        }


        this.view?.findViewById<TextView>(R.id.tvSelectAll)?.onClick {
            // The label text doubles as the mode flag: "select all" marks every loaded index true
            // (3 rows give keys 0, 1 and 2), anything else clears all marks.
            if (TextUtils.equals(
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text,
                    getString(R.string.text_select_all)
                )
            ) {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.text_cancel_all)
                listAdapter?.data?.forEachIndexed { index, _ ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                    getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
            }
            calculateSelectNum()
            // A full notify is used because every row's select icon may have changed.
            listAdapter?.notifyDataSetChanged()
            LogUtils.error("zz notifyDataSetChanged")

        }
        this.view?.findViewById<ImageView>(R.id.ivBack)?.onClick {
            finish()
        }
        // Leaves selection mode by clearing all marks, resetting the label and hiding the bar and
        // menu.
        this.view?.findViewById<TextView>(R.id.tvFinish)?.onClick {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                getString(R.string.text_select_all)
            mViewModel.mCheckStates.clear()
            listAdapter?.notifyDataSetChanged()
            hiddenControlView()
        }

        val recyclerViewMenu = requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        controlMenuAdapter = KotlinAdapter
            .Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout3)
            .addBindView { holder, item ->
                holder.getView<TextView>(R.id.tvAppName).text = item.title
                holder.getView<ImageView>(R.id.tvAppImg)
                    .setImageResource(item.drawableResId)
            }
            .onItemClick { holder, item ->
                when (item.title) {
                    getString(R.string.text_recovery) -> {
                        val data = getSelectedData()
                        showProgress()
                        // Ids follow adapter order; a selected row with a null id is sent as an
                        // empty string, so rows "a" and null give ["a", ""].
                        mViewModel.recoverDelete(hashMapOf("ids" to data.map {
                            it.id ?: ""
                        }))
                        return@onItemClick
                    }

                    getString(R.string.text_delete) -> {
                        val data = getSelectedData()
                        showProgress()
                        mViewModel.confirmDelete(hashMapOf("ids" to data.map {
                            it.id ?: ""
                        }))
                        return@onItemClick
                    }

                    else -> {

                    }
                }
            }
            .create()
        // Two menu entries, recovery and delete, whose titles the click handler above matches
        // against.
        controlMenuAdapter?.setNewInstance(
            mutableListOf(
                FunctonMenuEntity(
                    getString(R.string.text_recovery), R.mipmap.ic_recycler_bin_recovery
                ),
                FunctonMenuEntity(getString(R.string.text_delete), R.mipmap.ic_delete_15_mutil)
            )
        )
        recyclerViewMenu.adapter = controlMenuAdapter


    }

    override fun initObserver() {
        super.initObserver()
        // Every arriving page clears all marks. Load-more stays enabled only when a full page of
        // 20 arrives: 20 items keep it on, 7 items turn it off.
        mViewModel.deleteListLiveData.observe(this) { it ->
            mViewModel.mCheckStates.clear()
            if (currentPage == 1) {
                listAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                listAdapter?.addData(it)
            }
            hiddenControlView()
            mSuperRefreshManager?.setEnableLoadMore(Lists.isNotEmpty(it) && it.size == 20)
            mSuperRefreshManager?.finish()
        }

        // After a restore the marks are cleared, selection mode closes and the list reloads, so
        // the restored entries drop out of it.
        mViewModel.recoverDeleteLiveData.observe(this) { it ->
            dismissProgress()
            mViewModel.mCheckStates.clear()
            showToast(getString(R.string.text_recover_success))
            hiddenControlView()
            mSuperRefreshManager?.autoRefresh()
        }

        // Same sequence as recovery, but for the permanent-delete result.
        mViewModel.confirmDeleteLiveData.observe(this) { it ->
            dismissProgress()
            mViewModel.mCheckStates.clear()
            showToast(getString(R.string.text_delete_sccess))
            hiddenControlView()
            mSuperRefreshManager?.autoRefresh()
        }

    }


    /**
     * Walks the loaded data and keeps each item whose position is marked true; marks past the end
     * of the data are never read, and with no adapter data the result is empty.
     */
    private fun getSelectedData(): List<FileEntity> {
        val data = listAdapter?.data
        val selected = mutableListOf<FileEntity>()
        data?.forEachIndexed { index, file ->
            if (mViewModel.mCheckStates.get(index, false)) {
                selected.add(file)
            }
        }
        return selected
    }

    private fun handleBind(
        holder: BaseViewHolder, item: FileEntity, type: Int
    ) {
        val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        // fileType 2 loads fileUrl, 3 loads previewUrl and shows the play overlay, and any other
        // type shows the static fileIcon.
        when (item.fileType) {
            // 图片
            2 -> {
                Glide.with(ivIcon.context).load(item.fileUrl).thumbnail(0.1f)
                    .error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
            }

            // 视频
            3 -> {
                Glide.with(ivIcon.context)
                    .load(item.previewUrl)
                    .thumbnail(0.1f)
                    .error(item.fileIcon).placeholder(item.fileIcon)
                    .into(ivIcon)
                ivVideoPlay.visible()
            }

            else -> {
                // Rows are recycled, so a pending Glide load from an earlier image row has to be
                // cleared or it could overwrite this icon.
                Glide.with(ivIcon.context).clear(ivIcon)
                ivIcon.setImageResource(item.fileIcon)
                ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.fileName)

        holder.setText(R.id.tvCid, item.fileCid)
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, this.color(R.color.Grey_F4))
        // ptime is multiplied by 1000 before formatting, so 1700000000 is passed on as
        // 1700000000000.
        holder.setText(
            com.lannerio.clouddisk.release.R.id.tvTime, (item.ptime * 1000).toDateString(
                this.getTimeFormatStringYMDHM()
            ).toString()
        )
        // In this list the lock is always hidden and the select icon always shown.
        holder.setGone(R.id.ivLock, true)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        holder.setGone(R.id.ivSelect, false)
        LogUtils.error(
            "zz adapter position : ${holder.layoutPosition}   --> ${
                mViewModel.mCheckStates.get(
                    holder.layoutPosition, false
                )
            }"
        )
        val realHolder = holder
        // The listener is set again on every bind so it refers to the item currently bound to this
        // recycled holder.
        ivSelect.onClick {
            onSelectClick(realHolder, item)
        }
        // The icon reflects the mark stored under the holder's current layout position, defaulting
        // to unselected.
        ivSelect.setImageResource(
            if (mViewModel.mCheckStates.get(
                    holder.layoutPosition, false
                )
            ) R.drawable.vector_selected else R.drawable.vector_unselected
        )
    }

    /**
     * Enters selection mode by swapping the back button and title for the selection bar and action
     * menu.
     */
    private fun showControlView() {
        requireView().findViewById<View>(R.id.llSelectTitle).visible()
        requireView().findViewById<View>(R.id.ivBack).gone()
        requireView().findViewById<View>(R.id.tvTitle).gone()
        requireView().findViewById<View>(R.id.recyclerViewMenu).visible()
    }

    /**
     * Reverses showControlView, returning to the plain back-and-title header.
     */
    private fun hiddenControlView() {
        requireView().findViewById<View>(R.id.llSelectTitle).gone()
        requireView().findViewById<View>(R.id.ivBack).visible()
        requireView().findViewById<View>(R.id.tvTitle).visible()
        requireView().findViewById<View>(R.id.recyclerViewMenu).gone()
    }

    fun isControlViewShown(): Boolean {
        // Selection mode is judged solely by whether the selection bar is visible.
        return requireView().findViewById<View>(R.id.llSelectTitle).visibility == View.VISIBLE
    }

    fun onSelectClick(
        holder: BaseViewHolder, item: FileEntity
    ) {

        // Flips the mark at this row's position; a missing key counts as false, so the first tap
        // marks it.
        mViewModel.mCheckStates.put(
            holder.layoutPosition, !mViewModel.mCheckStates.get(
                holder.layoutPosition, false
            )
        )
        listAdapter?.notifyDataSetChanged()
        val onScreen = mViewModel.getSelectedNum()
        val all = listAdapter?.data?.size
        // When every loaded row is marked the label offers "cancel all"; if the adapter data is
        // null, all is null and the label stays "select all".
        if (onScreen == all) {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                getString(R.string.text_cancel_all)
        } else {
            requireView().findViewById<TextView>(R.id.tvSelectAll).text =
                getString(R.string.text_select_all)
        }
        // The bar and menu are shown only while the selected count is above zero.
        if (mViewModel.getSelectedNum() > 0) {
            showControlView()
        } else {
            hiddenControlView()
        }
        calculateSelectNum()
    }

    /**
     * Rewrites the header count from the view model, so it must run after each change to
     * mCheckStates.
     */
    fun calculateSelectNum() {
        requireView().findViewById<TextView>(R.id.tvSelectTitle).text =
            getString(R.string.text_selected_x_file, mViewModel.getSelectedNum())
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        onSelectClick(holder, item)
    }

    override fun lazyLoad() {


    }

    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        when (item.fileType) {
            // 图片
            2 -> {
                // fileType 2 opens the image viewer over every loaded image, starting at the
                // tapped one: for [image A, document, image B], tapping B gives the list [A, B] at
                // position 1.
                val listAdapter = this.listAdapter
                val selected =
                    Lists.listToArrayList(listAdapter?.data?.filter { it.fileType == 2 })
                selected.forEachIndexed { index, fileEntity ->
                    if (TextUtils.equals(item.id, fileEntity.id)) {
                        Mojito.start(baseActivity)
                            .urls(selected.map { it.fileUrl })
                            .position(index)
                            .setActivityCoverLoader(ImageDownloadCoverLoader())
                            .views(holder.getView(com.lannerio.clouddisk.release.R.id.ivIcon)).start()
                    }
                }
            }

            // 视频
            3 -> {
                // fileType 3 opens the video detail screen for this item.
                ShowDetailVideoActivity.startActivity(this, item)
            }

            // 音频
            4 -> {
                // fileType 4 plays audio in a dialog, using an empty title when fileName is null;
                // other types do nothing.
                DialogUtils.showAudioPlayerDialog(
                    baseActivity as AppCompatActivity, item.fileName ?: "", item.fileUrl
                )
            }
        }
    }

}
