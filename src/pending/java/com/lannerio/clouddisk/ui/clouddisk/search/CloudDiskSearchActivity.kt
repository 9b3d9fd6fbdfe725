/*
 * Runs a search screen over three kinds of results: cloud-disk files, forum posts and users. Each
 * kind has its own SmartRefreshLayout list, fed by LiveData from DiskViewModel or BBSViewModel. A
 * keyword typed into etSearch goes through search(), which resets paging, dispatches on
 * currentSelect and adds the keyword to a persisted history shown as chips. File rows have a
 * single-select mode, which opens a bottom action dialog, and a multi-select mode with a control
 * menu. Both modes share mViewModel.mCheckStates, keyed by adapter row position. Rename, recycle,
 * collect and cancel-collect results all reload the list through getData().
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import android.content.ClipData
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.os.Parcelable
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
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
import com.nex3z.flowlayout.FlowLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.common.image.ImageFileDownloadCoverLoader
import com.lannerio.clouddisk.ui.resource.PersonalBBSFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.resource.PublishBBSFragment
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHM
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.color
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog

import java.io.File

import net.mikaelzero.mojito.Mojito

/**
 * The class implements OnWeChatShareListener so that it can be passed as the callback to
 * WeChatHelper.shareWebPage. All six callbacks at the end of the class have empty bodies, so share
 * outcomes are not reported on this screen.
 */
@Suppress("UNCHECKED_CAST")
class CloudDiskSearchActivity : BaseViewModelActivity(), OnWeChatShareListener {
    /**
     * Holds the keyword of the current search. It is copied from etSearch only when tvSearch is
     * tapped, and the refresh and load-more listeners reuse it, so editing the field without
     * pressing search does not change what paging fetches.
     */
    var searchPara = ""
    /**
     * Search history persisted through Preference under the key disk_search_key, kept as one
     * string that IdsUtil.getList splits and IdsUtil.toString joins. search() puts the newest
     * keyword first.
     */
    var searchHistory by Preference("disk_search_key", "")
    var mUserAdapter : BaseQuickAdapter<UserEntity, BaseViewHolder>? = null
    /**
     * Serves both file search results and browsed folder contents. Its row indexes are the keys of
     * mViewModel.mCheckStates, so a checked entry refers to a position in this list, not to a
     * particular file.
     */
    var listAdapter : BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var bbsAdapter : BaseQuickAdapter<BBSEntity, BaseViewHolder>? = null
    var hotAdapter : KotlinAdapter<SearchHotEntity>? = null
    /**
     * Bottom menu shown in multi-select mode. changeControlMenu rebuilds its items from the
     * current selection, and its click handler tells items apart only by their title strings.
     */
    var controlMenuAdapter : BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    /**
     * Paging cursor for file results. Empty means the first page; otherwise it holds the id of the
     * last loaded file and is sent as lastId. fileSearchListLiveData uses the empty value to
     * decide whether a page replaces the list or is appended to it.
     */
    var fileLastId = ""
    /**
     * Page numbers for forum and user searches. search() and pull-to-refresh set them to 1, and
     * load-more pre-increments them. Their observers treat page 1 as a replace rather than an
     * append.
     */
    var bbsCurrentPage = 0
    var userCurrentPage = 0

    //0 : 文件 1 : 论坛  2  : 用户
    var currentSelect = 0

    /**
     * The single-file bottom dialog and the views inside it that fileStatsLiveData fills. They are
     * assigned in the dialog's bind listener. On dismiss, tvLocation, tvFileSize and tvSubfolders
     * are set back to null, so a stats result that arrives afterwards skips those three updates.
     */
    var dialog: TDialog? = null
    var tvSubfolders: TextView? = null
    var tvFileSize: TextView? = null
    var tvLocation: TextView? = null
    var llSubfolders: LinearLayout? = null

    /**
     * Supplies file search, folder listing and navigation (searchParentId, naviParentIdMap),
     * selection state (mCheckStates, selectModel, selectedNum) and the file actions used on this
     * screen.
     */
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * Serves forum-post and user searches, which page by page number rather than by the last id.
     */
    @BindViewModel
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * Uses the search layout and turns off the base title bar; the layout supplies its own search
     * header and selection header instead.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_cloud_disk_search_layout
        ba.mHasTitle = false
    }

    /**
     * Wires the screen: history chips, the search and back buttons, the hot-keyword, file, forum,
     * user and menu lists with their adapters, and the three refresh layouts. The refresh layouts
     * stay gone until a result makes showResultList reveal one of them.
     */
    override fun initView() {
        // The lookup is nullable, so nothing happens when the layout has no view with
        // mBaseAttribute.mTitleLayoutId.
        findViewById<View?>(mBaseAttribute.mTitleLayoutId)?.visible()

        initHistory()
        // Clearing writes an empty string back to the persisted history and then redraws the chips
        // from it.
        findViewById<ImageView>(R.id.ivClearHistory).onClick {
            searchHistory = ""
            initHistory()
        }

        // The keyword is captured only here, not on each keystroke, so typing alone never starts a
        // request.
        findViewById<TextView>(R.id.tvSearch).onClick{
            searchPara = findViewById<XEditText>(R.id.etSearch).textEx
            search()
        }

        findViewById<TextView>(R.id.tvType).onClick {
            showTypeDialog()
        }

        // Only an emptied field is handled. It hides the result panel and brings back the scroll
        // view with history and hot keywords; typing text again does not reopen results until a
        // new search returns.
        findViewById<XEditText>(R.id.etSearch).setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString()))
                {
                    findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(false)
                    findViewById<NestedScrollView>(R.id.searchScrollView).visibility(true)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // Inside a browsed folder (searchParentId set and not "0"), back climbs one level; at the
        // root, or with no parent id, it closes the screen. For example, searchParentId "12" with
        // naviParentIdMap holding "12" to "5" moves to folder "5".
        findViewById<ImageView>(R.id.ivBack).onClick {
            if (!TextUtils.isEmpty(mViewModel.searchParentId) && !TextUtils.equals(mViewModel.searchParentId, "0")) {
                onDiskBack()
            } else {
                finish()
            }
        }

        // Tapping a hot keyword only fills the search field; the user still has to press search to
        // run it.
        findViewById<RecyclerView>(R.id.hotRecyclerView).apply {
            hotAdapter = KotlinAdapter.Builder<SearchHotEntity>(R.layout.item_search_hot_layout)
                    .addBindView { holder, item ->
                        holder.setText(R.id.textView, item.name)
                    }.onItemClick { holder, item ->
                        this@CloudDiskSearchActivity.findViewById<XEditText>(R.id.etSearch).setTextEx(item.name?:"")
                    }.create()
            adapter = hotAdapter
        }

        findViewById<RecyclerView>(R.id.recyclerView).apply {
            layoutManager = LinearLayoutManager(this@CloudDiskSearchActivity)
        }

        findViewById<RecyclerView>(R.id.recyclerView2).apply {
            layoutManager = LinearLayoutManager(this@CloudDiskSearchActivity)
        }

        // File rows are bound by handleBind. A tap goes to onItemClicked, which toggles selection
        // instead of opening the file while the control view is shown.
        listAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_disk_list_layout)
                .addBindView { holder, item ->
                    handleBind(holder, item, 1)
                }.onItemClick { holder, item ->
                    onItemClicked(holder, item)
                }.create()

        // Forum rows show the first attachment's name and icon, plus the first image if the post
        // has images. Otherwise the image view is made invisible, which keeps its space in the
        // row. The avatar and the name both open the author's personal page, and tapping the row
        // itself does nothing.
        bbsAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_search_layout).addBindView { holder, item ->
            holder.setText(R.id.tvTitle, item.title)
            holder.setText(R.id.tvFileName, item.attachments?.getOrNull(0)?.getFileName())

            // getOrNull(0) keeps posts without attachments from throwing. The error drawable falls
            // back to 0 when there is no attachment icon.
            holder.getView<ImageView>(R.id.ivIcon).loadUrl(item.attachments?.getOrNull(0)?.getFileUrl(), error = item.attachments?.getOrNull(0)?.fileIcon?:0)

            holder.getView<ImageView>(R.id.imageView).apply {
                if (Lists.isNotEmpty(item.images)) {
                    loadUrl(item.images?.get(0)?.getFileUrl())
                    visible()
                } else invisible()
            }

            holder.getView<ImageView>(R.id.ivAvator).loadUrl(item.author?.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
            holder.setText(R.id.tvName, item.author?.nickname)
            holder.setText(R.id.tvTime, item.time)

            holder.getView<View>(R.id.ivAvator).onClick {
                item.author?.let { author ->
                    PersonalBBSFragment.start(this@CloudDiskSearchActivity, author.id, author.nickname, author.img)
                }
            }

            holder.getView<View>(R.id.tvName).onClick {
                item.author?.let { author ->
                    PersonalBBSFragment.start(this@CloudDiskSearchActivity, author.id, author.nickname, author.img)
                }
            }
        }.onItemClick { _, _ -> }.create()

        // User rows show the nickname and the avatar, with a default avatar as placeholder and on
        // error. A tap opens that user's personal page.
        mUserAdapter = KotlinAdapter.Builder<UserEntity>(R.layout.item_add_white_list_layout)
                .addBindView { holder, item ->
                    holder.setText(R.id.tvName, item.nickname)
                    holder.getView<ImageView>(R.id.ivAvator).loadUrl(item.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
                }.onItemClick{ holder,	item	->
                    PersonalBBSFragment.start(this, item.id, item.nickname, item.img)
                }
                .create()

        findViewById<RecyclerView>(R.id.recyclerView3).apply {
            adapter = mUserAdapter
            // The divider between user rows is half a dp thick and inset 15 dp on each side.
            addItemDecoration(HorizontalDividerItemDecoration.Builder(this@CloudDiskSearchActivity)
                    .colorResId(R.color.color_divider2).size(0.5f.dp2px())
                    .margin(15.dp2px(),	15.dp2px()).build())
        }

        findViewById<RecyclerView>(R.id.recyclerView).adapter = listAdapter
        findViewById<RecyclerView>(R.id.recyclerView2).adapter = bbsAdapter

        // Toggles by comparing the button's own text with the localized select-all string.
        // Select-all marks every current row index as checked. Cancel-all clears the states and
        // returns to single-select mode, which also hides the control view.
        findViewById<TextView>(R.id.tvSelectAll).onClick {
            val content = findViewById<TextView>(R.id.tvSelectAll).text
            if (TextUtils.equals(content, getString(R.string.text_select_all))) {
                findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)
                //全选
                listAdapter?.data?.forEachIndexed { index, view ->
                    mViewModel.mCheckStates.put(index, true)
                }
            } else {
                findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
                backToSingleSelectModel()
            }

            // Rows are rebound so their check icons follow mCheckStates. The menu is rebuilt
            // because the folder and collection status of the selection decide which items it
            // offers.
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }

        findViewById<TextView>(R.id.tvFinish).onClick {
            backToSingleSelectModel()
        }

        // Hot keywords are requested at startup; hotKeywordsLiveData then fills hotAdapter.
        mViewModel.hotKeywords()

        // Multi-select actions read the checked rows through selectedData or mCheckStates.
        // Download, share, collect and cancel-collect leave selection mode as it is. Move, copy
        // and CID copy call hiddenControlView, which also clears the selection.
        findViewById<RecyclerView>(R.id.recyclerViewMenu).apply {
            controlMenuAdapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
                    .addBindView { holder, item ->
                        holder.setText(R.id.tvName, item.title)
                        holder.setImageResource(R.id.ivIcon, item.icon)
                    }.onItemClick{	holder, item	->
                if (item.title	==	getString(R.string.text_download))	{//下载
                    //判断下载的列表中是否有文件夹
                    val downloadList	= ArrayList<FileEntity>()
                    listAdapter?.data?.forEachIndexed { index, t ->
                        if	(mViewModel.mCheckStates.get(index, false))	{
                            if (t.isFolder == 1) {
                                getString(R.string.text_folder_cannot_download).showToast()
                                return@onItemClick
                            } else
                                downloadList.add(t)
                        }
                    }

                    // toast stays true only if no file needed a confirmation; in that case
                    // TransferTabFragment opens with KEY_TYPE 0. Only entries whose isFolder is
                    // exactly 0 are downloaded.
                    var toast = true
                    downloadList.filter { it.isFolder == 0 }.forEach {
                        // A file counts as already downloading when any unfinished Aria task has
                        // the same file name; only the name is compared. Such files get a tip
                        // dialog and download only on confirm.
                        val findItem = Aria.download(this@CloudDiskSearchActivity).allNotCompleteTask?.filter { task -> TextUtils.equals(task.fileName, it.fileName) }
                        if (Lists.isNotEmpty(findItem)) {
                            DialogUtils.showTipDialog(this@CloudDiskSearchActivity,	getString(R.string.text_tip),
                                    getString(R.string.text_same_file_is_downloading_tip, it.fileName	?: ""),
                                    {}, onConfirm = { download(it) })
                            toast = false
                        } else
                            download(it)
                    }

                    if (toast)
                        IntentBuilder.Builder()
                                .putExtra("KEY_TYPE", 0)
                                .startParentActivity(this@CloudDiskSearchActivity, TransferTabFragment::class.java)

                }	else	if	(item.title	==	getString(R.string.text_share))	{//分享
                    // Sharing requires a phone number on the user stored as JSON in
                    // GlobalSetting.user. Without one, a tip dialog shows and nothing is sent.
                    val  user	 = with(Gson())	{fromJson<UserEntity>(GlobalSetting.user,	object:	TypeToken<UserEntity>()	{}.type)}
                    if (TextUtils.isEmpty(user.phone)) {
                        DialogUtils.showTipDialog(this@CloudDiskSearchActivity, getString(R.string.text_tip), getString(R.string.text_binding_phone_first), {}, onConfirm = {})
                        return@onItemClick
                    }

                    // The share dialog hands back the chosen options. The share content is the
                    // first selected name, plus the text_etc_ string when more than one file is
                    // selected: three files starting with a.txt give a.txt followed by that
                    // string. it.type later picks the channel in saveFileShareLiveData.
                    DialogUtils.showShareDialog(this@CloudDiskSearchActivity)	{
                        showProgress()
                        val paras = HashMap<String, Any?>()
                        paras["shareContent"] = selectedData.first().fileName + (if (selectedData.size > 1) getString(R.string.text_etc_) else "")
                        paras["encryptCode"]	= it.encryptCode.toString()
                        paras["shareDays"] = it.shareDays
                        paras["ids"] = selectedData.map { it.id }
                        mViewModel.saveFileShare(paras, it.type)
                    }
                }  else	if (item.title ==getString(R.string.text_recycle_bin)) {//移到回收站
                    // Recycle asks for confirmation first, then sends every checked id in one
                    // deleteAll request.
                    DialogUtils.showDeleteFileTipDialog(this@CloudDiskSearchActivity, {}, { delete(selectedData) })
                } else if (item.title == getString(R.string.text_collection)) {
                    // Collect and cancel-collect do nothing on an empty selection; otherwise they
                    // send all checked ids, and their observers reload through getData().
                    if (Lists.isEmpty(selectedData)) return@onItemClick
                    showProgress()
                    mViewModel.fileCollect(hashMapOf("ids" to selectedData.map { it.id }))
                } else if (item.title == getString(R.string.text_cancel_collection)) {
                    if (Lists.isEmpty(selectedData)) return@onItemClick
                    showProgress()
                    mViewModel.fileCancelCollect(hashMapOf("ids" to selectedData.map { it.id }))
                } else if (item.title == getString(R.string.text_move)) {
                    // Move passes 1 as an extra argument, while copy does not. Both close the
                    // control view, which clears the selection.
                    SelectDestinationFolderFragment.startActivity(this@CloudDiskSearchActivity,  Lists.listToArrayList(selectedData),	1)
                    hiddenControlView()
                } else if (item.title == getString(R.string.text_copy)) {
                    SelectDestinationFolderFragment.startActivity(this@CloudDiskSearchActivity,  Lists.listToArrayList(selectedData))
                    hiddenControlView()
                } else if (item.title == getString(R.string.text_copy_cid)) {
                    // Copies the first selected file's CID. changeControlMenu offers this item
                    // only when exactly one non-folder selection exists.
                    val data = ClipData.newPlainText(null, this@CloudDiskSearchActivity.selectedData.getOrNull(0)?.fileCid)
                    this@CloudDiskSearchActivity.getClipboardManager()?.setPrimaryClip(data)
                    this@CloudDiskSearchActivity.showToast(R.string.text_copy_success)
                    hiddenControlView()
                }
            }.create()
            adapter = controlMenuAdapter
        }

        // File results page by cursor. Refresh clears fileLastId. Load-more sets it to the id of
        // the last loaded row, or to empty, which means a fresh first page, when the list is
        // empty. Load-more is allowed even when the content does not fill the screen.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply {
            gone()
            setEnableLoadMoreWhenContentNotFull(true)
            setOnRefreshListener {
                fileLastId = ""
                fileSearch(searchPara, 20)
            }
            setOnLoadMoreListener {
                fileLastId = listAdapter?.data?.lastOrNull()?.id ?: ""
                fileSearch(searchPara, 20)
            }
        }

        // Forum pages: refresh restarts at page 1, and load-more increments before requesting, so
        // from page 1 it asks for page 2.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout2).apply {
            gone()
            setEnableLoadMoreWhenContentNotFull(true)
            setOnRefreshListener {
                bbsCurrentPage = 1
                articleList(searchPara, 20, bbsCurrentPage)
            }
            setOnLoadMoreListener {
                articleList(searchPara, 20, ++bbsCurrentPage)
            }
        }

        // User pages follow the same rule as forum pages, using userCurrentPage.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout3).apply {
            gone()
            setEnableLoadMoreWhenContentNotFull(true)
            setOnRefreshListener {
                userCurrentPage = 1
                userSearch(searchPara, 20, userCurrentPage)
            }
            setOnLoadMoreListener {
                userSearch(searchPara, 20, ++userCurrentPage)
            }
        }
    }

    /**
     * Shows exactly one of the three result layouts: 0 for files, 1 for forum posts, 2 for users.
     * Each result observer calls this with its own index when data arrives.
     */
    fun showResultList(position: Int) {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).apply { visibility(position == 0) }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout2).apply { visibility(position == 1) }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout3).apply { visibility(position == 2) }
    }

    /**
     * Anchors a TypeDialog popup to tvType, with a white background, an arrow, rounded corners, a
     * shadow and a dimmed backdrop. It closes when the user touches outside it.
     */
    fun showTypeDialog() {
        val view = findViewById<View>(R.id.tvType)
        TypeDialog(this, view).setArrowGravity(129)
                .setBgColor(Color.parseColor("#ffffffff")) // 箭头的颜色  - 箭头 小尖角
                .setArrowHeightDp(5) // 箭头的高
                .setTipOffsetYDp(-2)
                .setTipOffsetXDp(0) // 箭头水平偏移。
                .setRadiusDp(8) // 背景颜色的圆角
                .setShadowColor(Color.parseColor("#99000000")) // 阴影颜色 - #00000000 为隐藏阴影
                .setShadowSizeDp(2) // 阴影大小
                .setTipGravity(144)//箭头的位置
                .setBackgroundDimEnabled(true) // 是否启用背景遮罩层效果
                .setDismissOnTouchOutside(true)
                .show()
    }

    /**
     * Moves searchParentId to the parent recorded in naviParentIdMap, or to "0" when no parent is
     * recorded, then reloads through getData(). That lists the new folder, or repeats the search
     * once back at "0", and clears the checks. At "0" nothing happens.
     */
    private fun onDiskBack() {
        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
            LogUtils.error("zz searchParentId:${mViewModel.searchParentId}")
            LogUtils.json(mViewModel.naviMap)
            mViewModel.searchParentId = if (mViewModel.naviParentIdMap.containsKey(mViewModel.searchParentId))
                mViewModel.naviParentIdMap.get(mViewModel.searchParentId) ?: "0" else "0"
            getData()
            dismissProgress()
            mViewModel.mCheckStates.clear()
        }
    }

    /**
     * Returns to single-select mode: restores the select-all label, clears the checks, sets
     * selectModel to 1, rebinds the rows and hides the control view, which clears the checks
     * again.
     */
    private fun backToSingleSelectModel() {
        findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1

        listAdapter?.notifyDataSetChanged()
        hiddenControlView()
    }

    /**
     * Images (fileType 2) load from the file URL and videos (fileType 3) from the preview URL.
     * Both load with a one-tenth thumbnail first and use the file icon as placeholder and error
     * image, center-cropped. Other types show a local icon centered inside the view. The lock icon
     * is always hidden here and the select icon always shown.
     */
    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val ivIcon = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP

        if (item.fileType == 2) {
            Glide.with(ivIcon.context).load(item.getFileUrl()).thumbnail(0.1f).error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
        } else if (item.fileType == 3) {
            Glide.with(ivIcon.context).load(item.getPreviewUrl()).thumbnail(0.1f).error(item.fileIcon).placeholder(item.fileIcon).into(ivIcon)
            ivVideoPlay.gone()
        } else {
            ivIcon.setImageResource(item.getFileIcon())
            ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }

        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        // The CID label is hidden when the file has no CID.
        holder.setGone(R.id.tvCid, TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid, color(R.color.Grey_F4))
        // ptime is multiplied by 1000 before formatting; for example, 1700000000 becomes
        // 1700000000000, which is then passed to toDateString.
        holder.setText(R.id.tvTime, "${(item.ptime * 1000).toDateString(getTimeFormatStringYMDHM())}")
        holder.setGone(R.id.ivLock, true)
        holder.setGone(R.id.ivSelect, false)

        LogUtils.error("zz adapter position : ${holder.layoutPosition}   --> ${mViewModel.mCheckStates.get(holder.layoutPosition, false)}")

        val ivSelect = holder.getView<ImageView>(R.id.ivSelect)
        // The click reads holder.layoutPosition at tap time, not the position at bind time, so it
        // follows the row if the list shifts.
        ivSelect.onClick {
            onSelectClick(holder.layoutPosition, item)
        }
        // The check icon reflects mCheckStates at this row's position; a missing entry counts as
        // unchecked.
        ivSelect.setImageResource(if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) R.drawable.vector_selected else R.drawable.vector_unselected)

        // A long press switches to multi-select (selectModel 2), shows the menu and toggles this
        // row. Returning true consumes the event.
        holder.itemView.setOnLongClickListener {
            mViewModel.selectModel = 2
            showControlView()
            onSelectClick(holder.layoutPosition, item)
            true
        }
    }

    /**
     * In selection mode a tap only toggles the row, and it returns before the search field is
     * touched. Otherwise a folder opens CloudDiskSearchSecondFragment with the entity and its id,
     * defaulting to "0". Images, videos and audio (fileType 2, 3 and 4) open a viewer, and any
     * other file shows a tip instead. Every path after the early return ends by emptying the
     * search field.
     */
    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        if (isControlViewShown()) {
            onSelectClick(holder.layoutPosition, item)
            return
        }

        if (item.isFolder == 1) {
            IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item as Parcelable)
                    .putExtra("KEY_ID", item.id ?: "0")
                    .startParentActivity(this@CloudDiskSearchActivity, CloudDiskSearchSecondFragment::class.java)
        } else {
            if (item.fileType == 2 ||
                    item.fileType == 3 ||
                    item.fileType == 4) {
                handleOpenFile(holder, item)
            } else {
                DialogUtils.showTipDialog(this@CloudDiskSearchActivity, getString(R.string.text_tip), getString(R.string.text_only_local_download_tip))
            }
        }

        findViewById<XEditText>(R.id.etSearch).setText("")
    }

    /**
     * Selection mode is read from the visibility of llSelectTitle, which showControlView and
     * hiddenControlView toggle.
     */
    fun isControlViewShown(): Boolean {
        return findViewById<LinearLayout>(R.id.llSelectTitle).visibility == View.VISIBLE
    }

    /**
     * Video opens a player screen and audio a player dialog. For an image, the viewer gets every
     * image in the current list and starts at the tapped one, matched by id. For example, rows
     * holding an image, a document and an image, with the second image tapped, give imgList two
     * entries and position 1.
     */
    fun handleOpenFile(holder: BaseViewHolder, item: FileEntity) {
        when(item.fileType) {
            3 -> {
                ShowDetailVideoGsyActivity.startActivity(this, item)
            }
            4 -> {
                DialogUtils.showAudioPlayerDialog(this, item.fileName?:"", item.getFileUrl())
            }
            2 -> {
                val imgList = Lists.listToArrayList<FileEntity>(listAdapter?.data?.filter { it.fileType == 2 })
                imgList.forEachIndexed { position, localMedia ->
                    if (TextUtils.equals(item.id, localMedia.id)) {
                        val mw = Mojito.start(this)
                        mw.urls(imgList.map { it.getFileUrl() }).position(position)
                                .setActivityCoverLoader(ImageFileDownloadCoverLoader(imgList))
                                .views(holder.getView<View>(R.id.ivIcon))
                                .start()
                    }
                }
            }
        }
    }

    /**
     * Lists the subfolders of searchParentId. Its observer replaces the list and then calls
     * getFileList, so the files are appended after the folders.
     */
    fun getFolderList() {
        mViewModel.folderList(hashMapOf("parentId" to mViewModel.searchParentId))
    }

    /**
     * Requests the files directly inside searchParentId; fileListLiveData appends them below the
     * folders.
     */
    fun getFileList() {
        mViewModel.fileList(hashMapOf("parentId" to mViewModel.searchParentId))
    }

    /**
     * Toggles the row at position. In single-select mode (selectModel 1), tapping an unchecked row
     * first clears the others, so at most one row is checked, and a row that ends up checked opens
     * the single-file dialog and requests fileStats. In multi-select, or when unchecking, the
     * label, menu and count are refreshed instead. A count of zero returns to single-select.
     */
    fun onSelectClick(position: Int, item: FileEntity) {

        if (mViewModel.selectModel == 1 && !mViewModel.mCheckStates.get(position, false))
            mViewModel.mCheckStates.clear()

        mViewModel.mCheckStates.put(position, !mViewModel.mCheckStates.get(position, false))
        listAdapter?.notifyDataSetChanged()

        if (mViewModel.selectModel == 1 &&	mViewModel.mCheckStates.get(position, false))	{
            showOneFileDialog(item, position)
            showProgress()
            mViewModel.fileStats(item.id)
        } else	{
            // The label follows whether the checked count equals the number of rows: 5 checked out
            // of 5 shows cancel-all, and 4 out of 5 shows select-all.
            val isAllSelect	= mViewModel.selectedNum ==	listAdapter?.data?.size
            if (!isAllSelect) findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_select_all)
            else findViewById<TextView>(R.id.tvSelectAll).text = getString(R.string.text_cancel_all)

            changeControlMenu()
            calculateSelectNum()
            if (mViewModel.selectedNum == 0)
                backToSingleSelectModel()
        }
    }

    /**
     * Registers observers for the requests this screen makes; most of them first dismiss the
     * progress indicator that was shown when the request started.
     */
    override	fun	initObserver() {
        super.initObserver()
        // With an empty fileLastId, the page replaces the list and the empty view shows for no
        // results; otherwise the page is appended. Load-more stays enabled only when a full page
        // of 20 arrived, so 20 rows allow another page and 13 rows end paging.
        mViewModel.fileSearchListLiveData.observe(this) {
            dismissProgress()
            showResultList(0)
            if (TextUtils.equals(fileLastId, "")) {
                findViewById<LinearLayout>(R.id.llEmpty).visibility(it.isNullOrEmpty())
                listAdapter?.setNewInstance(it?.toMutableList())
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it != null && it.size == 20)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishRefresh()
            } else {
                listAdapter?.addData(it)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(it.size == 20)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
            }

            // clSearchResult is shown first and the scroll view's visibility is then derived from
            // it, so the result panel and the history panel are never shown together.
            findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(true)
            findViewById<NestedScrollView>(R.id.searchScrollView).visibility(!(findViewById<ConstraintLayout>(R.id.clSearchResult).visibility == View.VISIBLE))

        }

        // Folder contents replace the list and clear the checks, because old positions no longer
        // match any rows. The file request that follows appends to this list.
        mViewModel.folderListLiveData.observe(this) {
            dismissProgress()
            mViewModel.mCheckStates.clear()
            listAdapter?.setNewInstance(it?.toMutableList())
            getFileList()
        }

        mViewModel.fileListLiveData.observe(this) {
            dismissProgress()
            it?.let {
                listAdapter?.addData(it)
            }
            findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(true)
            findViewById<NestedScrollView>(R.id.searchScrollView).visibility(!(findViewById<ConstraintLayout>(R.id.clSearchResult).visibility == View.VISIBLE))
        }

        // User results follow the same replace-or-append rule and page-size check as files, but
        // decide it by userCurrentPage being 1.
        mBBSViewModel.userSearchLiveData.observe(this) {
            dismissProgress()
            showResultList(2)
            if (userCurrentPage == 1) {
                findViewById<LinearLayout>(R.id.llEmpty).visibility(it.isNullOrEmpty())
                mUserAdapter?.setNewInstance(it?.toMutableList())
                findViewById<SmartRefreshLayout>(R.id.refreshLayout3).setEnableLoadMore(it != null && it.size == 20)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout3).finishRefresh()
            } else {
                it?.let {
                    mUserAdapter?.addData(it)
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout3).setEnableLoadMore(it != null && it.size == 20)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout3).finishLoadMore()
            }

            findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(true)
            findViewById<NestedScrollView>(R.id.searchScrollView).visibility(!(findViewById<ConstraintLayout>(R.id.clSearchResult).visibility == View.VISIBLE))
        }

        // Forum results follow the same rule, decided by bbsCurrentPage being 1, and fill
        // bbsAdapter.
        mBBSViewModel.bbsListLiveData.observe(this) {
            showResultList(1)
            dismissProgress()
            if (bbsCurrentPage == 1) {
                findViewById<LinearLayout>(R.id.llEmpty).visibility(it.isNullOrEmpty())
                bbsAdapter?.setNewInstance(it?.toMutableList())
                findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setEnableLoadMore(it != null && it.size == 20)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishRefresh()
            } else {
                it?.let {
                    bbsAdapter?.addData(it)
                }
                findViewById<SmartRefreshLayout>(R.id.refreshLayout2).setEnableLoadMore(it != null && it.size == 20)
                findViewById<SmartRefreshLayout>(R.id.refreshLayout2).finishLoadMore()
            }

            findViewById<ConstraintLayout>(R.id.clSearchResult).visibility(true)
            findViewById<NestedScrollView>(R.id.searchScrollView).visibility(!(findViewById<ConstraintLayout>(R.id.clSearchResult).visibility == View.VISIBLE))
        }

        // Rename, delete, collect and cancel-collect all reload through getData(), which also
        // returns the list to single-select mode.
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getData()
        }

        // Delete clears the checks before reloading, since the deleted rows' positions will belong
        // to other files.
        mViewModel.deleteAllSuccess.observe(this) {
            getString(R.string.text_delete_success_tip).showToast()
            mViewModel.mCheckStates.clear()
            getData()
        }

        // The pair carries the share model and the channel title chosen in the share dialog, and
        // the title is matched against localized strings. WeChat friends passes the app name
        // before the share text, and moments the reverse. The QR option opens QrCodeFragment with
        // the link. A null model does nothing.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            val type = it.second
            val model = it.first

            model?.let {
                when(type) {
                    getString(R.string.text_wechat_friends) -> {
                        WeChatHelper.getInstance(this).shareWebPage(
                                BitmapFactory.decodeResource(resources, R.mipmap.ic_logo),
                                Scene.Session,
                                it.link.toString(),
                                getString(R.string.app_name),
                                getString(R.string.text_share_content_) + it.shareContent,
                                this@CloudDiskSearchActivity)
                    }
                    getString(R.string.text_wechat_moments) -> {
                        WeChatHelper.getInstance(this).shareWebPage(
                                BitmapFactory.decodeResource(resources, R.mipmap.ic_logo),
                                Scene.Timeline,
                                it.link.toString(),
                                getString(R.string.text_share_content_) + it.shareContent,
                                getString(R.string.app_name),
                                this@CloudDiskSearchActivity)
                    }
                    // trimIndent strips the common leading indentation, so the encrypted-link text
                    // copied to the clipboard is three plain lines: name, extraction code and
                    // link.
                    getString(R.string.text_encrypted_url) -> {
                        """
                            ${getString(R.string.text_sloong_share_file_) + it.shareContent}
                            ${getString(R.string.text_extract_code) + it.shareCode}
                            ${getString(R.string.text_link_) + it.link}
                        """.trimIndent().copy()
                        getString(R.string.text_url_copy_success).showToast()
                    }
                    // The public link copies only the name line and the link line.
                    getString(R.string.text_public_url) -> {
                        """
                            ${getString(R.string.text_sloong_share_file_) + it.shareContent}
                            ${getString(R.string.text_link_) + it.link}
                        """.trimIndent().copy()
                        getString(R.string.text_url_copy_success).showToast()
                    }
                    getString(R.string.text_qrcode) -> {
                        QrCodeFragment.startActivity(this, it.link)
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

        mViewModel.hotKeywordsLiveData.observe(this) {
            dismissProgress()
            hotAdapter?.setNewInstance(it?.toMutableList())
        }

        // Fills the single-file dialog. The location is built by IdsUtil.toString from filePath
        // with a "/" separator. The size uses subfileSizef for folders and fileSizef for files.
        // The row with subfile and subfolder counts is visible only when isFolder is 1.
        mViewModel.fileStatsLiveData.observe(this) {
            dismissProgress()
            tvLocation?.setText(IdsUtil.toString(it.filePath, "/"))
            tvFileSize?.setText(if (it.isFolder == 1) it.subfileSizef else it.fileSizef)
            tvSubfolders?.setText(getString(R.string.text_file_num_folder_num, it.subfiles, it.subfolders))
            llSubfolders?.visibility(it.isFolder != 1 == false)
        }
    }

    /**
     * Builds the bottom action dialog for one file. A folder gets share, rename, recycle and move;
     * a file also gets download and CID copy; both get share-to-forum last. Choosing any action
     * dismisses the dialog first. The dialog's info views are kept in fields so that
     * fileStatsLiveData can fill them once fileStats returns.
     */
    fun showOneFileDialog(fileEntity: FileEntity, position: Int) {
        val iconDownload  = FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg)
        val iconShare	= FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_selector)
        val iconRename	= FunctonMenuEntity(getString(R.string.text_rename), R.mipmap.ic_rename_15_selector)
        val iconDelete	= FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_selector)
        val iconCopy = FunctonMenuEntity(getString(R.string.text_copy), R.mipmap.ic_copy_15_selector)
        val iconMove = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_selector)
        val iconCid = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val iconBBS = FunctonMenuEntity(getString(R.string.text_share_to_bbs), R.drawable.vector_share_to_bbs_43)
        dialog = TDialog.Builder(supportFragmentManager)
                .setLayoutRes(R.layout.dialog_cloud_disk_select_1_layout)
                .setGravity(Gravity.BOTTOM)
                .setScreenWidthAspect(this, 1.0f)
                .setCancelableOutside(true)
                .setOnBindViewListener { holder ->
                    llSubfolders = holder.getView(R.id.llSubfolders)
                    tvSubfolders = holder.getView(R.id.tvSubfolders)
                    tvFileSize = holder.getView(R.id.tvFileSize)
                    tvLocation = holder.getView(R.id.tvLocation)

                    holder.getView<ImageView>(R.id.ivIcon).loadUrl(fileEntity.getFileUrl(), error = fileEntity.fileIcon)
                    holder.setText(R.id.tvName, fileEntity.fileName)
                    holder.setText(R.id.tvTime, "${fileEntity.time} · ${fileEntity.fileSizeText}")

                    holder.getView<ImageView>(R.id.ivCollect).setImageResource(if (fileEntity.collect == 1) R.drawable.ic_love_50 else R.drawable.ic_love_50_gray_border)

                    val funcs = ArrayList<FunctonMenuEntity>()
                    if (fileEntity.isFolder == 1) {
                        funcs.add(iconShare)
                        funcs.add(iconRename)
                        funcs.add(iconDelete)
                        funcs.add(iconMove)
                    } else {
                        funcs.add(iconDownload)
                        funcs.add(iconShare)
                        funcs.add(iconRename)
                        funcs.add(iconDelete)
                        funcs.add(iconMove)
                        funcs.add(iconCid)
                    }

                    funcs.add(iconBBS)
                    // The item handler matches menus by title, so each entry's title must equal
                    // the string used in its when branch. Entries with no branch, such as copy, do
                    // nothing beyond dismissing.
                    holder.getView<RecyclerView>(R.id.recyclerViewFunction).adapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout).setNewData(funcs).addBindView { itemHolder, menu ->
                        itemHolder.setText(R.id.tvName, menu.title)
                        itemHolder.setImageResource(R.id.ivIcon, menu.icon)
                    }.onItemClick { _, menu ->
                        dialog?.dismiss()
                        when (menu.title) {
                            getString(R.string.text_download) -> download(fileEntity)
                            // Sharing needs a bound phone number, as in the multi-select share
                            getString(R.string.text_share) -> if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)?.phone))
                                DialogUtils.showTipDialog(this, getString(R.string.text_tip), getString(R.string.text_binding_phone_first), {}, onConfirm = {})
                            else DialogUtils.showShareDialog(this) {
                                showProgress()
                                mViewModel.saveFileShare(hashMapOf("shareContent" to fileEntity.fileName, "encryptCode" to it.encryptCode.toString(),
                                        "shareDays" to it.shareDays, "ids" to listOf(fileEntity.id)), it.type)
                            }
                            // Rename prefills the dialog with the name without its suffix and
                            // sends the new name through rename().
                            getString(R.string.text_rename) -> DialogUtils.showRenameDialog(this, fileEntity.fileNameWithoutSuffix ?: "", fileEntity) { rename(fileEntity, it) }
                            getString(R.string.text_share_to_bbs) -> IntentBuilder.Builder().putExtra("KEY_DATA", fileEntity)
                                    .startParentActivity(this, PublishBBSFragment::class.java)
                            // A single file from the dialog is wrapped in a one-element list for
                            // the same deleteAll request that multi-select uses.
                            getString(R.string.text_recycle_bin) -> delete(arrayListOf(fileEntity))
                            getString(R.string.text_move) -> SelectDestinationFolderFragment.startActivity(this, Lists.listToArrayList(arrayListOf(fileEntity)), 1)
                            getString(R.string.text_copy_cid) -> {
                                clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, fileEntity.fileCid))
                                showToast(R.string.text_copy_success)
                            }
                        }
                    }.create()
                }
                .addOnClickListener(R.id.ivClose, R.id.ivCollect)
                .setOnDismissListener {
                    tvLocation = null
                    tvFileSize = null
                    tvSubfolders = null
                }
                .setOnViewClickListener { viewHolder, view, tDialog ->
                    when(view.id) {
                        R.id.ivClose -> {
                            tDialog.dismiss()
                        }
                        // The heart toggles against the collect flag captured when the dialog
                        // opened. Either request dismisses the dialog, and its observer reloads
                        // the list through getData().
                        R.id.ivCollect -> {
                            if (fileEntity.collect == 1) {
                                showProgress()
                                mViewModel.fileCancelCollect(hashMapOf("ids" to mutableListOf(fileEntity.id)))
                            } else {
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
     * Recomputed on each read from the listAdapter rows whose index is checked, kept in list
     * order; it is empty when nothing is checked.
     */
    private val selectedData: List<FileEntity>
        get() = ArrayList<FileEntity>().apply {
            listAdapter?.data?.forEachIndexed { index, entity ->
                if (mViewModel.mCheckStates.get(index, false)) add(entity)
            }
        }

    /**
     * Switches the header to selection mode and shows the menu. The long-press caller sets
     * selectModel to 2 first.
     */
    private	fun showControlView() {
        findViewById<LinearLayout>(R.id.llSelectTitle).visible()
        findViewById<RelativeLayout>(R.id.llSearchTitle).gone()
        findViewById<RecyclerView>(R.id.recyclerViewMenu).visible()
    }

    /**
     * Leaves multi-select: restores the search header, clears the checks, resets selectModel to 1,
     * rebinds the rows and hides the menu.
     */
    private fun hiddenControlView() {
        findViewById<LinearLayout>(R.id.llSelectTitle).gone()
        findViewById<RelativeLayout>(R.id.llSearchTitle).visible()
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        listAdapter?.notifyDataSetChanged()
        findViewById<RecyclerView>(R.id.recyclerViewMenu).gone()
    }

    /**
     * True when every checked row is collected. It is also true when no row is checked, because
     * the flag starts true.
     */
    fun isAllCollected(): Boolean {
        var collected = true
        listAdapter?.data?.forEachIndexed { index, t ->
            if (mViewModel.mCheckStates.get(index, false)) collected = collected && t.collect == 1
        }
        return collected
    }
    /**
     * Rebuilds the multi-select menu. If any checked row is a folder, download and CID copy are
     * left out; otherwise download is offered, and CID copy only when exactly one item is
     * selected. Collect becomes cancel-collect when every checked row is already collected.
     */
    fun changeControlMenu() {
        val iconDownload  = FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg_multi)
        val iconShare	= FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_mutil)
        val iconCollection	= FunctonMenuEntity(getString(R.string.text_collection), R.mipmap.ic_collection_15_mutil)
        val iconCollection2	= FunctonMenuEntity(getString(R.string.text_cancel_collection), R.mipmap.ic_collection_15_mutil)
        val iconDelete	= FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_mutil)
        val cidCopy = FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val iconMove	= FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_mutil)

        if (isContainsFolder()) {
            val realMenu = ArrayList<FunctonMenuEntity>().apply {
                add(iconShare)
                if (isAllCollected()) add(iconCollection2)
                else add(iconCollection)
                add(iconMove)
                add(iconDelete)
            }
            controlMenuAdapter?.setNewInstance(realMenu)
        } else {
            val	realMenu = ArrayList<FunctonMenuEntity>().apply {
                add(iconShare)
                add(iconDownload)
                if (isAllCollected()) add(iconCollection2)
                else add(iconCollection)
                add(iconMove)
                if (mViewModel.selectedNum	== 1) add(cidCopy)
                add(iconDelete)
            }
            controlMenuAdapter?.setNewInstance(realMenu)
        }
    }

    /**
     * Returns true as soon as a checked folder is found.
     */
    fun isContainsFolder(): Boolean {
        listAdapter?.data?.forEachIndexed { index, t ->
            if (mViewModel.mCheckStates.get(index, false) && t.isFolder == 1) return true
        }
        return false
    }

    fun calculateSelectNum() {
        // The selected count comes from mViewModel.selectedNum and is formatted into the
        // text_selected_x_file string.
        findViewById<TextView>(R.id.tvSelectTitle).text = getString(R.string.text_selected_x_file, mViewModel.selectedNum)
    }

    /**
     * Queues one Aria download. The URL is signed for GetwaySignUtil.commonDurationDays, the
     * target path comes from getFilePath, and the entity is stored as JSON in the task's extend
     * field, so the task carries the file's metadata. The request is a GET with a text/plain
     * Content-Type header.
     */
    private fun download(it: FileEntity) {
        Aria.download(this)
                .load(it.getFileUrl(GetwaySignUtil.commonDurationDays, 0))
                .setFilePath(getFilePath(it), true)
                .setExtendField(it.toJson())
                .option(HttpOption().apply {
                    setRequestType(RequestEnum.GET)
                    addHeader("Content-Type", "text/plain")
                })
                .create()
    }

    /**
     * Sends the token and the file's id, parent, type and folder flag together with the new name;
     * renameSuccess then reloads the list.
     */
    fun rename(fileEntity: FileEntity, rename: String) {
        showProgress()
        mViewModel.rename(hashMapOf("token" to GlobalSetting.token, "id" to fileEntity.id, "parentId" to fileEntity.parentId,
                "fileType" to fileEntity.fileType, "isFolder" to fileEntity.isFolder, "rename" to rename))
    }
    /**
     * Sends every given id plus the token in one request; deleteAllSuccess shows a toast and
     * reloads.
     */
    fun delete(list: List<FileEntity>) {
        showProgress()
        mViewModel.deleteAll(hashMapOf("ids" to list.map {
            it.id
        }, "token" to GlobalSetting.token))
    }
    /**
     * Places downloads in a fixed subfolder of the public Downloads directory, creating it if
     * missing. fileName.toString() turns a null name into the literal text null.
     */
    fun getFilePath(netFile: FileEntity): String {
        var file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!file.exists())
            file.mkdir()

        file = resolveInside(file, netFile.fileName.toString())
        LogUtils.error("文件保存路径：${file.absolutePath}")
        return file.absolutePath
    }

    /**
     * Keeps only the last path element of name, then checks that its canonical path lies under
     * base. For example, "a/../b.txt" becomes base/b.txt, while ".." or "." resolves to base's
     * parent or to base itself and throws IllegalArgumentException.
     */
    private fun resolveInside(base: File, name: String): File {
        val target = File(base, File(name).name)
        val basePath = base.canonicalPath + File.separator
        if (!target.canonicalPath.startsWith(basePath)) {
            throw IllegalArgumentException("Invalid file name: $name")
        }
        return target
    }

    /**
     * Reloads whatever the list currently shows: the folder named by searchParentId, or the last
     * search at the root. In either case selection mode is reset.
     */
    private fun getData() {
        if (!TextUtils.isEmpty(mViewModel.searchParentId) && !TextUtils.equals(mViewModel.searchParentId, "0")) {
            getFolderList()
        } else {
            search()
        }

        backToSingleSelectModel()
    }

    /**
     * Shows progress and requests the first or next page for currentSelect. The paging state must
     * already be set, which search() does. A currentSelect outside 0 to 2 shows progress but sends
     * nothing.
     */
    private fun search(searchPara: String) {
        showProgress()
        when(currentSelect) {
            0 -> {
                fileSearch(searchPara, 20)
            }

            1 -> {
                articleList(searchPara, 20, bbsCurrentPage)
            }

            2 -> {
                userSearch(searchPara, 20, userCurrentPage)
            }
        }
    }
    /**
     * Each file page asks for pageSize rows after fileLastId; every caller passes 20.
     */
    private fun fileSearch(searchPara: String, pageSize: Int) {
        mViewModel.fileSearch(hashMapOf("fileName" to searchPara, "lastId" to fileLastId, "pageSize" to pageSize))
    }

    private fun articleList(searchPara: String, pageSize: Int, bbsCurrentPage: Int) {
        mBBSViewModel.bbsList(hashMapOf("pageNum" to bbsCurrentPage, "pageSize" to pageSize, "keywords" to searchPara))
    }

    private fun userSearch(searchPara: String, pageSize: Int, userCurrentPage: Int) {
        mBBSViewModel.userSearch(hashMapOf("pageNum" to userCurrentPage, "pageSize" to pageSize, "keywords" to searchPara))
    }

    /**
     * Resets all three paging states so the first page replaces old results, runs the query, then
     * puts a new keyword at the front of the history. A keyword already in the history keeps its
     * place: with history [a, b], searching c gives [c, a, b], while searching b leaves it
     * unchanged.
     */
    private fun search() {
        fileLastId = ""
        bbsCurrentPage = 1
        userCurrentPage = 1

        search(searchPara)

        var tmpSearchHistory = searchHistory
        searchPara?.let {
            val list = IdsUtil.getList(tmpSearchHistory)
            if (!list.contains(searchPara)) {
                list.add(0, searchPara)
                tmpSearchHistory = IdsUtil.toString(list)
                searchHistory = tmpSearchHistory
            }
        }

        initHistory()
    }

    /**
     * Rebuilds every chip from the stored history, so it runs after each change to the history.
     */
    private fun initHistory() {
        findViewById<FlowLayout>(R.id.tagHistory).apply {
            removeAllViews()
            IdsUtil.getList(searchHistory).forEach {
                addView(buildHistoryTab(it))
            }
        }
    }

    /**
     * Builds one history chip: a single-line label ellipsized at the end, 14 sp, with dp-based
     * padding on a rounded background. Tapping it fills the search field with its text without
     * running a search.
     */
    private fun buildHistoryTab(text: String): TextView {
        return TextView(this).apply {
            setText(text)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(resources.getColor(R.color.color_333333, null))
            setBackgroundResource(R.drawable.shape_corner_13_f0f0f0_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(Utils.dpToPx(this@CloudDiskSearchActivity, 27.5f).toInt(),
                    Utils.dpToPx(this@CloudDiskSearchActivity, 6.5f).toInt(),
                    Utils.dpToPx(this@CloudDiskSearchActivity, 27.5f).toInt(),
                    Utils.dpToPx(this@CloudDiskSearchActivity, 6.5f).toInt())
            setOnClickListener {
                this@CloudDiskSearchActivity.findViewById<XEditText>(R.id.etSearch).setTextEx((it as TextView).text as String)
            }
        }
    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }

}
