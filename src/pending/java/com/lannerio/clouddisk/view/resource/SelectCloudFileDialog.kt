/*
 * Shows a bottom-sheet dialog for browsing cloud-disk folders and picking one file, which it posts
 * on EventBus before closing. initView builds the adapter and refresh manager, and autoRefresh
 * starts the first getFolderList. The folder observer shows the folders and then asks for files,
 * and the file observer rebuilds the rows with folders first. The selection lives in
 * mViewModel.mCheckStates, keyed by adapter position, and is cleared whenever the rows are
 * replaced. Navigation keeps searchParentId plus naviMap (titles) and naviParentIdMap (parent
 * ids), and "0" stands for the root.
 */
package com.lannerio.clouddisk.view.resource

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.event.SelectedFileEvent
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelBottomDialogFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getScreenHeightPx
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.widget.SuperRefreshManager

import org.greenrobot.eventbus.EventBus

/**
 * 文件：SelectCloudFileDialog
 * 描述：选择一个分享文件
 */
class SelectCloudFileDialog : BaseViewModelBottomDialogFragment() {

    //视图模型
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    companion object {
        /**
         * 实例化
         */
        fun newInstance(): SelectCloudFileDialog {
            // No arguments are put in the bundle; the dialog reads all its state from mViewModel.
            val bundle = Bundle()
            val dialog = SelectCloudFileDialog()
            dialog.arguments = bundle
            return dialog
        }
    }

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            //设置高度
            val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            val behavior = BottomSheetBehavior.from(bottomSheet)
            // The sheet opens almost full height, leaving 44dp at the top. For example, a 2000px
            // screen at density 3 gives 2000 - 132 = 1868px; with no activity it falls back to
            // 600dp.
            behavior.peekHeight = activity?.getScreenHeightPx()?.minus(44.dp2px())
                ?: 600.dp2px()
        }
    }

    override fun getLayoutResId(): Int = R.layout.dialog_select_cloud_file_layout

    //adapter
    var mAdapter: KotlinAdapter<FileEntity>? = null

    //管理刷新
    protected var mSuperRefreshManager: SuperRefreshManager? = null

    /**
     * 获取选中的文件
     */
    fun getSelected(): FileEntity? {
        // Walks the rows in order and returns the first one whose position is checked in
        // mCheckStates. The elvis only fires when the adapter or its data is null; if no row is
        // checked, the loop ends and null is returned below.
        mAdapter?.data?.forEachIndexed { index, any ->
            if (mViewModel.mCheckStates[index]) {
                return any
            }
        } ?: return null
        return null
    }

    override fun initView(view: View) {
        super.initView(view)
        // The back key and outside taps cannot close the sheet, so it only closes through Cancel,
        // Confirm or the back arrow at the root.
        setCancelable(false)
        //adapter
        mAdapter =
            KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout) //绑定View
                .addBindView { holder, item -> handleBind(holder, item, 1) }
                .onItemClick { holder, item ->
                    //点击
                    onItemClicked(holder, item)
                }
                .create()
        mSuperRefreshManager = SuperRefreshManager()
        mSuperRefreshManager?.apply {
            init(view)
            // Pulling down reloads the current folder; the file list follows from the folder
            // observer.
            setOnRefreshListener {
                //下拉刷新
                getFolderList()
            }
            setEnableRefresh(true)
            setLayoutManager(LinearLayoutManager(baseActivity))
            setAdapter(mAdapter)
            autoRefresh()
        }
        //底部留白

        mAdapter?.apply {

            // A 40dp blank footer leaves space under the last row.
            val view = View(activity)
            view.layoutParams = ViewGroup.LayoutParams(-1, 40.dp2px())
            addFooterView(view)
        }

        //返回
        this@SelectCloudFileDialog.view?.findViewById<View>(R.id.ivBack)
            ?.onClick() {
                // Row positions will refer to a new list, so the old selection is dropped first.
                mViewModel.mCheckStates.clear()
                if (mViewModel.searchParentId == "0") {
                    //根目录时关闭弹窗
                    dismiss()
                    return@onClick
                }
                //返回上一级目录
                val parentId: String =
                    if (!mViewModel.naviParentIdMap.containsKey(mViewModel.searchParentId)) "0"
                    else mViewModel.naviParentIdMap[mViewModel.searchParentId] ?: "0"
                mViewModel.searchParentId = parentId
                if (mViewModel.naviMap.containsKey(mViewModel.searchParentId))
                    this@SelectCloudFileDialog.view?.findViewById<TextView>(R.id.tvTitle)?.text =
                        mViewModel.naviMap[mViewModel.searchParentId].toString()
                // At the root, the default title is restored and the back arrow is hidden.
                if (mViewModel.searchParentId == "0") {
                    this@SelectCloudFileDialog.view?.findViewById<TextView>(R.id.tvTitle)
                        ?.setText(R.string.text_select_file)
                    this@SelectCloudFileDialog.view?.findViewById<View>(R.id.ivBack)?.gone()
                } else {
                    this@SelectCloudFileDialog.view?.findViewById<View>(R.id.ivBack)?.visible()
                }
                getFolderList()
            }

        //取消
        this@SelectCloudFileDialog.view?.findViewById<View>(R.id.tvCancel)?.onClick {
            dismiss()
        }

        //确定
        this@SelectCloudFileDialog.view?.findViewById<LinearLayout>(R.id.llConfirm)?.onClick {
            // Confirm needs a checked row; otherwise a toast asks the user to pick a file and the
            // dialog stays open.
            val selectedFile = getSelected()
            if (selectedFile == null) {
                getString(R.string.text_select_share_file).showToast()
                return@onClick
            }
            // The chosen entity goes out as a SelectedFileEvent, and then the dialog closes.
            EventBus.getDefault().post(SelectedFileEvent(selectedFile))
            dismiss()
        }
    }

    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val iv = holder.getView<ImageView>(R.id.ivIcon)
        val playIcon = holder.getView<View>(R.id.ivVideoPlay)
        // Holders are recycled, so the play badge is hidden on every bind and only fileType 3
        // shows it again.
        playIcon.gone()

        // This resets the crop mode on every bind, because the else branch switches it to
        // CENTER_INSIDE and a recycled view would keep that mode.
        iv.scaleType = ImageView.ScaleType.CENTER_CROP
        // fileType 2 loads fileUrl itself, fileType 3 loads previewUrl with a play badge, and any
        // other type loads previewUrl centered inside. fileIcon is both the placeholder and the
        // error image.
        when (item.fileType) {
            2 -> {
                Glide.with(iv.context)
                    .load(item.fileUrl)
                    .thumbnail(0.5f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(iv)
            }
            3 -> {
                Glide.with(iv.context)
                    .load(item.previewUrl)
                    .thumbnail(0.5f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(iv)
                playIcon.visible()
            }
            else -> {
                Glide.with(iv.context)
                    .load(item.previewUrl)
                    .thumbnail(0.5f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(iv)
                iv.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }

        // 名称
        holder.setText(R.id.tvTitle, item.fileName)

        holder.setText(R.id.tvCid, item.fileCid)
        // The CID label is hidden when fileCid is null or empty.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))

        //时间
        holder.setText(
            R.id.tvTime,
            (item.ptime * 1000).toDateString(getTimeFormatStringYMDHM()!!)
        )
        //隐藏锁
        holder.setGone(R.id.ivLock, true)
        //显示选择框
        holder.setGone(R.id.ivSelect, false)
        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        // The checkbox gets a new listener on each bind, so it always acts on the holder's current
        // position.
        ivSelect.onClick {
            run {
                onSelectClick(holder)
            }
        }
        // The icon is drawn from mCheckStates at this row's layout position, so it changes only
        // after the adapter rebinds.
        ivSelect.setImageResource(
            if (mViewModel.mCheckStates[holder.layoutPosition]) {
                R.drawable.vector_selected
            } else {
                R.drawable.vector_unselected
            }
        )
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        // Tapping a folder opens it, and tapping any other row toggles its selection.
        if (item.isFolder == 1) {
            //文件夹
            mViewModel.searchParentId = item.id ?: "0"
            // These maps record the folder's title and its parent, so the back arrow can later
            // restore that title and find the parent id. A missing id becomes "0".
            mViewModel.naviMap[(item.id ?: "0")] = (item.fileName ?: "")
            LogUtils.json(mViewModel.naviMap.toJson())
            mViewModel.naviParentIdMap[(item.id ?: "0")] = (item.parentId ?: "0")
            view?.findViewById<View>(R.id.ivBack)
                ?.visible()
            view?.findViewById<TextView>(R.id.tvTitle)
                ?.text = item.fileName
            getFolderList()
        } else {
            onSelectClick(holder)
        }
    }

    /**
     * 选中
     */
    fun onSelectClick(holder: BaseViewHolder) {
        // Only one row can be selected at a time. Tapping the checked row clears everything.
        // Tapping another row clears the others and checks that row; for example, with row 2
        // checked, tapping row 5 leaves only row 5 checked.
        if (mViewModel.mCheckStates[holder.layoutPosition]) {
            mViewModel.mCheckStates.clear()
        } else {
            mViewModel.mCheckStates.clear()
            // After clear() the lookup returns false, so the value stored here is always true.
            mViewModel.mCheckStates.put(
                holder.layoutPosition,
                !mViewModel.mCheckStates[holder.layoutPosition]
            )
        }
        // The whole list is redrawn because the row that was checked before also has to update its
        // icon.
        mAdapter?.notifyDataSetChanged()
        // The confirm bar is shown only while the view model reports at least one selected item.
        view?.findViewById<LinearLayout>(R.id.llConfirm)
            ?.visibility(mViewModel.getSelectedNum() > 0)
    }

    /**
     * 获取文件夹
     */
    fun getFolderList() {
        // The rows are about to be replaced, so stale checks are cleared before the request.
        mViewModel.mCheckStates.clear()
        // The request uses the current folder id and the view model's sort type and sort method.
        mViewModel.folderList(
            hashMapOf(
                Pair("parentId", mViewModel.searchParentId),
                Pair("sortType", mViewModel.sortType.value),
                Pair("sortMethod", mViewModel.sortMethodStr)
            )
        )
    }

    /**
     * This is called from the folder observer, so files are requested only after the folders have
     * arrived.
     */
    fun getFileList() {
        mViewModel.fileList(
            hashMapOf(
                Pair("parentId", mViewModel.searchParentId),
                Pair("sortType", mViewModel.sortType.value),
                Pair("sortMethod", mViewModel.sortMethodStr)
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        // The folders are combined with the file list currently held, which may still be the
        // previous folder's, until the file request below returns and the file observer rebuilds
        // the rows.
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            mViewModel.mCheckStates.clear()
            val list: MutableList<FileEntity> = ArrayList()
            if (Lists.isNotEmpty(it)) {
                list.addAll(it!!)
            }
            if (Lists.isNotEmpty(mViewModel.fileListLiveData.value)) {
                list.addAll(mViewModel.fileListLiveData.value!!)
            }
            mAdapter?.setNewInstance(list)
            // Requesting files only after the folders arrive means the file observer merges them
            // with up-to-date folders.
            getFileList()
            // The refresh spinner stops once the folders are shown.
            mSuperRefreshManager?.finishRefresh()
        }
        mViewModel.fileListLiveData.observe(this) {
            // Folders always come before files. The rows are replaced here, so old check states are
            // cleared.
            mViewModel.mCheckStates.clear()
            val list: MutableList<FileEntity> = ArrayList()
            if (Lists.isNotEmpty(mViewModel.folderListLiveData.value)) {
                list.addAll(mViewModel.folderListLiveData.value!!)
            }
            if (Lists.isNotEmpty(it)) {
                list.addAll(it!!)
            }
            mAdapter?.setNewInstance(list)
            // The empty view appears only when there are no rows and the current folder is not the
            // root, so an empty root shows a blank list.
            mSuperRefreshManager?.setEmptyVisibility(
                Lists.isEmpty(mAdapter?.data) &&
                        !TextUtils.equals(mViewModel.searchParentId, "0")
            )
        }
    }

    override fun error(message: String) {
        super.error(message)
        // A failed request stops the refresh indicator so the list can be pulled again.
        mSuperRefreshManager?.finish()
    }
}
