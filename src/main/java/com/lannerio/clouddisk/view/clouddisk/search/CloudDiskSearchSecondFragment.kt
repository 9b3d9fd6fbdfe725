/*
 * Shows one folder level of the cloud disk reached from search, listing its subfolders and then
 * its files, and lets the user open, select and act on entries. Navigation state lives in the view
 * model: searchParentId is the folder shown, naviParentIdMap links each visited folder id to its
 * parent id, and naviMap links it to its name, so back steps climb one level at a time. Selection
 * is kept in mCheckStates keyed by adapter position. Single-select mode (selectModel 1) opens a
 * bottom dialog for one item, while a long press switches to mode 2 with a bottom control menu
 * that is rebuilt after each change. Server calls go through the view model, and their results
 * come back through the LiveData observers registered in initObserver, which reload the list or
 * fill the open dialog.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import android.content.ClipData
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.urlEncode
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
import com.timmy.tdialog.TDialog
import java.io.File

/**
 * The fragment is passed as the listener to WeChat share calls and as the argument to
 * Aria.download, so the same instance is handed to both.
 */
class CloudDiskSearchSecondFragment : BaseLazyListFragment(), OnWeChatShareListener {
    /**
     * Bottom dialog for a single item, built in showOneFileDialog; it is kept here so that
     * dialog's menu click handler can dismiss it.
     */
    var dialog: TDialog? = null
    /**
     * These four views belong to the currently open single-item dialog; they are assigned when its
     * layout binds and are read by the fileStats observer, which fills them when the statistics
     * arrive.
     */
    var llSubfolders: LinearLayout? = null
    var tvSubfolders: TextView? = null
    var tvFileSize: TextView? = null
    var tvLocation: TextView? = null

    /**
     * Holds the shared state this screen reads and writes: the shown folder id, the navigation
     * maps, the check states and the select mode.
     */
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Its data positions are the keys of mCheckStates, so every time the rows are replaced or
     * reordered the check states must be cleared, as the observers below do.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_disk_search_second_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        // The starting folder comes from KEY_ID and falls back to "0", which onDiskBack treats as
        // the root it never climbs above.
        mViewModel.searchParentId = intent.getStringExtra("KEY_ID")?:"0"

        // When a folder entity is passed in, its parent and name are recorded so that the first
        // back step can return to its parent and the title shows its name.
        val mItem = intent.getParcelableExtra<FileEntity>("KEY_DATA")
        if (mItem != null) {
            mViewModel.naviParentIdMap[mItem.id ?: "0"] = mItem.parentId ?: "0"
            mViewModel.naviMap[mItem.id ?: "0"] = mItem.fileName ?: ""
            val tvFolder = findViewById<View>(com.lannerio.clouddisk.R.id.tvFoloderName) as TextView
            tvFolder.setText(mItem.fileName ?: "")
        }

        findViewById<ImageView>(com.lannerio.clouddisk.R.id.ivBack)?.onClick {
            // Back closes the screen only when the shown folder is the one it opened on; at deeper
            // levels it steps up one folder instead.
            if (TextUtils.equals(mViewModel.searchParentId, intent.getStringExtra("KEY_ID"))) {
                finish()
            } else {
                onDiskBack()
            }
        }

        findViewById<RecyclerView>(com.lannerio.clouddisk.R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(baseActivity)
            // Every row is bound by handleBind and every row tap goes to onItemClicked.
            listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
                .addBindView { holder, t ->
                    handleBind(holder, t, 1)
                }
                .onItemClick { holder, item ->
                    onItemClicked(holder, item)
                }
                .create()
                .also { adapter = it }
        }

        findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)?.onClick {
            val text = findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)?.text
            // The button's current label decides the direction: while it reads select-all, every
            // row index is checked and the label flips to cancel-all; otherwise all checks are
            // cleared and the label flips back.
            if (TextUtils.equals(text, getString(com.lannerio.clouddisk.R.string.text_select_all))) {
                findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)?.setText(R.string.text_cancel_all)
                listAdapter?.data?.forEachIndexed { index, _ ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)?.setText(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
            }

            // Rows redraw their check icons from mCheckStates, and the control menu is rebuilt
            // because its entries depend on which items are checked.
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }

        findViewById<TextView>(com.lannerio.clouddisk.R.id.tvFinish)?.onClick {
            backToSingleSelectModel()
        }

        // ↓↓↓ --- ---control menu --- --- ↓↓
        findViewById<RecyclerView>(com.lannerio.clouddisk.R.id.recyclerViewMenu)?.apply {
            // Actions are chosen by comparing the tapped entry's title with localized strings, so
            // the titles built in changeControlMenu must come from the same string resources.
            controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
                .addBindView { holder, menu ->
                    holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, menu.title)
                    holder.setImageResource(com.lannerio.clouddisk.release.R.id.ivIcon, menu.drawableResId)
                }
                .onItemClick { _, item ->
                    when (item.title) {
                        getString(R.string.text_download) -> {
                            // Builds the list of checked files; a single checked folder aborts the
                            // whole action with a toast before any download starts.
                            val ls = arrayListOf<FileEntity>()
                            listAdapter?.data?.forEachIndexed { index, o ->
                                if (mViewModel.mCheckStates.get(index, false)) {
                                    if (o.isFolder == 1) {
                                        showToast(getString(R.string.text_folder_cannot_download))
                                        return@onItemClick
                                    } else {
                                        ls.add(o)
                                    }
                                }
                            }

                            // bl stays true only when no selected file shares its name with an
                            // unfinished Aria task. Example: with a.pdf and b.pdf selected while
                            // a.pdf is still downloading, b.pdf starts at once, a confirm dialog
                            // asks about a.pdf, and the transfer list is not opened.
                            var bl = true
                            ls.filter { it.isFolder == 0 }.forEach {
                                val list = Aria.download(this@CloudDiskSearchSecondFragment)
                                    .allNotCompleteTask
                                    ?.filter { model ->
                                        TextUtils.equals(model.fileName, it.fileName)
                                    }

                                if (Lists.isNotEmpty(list)) {
                                    bl = false
                                    DialogUtils.showTipDialog(
                                        baseActivity as FragmentActivity,
                                        getString(R.string.text_tip),
                                        getString(R.string.text_same_file_is_downloading_tip, it.fileName ?: ""),
                                        {},
                                        mActionSure = { download(it) }
                                    )
                                } else {
                                    download(it)
                                }
                            }

                            if (bl) {
                                IntentBuilder.Builder()
                                    .putExtra("KEY_TYPE", 1)
                                    .startParentActivity(this@CloudDiskSearchSecondFragment, TransferListTabFragment::class.java)
                            }
                        }

                        getString(R.string.text_share) -> {
                            val user = GlobalSetting.user
                            // GlobalSetting.user is parsed as a JSON UserEntity; without a phone
                            // number sharing stops, and the tip dialog's sure action leaves select
                            // mode.
                            if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type).phone)) {
                                DialogUtils.showTipDialog(
                                    baseActivity as FragmentActivity,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_binding_phone_first),
                                    {},
                                    mActionSure = { hiddenControlView() }
                                )
                                return@onItemClick
                            }
                            if (Lists.isEmpty(getSelectedData())) return@onItemClick
                            // The share dialog's callback supplies the extraction code, the number
                            // of days and the channel type; the type is sent along so the
                            // saveFileShare observer can choose how to deliver the link.
                            DialogUtils.showShareDialog(baseActivity as AppCompatActivity) {
                                showProgress()
                                // shareContent is the first checked item's name, followed by the
                                // etc suffix when more than one item is checked; for example, two
                                // checked files starting with report.pdf give report.pdf plus that
                                // suffix.
                                mViewModel.saveFileShare(
                                    hashMapOf(
                                        "shareContent" to "${getSelectedData().first().fileName}${if (getSelectedData().size > 1) getString(R.string.text_etc_) else ""}",
                                        "encryptCode" to "${it.encryptCode}",
                                        "shareDays" to it.shareDays,
                                        "ids" to getSelectedData().map { item -> item.id }
                                    ), it.type
                                )
                            }
                        }

                        getString(R.string.text_recycle_bin) -> {
                            // Deletion runs only from the confirm callback and uses the selection
                            // as it stands at that moment.
                            DialogUtils.showDeleteFileTipDialog(
                                baseActivity as AppCompatActivity,
                                {},
                                { delete(getSelectedData()) }
                            )
                        }

                        getString(R.string.text_collection) -> {
                            // Nothing is sent when the selection is empty; otherwise all checked
                            // ids go in one request, and the observer reloads the list afterwards.
                            if (Lists.isEmpty(getSelectedData())) return@onItemClick

                            showProgress()
                            mViewModel.fileCollect(
                                hashMapOf("ids" to getSelectedData().map { it.id })
                            )
                        }

                        getString(R.string.text_cancel_collection) -> {
                            if (Lists.isEmpty(getSelectedData())) return@onItemClick

                            showProgress()
                            mViewModel.fileCancelCollect(
                                hashMapOf("ids" to getSelectedData().map { it.id })
                            )
                        }

                        getString(R.string.text_move) -> {
                            // Move and copy open the same destination picker with the checked
                            // items, and move adds the argument 1; in both cases select mode is
                            // left right after the picker starts.
                            SelectDestinationFolderFragment.startActivity(
                                this@CloudDiskSearchSecondFragment,
                                Lists.listToArrayList(getSelectedData()),
                                1
                            )
                            hiddenControlView()
                        }

                        getString(R.string.text_copy) -> {
                            SelectDestinationFolderFragment.startActivity(
                                this@CloudDiskSearchSecondFragment,
                                Lists.listToArrayList(getSelectedData())
                            )
                            hiddenControlView()
                        }

                        getString(R.string.text_copy_cid) -> {
                            // Copies the CID of the first checked item; changeControlMenu offers
                            // this entry only when exactly one item is checked and it is not a
                            // folder.
                            val ss = ClipData.newPlainText(null, getSelectedData().getOrNull(0)?.fileCid?.toString())
                            baseActivity?.getClipboardManager()?.setPrimaryClip(ss)
                            showToast(R.string.text_copy_success)
                            hiddenControlView()
                        }
                    }
                }
                .create()
                .also { adapter = it }
        }
    }

    override fun initData() {
        super.initData()
        // Loading starts here and not in lazyLoad, which is empty.
        getData()
    }

    private fun onDiskBack() {
        // At the root id "0" back does nothing; anywhere else the shown folder becomes its
        // recorded parent, or the root if that folder was never recorded.
        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
            LogUtils.error("zz searchParentId:${mViewModel}.searchParentId")
            LogUtils.json(mViewModel.naviMap)
            // Example: after opening A (parent 0) and then B inside A, naviParentIdMap is {A: 0,
            // B: A}, so back from B shows A and a second back shows 0.
            mViewModel.searchParentId = mViewModel.naviParentIdMap.let {
                if (it.containsKey(mViewModel.searchParentId)) {
                    it[mViewModel.searchParentId] ?: "0"
                } else {
                    "0"
                }
            }

            // The title changes only if the new folder's name was recorded; otherwise the previous
            // folder's name stays on screen.
            if (mViewModel.naviMap.containsKey("${mViewModel.searchParentId}")) {
                (findViewById<View>(com.lannerio.clouddisk.R.id.tvFoloderName) as TextView).text = "${mViewModel.naviMap["${mViewModel.searchParentId}"]}"
            }
            // getData reloads the folder level and also resets single-select mode, and the check
            // states are cleared as well.
            getData()
            dismissProgress()
            mViewModel.mCheckStates.clear()
        }
    }

    private fun backToSingleSelectModel() {
        // Resets the select-all label, all checks and mode 1, redraws the rows, then hides the
        // control menu and the selection title.
        findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)
                ?.setText(R.string.text_select_all)
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        listAdapter?.notifyDataSetChanged()
        hiddenControlView()
    }

    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val view = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()

        // The scale type is reset on every bind because a recycled row may still carry
        // CENTER_INSIDE from an icon-only item.
        view.scaleType = ImageView.ScaleType.CENTER_CROP
        // Images load their full URL and videos their preview URL, both with a tenth-size
        // thumbnail first and with the type icon as placeholder and error image.
        when (item.fileType) {
            2 -> { // 图片类型
                Glide.with(view.context)
                    .load(item.fileUrl)
                    .thumbnail(0.1f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(view)
            }
            3 -> { // 视频类型
                Glide.with(view.context)
                    .load(item.previewUrl)
                    .thumbnail(0.1f)
                    .error(item.fileIcon)
                    .placeholder(item.fileIcon)
                    .into(view)
                ivVideoPlay.gone()
            }
            else -> {
                // Clearing Glide's request first stops an earlier image load for this recycled
                // view from replacing the static icon later.
                Glide.with(view.context).clear(view)
                view.setImageResource(item.fileIcon)
                view.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }
        }
        holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, item.fileName)

        // 显示 cid
        holder.setText(R.id.tvCid, item.fileCid)
        // The CID label is hidden for entries without a CID, so it never shows as an empty grey
        // box.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))

        // 显示时间
        holder.setText(
            com.lannerio.clouddisk.release.R.id.tvTime, "${(item.ptime * 1000).toDateString(getTimeFormatStringYMDHM())}"
        )

        // 隐藏分享锁
        holder.setGone(R.id.ivLock, true)

        // The check icon is shown in both select modes, so a row can be toggled directly from it.
        holder.setGone(R.id.ivSelect, false)
        LogUtils.error(
            "zz adapter position : ${holder.layoutPosition}   --> ${mViewModel.mCheckStates[holder.layoutPosition, false]}"
        )
        // The icon reflects mCheckStates at the row's layout position, and tapping it toggles that
        // same position.
        holder.getView<ImageView>(R.id.ivSelect).also {
            it.onClick { onSelectClick(holder.layoutPosition, item) }
            it.setImageResource(
                if (mViewModel.mCheckStates[holder.layoutPosition, false]) R.drawable.vector_selected
                else R.drawable.vector_unselected
            )
        }

        // A long press switches to multi-select mode 2, shows the control menu and then toggles
        // the pressed row; returning true consumes the press so no item click follows it.
        holder.itemView.setOnLongClickListener {
            mViewModel.selectModel = 2
            showControlView()
            onSelectClick(holder.layoutPosition, item)
            true
        }
    }

    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        // While the control menu is shown, a tap only toggles selection.
        if (isControlViewShown()) {
            onSelectClick(holder.layoutPosition, item)
            return // don't open file on select model
        }
        if (item.isFolder == 1) { // 为Folder
            // Opening a folder records its name and parent for back navigation and shows its name
            // as the title, then loads its subfolders; its files follow from the folder observer.
            mViewModel.searchParentId = item.id ?: "0"
            mViewModel.naviMap[item.id ?: "0"] = item.fileName ?: ""
            (findViewById<View>(com.lannerio.clouddisk.R.id.tvFoloderName) as TextView).text = item.fileName ?: ""
            LogUtils.json(mViewModel.naviMap.toJson())
            mViewModel.naviParentIdMap[item.id ?: "0"] = item.parentId ?: "0"
            getFolderList()
            mViewModel.mCheckStates.clear()
        } else {
            when (item.fileType) {
                // Images, videos and audio open inside the app; other types show a tip dialog
                // instead.
                2, 3, 4 -> handleOpenFile(item)
                else -> DialogUtils.showTipDialog(
                    baseActivity as FragmentActivity,
                    getString(R.string.text_tip),
                    getString(R.string.text_only_local_download_tip)
                )
            }
        }
    }

    /**
     * Multi-select is detected from the visibility of the selection title bar; the non-null
     * assertion throws if the layout lacks that view.
     */
    fun isControlViewShown(): Boolean = findViewById<View>(R.id.llSelectTitle)!!.visibility == View.VISIBLE

    fun handleOpenFile(item: FileEntity) {
        when (item.fileType) {
            2 -> { // 图片类型
                // The image viewer gets only the image rows. Example: rows [folder, image A,
                // document, image B] give data [A, B], so tapping B opens the viewer at index 1
                // with both URLs.
                val data = Lists.listToArrayList(listAdapter?.data?.filter { it.fileType == 2 })
                data.forEachIndexed { index, listItem ->
                    if (TextUtils.equals(item.id, listItem.id)) {
                        ShowDetailImagesFragment.start(this, Lists.listToArrayList(data.map { it.fileUrl }), index)
                    }
                }
            }
            3 -> { // 视频类型
                ShowDetailVideoActivity.startActivity(this, item)
            }
            4 -> { // 音频
                DialogUtils.showAudioPlayerDialog(baseActivity as AppCompatActivity, item.fileName ?: "", item.fileUrl)
            }
        }
    }

    /**
     * Folders are requested first; the folderList observer replaces the rows and then calls
     * getFileList, whose observer appends the files, so folders come before files.
     */
    fun getFolderList() {
        mViewModel.folderList(hashMapOf("parentId" to mViewModel.searchParentId))
    }

    fun getFileList() {
        mViewModel.fileList(hashMapOf("parentId" to mViewModel.searchParentId))
    }

    fun onSelectClick(position: Int, item: FileEntity) {
        // In single mode, tapping an unchecked row first clears any other check, so at most one
        // row is checked.
        if (mViewModel.selectModel == 1 && !mViewModel.mCheckStates[position, false]) {
            mViewModel.mCheckStates.clear()
        }
        mViewModel.mCheckStates.put(position, !mViewModel.mCheckStates[position, false])
        listAdapter?.notifyDataSetChanged()
        // A row that ends up checked in single mode opens its action dialog. Example: in single
        // mode, tapping the already checked row 3 unchecks it and lands in the else branch with
        // zero selected, so backToSingleSelectModel hides the control view.
        if (mViewModel.selectModel == 1 && mViewModel.mCheckStates[position, false]) {
            showOneFileDialog(item, position)
        } else {
            // Compares the selected count with the row count to set the select-all label; if the
            // count has dropped to zero, backToSingleSelectModel below resets the label and leaves
            // multi-select.
            val isAllSelected = mViewModel.getSelectedNum() == listAdapter?.data?.size
            if (isAllSelected) {
                findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)
                    ?.text = getString(R.string.text_cancel_all)
            } else {
                findViewById<TextView>(com.lannerio.clouddisk.R.id.tvSelectAll)
                    ?.text = getString(R.string.text_select_all)
            }
            changeControlMenu()
            calculateSelectNum()
            if (mViewModel.getSelectedNum() == 0) {
                backToSingleSelectModel()
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            // Check states are cleared before the rows are replaced because they are keyed by
            // position and would otherwise mark the wrong rows.
            mViewModel.mCheckStates.clear()
            listAdapter?.setNewInstance(it?.toMutableList())
            getFileList()
        }

        mViewModel.fileListLiveData.observe(this) {
            // Files are appended after the folders already set by the folder observer.
            listAdapter?.addData(it)
        }

        // A rename, a collect change or a delete each trigger getData, which reloads the level and
        // leaves select mode.
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getData()
        }

        mViewModel.deleteAllSuccess.observe(this) {
            showToast(getString(R.string.text_delete_success_tip))
            mViewModel.mCheckStates.clear()
            getData()
        }

        // The pair carries the created share and the channel picked in the share dialog; a null
        // share does nothing.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            val type = it.second
            val shareEntity = it.first
            shareEntity?.let {
                when (type) {
                    getString(R.string.text_wechat_friends) -> {
                        // Both WeChat channels send a web page with the app logo decoded from
                        // resources, the share link, the app name and the share content.
                        WeChatHelper.getInstance(requireContext()).shareWebPage(
                            BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo),
                            Scene.Session,
                            shareEntity.link.toString(),
                            getString(R.string.app_name),
                            getString(R.string.text_share_content_) + shareEntity.shareContent,
                            this@CloudDiskSearchSecondFragment,
                        )
                    }
                    getString(R.string.text_wechat_moments) -> {
                        WeChatHelper.getInstance(requireContext()).shareWebPage(
                            BitmapFactory.decodeResource(requireContext().resources, R.mipmap.ic_logo),
                            Scene.Timeline,
                            shareEntity.link.toString(),
                            getString(R.string.text_share_content_) + shareEntity.shareContent,
                            getString(R.string.app_name),
                            this@CloudDiskSearchSecondFragment,
                        )
                    }
                    // The copied text for the encrypted link includes the extraction code; the
                    // public link version below leaves it out.
                    getString(R.string.text_encrypted_url) -> {
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_extract_code)}${shareEntity.shareCode}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                        showToast(getString(R.string.text_url_copy_success))
                    }
                    getString(R.string.text_public_url) -> {
                        """
                            ${getString(R.string.text_sloong_share_file_)}${shareEntity.shareContent}
                            ${getString(R.string.text_link_)}${shareEntity.link}
                        """.trimIndent().copy()
                        showToast(getString(R.string.text_url_copy_success))
                    }
                    getString(R.string.text_qrcode) -> {
                        // The QR code channel opens a page for the share link instead of copying
                        // text.
                        QrCodeFragment.startActivity(baseActivity, shareEntity.link)
                    }
                }
            }
        }

        mViewModel.fileCollectLiveData.observe(this) {
            dismissProgress()
            getData()
        }

        mViewModel.fileCancelCollectLiveData.observe(this) {
            dismissProgress()
            getData()
        }

        mViewModel.fileStatsLiveData.observe(this) {
            dismissProgress()
            tvLocation?.text = IdsUtil.toString(it.filePath, "/")
            // Folders show the total size of their contents and the file and folder count row;
            // files show their own size and hide that row.
            tvFileSize?.text = if (it.isFolder == 1) it.subfileSizef else it.fileSizef
            tvSubfolders?.text = getString(R.string.text_file_num_folder_num, it.subfiles, it.subfolders)
            llSubfolders?.visibility(it.isFolder == 1)
        }
    }

    fun showOneFileDialog(fileEntity: FileEntity, position: Int) {
        // Statistics are requested before the dialog is built; the observer writes them into the
        // views captured when the dialog binds and skips any field that is still null.
        showProgress()
        mViewModel.fileStats(
            fileEntity.id,
        )
        val menuDownLoad = FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg)
        val menuShare = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_selector)
        val menuRename = FunctonMenuEntity(getString(R.string.text_rename), R.mipmap.ic_rename_15_selector)
        val menuDelete = FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_selector)
        val menuCopy = FunctonMenuEntity(getString(R.string.text_copy), R.mipmap.ic_copy_15_selector)
        val menuMove = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_selector)
        val menuCopyCID = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val menuShareBBS = FunctonMenuEntity(getString(R.string.text_share_to_bbs), R.drawable.vector_share_to_bbs_43)

        dialog = TDialog.Builder(childFragmentManager)
            .setLayoutRes(R.layout.dialog_cloud_disk_select_1_layout)
            .setOnBindViewListener {
                llSubfolders = it.getView(R.id.llSubfolders)
                tvSubfolders = it.getView(R.id.tvSubfolders)
                tvFileSize = it.getView(R.id.tvFileSize)
                tvLocation = it.getView(com.lannerio.clouddisk.release.R.id.tvLocation)

                it.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon).loadUrl(fileEntity.fileUrl, placeholder = fileEntity.fileIcon)
                it.setText(com.lannerio.clouddisk.release.R.id.tvName, fileEntity.fileName)
                it.setText(com.lannerio.clouddisk.release.R.id.tvTime, "${fileEntity.time} · ${fileEntity.fileSize_2}")
                it.getView<ImageView>(R.id.ivCollect).setImageResource(
                    if (fileEntity.collect == 1) R.drawable.ic_love_50 else R.drawable.ic_love_50_gray_border
                )

                (it.getView<View>(R.id.recyclerViewFunction) as RecyclerView).apply {
                    val list = arrayListOf<FunctonMenuEntity>()
                    // Folders get share, rename, delete and move; files also get download and
                    // copy-CID; share-to-BBS is appended for both.
                    if (fileEntity.isFolder == 1) { // ---文件夹选项---
                        list.add(menuShare)
                        list.add(menuRename)
                        list.add(menuDelete)
                        list.add(menuMove)
                    } else { // ---文件选项---
                        list.add(menuDownLoad)
                        list.add(menuShare)
                        list.add(menuRename)
                        list.add(menuDelete)
                        list.add(menuMove)
                        list.add(menuCopyCID)
                    }
                    list.add(menuShareBBS)
                    adapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                        .setNewData(list)
                        .addBindView { holder, menu ->
                            holder.setText(com.lannerio.clouddisk.release.R.id.tvTitle, menu.title)
                            holder.setImageResource(com.lannerio.clouddisk.release.R.id.ivIcon, menu.drawableResId)
                        }
                        .onItemClick { _, menu ->
                            dialog?.dismiss()
                            when (menu.title) {
                                getString(R.string.text_download) -> download(fileEntity)
                                getString(R.string.text_recycle_bin) -> DialogUtils.showDeleteFileTipDialog(
                                    baseActivity as AppCompatActivity,
                                    {},
                                    { delete(arrayListOf(fileEntity)) }
                                )
                                getString(R.string.text_copy_cid) -> {
                                    // Copies this entity's CID directly, without going through the
                                    // checked rows.
                                    baseActivity?.getClipboardManager()?.setPrimaryClip(ClipData.newPlainText(null, fileEntity.fileCid))
                                    showToast(R.string.text_copy_success)
                                }
                            }
                        }
                        .create()
                }
            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivClose, R.id.ivCollect)
            .setOnDismissListener {
                // Releasing these views means a statistics response arriving after dismissal
                // leaves them untouched.
                tvLocation = null
                tvFileSize = null
                tvSubfolders = null
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                    R.id.ivCollect -> {
                        // The heart toggles collection based on the entity's collect flag as it
                        // was when the list loaded; the collect observers then reload the list.
                        if (fileEntity.collect == 1) {
                            showProgress()
                            mViewModel.fileCancelCollect(
                                hashMapOf("ids" to mutableListOf(fileEntity.id))
                            )
                        } else {
                            showProgress()
                            mViewModel.fileCollect(
                                hashMapOf("ids" to mutableListOf(fileEntity.id))
                            )
                        }
                        tDialog.dismiss()
                    }
                }
            }
            .setScreenWidthAspect(baseActivity as Context, 1.0f)
            .setGravity(Gravity.BOTTOM)
            .setCancelableOutside(true)
            .create()
            .show()
    }

    /**
     * Collects the checked rows in adapter order; the list is rebuilt on every call, so repeated
     * calls in the share action each walk the rows again.
     */
    private fun getSelectedData(): MutableList<FileEntity> {
        val ls = mutableListOf<FileEntity>()
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates[index, false]) {
                ls += fileEntity
            }
        }
        return ls
    }

    private fun showControlView() {
        // Shows the selection title and control menu in place of the search title; each non-null
        // assertion throws if its view is missing.
        findViewById<View>(R.id.llSelectTitle)!!.visible()
        findViewById<View>(R.id.llSearchTitle)!!.gone()
        findViewById<View>(R.id.recyclerViewMenu)!!.visible()
    }

    private fun hiddenControlView() {
        findViewById<View>(R.id.llSelectTitle)!!.gone()
        findViewById<View>(R.id.llSearchTitle)!!.visible()
        // Leaving the control view also drops every check and returns to single-select mode.
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        listAdapter?.notifyDataSetChanged()
        findViewById<View>(R.id.recyclerViewMenu)!!.gone()
    }

    // 是否收藏了全部选中的item
    fun isAllCollected(): Boolean {
        // Only checked rows affect the fold. Example: checked rows with collect values [1, 0] give
        // false, while no checked rows or no adapter give true.
        return listAdapter?.data?.let { data ->
            data.foldIndexed(true) { index, needEqualToAll, isEqualElement ->
                if (mViewModel.mCheckStates[index, false]) needEqualToAll && isEqualElement.collect == 1 else needEqualToAll
            }
        } ?: true
    }

    // 是否包含选中folder
    fun isContainsFolder(): Boolean {
        // Returns as soon as a checked folder is found.
        listAdapter?.data?.forEachIndexed { i, fileEntity ->
            if (mViewModel.mCheckStates[i, false] && fileEntity.isFolder == 1) {
                return true
            }
        }
        return false
    }

    // 动态改变controlMenu项
    fun changeControlMenu() {
        val download = FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg_multi)
        val share = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_mutil)
        val ivCollect = FunctonMenuEntity(getString(R.string.text_collection), R.mipmap.ic_collection_15_mutil)
        val ivCancelCollect = FunctonMenuEntity(getString(R.string.text_cancel_collection), R.mipmap.ic_collection_15_mutil)
        val recycleBin = FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_mutil)
        val copyCid = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val move = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_mutil)
        // A selection containing any folder drops download and copy-CID; otherwise copy-CID
        // appears only when exactly one item is checked. The collect entry becomes cancel-collect
        // when every checked item is already collected.
        when {
            isContainsFolder() -> {
                controlMenuAdapter?.setNewInstance(arrayListOf<FunctonMenuEntity>().apply {
                    add(share)
                    if (isAllCollected()) add(ivCancelCollect) else add(ivCollect)
                    add(move)
                    add(recycleBin)
                })
            }
            else -> {
                controlMenuAdapter?.setNewInstance(arrayListOf<FunctonMenuEntity>().apply {
                    add(share)
                    add(download)
                    if (isAllCollected()) add(ivCancelCollect) else add(ivCollect)
                    add(move)
                    if (mViewModel.getSelectedNum() == 1) add(copyCid)
                    add(recycleBin)
                })
            }
        }
    }

    fun calculateSelectNum() {
        // Updates the header with the current number of checked items.
        findViewById<TextView>(R.id.tvSelectTitle)
            ?.text = getString(R.string.text_selected_x_file, mViewModel.getSelectedNum())
    }

    private fun download(it: FileEntity) {
        // The file is fetched by its CID from the configured IPFS gateway, with the URL-encoded
        // name as the filename query, and stored at getFilePath; the entity JSON is attached as
        // the task's extend field.
        Aria.download(this@CloudDiskSearchSecondFragment)
            .load("${AppConfig.ipfsGateway}/ipfs/${it.fileCid}?filename=${it.fileName.urlEncode()}")
            .setFilePath(getFilePath(it), true)
            .setExtendField(it.toJson())
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }

    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        // Sends the entity's id, parent, type and folder flag with the new name and the session
        // token; the renameSuccess observer then reloads the list.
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

    fun delete(list: List<FileEntity>) {
        showProgress()
        // One request carries every given id; the deleteAllSuccess observer shows a toast and
        // reloads the list.
        mViewModel.deleteAll(
            hashMapOf(
                "ids" to list.map { it.id },
                "token" to GlobalSetting.token
            )
        )
    }

    fun getFilePath(netFile: FileEntity): String {
        // Downloads go into a smallDragonDisk folder under the public Downloads directory, which
        // is created if it does not exist.
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!file.exists()) {
            file.mkdir()
        }
        // File(name).name keeps only the last path component, so a name such as docs/a.txt is
        // saved as a.txt inside the folder.
        val dest = File(file, File("${netFile.fileName}").name)
        val basePath = file.canonicalPath + File.separator
        // A name of .. passes the step above but resolves to the Downloads directory itself, which
        // does not start with the folder path plus a separator, so an IllegalArgumentException is
        // thrown.
        if (!dest.canonicalPath.startsWith(basePath)) {
            throw IllegalArgumentException("Invalid file name: ${netFile.fileName}")
        }
        val realPath = dest.absolutePath
        LogUtils.error("文件保存路径：$realPath")
        return realPath
    }

    /**
     * Left empty; initData performs the first load.
     */
    override fun lazyLoad() {}

    private fun getData() {
        // Reloads the current level and resets select mode; every observer that refreshes the list
        // goes through here.
        getFolderList()
        backToSingleSelectModel()
    }

    /**
     * The share outcome callbacks take no action, so the screen does not react to success, cancel
     * or errors.
     */
    override fun onWeChatShareStart() {}

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {}

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {}

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {}

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {}

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {}
}
