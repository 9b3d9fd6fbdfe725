/*
 * Runs a combined search over the user's cloud-disk files and forum articles, and lets the user
 * open, select and act on the file results. A typed keyword is stored in a preference-backed
 * history, then sent to DiskViewModel and BBSViewModel as two paged requests. The LiveData
 * observers in initObserver fill the two result lists, and a short first page can grow with a
 * "more" request. Selection state lives in mViewModel.mCheckStates, keyed by adapter position,
 * together with mViewModel.selectModel. Tapping a row in single mode opens a one-file dialog,
 * while a long press switches to multi-select with a bottom action menu. Opening a folder result
 * sets mViewModel.searchParentId, and later refreshes then list that folder instead of rerunning
 * the search.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.content.ClipData
import android.graphics.BitmapFactory
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.download.DownloadEntity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.bbs.BBSDetailFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.getClipboardManager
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
import com.timmy.tdialog.base.BindViewHolder
import kotlinx.android.synthetic.main.activity_cloud_disk_search_layout.*

import java.io.File

/**
 * Implements OnWeChatShareListener so it can be passed as the callback to
 * WeChatHelper.shareWebPage; all of the share callbacks at the bottom are empty.
 */
class CloudDiskSearchActivity : BaseViewModelActivity(),OnWeChatShareListener {
    /**
     * Keyword of the current search, copied from etSearch only when the search button is pressed;
     * the "more" buttons and getData reuse it, so editing the box alone does not change later
     * pages.
     */
    var searchPara: String = ""

    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Persisted history string, read and written through IdsUtil.getList/toString; every
     * assignment is stored under the "disk_search_key" preference.
     */
    var searchHistory: String by Preference("disk_search_key", "")
    var hotAdapter: KotlinAdapter<SearchHotEntity>?=null
    /**
     * Empty string means the next file result is a first page that replaces the list; any other
     * value is sent as lastId and the result is appended.
     */
    var fileLastId=""
    var bbsAdapter: BaseQuickAdapter<BBSEntity, BaseViewHolder>?=null
    /**
     * A first page asks for only 2 items of each kind, and each "more" press asks for 50; the
     * observers show a "more" button only when a page comes back exactly full.
     */
    var firstPageSize =2
    var secondPageSize = 50
    /**
     * 0 marks the next article result as a first page, mirroring fileLastId for files.
     */
    var bbsLastId: Int = 0
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    /**
     * Holds the last single-file TDialog built by showOneFileDialog.
     */
    var dialog: TDialog? = null

    /**
     * Uses the search layout as content and turns off the base activity's title bar.
     */
    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_cloud_disk_search_layout
        ba.mHasTitle = false
    }

    @BindViewModel
    lateinit var mBBSViewModel: BBSViewModel
    /**
     * Wires every widget and builds the three adapters; hotKeywords() is requested at the end so
     * hotAdapter already exists when its observer fires.
     */
    override fun initView() {
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        initHistory()
        // Clearing the preference and rebuilding the tags empties the history panel at once.
        ivClearHistory.onClick {
            searchHistory = ""
            initHistory()
        }
        // Copies the box text into searchPara first, because search() reads only that field.
        tvSearch.onClick {
            searchPara = etSearch.textEx
            search()
        }
        // When the box becomes empty, the result panel hides and the history/hot panel comes back;
        // onItemClicked relies on this by clearing the text after opening an item.
        etSearch.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString())) {
                    nsvSearchResult.visibility(false)
                    searchScrollView.visibility(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
        ivBack.onClick {

            // Empty or "0" searchParentId means the user is at the search results, so back closes
            // the screen; otherwise it climbs one folder level.
            if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(mViewModel.searchParentId, "0")) {
                finish()
            } else {
                onDiskBack()
            }
        }
        // Tapping a hot keyword only fills the search box; the search itself still needs the
        // search button.
        hotRecyclerView.adapter= KotlinAdapter.Builder<SearchHotEntity>(R.layout.item_search_hot_layout)
            .addBindView { helper: BaseViewHolder, item: SearchHotEntity ->
                helper.setText(R.id.textView,item.name)
            }
            .onItemClick { helper, item ->
                etSearch.textEx=item.name?:""
            }
            .create().apply {
                hotAdapter=this
            }
        recyclerView.layoutManager = LinearLayoutManager(this)

        recyclerView2.layoutManager=LinearLayoutManager(this)
        // File results; each row is bound by handleBind and taps go to onItemClicked.
        listAdapter= KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { helper, item ->
                handleBind(helper, item, 1)
            }
            .onItemClick(this::onItemClicked)
            .create()
        // Article results show the title, the first attachment's name and icon, the first image
        // and the author.
        bbsAdapter=KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_search_layout)
            .addBindView { helper, item ->
                helper.setText(R.id.tvTitle,item.title)
                helper.setText(R.id.tvFileName,item.attachments?.getOrNull(0)?.fileName)
                helper.getView<ImageView>(R.id.ivIcon).loadUrl(item.attachments?.getOrNull(0)?.fileUrl,fileIcon = item.attachments?.getOrNull(0)?.fileIcon?:0)
                val imageView = helper.getView<ImageView>(R.id.imageView)
                // The image view is shown only when the article has at least one image, otherwise
                // it is hidden.
                if(Lists.isNotEmpty(item.images)){
                    imageView.loadUrl(item.images?.get(0)?.fileUrl)
                    imageView.visible()
                }else{
                    imageView.invisible()
                }

                helper.getView<ImageView>(R.id.ivAvator).loadUrl(item.author?.fullAvator, R.mipmap.ic_avator_defalut,R.mipmap.ic_avator_defalut)
                helper.setText(R.id.tvName,item.author?.nickname)
                helper.setText(R.id.tvTime,item.time)
                helper.getView<View>(R.id.ivAvator).onClick(action= AvatarClickAction(item,this))
                helper.getView<View>(R.id.tvName).onClick(action= AuthorNameClickAction(item,this))
            }
            .onItemClick { helper, item ->
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA",item)
                    .startParentActivity(this,BBSDetailFragment::class.java)
            }
            .create()
        recyclerView.adapter = listAdapter
        recyclerView2.adapter=bbsAdapter
        // The label text decides the action: "select all" marks every current position true, and
        // the other label clears all marks and leaves multi-select through
        // backToSingleSelectModel.
        tvSelectAll.onClick {
            if (TextUtils.equals(tvSelectAll.text, getString(R.string.text_select_all))) {
                tvSelectAll.text = getString(R.string.text_cancel_all)
                listAdapter?.data?.forEachIndexed { index, item ->
                    mViewModel.mCheckStates.put(index, true)

                }
            } else {
                tvSelectAll.text = getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
                backToSingleSelectModel()

            }
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }
        tvFinish.onClick {
            backToSingleSelectModel()

        }
        // Loads hot keywords; hotKeywordsLiveData then fills hotAdapter.
        mViewModel.hotKeywords()

        // Bottom menu for multi-select; actions are chosen by comparing the tapped item's title
        // with string resources, so titles must match the names given in changeControlMenu.
        recyclerViewMenu.adapter= KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
            .addBindView(ControlMenuBindAction)
            .onItemClick { helper, item ->

                when {
                    // Builds its own local selectedData, which shadows the property, so it can
                    // abort as soon as a folder is marked.
                    item.title == getString(R.string.text_download) -> {
                        val selectedData = mutableListOf<FileEntity>().apply {

                            listAdapter?.data?.forEachIndexed { index, item ->

                                if (mViewModel.mCheckStates.get(index, false)) {
                                    if (item.isFolder == 1) {
                                        showToast(getString(R.string.text_folder_cannot_download))
                                        // Returns from the whole click handler: one marked folder
                                        // cancels the download of every marked item and shows a
                                        // toast.
                                        return@onItemClick
                                    }
                                    add(item)
                                }
                            }
                        }
                            .filter { item ->
                                item.isFolder == 0
                            }
                        // Stays true only if no marked file matched an unfinished download; the
                        // transfer list opens only in that case.
                        var isSkip = true
                        selectedData.forEach {
                            val huiManager = Aria.download(this@CloudDiskSearchActivity)
                                .allNotCompleteTask

                            // Treats an unfinished Aria task with the same file name as a
                            // duplicate; that file is not downloaded here but offered through a
                            // re-download dialog, while the other files start at once.
                            val find = huiManager?.filter { item: DownloadEntity ->

                                TextUtils.equals(
                                    item.fileName,
                                    it.fileName
                                )
                            }
                            if (Lists.isNotEmpty(find)) {
                                isSkip = false
                                DialogUtils.showTipDialog(
                                    this@CloudDiskSearchActivity,
                                    getString(R.string.text_tip),
                                    "已有相同的文件\"${it.fileName}\"在下载，是否重新下载？",
                                    leftButtonCallback = RedownloadCancelAction,
                                    rightButtonCallback = RedownloadAction(activity = this@CloudDiskSearchActivity,entity = it)
                                )
                            } else
                                download(it)

                        }

                        // Opens the transfer list with KEY_TYPE 1 after all downloads have been
                        // queued.
                        if (isSkip) {
                            IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 1)
                                .startParentActivity(
                                    this,
                                    TransferListTabFragment::class.java
                                )
                        }
                    }
                    // The share dialog's result supplies encryptCode, shareDays and type;
                    // saveFileShareLiveData later receives the link and the chosen channel.
                    item.title == getString(R.string.text_share) -> {
                        DialogUtils.showShareDialog(this) {
                            showProgress()
                            // Here selectedData is the property, rebuilt from mCheckStates when
                            // the dialog callback runs.
                            val ids = selectedData.map {
                                it.id
                            }
                            mViewModel.saveFileShare(
                                hashMapOf(
                                    "encryptCode" to "${it.encryptCode}",
                                    "shareDays" to it.shareDays,
                                    "ids" to ids
                                ),
                                it.type
                            )
                        }
                    }
                    // Deletion is confirmed in a dialog whose actions get this activity.
                    item.title == getString(R.string.text_recycle_bin) -> {
                        DialogUtils.showDeleteFileTipDialog(
                            this,
                            DeleteCancelAction,
                            DeleteConfirmAction(this)
                        )
                    }
                    item.title == getString(R.string.text_collection) -> {
                        // Collecting with nothing marked is a no-op; fileCollectLiveData then
                        // dismisses the progress and refreshes.
                        if (Lists.isEmpty(selectedData)) return@onItemClick
                        showProgress()

                        mViewModel.fileCollect(
                            params = hashMapOf("ids" to selectedData.map {
                                it.id
                            })
                        )
                    }
                    item.title == getString(R.string.text_cancel_collection) -> {
                        if (Lists.isEmpty(selectedData)) return@onItemClick
                        showProgress()

                        mViewModel.fileCancelCollect(
                            params = hashMapOf("ids" to selectedData.map {
                                it.id
                            })
                        )
                    }
                    // Move passes 1 as the extra argument while copy below passes none; both leave
                    // selection mode right after starting the picker.
                    item.title == getString(R.string.text_move) -> {
                        SelectDestinationFolderFragment.startActivity(
                            this,
                            Lists.listToArrayList(selectedData),
                            1
                        )
                        hiddenControlView()
                    }
                    item.title == getString(R.string.text_copy) -> {
                        SelectDestinationFolderFragment.startActivity(
                            this,
                            Lists.listToArrayList(selectedData)
                        )
                        hiddenControlView()
                    }
                    // Copies only the first marked file's CID, which matches the menu offering
                    // this entry only when selectedNum is 1.
                    item.title == getString(R.string.text_copy_cid) -> {
                        val copyCidValue = selectedData.getOrNull(0)?.fileCid
                        val clip = ClipData.newPlainText(null, copyCidValue?.toString())
                        this.getClipboardManager()?.setPrimaryClip(clip)
                        showToast(R.string.text_copy_success)
                        hiddenControlView()
                    }
                }
            }
            .create().apply {
                controlMenuAdapter=this
            }
        // The id of the last listed file becomes the cursor, so the next 50 results are appended
        // after it.
        searchResultMoreFile.onClick {
            fileLastId=listAdapter?.data?.lastOrNull()?.id?:""
            fileSearch(searchPara,secondPageSize)

        }
        // Same paging for articles, using the last article id as bbsLastId.
        searchResultMoreBBS.onClick {
             showProgress()
            bbsLastId=bbsAdapter?.data?.lastOrNull()?.id?:0
            articleList(searchPara,secondPageSize)

        }
    }

    /**
     * Moves searchParentId up one level through mViewModel.naviParentIdMap and reloads. For
     * example, with "12" mapped to "5", it lists folder "5"; when no parent is mapped it becomes
     * "0" and getData reruns the keyword search.
     */
    private fun onDiskBack() {
        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
            LogUtils.error("zz searchParentId:${mViewModel.searchParentId}")
            LogUtils.json(mViewModel.naviMap)
            mViewModel.searchParentId=if (mViewModel.naviParentIdMap.containsKey(mViewModel.searchParentId)) mViewModel.naviParentIdMap[mViewModel.searchParentId]?:"0" else "0"
            getData()
            dismissProgress()
            mViewModel.mCheckStates.clear()

        }
    }

    /**
     * Leaves multi-select: resets the label, clears marks, sets selectModel to 1, redraws and
     * hides the control bar.
     */
    fun backToSingleSelectModel(){
        tvSelectAll.text = getString(R.string.text_select_all)
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel=1
        listAdapter?.notifyDataSetChanged()
        hiddenControlView()

    }
    /**
     * Binds one file row; the selection icon is read from mCheckStates at helper.layoutPosition,
     * so marks follow positions, not entities.
     */
    private fun handleBind(helper: BaseViewHolder, item: FileEntity, type: Int) {

        val imageView = helper.getView<ImageView>(R.id.ivIcon)
        val itemIvPlay:ImageView = helper.getView(R.id.ivVideoPlay)
        itemIvPlay.gone()
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // fileType 2 loads fileUrl and fileType 3 loads previewUrl, each with a 10% thumbnail and
        // fileIcon as placeholder and error image; all other types show only the icon, centred
        // inside.
        if (item.fileType == 2) {
            //获取图片资源
            Glide
                .with(imageView.context)
                .load(item.fileUrl)
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(imageView)

        }else if (item.fileType == 3) {
            //获取图片资源
            Glide
                .with(imageView.context)
                .load(item.previewUrl)
                //指定缩略图参数
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(imageView)
            itemIvPlay.gone()

        } else {
            imageView.setImageResource(item.fileIcon)
            imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

        }
        helper.setText(R.id.tvTitle, item.fileName)
        helper.setText(R.id.tvCid,item.fileCid)
        // The CID line is hidden when fileCid is empty.
        helper.setGone(R.id.tvCid,TextUtils.isEmpty(item.fileCid))
        helper.setBackgroundColor(R.id.tvCid,color(R.color.Grey_F4))
        // ptime is multiplied by 1000 before formatting, so it is taken to be in seconds; for
        // example 1,000 becomes 1,000,000 ms.
        helper.setText(
            R.id.tvTime,
            "${(item.ptime*1000).toDateString(getTimeFormatStringYMDHM())}"
        )
        // The lock icon is always hidden and the select icon always shown in search results.
        helper.setGone(R.id.ivLock, true)
        helper.setGone(R.id.ivSelect, false)

        LogUtils.error("zz adapter position : ${helper.layoutPosition}   --> ${mViewModel.mCheckStates.get(helper.layoutPosition, false)}")
        // Tapping the select icon toggles the mark without opening the item.
        helper.getView<ImageView>(R.id.ivSelect).apply {
            onClick {
                onSelectClick(helper.layoutPosition, item)
            }
            setImageResource(
                if (mViewModel.mCheckStates.get(helper.layoutPosition, false))
                    R.drawable.vector_selected
                else
                    R.drawable.vector_unselected
            )
        }
        // A long press switches to multi-select (selectModel 2), shows the control bar and marks
        // this row; returning true consumes the event.
        helper.itemView.setOnLongClickListener {
            mViewModel.selectModel = 2//多选模式
            showControlView()
            onSelectClick(helper.layoutPosition, item)
            true
        }
    }

    /**
     * Handles a row tap: while the control bar is shown it toggles selection; otherwise it opens
     * the folder or file.
     */
    private fun onItemClicked(
        helper: BaseViewHolder,
        item: FileEntity
    ) {
        // Returns before the search box is cleared, so the results stay on screen during
        // selection.
        if (isControlViewShown()) {
            onSelectClick(helper.layoutPosition, item)
            return
        } else {
            // A folder opens CloudDiskSearchSecondFragment with the entity and its id, using "0"
            // when the id is null.
            if (item.isFolder == 1) {//文件夹
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item)
                    .putExtra("KEY_ID", item.id?:"0")
                    .startParentActivity(this, CloudDiskSearchSecondFragment::class.java)
            } else {
                // Only images (2), videos (3) and audio (4) open in the app; any other type shows
                // a tip dialog.
                when (item.fileType) {
                    2 -> {
                        handleOpenFile(item)
                    }
                    3 -> {
                        handleOpenFile(item)
                    }
                    4 -> {
                        handleOpenFile(item)
                    }
                    else -> {
                        DialogUtils.showTipDialog(this, getString(R.string.text_tip), getString(R.string.text_only_local_download_tip)
                        )
                    }

                }
            }
        }
        // Clearing the box sends the screen back to the history panel through the text listener.
        etSearch.setText("")

    }

    /**
     * Multi-select is detected from the visibility of the selection title bar, which
     * showControlView and hiddenControlView toggle.
     */
    fun isControlViewShown(): Boolean {
        llSelectTitle.apply {
            return visibility == View.VISIBLE
        }
    }

    /**
     * Opens a previewer for the file type: the image viewer, the video activity or an audio player
     * dialog.
     */
    fun handleOpenFile(item: FileEntity) {
        when(item.fileType){
            2->{
                // The image viewer gets the URLs of all listed images, starting at the tapped one.
                // For example, with rows [doc, imgA, imgB], tapping imgB gives the list [A, B] at
                // index 1.
                val entity = Lists.listToArrayList(listAdapter?.data?.filter {
                    it.fileType==2
                })
                entity.forEachIndexed { index, it->
                    if(TextUtils.equals(item.id,it.id)) {
                        val list = Lists.listToArrayList(entity.map { it.fileUrl })
                        ShowDetailImagesFragment.start(this, list, index)
                    }
                }
            }
            3->{
                ShowDetailVideoActivity.startActivity(this,item)            }
            4->{
                DialogUtils.showAudioPlayerDialog(this,item.fileName?:"",item.fileUrl)
            }
        }
    }
    /**
     * Asks for the folders inside searchParentId; its observer then requests the files.
     */
    fun getFolderList() {

        mViewModel.folderList(
            hashMapOf(
                "parentId" to mViewModel.searchParentId
            )
        )
    }
    /**
     * Asks for the files inside searchParentId; they are appended after the folders.
     */
    fun getFileList() {
        mViewModel.fileList(
            hashMapOf(
                "parentId" to mViewModel.searchParentId
            )
        )
    }

    /**
     * Toggles the mark at position. In single mode an unmarked tap first clears the other marks,
     * so at most one row stays marked before the one-file dialog opens.
     */
    fun onSelectClick(position: Int, item: FileEntity) {
        if (mViewModel.selectModel == 1 && !mViewModel.mCheckStates.get(position, false)) {
            mViewModel.mCheckStates.clear()
        }
        // Reads the old state with a false default and stores its negation, so a position missing
        // from mCheckStates becomes marked.
        mViewModel.mCheckStates.put(position, !mViewModel.mCheckStates.get(position, false))
        listAdapter?.notifyDataSetChanged()
        // In single mode, a tap that leaves the row marked shows the one-file dialog; otherwise
        // the multi-select label, menu and count are updated.
        if (mViewModel.selectModel == 1 && mViewModel.mCheckStates.get(position, false)) {
            showOneFileDialog(item, position)
        } else {
            // The label reads "cancel all" only when selectedNum equals the number of listed rows;
            // a null adapter or null data falls back to "select all".
            val selectedNum = mViewModel.selectedNum
            val adapter = listAdapter
            if (adapter == null || adapter.data == null) {
                tvSelectAll.text = getString(R.string.text_select_all)
            } else if(selectedNum==adapter.data.size){
                tvSelectAll.text = getString(R.string.text_cancel_all)

            }else{
                tvSelectAll.text = getString(R.string.text_select_all)
            }
            changeControlMenu()
            calculateSelectNum()
            // When the view model reports no marks left, multi-select ends on its own.
            if (mViewModel.selectedNum == 0) {
                backToSingleSelectModel()
            }
        }

    }

    /**
     * Connects every result stream to the UI; the search observers decide between replace and
     * append by checking the paging cursors.
     */
    override fun initObserver() {
        super.initObserver()
        // A first file page replaces the list, and "more" shows only if exactly 2 came back; an
        // appended page shows "more" only if exactly 50 came back.
        mViewModel.fileSearchListLiveData.observe(this){
            if(TextUtils.equals(fileLastId,"")){
                listAdapter?.setNewInstance(it?.toMutableList())
               it?.let { list-> searchResultMoreFile.visibility(list.size==firstPageSize) }

            }else{
                listAdapter?.addData(it)
              it?.let { list->  searchResultMoreFile.visibility(list.size == secondPageSize)  }
            }
            // Results show when either list has data; the history panel takes the opposite
            // visibility.
            nsvSearchResult.visibility(Lists.isNotEmpty(listAdapter?.data)||Lists.isNotEmpty(bbsAdapter?.data))
            searchScrollView.visibility(nsvSearchResult.visibility!=View.VISIBLE)

        }
        // Folder listing replaces the list and clears marks, then fetches the files so they come
        // after the folders.
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            mViewModel.mCheckStates.clear()
            listAdapter?.setNewInstance(it?.toMutableList())
            getFileList()
        }
        // Appends the folder's files and applies the same panel switching as the search observer.
        mViewModel.fileListLiveData.observe(this) {

            it?.let { it1 -> listAdapter?.addData(it1) }

            nsvSearchResult.visibility(Lists.isNotEmpty(listAdapter?.data)||Lists.isNotEmpty(bbsAdapter?.data))
            searchScrollView.visibility(nsvSearchResult.visibility!=View.VISIBLE)

        }
        // Article pages follow the same replace-or-append rule with bbsLastId; a null appended
        // page hides the "more" button.
        mBBSViewModel.articleListLiveData.observe(this){
            dismissProgress()
            if ( bbsLastId==0) {
                bbsAdapter?.setNewInstance(it?.toMutableList())
                it?.let { list->  searchResultMoreBBS.visibility(list.size == firstPageSize) }
            } else {
                it?.let {list->
                    bbsAdapter?.addData(list)

                    searchResultMoreBBS.visibility(list.size == secondPageSize)
                }
                if(it==null){
                    searchResultMoreBBS.visibility(false)
                }

            }
        }

        // After a rename or a delete, getData reloads the current search or folder and leaves
        // multi-select.
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getData()

        }
        mViewModel.deleteAllSuccess.observe(this) {
            showToast(getString(R.string.text_delete_success_tip))
            mViewModel.mCheckStates.clear()
            getData()

        }
        // The pair carries the share entity and the chosen channel label. A null entity does
        // nothing; otherwise the link goes to a WeChat chat or Moments, is copied as text with or
        // without the share code, or is shown as a QR code.
        mViewModel.saveFileShareLiveData.observe(this){
            dismissProgress()
            val select = it.second
           val entity = it.first
            if(entity==null){
                return@observe
            } else if(select == getString(R.string.text_wechat_friends)){

                WeChatHelper.getInstance(this).shareWebPage(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_logo
                    ), Scene.Session, "${entity.link}",
                    getString(R.string.app_name),
                    "${getString(R.string.app_name)}${getString(R.string.text_share)}",
                    this
                )
            }else if(select == getString(R.string.text_wechat_moments)){
                WeChatHelper.getInstance(this).shareWebPage(
                    BitmapFactory.decodeResource(
                        resources,
                        R.mipmap.ic_logo
                    ), Scene.Timeline, "${entity.link}",
                    getString(R.string.app_name),
                    "${getString(R.string.app_name)}${getString(R.string.text_share)}",
                    this
                )
            }else if(select==getString(R.string.text_encrypted_url)){
                ("""
                            小龙云盘分享文件
                            提取码：${entity.shareCode}
                            链接：${entity.link}
                        """.trimIndent()).copy()
                showToast(getString(R.string.text_url_copy_success))
            }else if(select==getString(R.string.text_public_url)){
                ("""
                            小龙云盘分享文件
                            链接：${entity.link}
                        """.trimIndent()).copy()
                showToast(getString(R.string.text_url_copy_success))
            }
            else if(select==getString(R.string.text_qrcode)){
                QrCodeFragment.startActivity(this,entity.link)
            }
        }
        // Collect and un-collect results only refresh the current view.
        mViewModel.fileCollectLiveData.observe(this) {
            dismissProgress()
            getData()
        }
        mViewModel.fileCancelCollectLiveData.observe(this) {
            dismissProgress()
            getData()
        }

        // Fills the hot keyword list.
        mViewModel.hotKeywordsLiveData.observe(this){
            dismissProgress()
            hotAdapter?.setNewInstance(it?.toMutableList())
        }
    }

    /**
     * Shows a bottom sheet for one file, with its icon, name, time and size, a collect toggle and
     * an action menu.
     */
    fun showOneFileDialog(fileEntity: FileEntity, position: Int) {
        val download = FunctonMenuEntity(
            name = getString(R.string.text_download),
            R.mipmap.ic_download_im_bg
        )
        val share = FunctonMenuEntity(
            name = getString(R.string.text_share),
            R.mipmap.ic_share_15_selector
        )
        val rename = FunctonMenuEntity(
            name = getString(R.string.text_rename),
            R.mipmap.ic_rename_15_selector
        )
        val delete = FunctonMenuEntity(
            name = getString(R.string.text_recycle_bin),
            R.mipmap.ic_delete_15_selector
        )
        val copy = FunctonMenuEntity(
            name = getString(R.string.text_copy),
            R.mipmap.ic_copy_15_selector
        )
        val move = FunctonMenuEntity(
            name = getString(R.string.text_move),
            R.mipmap.ic_move_15_selector
        )
        val copyCid = FunctonMenuEntity(
            name = getString(R.string.text_copy_cid),
            R.mipmap.ic_copy_15_selector
        )
        val shareToBBS=FunctonMenuEntity(
            name = getString(R.string.text_share_to_bbs),
            R.drawable.vector_share_to_bbs_43
        )
        dialog=TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_cloud_disk_select_1_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener {  viewHolder: BindViewHolder ->
                val poster = viewHolder.getView<ImageView>(R.id.ivIcon)
                poster.loadUrl(fileEntity.fileUrl,fileIcon = fileEntity.fileIcon)
                viewHolder.setText(R.id.tvName, fileEntity.fileName)
                viewHolder.setText(R.id.tvTime, "${fileEntity.time} · ${fileEntity.fileSize_2}")
                // The heart is filled when collect is 1 and outlined otherwise.
                val ivCollect=viewHolder.getView<ImageView>(R.id.ivCollect).apply {
                    val drawable=if(fileEntity.collect==1)R.drawable.ic_love_50 else R.drawable.ic_love_50_gray_border
                    this.setImageResource(drawable)
                }
                val list = mutableListOf<FunctonMenuEntity>()
                // Folders get share, rename, delete and move; files also get download and copy
                // CID. Both end with share-to-forum.
                if (fileEntity.isFolder == 1) {
                    list.add(share)
                    list.add(rename)
                    list.add(delete)
                    list.add(move)
                } else {
                    list.add(download)
                    list.add(share)
                    list.add(rename)
                    list.add(delete)
                    list.add(move)
                    list.add(copyCid)
                }
                list.add(shareToBBS)



                // The menu's taps go to FunctionMenuClickAction, which receives this activity and
                // the file.
                viewHolder.getView<RecyclerView>(R.id.recyclerViewFunction).adapter= KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                    .setNewData(list)
                    .addBindView(FunctionMenuBindAction)
                    .onItemClick(FunctionMenuClickAction(this,fileEntity))
                    .create()
            }
            .addOnClickListener(R.id.ivClose,R.id.ivCollect)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                    // The heart toggles collection for this one id and then closes the dialog; the
                    // collect observers refresh the list.
                    R.id.ivCollect->{
                        if(fileEntity.collect==1){
                            showProgress()
                            mViewModel.fileCancelCollect(hashMapOf("ids" to mutableListOf(fileEntity.id)))
                        }else{
                            showProgress()
                            mViewModel.fileCollect(hashMapOf("ids" to mutableListOf(fileEntity.id)))
                        }
                        tDialog.dismiss()
                    }
                }

            }
            .create()
            .show()
    }

    /**
     * Builds a fresh list on each read, holding the rows whose position is marked, in list order.
     */
    val selectedData: List<FileEntity>
        get() {
            return mutableListOf<FileEntity>().apply {
                listAdapter?.data?.forEachIndexed { index, item ->
                    if (mViewModel.mCheckStates.get(index, false)) {
                        add(item)
                    }
                }
            }
        }

    /**
     * Enters selection mode visually: the selection title replaces the search title and the action
     * menu appears.
     */
    private fun showControlView() {

        llSelectTitle.visible()
        llSearchTitle.gone()
        recyclerViewMenu.visible()
    }

    /**
     * Leaving the control view also clears all marks and resets selectModel to 1, so callers need
     * not do it.
     */
    fun hiddenControlView() {
        llSelectTitle.gone()
        llSearchTitle.visible()
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        listAdapter?.notifyDataSetChanged()
        recyclerViewMenu.gone()
    }

    /**
     * True only if every marked row has collect 1; with nothing marked it is true.
     */
    fun isAllCollected () :Boolean{
        var flag=true
        listAdapter?.data?.forEachIndexed { index, it->
            if(mViewModel.mCheckStates.get(index,false)){
                flag=flag&&it.collect==1
            }
        }
        return flag
    }
    /**
     * Rebuilds the multi-select menu from the current marks: the collect entry turns into
     * cancel-collect when all marked rows are collected.
     */
    fun changeControlMenu() {

        val download = FunctonMenuEntity(
            name = getString(R.string.text_download),
            R.mipmap.ic_download_im_bg_multi
        )
        val share = FunctonMenuEntity(
            name = getString(R.string.text_share),
            R.mipmap.ic_share_15_mutil
        )
        val collection = FunctonMenuEntity(
            name = getString(R.string.text_collection),
            R.mipmap.ic_collection_15_mutil
        )

        val cancelCollection = FunctonMenuEntity(
            name = getString(R.string.text_cancel_collection),
            R.mipmap.ic_collection_15_mutil
        )

        val delete = FunctonMenuEntity(
            name = getString(R.string.text_recycle_bin),
            R.mipmap.ic_delete_15_mutil
        )
        val move = FunctonMenuEntity(
            name = getString(R.string.text_move),
            R.mipmap.ic_move_15_mutil
        )
        val copyCid = FunctonMenuEntity(
            name = getString(R.string.text_copy_cid),
            R.mipmap.ic_copy_15_selector
        )
        // If any folder is marked, download and copy CID are left out.
        if (isContainsFolder()) {
            controlMenuAdapter?.setNewInstance(mutableListOf<FunctonMenuEntity>().apply {
                add(share)
                if(isAllCollected())add(cancelCollection)else add(collection)
                add(move)
                add(delete)
            })
        } else {
            controlMenuAdapter?.setNewInstance(mutableListOf<FunctonMenuEntity>().apply {
                add(share)
                add(download)
                if(isAllCollected())add(cancelCollection)else add(collection)
                add(move)
                // Copy CID is offered only when the view model reports exactly one mark.
                if (mViewModel.selectedNum == 1) {
                    add(copyCid)
                }
                add(delete)
            })
        }
    }

    /**
     * Returns true at the first marked folder; the lambda is inline, so the return leaves the
     * function.
     */
    fun isContainsFolder(): Boolean {
        listAdapter?.data?.forEachIndexed { index, item ->
            if (mViewModel.mCheckStates.get(index, false) && item.isFolder == 1) {
                return true
            }
        }
        return false
    }

    /**
     * Shows the selected count from mViewModel.selectedNum.
     */
    fun calculateSelectNum() {
        tvSelectTitle.text =
            getString(R.string.text_selected_x_file, mViewModel.selectedNum)
    }

    /**
     * Queues an Aria GET download of the file's CID from the configured IPFS gateway, with the
     * file name as a query parameter. The entity is stored as JSON in the task's extend field, and
     * the local path comes from getFilePath.
     */
    fun download(it: FileEntity) {
        Aria.download(this@CloudDiskSearchActivity)
            .load("${AppConfig.getIpfsGateway()}/ipfs/${it.fileCid}?filename=${it.fileName}")
            .setFilePath(getFilePath(it),true)
            .setExtendField(it.toJson())
            .option(
                HttpOption().apply {
                    setRequestType(RequestEnum.GET)
                    addHeader("Content-Type", "text/plain")
                }
            )
            .create()
    }

    /**
     * Sends the new name with the file's id, parent, type, folder flag and token; renameSuccess
     * then refreshes.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(
            hashMapOf(
                "token" to GlobalSetting.getToken(),
                "id" to fileEntity.id,
                "parentId" to fileEntity.parentId,
                "fileType" to fileEntity.fileType,
                "isFolder" to fileEntity.isFolder,
                "rename" to rename

            )
        )
    }

    /**
     * Sends the ids of the given files with the token; deleteAllSuccess then toasts and refreshes.
     */
    fun delete(list: List<FileEntity>) {


        showProgress()
        mViewModel.deleteAll(
            hashMapOf(
                "ids" to list.map {
                it.id
            },
                "token" to GlobalSetting.getToken(),
            )

        )
    }
    /**
     * Saves downloads into a "smallDragonDisk" folder under the public Downloads directory.
     */
    fun getFilePath(netFile: FileEntity): String {
        //创建下载目录
        val dirPath = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ),
            "smallDragonDisk"
        )
        // Creates the folder on first use; mkdir makes only this one level.
        if (!dirPath.exists()) {
            dirPath.mkdir()
        }
        // Taking File(name).name keeps only the last path segment. For example, "a/b.txt" is saved
        // as "b.txt" directly in the folder, and a null name becomes the file "null".
        val path = File(
            dirPath, File("${netFile.fileName}").name
        ).absolutePath
        LogUtils.error("文件保存路径：$path")
        return path
    }

    /**
     * Reloads what is on screen: the folder listing when inside a folder, otherwise the keyword
     * search; in both cases multi-select ends.
     */
    private fun getData() {
        if(!TextUtils.isEmpty(mViewModel.searchParentId) && !TextUtils.equals(mViewModel.searchParentId,"0")){
            getFolderList()
        }else {
           search()

        }
        backToSingleSelectModel()
    }

    /**
     * Requests the first page of both files and articles with page size 2.
     */
    private fun search(searchPara:String){
        fileSearch(searchPara,firstPageSize)
        articleList(searchPara,firstPageSize)
    }
    /**
     * Paging uses fileLastId as the cursor, so callers set it before calling.
     */
    private fun fileSearch(searchPara: String,pageSize:Int){
        mViewModel.fileSearch(hashMapOf("fileName" to searchPara,"lastId" to fileLastId,"pageSize" to pageSize))
    }
    /**
     * Article paging uses bbsLastId as the cursor together with the keywords.
     */
    private fun articleList(searchPara: String,pageSize:Int){
        mBBSViewModel.articleList(hashMapOf("lastId" to bbsLastId,"pageSize" to pageSize,"keywords" to searchPara))
    }
    /**
     * Resets both cursors so the results replace the lists, then searches and records the keyword.
     */
    private fun search(){
        fileLastId=""
        bbsLastId=0
        search(searchPara)
        var list = IdsUtil.getList(searchHistory)
        // A new keyword is put at the front of the history; a keyword already present keeps its
        // place.
        if(!list.contains(searchPara)){
            list.add(0,searchPara)
            searchHistory=IdsUtil.toString(list)
        }
        initHistory()
    }
    /**
     * Rebuilds the history tags from the stored string each time it changes.
     */
    private fun initHistory() {
        tagHistory.removeAllViews()
        IdsUtil.getList(searchHistory).forEach {
            buildHistoryTab(it).let { tv ->
                tagHistory.addView(tv)
            }
        }

    }

    /**
     * Builds one single-line history tag, ellipsized at the end, with 27.5dp side and 6.5dp
     * vertical padding.
     */
    private fun buildHistoryTab(text: String): TextView {
        return TextView(this).apply {
            setText(text)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(resources.getColor(R.color.color_333333, null))
            setBackgroundResource(R.drawable.shape_corner_13_f0f0f0_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14F)
            setPadding(
                Utils.dpToPx(context, 27.5F).toInt(),
                Utils.dpToPx(context, 6.5F).toInt(),
                Utils.dpToPx(context, 27.5F).toInt(),
                Utils.dpToPx(context, 6.5F).toInt()
            )
            // Tapping a tag only fills the search box; the user still presses search.
            setOnClickListener {
                val con = (it as TextView).text as String
                etSearch.setTextEx(con)
            }
        }
    }


    /**
     * Share progress and results are not handled on this screen.
     */
    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

}
