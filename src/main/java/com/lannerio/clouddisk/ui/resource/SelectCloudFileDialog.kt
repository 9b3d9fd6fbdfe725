/*
 * A bottom-sheet dialog lets the user browse cloud-disk folders and pick one file, which it posts
 * as a SelectedFileEvent on EventBus. The shared FileViewModel holds the current parent id, the
 * folder navigation stack and mCheckStates, the checked flags keyed by list position. Loading goes
 * through getFileList to the view model, and the result comes back through filesLiveData, whose
 * observer fills the adapter. Opening a folder pushes it onto the stack and reloads. Back pops the
 * stack until the root, then dismisses. Confirm reads getSelected.
 */
package com.lannerio.clouddisk.ui.resource

import android.app.Dialog
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.event.SelectedFileEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.base.FixedHeightBottomSheetDialog
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.widget.SuperRefreshManager

import kotlinx.android.synthetic.main.dialog_select_cloud_file_layout.*

import org.greenrobot.eventbus.EventBus

class SelectCloudFileDialog : BaseViewModelBottomDialogFragment() {
    @BindViewModel
    lateinit var mViewModel: FileViewModel
    var mAdapter: KotlinAdapter<FileEntity>? = null
    protected var mSuperRefreshManager: SuperRefreshManager? = null
    override fun getLayoutResId(): Int
        = R.layout.dialog_select_cloud_file_layout

    override fun onStart() {
        super.onStart()
        // Screen height minus 44dp, or 600dp when no activity is attached. For example, a 2000px
        // screen at density 3 gives 2000 - 132 = 1868px. Peek and max height are the same, so the
        // sheet opens at full height, and isHideable false stops a drag-down from hiding it.
        val height = activity?.getScreenHeightPx()?.minus(dp2px(44)) ?: dp2px(600)
        height.let {
            setPeekHeight(it)
            setMaxHeight(it)
        }
        getBottomSheetBehavior()?.isHideable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Uses the same height formula as onStart so the dialog and its behavior agree; context!!
        // throws if the fragment is not attached.
        return FixedHeightBottomSheetDialog(
            context!!,
            theme,
            (activity?.getScreenHeightPx()?.minus(dp2px(44)) ?: dp2px(600))
        )
    }

    /**
     * Walks the adapter data in order and returns the first item whose index is checked. Because
     * onSelectClick keeps at most one entry, that item is the selection. Returns null when nothing
     * is checked or when the adapter or data is null.
     */
    fun getSelected(): FileEntity? {
        mAdapter?.let { adapter ->
            adapter.data?.let { data ->
                data.forEachIndexed { index, fileEntity ->
                    if (mViewModel.mCheckStates[index, false]) {
                        return fileEntity
                    }
                }
            }
        }

        return null
    }

    override fun initView(view: View) {
        super.initView(view)
        // The view model is shared with earlier dialogs of the activity, so each new dialog begins
        // at the root folder "0" with an empty navigation stack; a restart keeps the folder shown.
        mViewModel.apply {
            navigableList.clear()
            searchParentId = "0"
        }
        // Back key and outside taps do nothing; only tvCancel, confirm or back at the root close
        // the dialog.
        setCancelable(false)
        mAdapter =
            KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout).addBindView { holder, item ->
                handleBind(holder, item, 1)
            }.onItemClick { holder, item ->
                onItemClicked(holder, item)
            }.create()
        mSuperRefreshManager = SuperRefreshManager().apply {
            init(view)
            setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    getFileList()
                }
            })
            setEnableRefresh(true)
            setLayoutManager(LinearLayoutManager(baseActivity))
            setAdapter(mAdapter)
            autoRefresh()
        }
        // Adds a blank footer that is 40dp tall and as wide as its parent (-1) after the last row.
        mAdapter?.addFooterView(View(activity).apply {
            layoutParams = ViewGroup.LayoutParams(-1, dp2px(40))
        })

        // Check states are cleared first because the positions belong to the list being left. The
        // title follows the entry that backToNavigation returns. When the parent id is back to
        // "0", the title resets and the back arrow hides.
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            mViewModel.mCheckStates.clear()

            if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
                mViewModel.backToNavigation()?.let {
                    tvTitle.text = it.fileName
                }

                if (TextUtils.equals(mViewModel.searchParentId, "0")) {
                    tvTitle.setText(R.string.text_select_file)
                    ivBack.gone()
                } else {
                    ivBack.visible()
                }

                getFileList()
            } else {
                dismiss()
            }
        }
        tvCancel.onClick {
            dismiss()
        }
        llConfirm.onClick {
            val selected = getSelected()
            // With nothing checked, a toast is shown and the dialog stays open.
            if (selected == null) {
                showToast(getString(R.string.text_select_share_file))
                return@onClick
            }

            EventBus.getDefault().post(SelectedFileEvent(selected))
            dismiss()
        }
    }

    private fun handleBind(
        holder: BaseViewHolder, item: FileEntity, type: Int
    ) {
        val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        // Holders are recycled, so the play overlay and scale type are reset before each bind.
        ivVideoPlay.gone()
        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
        // Type 2 loads the full file URL and type 3 loads a preview plus a play overlay. Any other
        // type loads a preview with CENTER_INSIDE so icons are not cropped. In every case fileIcon
        // serves as placeholder and error image.
        when (item.fileType) {
            2 -> {
                Glide.with(ivIcon.context).load(item.getFileUrl()).thumbnail(0.5f)
                    .error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
            }

            3 -> {
                Glide.with(ivIcon.context).load(item.getPreviewUrl()).thumbnail(0.5f)
                    .error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
                ivVideoPlay.visible()
            }

            else -> {
                Glide.with(ivIcon.context).load(item.getPreviewUrl()).thumbnail(0.5f)
                    .error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
                ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        holder.setText(com.fn.sdk.R.id.tvTitle, item.fileName)
        holder.setText(
            R.id.tvCid,
            item.fileCid
        )
        // The cid row is hidden when fileCid is null or empty.
        holder.setGone(
            R.id.tvCid,item.fileCid.isNullOrEmpty()
        )
        holder.setBackgroundColor(
            R.id.tvCid,
            color(R.color.Grey_F4)
        )
        // ptime is multiplied by 1000 to turn seconds into milliseconds before formatting.
        holder.setText(
            com.lannerio.clouddisk.release.R.id.tvTime,
            (item.ptime * 1000).toDateString(getTimeFormatStringYMDHM()).toString()
        )
        // In this picker the lock icon is always hidden and the select icon always shown.
        holder.setGone(R.id.ivLock, true)
        holder.setGone(R.id.ivSelect, false)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        ivSelect.onClick {
            onSelectClick(holder)
        }
        // The icon reflects mCheckStates at this holder's position, so the notifyDataSetChanged in
        // onSelectClick redraws every row's icon.
        ivSelect.setImageResource(if (mViewModel.mCheckStates[holder.layoutPosition, false]) R.drawable.vector_selected else R.drawable.vector_unselected)
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        // A folder becomes the new parent and is reloaded; a tap on a file acts like a tap on its
        // select icon.
        if (item.isFolder == 1) {
            mViewModel.addNavigation(item).printJson("====")
            ivBack.visible()
            tvTitle.text = item.fileName
            getFileList()
        } else {
            onSelectClick(holder)
        }
    }

    // Single selection: tapping the checked item unchecks it, otherwise only this item becomes checked
    fun onSelectClick(holder: BaseViewHolder) {
        // After the clear at 216, get returns false, so put always stores true. For example, with
        // row 2 checked, a tap on row 5 leaves only 5 checked, and a second tap on row 5 leaves
        // none.
        if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) {
            mViewModel.mCheckStates.clear()
        } else {
            mViewModel.mCheckStates.clear()
            mViewModel.mCheckStates.put(
                holder.layoutPosition,
                !mViewModel.mCheckStates.get(holder.layoutPosition, false)
            )
        }
        mAdapter?.notifyDataSetChanged()
        // The confirm bar shows only while the view model's selectedNum is above zero.
        requireView().findViewById<LinearLayout>(R.id.llConfirm).visibility(mViewModel.selectedNum > 0)
    }

    fun getFileList() {
        // Requests the current folder with the current sort settings and search key; the search
        // key may be null when nothing was typed.
        mViewModel.getFiles(
            hashMapOf(
                "parentId" to mViewModel.searchParentId,
                "sortFlag" to mViewModel.sortFlag,
                "sortType" to mViewModel.sortMethod,
                "fileName" to mViewModel.searchKeyLiveData.value
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        // The emitted value is a success flag. Each emission clears the checks, since they refer
        // to the old list, and stops the refresh indicator.
        mViewModel.filesLiveData.observe(this) {
            mViewModel.mCheckStates.clear()
            mSuperRefreshManager?.finishRefresh()

            if (it) {
                // Folders are added before files, so folders list first.
                val files = Lists.newArrayList<FileEntity>()
                mViewModel.filesLiveData.folders?.let {
                    files.addAll(it)
                }
                mViewModel.filesLiveData.files?.let {
                    files.addAll(it)
                }
                mAdapter?.setNewInstance(files)
                // The empty view appears only for an empty subfolder; at the root "0" an empty
                // list shows no empty view.
                mSuperRefreshManager?.setEmptyVisibility(
                    Lists.isEmpty(mAdapter?.data) && !TextUtils.equals(
                        mViewModel.searchParentId, "0"
                    )
                )
            }
        }
    }

    override fun error(message: String) {
        super.error(message)
        // A failed request ends the refresh so the loading state does not stay on screen.
        mSuperRefreshManager?.finish()
    }

    companion object {
        fun newInstance(): SelectCloudFileDialog {
            // The dialog takes no arguments, so an empty bundle is attached.
            val args = Bundle()
            val fragment = SelectCloudFileDialog()
            fragment.arguments = args
            return fragment
        }
    }
}
