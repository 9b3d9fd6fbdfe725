/*
 * Shows one level of the cloud disk as a list, with a breadcrumb bar above it, a recycle-bin entry
 * row at the root, and a multi-select mode that drives a bottom action menu. Every listing request
 * goes through getFileList, which picks a trash or folder query from mViewModel.searchParentId
 * ("0" at the root, "-1" in the recycle bin). The LiveData observers in initObserver then refill
 * fileAdapter, and after most actions they dismiss the progress indicator and call getFileList
 * again. Selection lives in mViewModel.mCheckStates, keyed by adapter position including header
 * rows. initView must build the adapters before lazyLoad or any observer touches them.
 */
package com.lannerio.disk.view.file

import android.app.Activity
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.disk.event.RefreshFileEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.disk.widget.GradualCircleProgress
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 磁盘文件目录
 */
class DiskFileFragment : BaseLazyFragment(), OnWeChatShareListener {

    /**
     * Built in initView; its items are rebuilt by changeControlMenu, and its click handler
     * dispatches on each item's title string.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    /**
     * Holds the current listing; while at the root it also carries the recycle-bin header, so its
     * positions are shifted by headerLayoutCount relative to its data indexes.
     */
    var fileAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    /**
     * Breadcrumb adapter whose data is the view model's navigableList itself, so changes made by
     * the view model show up after notifyDataSetChanged.
     */
    var naviAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel
    @BindViewModel
    lateinit var mViewModel: FileViewModel

    /**
     * Sets the content layout and turns off the base class's title bar; it must run before the
     * base fragment inflates its content.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_disk_file_layout
        ba.mHasTitle = false
    }

    companion object {
        /**
         * Creates the fragment with an empty arguments bundle; nothing is read from it in this
         * class.
         */
        fun newInstance(): DiskFileFragment {
            val args = Bundle()
            val fragment = DiskFileFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Installs the back-key handling each time the fragment resumes. A back press in multi-select
     * mode only leaves selection, a back press inside a folder or the recycle bin goes up one
     * breadcrumb level, and at the root the key is left to the system.
     */
    override fun onResume() {
        super.onResume()
        // The listener is attached 1000 ms after resume, so a back press inside that first second
        // is not handled here; the view is also made focusable, because a key listener only
        // receives keys while its view has focus.
        view?.postDelayed({
            view?.isFocusableInTouchMode = true
            view?.requestFocus()
            view?.setOnKeyListener { _, keyCode, event ->
                if (event.action == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    // 处理按键事件
                    if (mViewModel.selectModel == 2) {
                        backToSingleSelectModel()
                        true
                    } else if (!TextUtils.equals("0", mViewModel.searchParentId)) {
                        // 处理返回键事件
                        onDiskBack()
                        true // 表示事件已被处理
                    } else {
                        false // 让系统处理其他按键事件
                    }
                } else {
                    false // 让系统处理其他按键事件
                }
            }
        }, 1000)

    }

    /**
     * Moves up one breadcrumb level and reloads. searchParentId is read again after
     * backToNavigation so the recycle-bin header is only restored when the new level is the root.
     */
    private fun onDiskBack() {
        mViewModel.backToNavigation()
        naviAdapter?.notifyDataSetChanged()
        getFileList()
        if (TextUtils.equals("0", mViewModel.searchParentId)) {
            // The header is removed before it is added again, because adding without removing
            // would stack a second recycle-bin row.
            removeHeaderView()
            addHeaderView()
            // Returns the motion layout to its start state, which the recycle-bin header click
            // moved to the end state.
            view?.findViewById<MotionLayout>(R.id.motionLayout)?.transitionToStart()
        } else {
            removeHeaderView()
        }
    }

    /**
     * Row click. While the control menu is visible it toggles selection; otherwise it opens a
     * folder or a file. Inside the recycle bin ("-1") neither folders nor files open.
     */
    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        // The mode is judged from the menu's visibility rather than from selectModel; both are
        // switched together by the long-click handler and backToSingleSelectModel.
        if (isControlViewShown()) {
            onSelectClick(holder.layoutPosition, item)
        } else {
            if (item.isFolder == 1) {
                if (TextUtils.equals("-1", mViewModel.searchParentId)) {
                    return
                }
                // Pushes the folder onto the breadcrumb and logs the resulting list.
                mViewModel.addNavigation(item).printJson("====")
                naviAdapter?.notifyDataSetChanged()
                // Clears any search so the new folder is listed in full; the searchKeyLiveData
                // observer also calls getFileList when this value is delivered.
                mViewModel.searchKeyLiveData.postValue("")
                getFileList()
                removeHeaderView()
            } else {
                if (TextUtils.equals("-1", mViewModel.searchParentId)) {
                    return
                }
                // 图片、视频、音频之外的文件只能下载到本地查看，PDF 除外
                if (item.type != FileEntity.FILE_TYPE_IMAGE && item.type != FileEntity.FILE_TYPE_VIDEO && item.type != FileEntity.FILE_TYPE_AUDIO) {
                    // Files that are not image, video or audio open only when their suffix is pdf,
                    // compared in lower case; any other type only shows a tip dialog.
                    if (!TextUtils.isEmpty(item.suffix) && item.suffix!!.lowercase() == "pdf") {
                        ShowPdfViewActivity.start(baseActivity as Activity, item)
                    } else {
                        DialogUtils.showTipDialog(
                            baseActivity as FragmentActivity,
                            getString(R.string.text_tip),
                            getString(R.string.text_only_local_download_tip)
                        )
                    }
                } else {
                    // Images, videos and audio are opened in app through handleOpenFile.
                    handleOpenFile(holder, item)
                }
            }
        }
    }

    /**
     * Flips the checked state of one adapter position, but only in multi-select mode (selectModel
     * 2). The menu is rebuilt after every toggle, and unchecking the last selected row leaves
     * multi-select mode.
     */
    fun onSelectClick(position: Int, item: FileEntity) {
        if (mViewModel.selectModel == 2) {
            // The key is holder.layoutPosition, which counts header rows; the menu actions read
            // the same keys as data index plus headerLayoutCount.
            mViewModel.mCheckStates.put(
                position, !mViewModel.mCheckStates[position, false]
            )
            fileAdapter?.notifyDataSetChanged()
            changeControlMenu()

            if (mViewModel.selectedNum == 0) {
                backToSingleSelectModel()
            }
        }
    }

    /**
     * Rebuilds the breadcrumb from a posted directory chain and reloads that directory.
     */
    @Subscribe
    fun onMessageEvent(event: JumpToDiskDirEvent) {
        // Resets to the root first, so the event's directories replace the current path instead of
        // being appended to it.
        mViewModel.navigableList.clear()
        mViewModel.searchParentId = "0"
        // Root entries ("0") are skipped because the root is the starting level and never appears
        // as a breadcrumb item; a null dirs list leaves the user at the root.
        event.dirs?.filter { !TextUtils.equals(it.id, "0") }?.forEach {
            mViewModel.addNavigation(
                FileEntity(
                    id = it.id, fileName = it.fileName
                )
            )
        }

        naviAdapter?.notifyDataSetChanged()
        mViewModel.searchKeyLiveData.postValue("")
        getFileList()
        // Only the leave-the-root case is handled; when the chain is empty the existing header is
        // left as it is.
        if (!TextUtils.equals("0", mViewModel.searchParentId)) {
            removeHeaderView()
        }
    }

    /**
     * Records an access for the file through addAccessNum, then opens it by type. Other types fall
     * through the when and only the access is recorded.
     */
    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        mViewModel.addAccessNum(item.id)
        when (item.type) {
            FileEntity.FILE_TYPE_VIDEO -> {
                ShowDetailVideoGsyActivity.startActivity(this, item)
            }

            FileEntity.FILE_TYPE_IMAGE -> {
                // Images open in a viewer that pages through every image in the current listing.
                // For a listing [folder, A.jpg, notes.txt, B.jpg], clicking B.jpg builds list [A,
                // B], finds index 1, and starts the viewer at B.
                val data = fileAdapter?.data?.filter { it.fileType == FileEntity.FILE_TYPE_IMAGE }
                var index = 0
                val list = Lists.listToArrayList(data)
                list.forEachIndexed { i, fileEntity ->
                    if (TextUtils.equals(
                            item.id, fileEntity.id
                        )
                    ) {
                        index = i
                        // The viewer starts inside the loop on the matching id, so it opens once
                        // per listing entry with that id and never when the id is not found.
                        Mojito.start(baseActivity).urls(list.map { it.getFileUrl() })
                            .position(index).setActivityCoverLoader(
                                ImageFileDownloadCoverLoader(
                                    fileList = list
                                )
                            ).views(holder.getView<View>(R.id.ivIcon)).start()
                    }
                }
            }

            FileEntity.FILE_TYPE_AUDIO -> {
                // Same lookup for audio: the dialog gets every audio file in the listing and the
                // clicked file's index in that sublist.
                val data = fileAdapter?.data?.filter { it.fileType == FileEntity.FILE_TYPE_AUDIO }
                var index = 0
                val list = Lists.listToArrayList(data)
                list.forEachIndexed { i, fileEntity ->
                    if (TextUtils.equals(
                            item.id, fileEntity.id
                        )
                    ) {
                        index = i
                        DialogUtils.showAudioPlayerDialog(
                            baseActivity as AppCompatActivity, list, index
                        )
                    }
                }
            }
        }
    }

    /**
     * Builds the file, breadcrumb and menu adapters, wires the toolbar buttons and
     * pull-to-refresh, and loads the user's avatar.
     */
    override fun initView(view: View) {
        super.initView(view)


        fileAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_file_list_layout).addBindView { holder, item ->
            holder.setText(R.id.fileName, item.fileName)
            // Folders show only their time; files show size and time joined by " · ".
            if (item.isFolder == 1) {
                holder.setText(R.id.tvTime, item.time.toString())
            } else {
                holder.setText(R.id.tvTime, item.fileSize_2 + " · " + item.time)
            }
            val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
            val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
            // Rows are recycled, so the play icon and scale type are reset before each bind and
            // set again only for the matching type.
            ivVideoPlay.gone()
            ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            if (item.fileType == FileEntity.FILE_TYPE_IMAGE) {
                // Images load their preview URL wrapped in SelfGlideUrl together with
                // previewUnique, with the type icon as placeholder and error drawable.
                Glide.with(ivIcon.context).load(
                    SelfGlideUrl(
                        item.getPreviewImageUrl(), item.previewUnique
                    )
                ).error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)

            } else if (item.fileType == FileEntity.FILE_TYPE_VIDEO) {
                ivVideoPlay.visible()
                // Videos show the play icon over their preview, and 0.1f asks Glide for a
                // thumbnail at a tenth of the size first.
                Glide.with(ivIcon.context).load(
                    SelfGlideUrl(
                        item.getPreviewUrl(), item.previewUnique
                    )
                ).listener(object : RequestListener<Drawable> {
                    // Returning false keeps Glide's normal failure handling, so the error drawable
                    // is still set after the play icon is hidden.
                    override fun onLoadFailed(
                        e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean
                    ): Boolean {
                        // 预览加载失败时隐藏播放图标
                        ivVideoPlay.gone()
                        return false
                    }

                    override fun onResourceReady(
                        resource: Drawable?, model: Any?, target: Target<Drawable>?,
                        dataSource: DataSource?, isFirstResource: Boolean
                    ): Boolean {
                        return false
                    }
                }).thumbnail(0.1f)
                    .error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
            } else {
                // Other types load getPreviewUrl without SelfGlideUrl and are shown CENTER_INSIDE,
                // so the icon is not cropped.
                Glide.with(ivIcon.context).load(
                    item.getPreviewUrl()
                ).thumbnail(0.1f)
                    .error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
                ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
            // The row's trailing icon has two roles: in single-select mode it opens the detail
            // dialog, and in multi-select mode it is the checkbox.
            val ivMore = holder.getView<ImageView>(R.id.ivMore)
            if (ivMore != null) {
                if (mViewModel.selectModel == 1) {
                    ivMore.setImageResource(R.mipmap.ic_more)
                    ivMore.onClick {
                        showProgress()
                        // The detail arrives in fileDetailLiveData, whose observer dismisses the
                        // progress shown here and opens the dialog.
                        mViewModel.fileDetail(hashMapOf("id" to item.id))
                    }
                } else {
                    ivMore.onClick {
                        onSelectClick(holder.layoutPosition, item)
                    }
                    // The check icon is read from mCheckStates at this row's layout position, so
                    // it follows any notifyDataSetChanged after the states change.
                    ivMore.setImageResource(
                        if (mViewModel.mCheckStates[holder.layoutPosition, false]) {
                            R.drawable.vector_selected
                        } else {
                            R.drawable.vector_unselected
                        }
                    )
                }
            }

        }.onItemClick { holder, item ->
            onItemClicked(holder, item)
        }.onItemLongClick { holder, item ->
            mViewModel.selectModel = 2
            // A long press enters multi-select mode and checks the pressed row at once, so the
            // menu opens with one file selected.
            showControlView(true)
            EventBus.getDefault().post(HiddenBottomBarEvent(false))
            onSelectClick(holder.layoutPosition, item)
        }.create()

        // The recycle-bin header is added only after fileAdapter exists, because addHeaderView
        // does nothing while the adapter is null.
        addHeaderView()

        // Tapping a breadcrumb item jumps back to that level, reloads it, and restores or removes
        // the header in the same way as onDiskBack.
        naviAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_text_layout).addBindView { holder, item ->
            holder.setText(R.id.tvText, item.fileName)
        }
            .onItemClick { holder, item ->
                mViewModel.jumpToNavigation(item)
                naviAdapter?.notifyDataSetChanged()
                getFileList()
                if (TextUtils.equals("0", mViewModel.searchParentId)) {
                    removeHeaderView()
                    addHeaderView()
                    view.findViewById<MotionLayout>(R.id.motionLayout).transitionToStart()
                } else {
                    removeHeaderView()
                }
            }.create().apply {
                // Hands the view model's list to the adapter so later navigation changes only need
                // a notifyDataSetChanged.
                this.setNewInstance(mViewModel.navigableList)
            }

        view.findViewById<ImageView>(R.id.ivAdd).onClick {
            showNewFolderDialog()
        }

        view.findViewById<ImageView>(R.id.ivSearch).onClick {
            // While a search is active the button clears it instead of opening the dialog; the
            // observer then reloads the unfiltered listing.
            if (!TextUtils.isEmpty(mViewModel.searchKeyLiveData.value)) {
                mViewModel.searchKeyLiveData.postValue("")
                view.findViewById<ImageView>(R.id.ivSearch).setImageResource(R.mipmap.ic_file_search)
                return@onClick
            }
            showSearchDialog()
        }

        view.findViewById<ImageView>(R.id.ivSort).onClick {
            // The sort dialog receives the view model, and the callback reloads the listing with
            // its sortFlag and sortMethod.
            DialogUtils.showFileSorteDialog(baseActivity, mViewModel) {
                getFileList()
            }
        }
        view.findViewById<GradualCircleProgress>(R.id.progressView).setProgress(15)
        view.findViewById<RecyclerView>(R.id.recyclerView).setAdapter(fileAdapter)
        view.findViewById<RecyclerView>(R.id.rvNavigation).setAdapter(naviAdapter)
        // The avatar comes from the user JSON kept in GlobalSetting.user, parsed with Gson on each
        // call.
        val gsonData: UserEntity = Gson().fromJson(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
        val avatorView = view.findViewById<ImageFilterView>(R.id.ivAvator)
        avatorView.loadUrlImage(
            gsonData.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut
        )


        // 功能菜单
        controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
            .addBindView { holder, item ->
                holder.setText(R.id.tvTitle, item.title)
                holder.setImageResource(R.id.ivIcon, item.drawableResId)
            }.onItemClick { _, item ->
                when (item.title) {
                    // Menu actions are matched by their displayed title, so every title here must
                    // equal the string used for that entry in changeControlMenu. Download collects
                    // the checked files and, when any folder is checked, aborts with a toast
                    // before anything is downloaded.
                    getString(R.string.text_download) -> {
                        // 下载
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        val data = ArrayList<FileEntity>()
                        fileAdapter?.data?.forEachIndexed { index, fileEntity ->
                            if (mViewModel.mCheckStates[index + (fileAdapter?.headerLayoutCount ?: 0), false]) {
                                // One checked folder stops the whole action, even after earlier
                                // files were added to data.
                                if (fileEntity.isFolder == 1) {
                                    getString(R.string.text_folder_cannot_download).showToast()
                                    return@onItemClick
                                }
                                data.add(fileEntity)
                            }
                        }

                        // Stays true only if no file already has an unfinished Aria task with the
                        // same file name; the transfer screen is opened only in that case.
                        var shouldDown = true

                        // Each file is compared by name against Aria's unfinished tasks. Files
                        // without a match start downloading at once, and files with a match ask
                        // for confirmation first.
                        data.filter { it.isFolder == 0 }.forEach { file ->
                            val list = Aria.download(this@DiskFileFragment).allNotCompleteTask?.filter {
                                TextUtils.equals(
                                    it.fileName, file.fileName
                                )
                            }
                            if (Lists.isNotEmpty(list)) {
                                shouldDown = false
                                DialogUtils.showTipDialog(
                                    baseActivity as FragmentActivity,
                                    getString(R.string.text_tip),
                                    getString(
                                        R.string.text_same_file_is_downloading_tip, file.fileName ?: ""
                                    ),
                                    {},
                                    0,
                                    {
                                        download(file)
                                    }
                                )
                                // Returning from the forEach lambda skips to the next file, so one
                                // duplicate does not stop the rest of the batch.
                                return@forEach
                            } else {
                                download(file)
                            }
                        }

                        // KEY_TYPE 1 is passed to TransferTabFragment when it is opened.
                        if (shouldDown) {
                            IntentBuilder.Builder().putExtra(
                                "KEY_TYPE", 1
                            ).startParentActivity(this, TransferTabFragment::class.java)
                        }
                        backToSingleSelectModel()
                    }

                    getString(R.string.text_collection) -> {
                        // 收藏
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        // The selection is read for the request before backToSingleSelectModel
                        // clears mCheckStates; fileCollectLiveData then reloads the listing.
                        showProgress()
                        mViewModel.fileCollect(hashMapOf("ids" to getSelectedData().map { it.id }))
                        backToSingleSelectModel()
                    }

                    getString(R.string.text_cancel_collection) -> {
                        // 取消收藏
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }
                        showProgress()
                        mViewModel.fileCancelCollect(hashMapOf("ids" to getSelectedData().map { it.id }))
                        backToSingleSelectModel()
                    }

                    getString(R.string.text_move) -> {
                        // 移动
                        if (Lists.isEmpty(getSelectedData())) {
                            return@onItemClick
                        }

                        // Moving opens the destination picker with the selected files; selection
                        // is cleared here without waiting for the move.
                        SelectDestinationFolderFragment.startActivity(
                            baseActivity as Activity, Lists.listToArrayList(getSelectedData()), 1
                        )
                        backToSingleSelectModel()
                    }

                    // The selection is read inside the confirm callback and cleared after it, so
                    // the order inside the callback matters: clearing first would send an empty
                    // list.
                    getString(R.string.text_delete) -> {
                        // 删除
                        DialogUtils.showDeleteFileTipDialog(
                            baseActivity as AppCompatActivity, {},
                            {
                                delete(getSelectedData())
                                backToSingleSelectModel()
                            }
                        )
                    }

                    // Checks every data row using header-shifted keys, then rebuilds the menu so
                    // the count and the select-all label follow.
                    getString(R.string.text_select_all) -> {
                        // 全选
                        fileAdapter?.data?.forEachIndexed { index, fileEntity ->
                            mViewModel.mCheckStates.put(
                                index + (fileAdapter?.headerLayoutCount ?: 0), true
                            )
                        }
                        fileAdapter?.notifyDataSetChanged()

                        changeControlMenu()
                    }

                    // Flips every data row's state; a row that was never stored counts as
                    // unchecked and becomes checked.
                    getString(R.string.text_invert_selection) -> {
                        // 反选
                        fileAdapter?.data?.forEachIndexed { index, _ ->
                            mViewModel.mCheckStates.put(
                                index + (fileAdapter?.headerLayoutCount ?: 0), !mViewModel.mCheckStates[index + (fileAdapter?.headerLayoutCount
                                    ?: 0), false]
                            )
                        }
                        fileAdapter?.notifyDataSetChanged()

                        changeControlMenu()
                    }

                    // Recycle-bin actions show no confirmation and do not leave selection here;
                    // their observers clear the states, leave multi-select and reload. Null ids
                    // are sent as empty strings.
                    getString(R.string.text_recovery) -> {
                        val list = getSelectedData()
                        showProgress()
                        mViewModel.recoverDelete(hashMapOf("ids" to list.map { it.id ?: "" }))
                    }

                    getString(R.string.text_completely_delete) -> {
                        val list = getSelectedData()
                        showProgress()
                        mViewModel.confirmDelete(hashMapOf("ids" to list.map { it.id ?: "" }))
                    }
                }
            }.create()
        // Called once at setup so the menu and the selected count exist before the first long
        // press.
        changeControlMenu()

        view.findViewById<RecyclerView>(R.id.recyclerViewMenu).setAdapter(controlMenuAdapter)
        // The toggle reads its own label to decide the action, and changeControlMenu rewrites that
        // label from the real selection afterwards.
        view.findViewById<TextView>(R.id.tvSelectAll).onClick {
            if (TextUtils.equals(
                    view.findViewById<TextView>(R.id.tvSelectAll).text, getString(R.string.text_select_all)
                )
            ) {
                view.findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)
                fileAdapter?.data?.forEachIndexed { index, fileEntity ->
                    mViewModel.mCheckStates.put(
                        index + (fileAdapter?.headerLayoutCount ?: 0), true
                    )
                }
            } else {
                view.findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
                // Cancel clears the whole map instead of unchecking row by row.
                mViewModel.mCheckStates.clear()
            }

            fileAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }

        view.findViewById<TextView>(R.id.tvFinish).onClick {
            backToSingleSelectModel()
        }

        // Pull-to-refresh reloads the current level; the observers call finishRefresh when the
        // data arrives. Load-more is off because each request replaces the whole listing.
        view.findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            setOnRefreshListener {
                getFileList()
            }
            setEnableRefresh(true)
            setEnableLoadMore(false)
        }

    }

    /**
     * Adds the recycle-bin row as a list header, reusing the file row layout with its time, more
     * and play views hidden. The header changes headerLayoutCount and so shifts every selection
     * key by one.
     */
    private fun addHeaderView() {
        fileAdapter?.let { adapter ->
            LayoutInflater.from(context).inflate(
                R.layout.item_file_list_layout, view!!.findViewById(R.id.recyclerView), false
            ).apply {
                this.findViewById<ImageView>(R.id.ivIcon).setImageResource(R.mipmap.ic_disk_recycle_bin)
                val ivVideoPlay = this.findViewById<View>(R.id.ivVideoPlay)
                ivVideoPlay.gone()
                this.findViewById<TextView>(R.id.fileName).setText(R.string.text_recycle_bin)
                val tvTime = this.findViewById<View>(R.id.tvTime)
                tvTime.gone()
                val ivMenu = this.findViewById<View>(R.id.ivMore)
                ivMenu.gone()
                // Opening the recycle bin pushes a breadcrumb entry with id "-1", moves the motion
                // layout to its end state, leaves multi-select and reloads, which takes
                // getFileList down its trash branch.
                this.onClick {
                    mViewModel.searchKeyLiveData.postValue("")
                    val list = mViewModel.addNavigation(
                        FileEntity(
                            id = "-1", fileName = getString(R.string.text_recycle_bin)
                        )
                    )
                    view!!.findViewById<MotionLayout>(R.id.motionLayout).transitionToEnd()
                    backToSingleSelectModel()
                    list.printJson("====")
                    naviAdapter?.notifyDataSetChanged()
                    getFileList()
                    // After the push, searchParentId decides whether the header stays; from the
                    // root it becomes "-1", so the header is removed.
                    if (TextUtils.equals("0", mViewModel.searchParentId)) {
                        addHeaderView()
                    } else {
                        removeHeaderView()
                    }
                }
                adapter.addHeaderView(this)
            }
        }
    }

    /**
     * Removes every header from the file adapter; callers that add a header back remove first so
     * there is never more than one.
     */
    private fun removeHeaderView() {
        fileAdapter?.apply {
            removeAllHeaderView()
        }
    }

    /**
     * Hiding the controls also clears every checked state and repaints the list. It posts
     * HiddenBottomBarEvent with the opposite flag, so the bottom bar hides while the controls are
     * shown.
     */
    fun showControlView(isShow: Boolean) {
        if (!isShow) {
            mViewModel.mCheckStates.clear()
            fileAdapter?.notifyDataSetChanged()
        }
        view!!.findViewById<ConstraintLayout>(R.id.clTopControl).visibility(isShow)
        view!!.findViewById<LinearLayout>(R.id.llMenu).visibility(isShow)
        EventBus.getDefault().post(HiddenBottomBarEvent(!isShow))
    }

    /**
     * Requires a created view, since view!! throws when this is called before onCreateView or
     * after onDestroyView.
     */
    fun isControlViewShown(): Boolean {
        return view!!.findViewById<LinearLayout>(R.id.llMenu).isVisible()
    }

    /**
     * Maps each data index to its header-shifted key; with the header present, the file at data
     * index 2 is checked under key 3.
     */
    fun getSelectedData(): List<FileEntity> {
        val data = ArrayList<FileEntity>()
        fileAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates[index + (fileAdapter?.headerLayoutCount ?: 0), false]) {
                data.add(fileEntity)
            }
        }

        return data
    }

    /**
     * Leaves multi-select: clears the checks, sets selectModel back to 1, shows the bottom bar and
     * hides the controls.
     */
    fun backToSingleSelectModel() {
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        EventBus.getDefault().post(HiddenBottomBarEvent(true))
        fileAdapter?.notifyDataSetChanged()
        showControlView(false)
    }

    /**
     * Chooses the query from searchParentId: "-1" requests trash files (with the add button
     * hidden), and any other id lists that folder. Both send the current search key, which is null
     * until a value has been set, and the sort settings.
     */
    fun getFileList() {
        if (TextUtils.equals("-1", mViewModel.searchParentId)) {
            view!!.findViewById<ImageView>(R.id.ivSort).visible()
            view!!.findViewById<ImageView>(R.id.ivAdd).gone()
            mViewModel.trashFiles(
                hashMapOf(
                    "fileName" to mViewModel.searchKeyLiveData.value,
                    "sortFlag" to mViewModel.sortFlag,
                    "sortType" to mViewModel.sortMethod
                )
            )
        } else {
            view!!.findViewById<ImageView>(R.id.ivSort).visible()
            view!!.findViewById<ImageView>(R.id.ivAdd).visible()
            view!!.findViewById<ImageView>(R.id.ivSearch).visible()
            // The result arrives in filesLiveData, or in trashFilesLiveData for the trash branch.
            mViewModel.getFiles(
                hashMapOf(
                    "parentId" to mViewModel.searchParentId,
                    "sortFlag" to mViewModel.sortFlag,
                    "sortType" to mViewModel.sortMethod,
                    "fileName" to mViewModel.searchKeyLiveData.value
                )
            )
        }

    }

    /**
     * Sends the entity's id, parent, type and folder flag with the new name and the global token;
     * renameSuccess dismisses the progress and reloads.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(
            hashMapOf(
                "token" to GlobalSetting.token,
                "id" to fileEntity.id,
                "parentId" to fileEntity.parentId,
                "fileType" to fileEntity.fileType,
                "isFolder" to fileEntity.isFolder,
                "rename" to rename
            )
        )
    }

    /**
     * Deleting here moves files to the trash; permanent deletion goes through confirmDelete from
     * the recycle-bin menu.
     */
    fun delete(list: List<FileEntity>) {
        showProgress()
        mViewModel.moveToTrash(hashMapOf("fileIds" to list.map { it.id }))
    }

    /**
     * The download URL is signed with GetwaySignUtil.commonDurationDays. Passing true to setFilePath
     * lets an existing local path be reused. The entity is stored as JSON in the task's extend
     * field so the transfer list can rebuild it.
     */
    fun download(file: FileEntity) {
        Aria.download(context).load(
            file.getFileUrl(
                GetwaySignUtil.commonDurationDays, 0
            )
        ) //读取下载地址
            .setFilePath(file.localFilePath, true).setExtendField(file.toJson()).option(HttpOption().apply {
                // The request is a plain GET carrying a text/plain Content-Type header.
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            }).create()
    }

    /**
     * First load when the fragment becomes visible: the listing plus the used-space figure shown
     * in the header.
     */
    override fun lazyLoad() {
        getFileList()
        mUserViewModel.usedSpaceSize()
    }

    override fun initObserver() {
        super.initObserver()
        // The listing is rebuilt with folders first and files after; for folders [A] and files [x,
        // y] the adapter shows A, x, y. Nothing is replaced when the value is false.
        mViewModel.filesLiveData.observe(this) {
            if (it) {
                view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
                val list = Lists.newArrayList<FileEntity>()
                mViewModel.filesLiveData.folders?.let { folders -> list.addAll(folders) }
                mViewModel.filesLiveData.files?.let { files -> list.addAll(files) }
                fileAdapter?.setNewInstance(list)
            }
        }

        // Every mutation observer below follows the same pattern: dismiss the progress shown
        // before the request, then reload the current level.
        mViewModel.addFolderSuccess.observe(this) {
            dismissProgress()
            getFileList()
        }
        // The search icon shows whether a filter is active, and every new key, including an empty
        // one, triggers a reload.
        mViewModel.searchKeyLiveData.observe(this) { it ->
            view!!.findViewById<ImageView>(R.id.ivSearch)
                .setImageResource(if (TextUtils.isEmpty(it)) R.mipmap.ic_file_search else R.mipmap.ic_file_search_checked)
            getFileList()
        }

        mViewModel.fileCollectLiveData.observe(this) {
            dismissProgress()
            getFileList()
        }

        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getFileList()
        }

        mViewModel.moveToTrashLiveData.observe(this) {
            dismissProgress()
            getFileList()
        }

        mViewModel.fileCancelCollectLiveData.observe(this) {
            dismissProgress()
            getFileList()
        }

        // Trash results replace the adapter data directly; a null result is passed through as
        // null.
        mViewModel.trashFilesLiveData.observe(this) {
            view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            fileAdapter?.setNewInstance(it?.toMutableList())
        }

        // Folders and files use different detail dialogs, and both send their action buttons back
        // through handleFileDetailOperation.
        mViewModel.fileDetailLiveData.observe(this) {
            dismissProgress()
            it?.let { fileData ->
                if (fileData.isFolder == 1) {
                    DialogUtils.showFolderDetailDialog(
                        baseActivity as AppCompatActivity, fileData, false,
                        { type, entity -> handleFileDetailOperation(type, entity) },
                        EditFileDescAction(this)
                    )
                } else {
                    DialogUtils.showFileDetailDialog(
                        baseActivity as AppCompatActivity,
                        fileData,
                        IdsUtil.toString(fileData.path?.map {
                            // Path entries with an empty name are shown with the "my disk" label,
                            // and the names are passed to IdsUtil.toString with "/" as the
                            // separator.
                            if (TextUtils.isEmpty(it.fileName)) {
                                getString(R.string.text_my_disk)
                            } else {
                                it.fileName
                            }
                        }, "/"),
                        { type, entity -> handleFileDetailOperation(type, entity) }
                    )
                }
            }
        }

        // Used space is album usage plus file usage, formatted by FilesUtil.formatFileSize.
        mUserViewModel.usedSpaceSizeLiveData.observe(this) {
            view!!.findViewById<TextView>(R.id.textView3).text =
                getString(R.string.text_used_x, FilesUtil.formatFileSize(it.albumUsedSize + it.fileUsedSize))
        }

        // The pair carries the created share and the label of the channel chosen in the share
        // dialog; the label decides how the link is delivered. A null share only dismisses the
        // progress.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            val shareType = it.second
            val shareEntity = it.first
            if (shareEntity != null) {
                if (shareType == getString(R.string.text_wechat_friends)) {
                    WeChatHelper.getInstance(requireContext()).shareWebPage(
                        BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo),
                        Scene.Session,
                        "${shareEntity.link}",
                        getString(R.string.app_name),
                        getString(R.string.text_share_content_) + shareEntity.shareContent,
                        this@DiskFileFragment
                    )
                } else if (shareType == getString(R.string.text_wechat_moments)) {
                    // The moments branch passes the share text and the app name in the reverse
                    // order from the friends branch.
                    WeChatHelper.getInstance(requireContext()).shareWebPage(
                        BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo),
                        Scene.Timeline,
                        "${shareEntity.link}",
                        getString(R.string.text_share_content_) + shareEntity.shareContent,
                        getString(R.string.app_name),
                        this@DiskFileFragment
                    )
                } else if (shareType == getString(R.string.text_encrypted_url)) {
                    """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                    // Both URL options copy a multi-line text with the share title and link; only
                    // the encrypted form adds the extract code.
                    getString(R.string.text_url_copy_success).showToast()
                } else if (shareType == getString(R.string.text_public_url)) {
                    """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                    getString(R.string.text_url_copy_success).showToast()
                } else if (shareType == getString(R.string.text_qrcode)) {
                    // The QR code option passes only the link to QrCodeFragment.
                    QrCodeFragment.startActivity(
                        activity as Activity,
                        shareEntity.link
                    )
                }
            }
        }

        // Recover and permanent delete share the same completion: clear the checks, toast, leave
        // multi-select and reload the recycle bin.
        mViewModel.recoverDeleteLiveData.observe(this) {
            dismissProgress()
            mViewModel.mCheckStates.clear()
            getString(R.string.text_recover_success).showToast()
            backToSingleSelectModel()
            getFileList()
        }

        mViewModel.confirmDeleteLiveData.observe(this) {
            dismissProgress()
            mViewModel.mCheckStates.clear()
            getString(R.string.text_delete_sccess).showToast()
            backToSingleSelectModel()
            getFileList()
        }
    }

    /**
     * Share results are not acted on; all six WeChat callbacks have empty bodies.
     */
    override fun onWeChatShareStart() {

    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }

    /**
     * Handles the action strings sent back by the detail dialogs, for a single file or folder.
     */
    fun handleFileDetailOperation(type: String, item: FileEntity) {
        when (type) {
            "delete" -> {
                DialogUtils.showDeleteFileTipDialog(
                    baseActivity as AppCompatActivity,
                    {},
                    {
                        delete(Lists.newArrayList(item))
                    }
                )
            }

            "rename" -> {
                // For a file with a suffix, the original suffix is added back to the entered name:
                // "report" for "old.pdf" becomes "report.pdf". Folders and files without a suffix
                // are renamed to the text as entered.
                DialogUtils.showRenameDialog(baseActivity, item.fileNameWithoutSuffix, item) {
                    // The view is refocused 200 ms later so the back-key listener set in onResume
                    // keeps receiving keys after the dialog closes.
                    postDelay(200) {
                        view?.requestFocus()
                    }
                    showProgress()
                    if (!TextUtils.isEmpty(item.suffix) && item.isFolder == 0) {
                        rename(item, it + "." + item.suffix)
                    } else {
                        rename(item, "$it")
                    }
                    showControlView(false)
                }
            }

            "move" -> {
                // Single-item move uses the fragment as the launcher, while the menu move passes
                // the activity.
                SelectDestinationFolderFragment.startActivity(
                    this@DiskFileFragment, Lists.newArrayList(item), 1
                )
            }

            "share" -> {
                // Sharing needs a bound phone number in the stored user; without one, the dialog
                // leads to BindingPhoneFragment instead.
                val data: UserEntity = Gson().fromJson(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
                if (TextUtils.isEmpty(data.phone)) {
                    DialogUtils.showTipDialog(
                        baseActivity as FragmentActivity,
                        getString(R.string.text_tip),
                        getString(R.string.text_binding_phone_first),
                        {},
                        0,
                        {
                            startParentActivity(BindingPhoneFragment::class.java)
                        }
                    )
                } else {
                    DialogUtils.showShareDialog(baseActivity as AppCompatActivity) { onShareEntity ->
                        showProgress()
                        // The chosen channel type travels with the request and comes back in
                        // saveFileShareLiveData, where it picks the delivery branch.
                        mViewModel.saveFileShare(
                            hashMapOf(
                                "shareContent" to "${item.fileName}",
                                "encryptCode" to "${onShareEntity.encryptCode}",
                                "shareDays" to onShareEntity.shareDays,
                                "ids" to Lists.newArrayList(item).map { it.id }
                            ),
                            onShareEntity.type
                        )
                    }
                }

            }

            "collect" -> {
                showProgress()
                // Collect acts as a toggle based on the item's current collect flag.
                if (item.collect == 1) {
                    mViewModel.fileCancelCollect(
                        hashMapOf("ids" to mutableListOf(item.id))
                    )
                } else {
                    mViewModel.fileCollect(hashMapOf("ids" to mutableListOf(item.id)))
                }
            }

            "download" -> {
                // Unlike the menu download, this starts at once with no duplicate-task check and
                // always opens the transfer screen.
                download(item)
                IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", 1)
                    .startParentActivity(this, TransferTabFragment::class.java)
            }
        }
    }

    /**
     * Creates the folder under the current level, sending searchParentId as parentId;
     * addFolderSuccess reloads the listing.
     */
    private fun showNewFolderDialog() {
        DialogUtils.showNewFolderDialog(baseActivity) {
            postDelay(200) {
                view?.requestFocus()
            }
            showProgress()
            mViewModel.addFolder(
                hashMapOf(
                    "fileName" to it,
                    "parentId" to mViewModel.searchParentId,
                    "token" to GlobalSetting.token
                )
            )
        }
    }

    private fun showSearchDialog() {
        DialogUtils.showSearchDialog(baseActivity) {
            postDelay(200) {
                view?.requestFocus()
            }
            // The entered key goes through searchKeyLiveData, whose observer updates the icon and
            // reloads, so no direct getFileList call is needed here.
            mViewModel.searchKeyLiveData.postValue(it)
        }
    }

    /**
     * True when at least one checked row is a folder; changeControlMenu then leaves out the
     * download entry.
     */
    fun isContainsFolder(): Boolean {
        fileAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates[index + (fileAdapter?.headerLayoutCount ?: 0), false] && fileEntity.isFolder == 1) {
                return true
            }
        }

        return false
    }

    /**
     * With nothing checked this stays true, so an empty selection shows "cancel collection".
     * Otherwise it is true only when every checked row has collect 1.
     */
    fun isAllCollected(): Boolean {
        var isAllCollected = true
        fileAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates[index + (fileAdapter?.headerLayoutCount ?: 0), false]) {
                isAllCollected = isAllCollected && (fileEntity.collect == 1)
            }
        }

        return isAllCollected
    }

    /**
     * Rebuilds the selected-count text, the action entries and the select-all label from the
     * current checks. It must be called after every selection change, since none of these update
     * on their own.
     */
    fun changeControlMenu() {
        view!!.findViewById<TextView>(R.id.tvSelectNum).text =
            getString(R.string.text_selected_x_file, mViewModel.selectedNum)
        val collectionMenuSelected = FunctonMenuEntity(
            getString(R.string.text_cancel_collection), R.mipmap.ic_file_menu_collection_checked
        )
        val collectionMenu = FunctonMenuEntity(
            getString(R.string.text_collection), R.mipmap.ic_file_menu_collection
        )
        val downloadMenu = FunctonMenuEntity(
            getString(R.string.text_download), R.mipmap.ic_file_menu_download
        )
        val deleteMenu = FunctonMenuEntity(
            getString(R.string.text_delete), R.mipmap.ic_file_menu_delete
        )
        val forceDeleteMenu = FunctonMenuEntity(
            getString(R.string.text_completely_delete), R.mipmap.ic_delete_15_mutil
        )
        val recoverMenu = FunctonMenuEntity(
            getString(R.string.text_recovery), R.mipmap.ic_recycler_bin_recovery
        )
        val moveMenu = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_white)
        val menuList = ArrayList<FunctonMenuEntity>()
        // The recycle bin offers only recover and permanent delete.
        if (mViewModel.searchParentId == "-1") {
            menuList.add(recoverMenu)
            menuList.add(forceDeleteMenu)
            // This two-column layout manager is replaced a few lines below by one sized to the
            // menu.
            view!!.findViewById<RecyclerView>(R.id.recyclerViewMenu).layoutManager = GridLayoutManager(context, 2)
        } else {
            if (isAllCollected()) {
                menuList.add(collectionMenuSelected)
            } else {
                menuList.add(collectionMenu)
            }
            // For a selection of one file the normal menu has four entries: collection, download,
            // delete and move. With a folder checked, download is left out and there are three.
            if (!isContainsFolder()) {
                menuList.add(downloadMenu)
            }

            menuList.add(deleteMenu)
            menuList.add(moveMenu)
        }
        controlMenuAdapter?.setNewInstance(menuList)

        // One grid column per entry, so the menu always fills a single row.
        view!!.findViewById<RecyclerView>(R.id.recyclerViewMenu).layoutManager =
            GridLayoutManager(context, menuList.size)
        // The label reads "cancel all" only when every data row is checked; an empty listing with
        // nothing checked matches as well (0 == 0).
        view!!.findViewById<TextView>(R.id.tvSelectAll).setText(
            if (getSelectedData().size == fileAdapter?.data?.size) {
                R.string.text_cancel_all
            } else {
                R.string.text_select_all
            }
        )
    }

    /**
     * Reloads the current level whenever a RefreshFileEvent is posted.
     */
    @Subscribe
    fun onMessageEvent(e: RefreshFileEvent) {
        getFileList()
    }

}
