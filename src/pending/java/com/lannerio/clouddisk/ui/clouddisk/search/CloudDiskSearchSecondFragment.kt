/*
 * Shows the contents of one cloud-disk folder opened from search, lets the user walk into
 * subfolders and back out, and acts on files through either a single-file bottom dialog or a
 * multi-select bar. Data comes from DiskViewModel requests and reaches the list through LiveData
 * observers in initObserver: a folder result replaces the rows and then starts a file request
 * whose rows are appended. Navigation state (searchParentId plus naviMap and naviParentIdMap) and
 * selection state (mCheckStates keyed by row position, selectModel 1 or 2) live on the view model
 * and are read and reset by most handlers here. Menu entries are dispatched by comparing their
 * localized titles, so the titles built in showOneFileDialog and changeControlMenu must match the
 * strings tested in the click handlers.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog
import java.io.File

/**
 * Also listens for WeChat share callbacks, because it passes itself to WeChatHelper.shareWebPage
 * when a share link comes back.
 */
class CloudDiskSearchSecondFragment : BaseLazyListFragment(), OnWeChatShareListener {

    /**
     * Holds folder rows first and file rows after them; a row's adapter position is the key used
     * in mViewModel.mCheckStates, so this list and that map must always be reset together.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    //多选文件后控制菜单适配器
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    /**
     * Kept in a field so the menu handler inside the dialog's own adapter can dismiss the dialog
     * after acting on an entry.
     */
    var dialog: TDialog? = null //长按列表的弹出底部dialog

    @BindViewModel
    lateinit var mViewModel: DiskViewModel


    /**
     * Sets the content layout and turns off the framework title; initView still shows the title
     * layout by id when it is present in the layout.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_disk_search_second_layout  //主布局ID
        ba.mHasTitle = false
    }

    /**
     * Wires the screen in a fixed order: the navigation state from the intent, the back button,
     * the file list and its adapter, the select-all and finish buttons, and last the multi-select
     * menu adapter.
     */
    override fun initView(view: View) {
        super.initView(view)
        // findViewById may return null when the layout has no such view, so visibility is set only
        // through a safe call.
        val vTitle = findViewById<View>(mBaseAttribute.mTitleLayoutId)
        vTitle?.visible()

        //接受传过来的查询id
        mViewModel.searchParentId = intent.getStringExtra("KEY_ID") ?: "0"

        // Seeds both navigation maps with the opened folder, so stepping back to it later restores
        // its name. For example, a folder with id "7" and parentId "3" gives naviParentIdMap["7"]
        // = "3" and naviMap["7"] = its name.
        intent.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            //先将当前参数保存到导航map中
            mViewModel.naviParentIdMap[it.id ?: "0"] = it.parentId ?: "0"
            mViewModel.naviMap[it.id ?: "0"] = it.fileName ?: ""
            requireView().findViewById<TextView>(R.id.tvFoloderName).text =
                it.fileName ?: ""
        }

        // KEY_ID is read again here instead of being cached, so it is compared with the current
        // folder on every press.
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            // Back closes the screen once the current folder is the one this screen was opened
            // with; deeper folders step up one level instead.
            if (TextUtils.equals(mViewModel.searchParentId, intent.getStringExtra("KEY_ID"))){
                finish()
            }else{
                onDiskBack()
            }
        }
        // The layout manager must be set before rows are bound, otherwise RecyclerView does not
        // lay out the adapter's items.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .layoutManager = LinearLayoutManager(baseActivity)
        // Row binding goes through handleBind and taps through onItemClicked, which either toggles
        // a check or opens the folder or file.
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, item ->
                handleBind(holder, item, 1)
            }
            .onItemClick { holder, item ->
                onItemClicked(holder, item)
            }
            .create()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
        //全选
        requireView().findViewById<TextView>(R.id.tvSelectAll).onClick {
            // The button's own label is the state: showing the select-all text means nothing is
            // fully selected yet, so pressing it checks all rows and flips the label to
            // cancel-all.
            if (TextUtils.equals(
                    requireView().findViewById<TextView>(R.id.tvSelectAll).text,
                    getString(R.string.text_select_all)
                )
            ) {
                requireView().findViewById<TextView>(R.id.tvSelectAll)
                    .setText(getString(R.string.text_cancel_all))
                // Select-all marks every currently loaded position; rows added later stay
                // unchecked.
                listAdapter?.data?.forEachIndexed { index, fileEntity ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                requireView().findViewById<TextView>(R.id.tvSelectAll)
                    .setText(getString(R.string.text_select_all))
                mViewModel.mCheckStates.clear()
            }
            // The full refresh redraws every check icon, and changeControlMenu then rebuilds the
            // bottom menu for the new selection (folder or not, collected or not).
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }
        //完成
        requireView().findViewById<TextView>(R.id.tvFinish).onClick {
            // Leaves multi-select by clearing checks, restoring the select-all label and hiding
            // the bottom bar.
            backToSingleSelectModel()
        }
        // Bottom-bar adapter for multi-select; its entries are set by changeControlMenu and its
        // clicks are matched by entry title.
        controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
            .addBindView { holder, item ->
                holder.setText(R.id.tvTitle, item.title)
                holder.setImageResource(R.id.ivIcon, item.icon)
            }
            .onItemClick { holder, item ->
                when (item.title) {
                    // Collects checked rows in list order while looking for folders; no download
                    // starts until the whole scan has passed.
                    getString(R.string.text_download) -> {
                        //判断下选中的文件中是否有文件夹
                        val nowData: ArrayList<FileEntity> = arrayListOf()
                        // Download stops at the first checked folder and shows a toast, so nothing
                        // is queued when any folder is selected.
                        listAdapter?.data?.forEachIndexed { index, fileEntity ->
                            if (mViewModel.mCheckStates[index, false]) {
                                // return@onItemClick leaves the entire menu handler, not just this
                                // loop step, so no file from the selection is queued.
                                if (fileEntity.isFolder == 1) {
                                    showToast(getString(R.string.text_folder_cannot_download))
                                    return@onItemClick
                                }
                                nowData.add(fileEntity)
                            }
                        }
                        //下载任务
                        var enableDownload = true
                        nowData.filter {
                            it.isFolder == 0
                        }.forEach {
                            // A file whose name matches an unfinished Aria task gets a confirm
                            // dialog, and downloading it again happens only if the user confirms.
                            val value = Aria.download(this).allNotCompleteTask
                                ?.filter { downloadEntity ->
                                    TextUtils.equals(downloadEntity.fileName, it.fileName)
                                }
                            if (Lists.isNotEmpty(value)) {
                                DialogUtils.showTipDialog(
                                    baseActivity, getString(R.string.text_tip),
                                    getString(R.string.text_same_file_is_downloading_tip, it.fileName ?: ""),
                                    {}, 0, { download(it) }
                                )
                                // Clearing the flag keeps the transfer screen closed, because that
                                // file may still be queued later from the dialog.
                                enableDownload = false
                            } else {
                                download(it)
                            }
                        }
                        // The transfer screen opens only when every file was queued at once; if
                        // any one needed confirmation, it stays closed.
                        if (enableDownload) {
                            // KEY_TYPE 0 is passed to the transfer tab screen, which is opened in
                            // the parent activity.
                            IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 0)
                                .startParentActivity(this, TransferTabFragment::class.java)
                        }
                    }
                    // Sharing checks the bound phone first, then the selection, and only then
                    // shows the share dialog.
                    getString(R.string.text_share) -> {
                        // GlobalSetting.user is expected to hold a UserEntity as JSON; sharing
                        // needs a bound phone number and stops with a tip when it is empty.
                        val user = Gson().fromJson<UserEntity>(
                            GlobalSetting.user,
                            object : TypeToken<UserEntity>() {}.type
                        )
                        if (TextUtils.isEmpty(user.phone)) {
                            //没有绑定手机号，弹出提示
                            DialogUtils.showTipDialog(
                                baseActivity, getString(R.string.text_tip),
                                getString(R.string.text_binding_phone_first), {},
                                0, {}
                            )
                            return@onItemClick
                        }

                        // Returning here keeps the share dialog from opening and keeps first()
                        // below from running on an empty list.
                        if (Lists.isEmpty(selectedData)) return@onItemClick
                        // The dialog's callback value supplies encryptCode, shareDays and the
                        // chosen channel type; the server answer arrives later through
                        // saveFileShareLiveData.
                        DialogUtils.showShareDialog(baseActivity as AppCompatActivity) {
                            showProgress()
                            val firstItem = selectedData.first()
                            // For several files the share text is the first file's name plus an
                            // "etc." suffix; selectedData must not be empty here, since first()
                            // throws on an empty list.
                            val querys = hashMapOf<String, Any>(
                                "shareContent" to firstItem.fileName +
                                        (if (selectedData.size > 1) getString(R.string.text_etc_) else ""),
                                "encryptCode" to it.encryptCode.toString(),
                                "shareDays" to it.shareDays,
                                "ids" to selectedData.map { it.id }
                            )
                            // The channel type travels with the request so the observer can pick
                            // WeChat, a copied link or a QR code once the share entity returns.
                            mViewModel.saveFileShare(querys, it.type)
                        }
                    }
                    getString(R.string.text_recycle_bin) -> {
                        // delete(selectedData) sits inside the confirm lambda, so the selection is
                        // read when the user confirms, not when the dialog opens.
                        DialogUtils.showDeleteFileTipDialog(
                            baseActivity as AppCompatActivity,
                            {}, { delete(selectedData) }
                        )
                    }
                    getString(R.string.text_collection) -> {
                        // Empty selections are ignored so no request or progress spinner starts
                        // with no ids.
                        if (Lists.isEmpty(selectedData)) return@onItemClick
                        showProgress()
                        // The server result arrives through fileCollectLiveData, whose observer
                        // closes the spinner and reloads the list.
                        mViewModel.fileCollect(
                            hashMapOf("ids" to selectedData.map { it.id }))
                    }
                    getString(R.string.text_cancel_collection) -> {
                        if (Lists.isEmpty(selectedData)) return@onItemClick
                        showProgress()
                        // Mirrors collection; fileCancelCollectLiveData handles the result the
                        // same way.
                        mViewModel.fileCancelCollect(
                            hashMapOf("ids" to selectedData.map { it.id }))
                    }
                    getString(R.string.text_move) -> {
                        // The selection is copied into an ArrayList for the intent, with mode 1
                        // passed as the third argument; the copy branch below sends the same list
                        // without it.
                        SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(selectedData),
                            1
                        )
                        // Hiding the bar clears the checks, which is harmless here because the
                        // selected files were already copied into the intent.
                        hiddenControlView()
                    }
                    getString(R.string.text_copy) -> {
                        SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(selectedData))
                        hiddenControlView()
                    }
                    getString(R.string.text_copy_cid) -> {
                        // Only the first selected file's CID is copied; the menu offers this item
                        // only when a single non-folder file is selected.
                        val text = selectedData.getOrNull(0)?.fileCid
                        // The clip has no label; with nothing selected the text is null.
                        val clipData = ClipData.newPlainText(null, text)
                        // The clipboard is reached through the activity, so nothing is copied when
                        // the fragment is detached.
                        baseActivity?.let { it.getClipboardManager() }?.setPrimaryClip(clipData)
                        showToast(R.string.text_copy_success)
                        hiddenControlView()
                    }
                }
            }
            .create()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
            .adapter = controlMenuAdapter
    }

    /**
     * The first load happens here rather than in lazyLoad, so the folder list is requested as soon
     * as data setup runs.
     */
    override fun initData() {
        super.initData()
        getData()
    }

    /**
     * Left empty because initData already loads the list.
     */
    override fun lazyLoad() {}

    /**
     * Steps one level up by way of naviParentIdMap. Example: current id "9" with
     * naviParentIdMap["9"] = "4" becomes "4", and the title shows naviMap["4"] if that folder was
     * visited; an id missing from the map falls back to root "0".
     */
    private fun onDiskBack() {
        // The root id "0" has no parent, so back does nothing at the root.
        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
            LogUtils.error("zz searchParentId:${mViewModel.searchParentId}")
            LogUtils.json(mViewModel.naviMap)
            //回到父节点
            mViewModel.searchParentId =
                mViewModel.naviParentIdMap[mViewModel.searchParentId] ?: "0"
            if (mViewModel.naviMap.containsKey(mViewModel.searchParentId)) {
                requireView().findViewById<TextView>(R.id.tvFoloderName)
                    .setText("${mViewModel.naviMap[mViewModel.searchParentId]}")
            }
            // getData reloads from the new parent and also returns to single-select mode.
            getData()
            dismissProgress()
            // Cleared after the reload request starts, since old positions do not match the
            // parent's rows.
            mViewModel.mCheckStates.clear()
        }
    }

    /**
     * 用于隐藏选择多个文件后底部按钮，返回单选模式
     */
    fun backToSingleSelectModel() {
        // Resetting the label keeps the select-all toggle in step with the now empty check map.
        requireView().findViewById<TextView>(R.id.tvSelectAll)
            .text = getString(R.string.text_select_all)
        mViewModel.mCheckStates.clear()
        // selectModel 1 means single-select (a tap opens the file dialog); 2 means multi-select
        // with the bottom bar.
        mViewModel.selectModel = 1
        // Redraws every row so no stale check icons remain before the bar is hidden.
        listAdapter?.notifyDataSetChanged()
        hiddenControlView()
    }

    /**
     * Binds one row's icon, name, CID, time and check icon, and installs the long-press that
     * starts multi-select.
     */
    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        holder.getView<ImageView>(R.id.ivIcon).also { ivIcon ->
            //加载视频、图片、文件
            holder.getView<View>(R.id.ivVideoPlay).gone()
            // The crop scale is set first and kept for images and video previews; only the
            // plain-icon case below changes it.
            ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
            // fileType 2 loads the file itself as an image; fileType 3 loads a preview frame;
            // anything else shows the static fileIcon at CENTER_INSIDE.
            if (2 == item.fileType) {
                Glide.with(ivIcon.context)
                    .load(item.getFileUrl())
                    .thumbnail(0.1f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(ivIcon)
            } else if (3 == item.fileType) {
                Glide.with(ivIcon.context)
                    .load(item.getPreviewUrl())
                    .thumbnail(0.1f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(ivIcon)
                holder.getView<View>(R.id.ivVideoPlay).gone()
            } else {
                // Non-media rows show only the resource icon, with no network load.
                ivIcon.setImageResource(item.fileIcon)
                ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        // Rows with an empty CID hide the CID label so no empty grey chip is shown.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(
            R.id.tvCid,
            this.color(R.color.Grey_F4)
        )
        // ptime is in seconds and toDateString takes milliseconds, so it is multiplied by 1000;
        // for example 1700000000 becomes 1700000000000.
        holder.setText(R.id.tvTime, (item.ptime * 1000).toDateString(this.getTimeFormatStringYMDHM()))
        // The lock icon is always hidden on this screen and the check icon is always shown.
        holder.setGone(R.id.ivLock, true)
        holder.setGone(R.id.ivSelect, false)

        // Logs the check state that the icon below reads for this position.
        LogUtils.error(
            "zz adapter position : ${holder.layoutPosition}   --> ${mViewModel.mCheckStates[holder.layoutPosition, false]}"
        )
        // The icon reads the check map by layoutPosition at bind time, so each refresh after a
        // change in mCheckStates updates it.
        holder.getView<ImageView>(R.id.ivSelect).apply {
            // Tapping the check icon toggles the row the same way a tap on the row does while the
            // bar is open.
            onClick { onSelectClick(holder.layoutPosition, item) }
            setImageResource(
                if (mViewModel.mCheckStates[holder.layoutPosition, false]) R.drawable.vector_selected
                else R.drawable.vector_unselected
            )
        }
        //长按处理
        holder.itemView.setOnLongClickListener {
            // A long press enters multi-select mode before toggling, so onSelectClick does not
            // clear other checks or open the single-file dialog.
            mViewModel.selectModel = 2
            //显示底部多选导航
            showControlView()
            // The long-pressed row becomes the first check in multi-select mode, and onSelectClick
            // then rebuilds the menu and count.
            onSelectClick(holder.layoutPosition, item)
            // Returning true consumes the long press so the normal item click does not also fire.
            true
        }
    }

    /**
     * 处理点击文件夹后打开文件夹，重新获取网络数据
     */
    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        //如果选择框在显示的话，则需要点击列表条目进行选择/取消选择
        if (isControlViewShown()) {
            // While the multi-select bar is shown a row tap only toggles its check; it never opens
            // a folder or file.
            onSelectClick(holder.layoutPosition, item)
            return
        }
        // Opening a folder records it in both navigation maps so onDiskBack can return to its
        // parent. Example: tapping folder "12" under "5" sets searchParentId to "12" and
        // naviParentIdMap["12"] = "5".
        if (1 == item.isFolder) {
            //判断是否为文件夹  文件夹就要打开文件夹否则打开文件
            //保存当前打开的父ParentId
            mViewModel.searchParentId = item.id ?: "0"
            mViewModel.naviMap[item.id ?: "0"] = item.fileName ?: ""
            requireView().findViewById<TextView>(R.id.tvFoloderName)
                .setText(item.fileName ?: "")
            mViewModel.naviMap.toJson().apply {
                LogUtils.json(this)
            }
            //保存当前点击的item到导航map
            mViewModel.naviParentIdMap[item.id ?: "0"] =
                item.parentId ?: "0"
            //请求接口，获取当前item下的所有文件
            getFolderList()
            // Old positions no longer match the new folder's rows, so checks are dropped right
            // away instead of waiting for the result.
            mViewModel.mCheckStates.clear()
        } else {
            // Only images, videos and music open in the app; other types only show a tip to
            // download them.
            if (item.fileType == 2 ||    //图片
                item.fileType == 3 ||   //视频
                item.fileType == 4) //音乐文件
            {
                // Dispatches by fileType to the image viewer, the video screen or the audio
                // dialog.
                handleOpenFile(item)
            } else {
                // Other file types cannot be previewed in the app, so only the local-download tip
                // is shown.
                DialogUtils.showTipDialog(
                    baseActivity as FragmentActivity, getString(R.string.text_tip),
                    getString(R.string.text_only_local_download_tip)
                )
            }
        }
    }

    /**
     * The bar's visibility serves as the multi-select flag for row taps, separate from
     * mViewModel.selectModel.
     */
    fun isControlViewShown(): Boolean {
        return requireView().findViewById<LinearLayout>(R.id.llSelectTitle).visibility == View.VISIBLE
    }

    /**
     * 处理打开网络文件逻辑
     */
    fun handleOpenFile(item: FileEntity) {
        // Only types 2, 3 and 4 have branches; any other type does nothing here.
        when (item.fileType) {
            2 -> {
                //遍历当前文件列表中，所有的图片，收集起来形成列表
                val imgList = Lists.listToArrayList(listAdapter?.data?.filter {
                    it.fileType == 2
                })
                // The opened image's position inside the image-only list is found by id, so the
                // viewer starts on that image.
                imgList.forEachIndexed { position, fileEntity ->
                    if (TextUtils.equals(item.id, fileEntity.id)){
                        // The viewer gets URLs, not entities, and starts at the index of the
                        // tapped image within the image-only list, not its row index in the full
                        // list.
                        ShowDetailImagesFragment.start(
                            this, Lists.listToArrayList(imgList.map {
                                it.getFileUrl()
                            }), position)
                    }
                }
            }
            3 -> {
                // The whole entity is passed to the video screen.
                ShowDetailVideoActivity.startActivity(this, item)
            }
            4 -> {
                // Plays the file URL in a dialog titled with the file name, or an empty title when
                // the name is null.
                DialogUtils.showAudioPlayerDialog(
                    baseActivity as AppCompatActivity,
                    item.fileName ?: "", item.getFileUrl()
                )
            }//音乐文件
        }
    }

    /**
     * 获取文件夹列表
     */
    fun getFolderList() {
        // The result goes to folderListLiveData, which replaces the rows and then calls
        // getFileList for the same parent.
        mViewModel.folderList(
            querys = hashMapOf("parentId" to mViewModel.searchParentId)
        )
    }

    /**
     * 获取文件列表
     */
    fun getFileList() {
        // Uses searchParentId as it is when called, so the files match the folders only if the id
        // has not changed in between.
        mViewModel.fileList(
            querys = hashMapOf("parentId" to mViewModel.searchParentId)
        )
    }

    /**
     * Registers with the fragment as lifecycle owner, so the results arrive only while the
     * fragment is at least started.
     */
    override fun initObserver() {
        super.initObserver()
        // Folders and files come from two requests: the folder result replaces the list and clears
        // checks, then the file request runs and its result is appended, so folders always come
        // first.
        mViewModel.folderListLiveData.observe(this) { list ->
            dismissProgress()
            mViewModel.mCheckStates.clear()
            // setNewInstance swaps in the new list; a null result from the request becomes a null
            // list.
            listAdapter?.setNewInstance(list?.toMutableList())
            // The file request starts only after folders are shown, which is what orders the rows
            // as folders first.
            getFileList()
        }
        mViewModel.fileListLiveData.observe(this) {
            // Appending relies on folderListLiveData having already reset the list; a file result
            // arriving alone would add to whatever rows are shown.
            listAdapter?.addData(it)
        }

        // A rename reloads the folder, which also leaves multi-select.
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getData()
        }

        // Checks are cleared before the reload because the deleted rows shift every later
        // position.
        mViewModel.deleteAllSuccess.observe(this) {
            showToast(getString(R.string.text_delete_success_tip))
            mViewModel.mCheckStates.clear()
            getData()
        }

        // pair.first is the share entity from the server and pair.second is the channel label
        // picked in the share dialog; a null entity does nothing.
        mViewModel.saveFileShareLiveData.observe(this) { pair ->
            dismissProgress()
            val type = pair.second
            val shareEntity = pair.first
            shareEntity?.also { entity ->
                if (type == getString(R.string.text_wechat_friends)){
                    // The app logo is decoded as the thumbnail for the shared web page.
                    val imageUrl = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                    WeChatHelper.getInstance(requireContext())
                        .shareWebPage(imageUrl, Scene.Session, "${entity.link}",
                            getString(R.string.app_name), getString(R.string.text_share_content_) +
                                    entity.shareContent
                            , this)
                }else if(type == getString(R.string.text_wechat_moments)){
                    val imageUrl = BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo)
                    // Same call for the timeline scene, but the share text and the app name change
                    // places in the argument list compared with the session branch.
                    WeChatHelper.getInstance(requireContext())
                        .shareWebPage(imageUrl, Scene.Timeline, "${entity.link}",
                            getString(R.string.text_share_content_) +
                                    entity.shareContent
                            , getString(R.string.app_name), this)
                }else if(type == getString(R.string.text_encrypted_url)){
                    """
                            ${getString(R.string.text_sloong_share_file_)}${entity.shareContent}
                            ${getString(R.string.text_extract_code)}${entity.shareCode}
                            ${getString(R.string.text_link_)}${entity.link}
                        """.trimIndent().copy()

                    // The text with extraction code is copied to the clipboard through the copy
                    // extension; trimIndent removes the shared leading spaces of the template
                    // lines.
                    showToast(getString(R.string.text_url_copy_success))
                }else if(type == getString(R.string.text_public_url)){
                    """
                            ${getString(R.string.text_sloong_share_file_)}${entity.shareContent}
                            ${getString(R.string.text_link_)}${entity.link}
                        """.trimIndent().copy()

                    // The public link is copied without an extraction code line.
                    showToast(getString(R.string.text_url_copy_success))
                }else if(type == getString(R.string.text_qrcode)){
                    // The QR code screen receives only the share link.
                    QrCodeFragment.startActivity(baseActivity as Activity, entity.link)
                }
            }
        }

        // A collection change reloads the list so the collect state of each row is updated.
        mViewModel.fileCollectLiveData.observe(this){
            dismissProgress()
            getData()
        }
        mViewModel.fileCancelCollectLiveData.observe(this){
            dismissProgress()
            getData()
        }

        // Fills the details dialog that showOneFileDialog opened; the path parts are joined with
        // "/".
        mViewModel.fileStatsLiveData.observe(this) {
            dismissProgress()
            // These views are null once the dialog is dismissed, so a stats result arriving late
            // updates nothing.
            tvLocation?.setText(IdsUtil.toString(it.filePath, "/"))
            // Folders show the total size of their contents; files show their own size.
            tvFileSize?.setText(if(it.isFolder == 1) it.subfileSizef else it.fileSizef)
            // The folder and file counts are formatted into one string resource.
            tvSubfolders?.setText(getString(R.string.text_file_num_folder_num, it.subfiles, it.subfolders))
            // The subfolder row is shown only when the stats describe a folder.
            llSubfolders?.visibility(it.isFolder == 1)
        }
    }

    /**
     * References to views inside the open single-file dialog, set by its bind listener;
     * tvLocation, tvFileSize and tvSubfolders are set back to null when the dialog closes.
     */
    var tvLocation : TextView? = null
    var tvFileSize : TextView? = null
    var tvSubfolders : TextView? = null
    var llSubfolders : LinearLayout? = null

    /**
     * Opens the bottom dialog for one file or folder, requesting its stats at the same time;
     * dialog menu clicks are handled inside the dialog's own adapter.
     */
    fun showOneFileDialog(fileEntity: FileEntity, position: Int) {
        showProgress()
        // The stats request starts before the dialog is built; its result fills the views that the
        // bind listener stores.
        mViewModel.fileStats(fileEntity.id)
        // These titles are what the dialog's click handler matches, so they must use the same
        // string resources.
        val downloadItem = FunctonMenuEntity(
            getString(R.string.text_download),
            R.mipmap.ic_download_im_bg
        )
        val shareItem = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_selector)
        val renameItem = FunctonMenuEntity(
            getString(R.string.text_rename),
            R.mipmap.ic_rename_15_selector
        )
        val deleteItem = FunctonMenuEntity(
            getString(R.string.text_recycle_bin),
            R.mipmap.ic_delete_15_selector
        )
        val copyItem = FunctonMenuEntity(getString(R.string.text_copy), R.mipmap.ic_copy_15_selector)
        val moveItem = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_selector)
        val copyCidItem = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val shareToBbsItem = FunctonMenuEntity(getString(R.string.text_share_to_bbs), R.drawable.vector_share_to_bbs_43)
        // Built on childFragmentManager, docked at the bottom, full screen width, and closed by a
        // tap outside.
        dialog = TDialog.Builder(childFragmentManager)
                .setLayoutRes(R.layout.dialog_cloud_disk_select_1_layout)
                .setGravity(Gravity.BOTTOM) //底部显示
                .setScreenWidthAspect(baseActivity, 1.0f)
                .setCancelableOutside(true)
                .setOnBindViewListener { viewHolder ->
                    llSubfolders = viewHolder.getView(R.id.llSubfolders) as LinearLayout
                    tvSubfolders = viewHolder.getView(R.id.tvSubfolders) as TextView
                    tvFileSize = viewHolder.getView(R.id.tvFileSize) as TextView
                    tvLocation = viewHolder.getView(R.id.tvLocation) as TextView
                    val ivIcon = viewHolder.getView<ImageView>(R.id.ivIcon).apply {
                        // Loads the file URL into the header icon, falling back to the entity's
                        // resource icon.
                        loadUrl(fileEntity.getFileUrl(), 0, fileEntity.fileIcon)
                    }
                    viewHolder.setText(R.id.tvName, fileEntity.fileName)
                    // Time and size come preformatted from the entity.
                    viewHolder.setText(R.id.tvTime, "${fileEntity.time} · ${fileEntity.fileSize_2}")
                    // The heart icon shows whether the file was collected when the dialog opened.
                    viewHolder.getView<ImageView>(R.id.ivCollect).setImageResource(
                        if (fileEntity.collect == 1) R.drawable.ic_love_50 else R.drawable.ic_love_50_gray_border
                    )
                    // The share-to-forum entry is added last for both folders and files.
                    val list = arrayListOf<FunctonMenuEntity>()
                    // Folders get no download or copy-CID entries, since only files can be
                    // downloaded or have a CID.
                    if (fileEntity.isFolder == 1) {
                        list.add(shareItem)
                        list.add(renameItem)
                        list.add(deleteItem)
                        list.add(moveItem)
                    } else {
                        list.add(downloadItem)
                        list.add(shareItem)
                        list.add(renameItem)
                        list.add(deleteItem)
                        list.add(moveItem)
                        list.add(copyCidItem)
                    }
                    list.add(shareToBbsItem)
                    // A new adapter is created on each bind with the list built above.
                    viewHolder.getView<RecyclerView>(R.id.recyclerViewFunction)
                        .adapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                            .setNewData(list)
                            .addBindView { holder, item ->
                                holder.setText(R.id.tvTitle, item.title)
                                holder.setImageResource(R.id.ivIcon, item.icon)
                            }
                            .onItemClick { _, menu ->
                                when (menu.title) {
                                    // Download and move act on this one entity; share, rename and
                                    // copy CID have no branch here.
                                    getString(R.string.text_download) -> download(fileEntity)
                                    // Wraps the entity in a list so single and multi delete share
                                    // one request path.
                                    getString(R.string.text_recycle_bin) -> delete(listOf(fileEntity))
                                    getString(R.string.text_move) -> SelectDestinationFolderFragment.startActivity(
                                        this, Lists.listToArrayList(listOf(fileEntity)), 1
                                    )
                                }
                                // Entries not handled here, such as share or rename, still close
                                // the dialog without acting.
                                dialog?.dismiss()
                            }
                            .create()
                }
                .addOnClickListener(R.id.ivClose, R.id.ivCollect)
                .setOnDismissListener(DialogInterface.OnDismissListener { dialog ->
                    tvLocation = null
                    tvFileSize = null
                    tvSubfolders = null
                })
                .setOnViewClickListener { viewHolder, view, tDialog ->
                    when (view.id) {
                        // The close icon only dismisses; the dismiss listener then clears the view
                        // references.
                        R.id.ivClose -> {
                            tDialog.dismiss()
                        }
                        R.id.ivCollect -> {
                            // Toggles collection using the collect value captured when the dialog
                            // opened, then closes the dialog; the reload comes from the collect
                            // observers.
                            if (fileEntity.collect == 1){
                                showProgress()
                                mViewModel.fileCancelCollect(
                                    hashMapOf("ids" to mutableListOf(fileEntity.id)))
                            }else{
                                showProgress()
                                mViewModel.fileCollect(
                                    hashMapOf("ids" to mutableListOf(fileEntity.id)))
                            }
                            tDialog.dismiss()
                        }
                    }
                }
                .create()
                .show()
    }

    /**
     * 下载文件到本地
     */
    fun download(file: FileEntity){
        // The URL is signed with GetwaySignUtil.getCommonDuration2(); the entity is stored as JSON
        // in the task's extended field, and an existing file at the path may be overwritten.
        Aria.download(this)
                .load(file.getFileUrl(GetwaySignUtil.getCommonDuration2(), 0))
                .setFilePath(getFilePath(file), true)
                .setExtendField(file.toJson())
                .option(HttpOption()
                        .setRequestType(RequestEnum.GET)
                        .addHeader("Content-Type", "text/plain"))
                .create()
    }
    /**
     * 修改文件名称
     */
    fun rename(fileEntity: FileEntity, rename: String){
        // Sends the entity's id, parent, type and folder flag with the new name; renameSuccess
        // then reloads the list.
        showProgress()
        mViewModel.rename(
            querys = hashMapOf<String, Any?>(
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
     * Used by both the single-file dialog and the multi-select bar; deleteAllSuccess then clears
     * checks and reloads.
     */
    fun delete(list: List<FileEntity>){
        showProgress()
        mViewModel.deleteAll(
            querys = hashMapOf<String, Any?>(
                "ids" to list.map {
                    it.id
                },
                "token" to GlobalSetting.token
            )
        )
    }

    /**
     * 获取文件保存本地的路径
     */
    fun getFilePath(netFile: FileEntity): String {
        // The folder is a fixed subfolder of the public Downloads directory.
        val dir =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        // mkdir creates only the last directory level; its result is ignored, so a failed create
        // surfaces later when the download writes the file.
        if (!dir.exists()) dir.mkdir()
        // Only the last path segment of the server-supplied name is used, so the file always lands
        // directly inside the download folder.
        val target = File(dir, File("${netFile.fileName}").name)
        // The canonical parent check rejects any file name that would resolve outside the download
        // folder; File(name).name already strips directory parts, so a name like "a/b.txt" becomes
        // "b.txt", and the require throws IllegalArgumentException for names such as ".." that
        // still escape.
        require(target.canonicalFile.parentFile == dir.canonicalFile) {
            "Invalid file name: ${netFile.fileName}"
        }
        // Logs the resolved path before returning it to the download request.
        val absolutePath = target.absolutePath
        LogUtils.error("文件保存路径：$absolutePath")
        return absolutePath
    }


    /**
     * 获取已选中的文件列表
     */
    val selectedData: List<FileEntity>
        get() {
            // Rebuilt on every read, in adapter order, so each use inside a handler reflects the
            // checks at that moment.
            val nowData: ArrayList<FileEntity> = arrayListOf()
            listAdapter?.data?.forEachIndexed { index, fileEntity ->
                if (mViewModel.mCheckStates[index, false]) {
                    nowData.add(fileEntity)
                }
            }
            return nowData
        }

    /**
     * Every reload goes through here, so any reload also leaves multi-select.
     */
    private fun getData() {
        getFolderList()
        // Reloading also returns to single-select mode, since the checked positions no longer
        // match the new rows.
        backToSingleSelectModel()
    }

    /**
     * 显示多选文件后的控制按钮条（显示完成和全选/取消按钮及多选文件数量）
     */
    private fun showControlView(){
        // Switches the header from the search title to the selection title and shows the bottom
        // menu.
        requireView().findViewById<LinearLayout>(R.id.llSelectTitle).visible()
        requireView().findViewById<RelativeLayout>(R.id.llSearchTitle).gone()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).visible()
    }

    /**
     * 隐藏控制视图
     */
    fun hiddenControlView(){
        // Restores the search title and hides the menu.
        requireView().findViewById<LinearLayout>(R.id.llSelectTitle).gone()
        requireView().findViewById<RelativeLayout>(R.id.llSearchTitle).visible()
        // Hiding the bar clears all checks, so every path that closes multi-select also loses the
        // selection.
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        // A full refresh redraws every check icon so none stays marked after the clear.
        listAdapter?.notifyDataSetChanged()
        requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu).gone()
    }

    /**
     * 判断选中的文件是否都已收藏
     */
    fun isAllCollected(): Boolean{
        // Example: with two checked rows, collect 1 and 0, the result is false and the menu offers
        // collect.
        var allCollected =  true
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates[index, false]) {
                // Only checked rows count; with nothing checked this returns true.
                allCollected = allCollected && fileEntity.collect == 1
            }
        }
        return allCollected
    }

    /**
     * 改变控制底部栏的按钮布局（包含文件夹时，按钮不一样）
     */
    fun changeControlMenu(){
        //多选文件后，底部的功能菜单（分享、下载、收藏、移动、复制CID、删除）
        val downloadItemMutli = FunctonMenuEntity(
            getString(R.string.text_download),
            R.mipmap.ic_download_im_bg_multi
        )
        // Titles here must match those tested in the controlMenuAdapter click handler.
        val shareItemMutli = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_mutil)
        val collectionMutli = FunctonMenuEntity(getString(R.string.text_collection), R.mipmap.ic_collection_15_mutil)
        val cancelCollectionMutli = FunctonMenuEntity(getString(R.string.text_cancel_collection), R.mipmap.ic_collection_15_mutil)
        val deleteItemMulti = FunctonMenuEntity(
            getString(R.string.text_recycle_bin),
            R.mipmap.ic_delete_15_mutil
        )
        val copyCidItem = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val moveItemMulti = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_mutil)
        // A selection with any folder gets no download or copy-CID entries.
        if (isContainsFolder()){
            // Folder selections get share, collect or uncollect, move and delete.
            val list = arrayListOf<FunctonMenuEntity>()
            list.add(shareItemMutli)
            if (isAllCollected()){
                list.add(cancelCollectionMutli)
            }else{
                list.add(collectionMutli)
            }
            list.add(moveItemMulti)
            list.add(deleteItemMulti)
            // setNewInstance replaces the menu entries in one step.
            controlMenuAdapter?.setNewInstance(list)
        }else{
            // File-only selections add download and, for one file, copy CID.
            val list = arrayListOf<FunctonMenuEntity>()
            list.add(shareItemMutli)
            list.add(downloadItemMutli)
            if (isAllCollected()){
                list.add(cancelCollectionMutli)
            }else{
                list.add(collectionMutli)
            }
            list.add(moveItemMulti)
            // Copy CID appears only when exactly one file is selected.
            if  (mViewModel.selectedNum == 1){
                // Copy CID is placed before delete in the menu.
                list.add(copyCidItem)
            }
            list.add(deleteItemMulti)
            controlMenuAdapter?.setNewInstance(list)
        }
    }

    /**
     * 判断是否包含文件夹
     */
    fun isContainsFolder(): Boolean{
        // return true inside the inline forEachIndexed returns from isContainsFolder itself, so
        // containsFolder is only returned when no checked folder is found.
        var containsFolder = false
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates[index, false]) {
                if (fileEntity.isFolder == 1) return true
            }
        }
        return containsFolder
    }

    /**
     * 计算已选中的数量
     */
    fun calculateSelectNum(){
        // The count shown in the header comes from mViewModel.selectedNum.
        requireView().findViewById<TextView>(R.id.tvSelectTitle)
            .setText(
                getString(
                    R.string.text_selected_x_file,
                    mViewModel.selectedNum
                )
            )
    }

    /**
     * Toggles one row and then chooses between the single-file dialog and the multi-select bar.
     * Example: in mode 1, tapping unchecked row 3 clears the map, checks 3 and opens the dialog;
     * in mode 2 it only flips row 3 and refreshes the menu and count.
     */
    fun onSelectClick(position: Int, item: FileEntity) {
        if (mViewModel.selectModel == 1)
        {
            //单选的话，当前对勾没有被选中的话，则要清空已选中的
            if (!mViewModel.mCheckStates[position, false]) {
                // In single-select mode, tapping a different unchecked row first drops every other
                // check, so at most one row is ever checked before the dialog opens.
                mViewModel.mCheckStates.clear()
            }
        }
        // Selection is keyed by adapter position, not by file id, so any reload of the list must
        // clear mCheckStates or stale positions would mark the wrong files.
        mViewModel.mCheckStates.put(
            position,
            !mViewModel.mCheckStates[position, false]
        )
        // A full refresh is needed because a clear in mode 1 may have unchecked other rows too.
        listAdapter?.notifyDataSetChanged()

        //单文件选择时，需要弹出操作框，比如：查看信息、删除、重命名、转移、下载等
        if  (mViewModel.selectModel == 1 && mViewModel.mCheckStates[position, false]){
            // In single-select mode the dialog replaces the bottom bar, so the label, menu and
            // count updates below are skipped.
            showOneFileDialog(item, position)
            return
        }
        //用于更改全选/取消选择 文字
        if (mViewModel.selectedNum == listAdapter?.data?.size) {
            // selectedNum is compared with the row count; when the adapter is absent the size is
            // null and the labels fall to select-all.
            requireView().findViewById<TextView>(R.id.tvSelectAll)
                .setText(getString(R.string.text_cancel_all))
        } else {
            requireView().findViewById<TextView>(R.id.tvSelectAll)
                .setText(getString(R.string.text_select_all))
        }
        // The menu is rebuilt on each toggle because the folder and collected state of the
        // selection can change.
        changeControlMenu()
        calculateSelectNum()

        // When the last check is removed, the screen drops back to single-select mode and hides
        // the bottom bar.
        if (mViewModel.selectedNum == 0){
            // This clears the label, the checks and the bar, so no menu with zero items stays on
            // screen.
            backToSingleSelectModel()
        }
    }

    /**
     * WeChat share callbacks are implemented with empty bodies, so share results cause no change
     * on screen.
     */
    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }
}
