/*
 * Runs one search screen over three kinds of result: disk files, forum articles and users. The
 * typed query is captured in searchPara and dispatched by currentSelect. File results page by the
 * last item's id, while articles and users page by page number, all with a page size of 20.
 * LiveData observers fill the matching adapter and decide whether load-more stays enabled. File
 * rows share selection state through mViewModel.mCheckStates, keyed by adapter position, and
 * mViewModel.selectModel (1 single, 2 multi). A single selection opens a bottom dialog whose text
 * views are held in fields until the file-stats result fills them; a multi-selection drives the
 * bottom action menu.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Environment
import android.text.Editable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.content.ClipData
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
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.SearchHotEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoActivity
import com.lannerio.clouddisk.view.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.view.resource.BBSDetailFragment
import com.lannerio.clouddisk.view.resource.PersonalBBSFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.*
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatBaseHelper
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog
import kotlinx.android.synthetic.main.activity_cloud_disk_search_layout.*
import java.io.File

/**
 * Implements OnWeChatShareListener so the activity itself can be passed as the callback to
 * shareWebPage; every callback below is empty, so share outcomes are not reported to the user.
 */
class CloudDiskSearchActivity : BaseViewModelActivity(), OnWeChatShareListener {
    /**
     * Serves the article and user searches; its two LiveData streams are observed in initObserver.
     */
    @BindViewModel
    lateinit var mBBSViewModel: BBSViewModel

    /**
     * Serves file search, folder navigation, selection state, sharing, collecting, renaming,
     * deleting, file stats and hot keywords.
     */
    @BindViewModel
    lateinit var mViewModel: DiskViewModel

    /**
     * File results; its positions are the keys of mCheckStates, so any change that shifts rows
     * must go together with clearing the check states.
     */
    var listAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null
    var hotAdapter: KotlinAdapter<SearchHotEntity>? = null
    /**
     * Bottom menu shown in multi-select mode; its items are rebuilt by changeControlMenu after
     * every selection change.
     */
    var controlMenuAdapter: BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>? = null
    var bbsAdapter: BaseQuickAdapter<BBSEntity, BaseViewHolder>? = null
    var mUserAdapter: BaseQuickAdapter<UserEntity, BaseViewHolder>? = null

    var dialog: TDialog? = null

    /**
     * 0 selects file search, 1 article search, 2 user search; any other value makes search(String)
     * issue no request.
     */
    var currentSelect = 0

    /**
     * Holds the query captured when the search button is tapped; refresh and load-more reuse it
     * instead of reading the edit text again, so editing the field alone does not change paging.
     */
    var searchPara = ""

    /**
     * Search history persisted under the preference key as one string that IdsUtil turns into and
     * out of a list; defaults to empty.
     */
    var searchHistory: String by Preference("disk_search_key", "")


    /**
     * Views of the single-file dialog; they are set when the dialog binds and reset to null on
     * dismiss, so a late file-stats result writes to nothing.
     */
    var tvSubfolders: TextView? = null
    var llSubfolders: LinearLayout? = null

    var tvFileSize: TextView? = null
    var tvLocation: TextView? = null

    /**
     * Sets the content layout and turns off the base title before the base class builds the
     * screen.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.run {
            mContentLayoutId = R.layout.activity_cloud_disk_search_layout
            mHasTitle = false
        }

    }

    /**
     * Paging cursor for file search; an empty value means "first page", which the file observer
     * uses to choose between replacing and appending.
     */
    var fileLastId = ""
    /**
     * Wires every listener and adapter once; the queries themselves only start from the search
     * button, a history tag or a pull gesture.
     */
    override fun initView() {
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        initHistory()
        // Clearing writes an empty history to the preference and rebuilds the tag area from it.
        ivClearHistory.onClick {
            searchHistory = ""
            initHistory()
        }
        tvSearch.onClick {
            searchPara = etSearch.textEx
            search()
        }
        tvType.onClick {
            showTypeDialog()

        }
        // Only clearing the field reacts: results are hidden and the history area comes back.
        // Typing never starts a search.
        etSearch.setOnXTextChangeListener(object : XEditText.OnXTextChangeListener {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int,
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                if (TextUtils.isEmpty(s?.toString())) {
                    clSearchResult.visibility(false)
                    searchScrollView.visibility(true)
                }
            }
        })
        // At the root (parent id empty or "0") back closes the screen; inside a folder it moves up
        // one level instead.
        ivBack.onClick {

            if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(
                    mViewModel.searchParentId,
                    "0"
                )
            ) {
                finish()
            } else {
                onDiskBack()
            }
        }
        // Tapping a hot keyword only fills the edit text; the user still has to tap search.
        hotRecyclerView.adapter =
            KotlinAdapter.Builder<SearchHotEntity>(R.layout.item_search_hot_layout)
                .addBindView { holder, item ->
                    holder.setText(
                        R.id.textView,
                        item.name
                    )
                }
                .onItemClick { holder, item ->
                    etSearch.setTextEx(item.name ?: "")
                }
                .create().also {
                    hotAdapter = it
                }
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView2.layoutManager = LinearLayoutManager(this)

        // File rows are bound by handleBind; taps go to onItemClicked, which either toggles
        // selection or opens the item.
        listAdapter = KotlinAdapter
            .Builder<FileEntity>(R.layout.item_disk_list_layout)
            .addBindView { holder, item ->
                handleBind(holder, item, 1)
            }
            .onItemClick { holder, item ->

                onItemClicked(holder, item)
            }
            .create()
        // Article rows show the first attachment's name and icon and the first image, if any; both
        // the avatar and the author name open the author's page.
        bbsAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_search_layout)
            .addBindView { holder, item ->

                holder.setText(R.id.tvTitle, item.title)
                // getOrNull(0) lets an article with no attachments bind a null name instead of
                // throwing.
                holder.setText(R.id.tvFileName, item.attachments?.getOrNull(0)?.fileName)

                holder.getView<ImageView>(R.id.ivIcon).loadUrl(
                    item.attachments?.getOrNull(0)?.fileUrl,
                    error = item.attachments?.getOrNull(0)?.fileIcon ?: 0
                )
                // invisible rather than gone keeps the image slot's space, so rows with and
                // without images stay aligned.
                holder.getView<ImageView>(R.id.imageView).apply {
                    if (Lists.isNotEmpty(item.images)) {
                        loadUrl(
                            item.images?.get(0)?.fileUrl
                        )
                        visible()
                    } else {
                        invisible()
                    }

                }

                val ivAvator = holder.getView<ImageView>(R.id.ivAvator)
                ivAvator.loadUrl(
                    item.author?.getFullAvator(),
                    placeholder = R.mipmap.ic_avator_defalut,
                    error = R.mipmap.ic_avator_defalut
                )
                holder.setText(R.id.tvName, item.author?.nickname)
                holder.setText(R.id.tvTime, item.getTime())
                ivAvator.onClick {
                    PersonalBBSFragment.start(
                        this,
                        item.author?.id,
                        item.author?.nickname,
                        item.author?.img
                    )
                }

                holder.getView<View>(R.id.tvName).onClick {
                    PersonalBBSFragment.start(
                        this,
                        item.author?.id,
                        item.author?.nickname,
                        item.author?.img
                    )
                }
            }
            .onItemClick { holder, item ->
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item)
                    .startParentActivity(
                        this,
                        BBSDetailFragment::class.java
                    )
            }
            .create()
        // User rows are bound by UserItemBinder; tapping one opens that user's personal page.
        mUserAdapter  = KotlinAdapter.Builder<UserEntity>(R.layout.item_add_white_list_layout)
            .addBindView(UserItemBinder())
            .onItemClick { holder, item ->
                PersonalBBSFragment.start(
                    this,
                    item.id,
                    item.nickname,
                    item.img
                )
            }
            .create()
        recyclerView3.adapter = mUserAdapter
        // Thin 0.5dp divider inset 15dp on both sides between user rows.
        recyclerView3.addItemDecoration(
            HorizontalDividerItemDecoration.Builder(this)
                .colorResId(R.color.color_divider2)
                .size(dp2px(0.5f))
                .margin(dp2px(15), dp2px(15))
                .build()
        )

        recyclerView.adapter = listAdapter
        recyclerView2.adapter = bbsAdapter
        // The button's label doubles as its state: "select all" marks every current row as
        // checked, and "cancel all" clears the checks and leaves multi-select mode.
        tvSelectAll.onClick {

            if (TextUtils.equals(tvSelectAll.text, getString(R.string.text_select_all))) {
                tvSelectAll.text = getString(R.string.text_cancel_all)
                listAdapter?.data?.let {
                    for (i in it.indices) {
                        // Indices match adapter positions, which is what getSelectedData and the
                        // other selection helpers read back.
                        mViewModel.mCheckStates.put(i, true)
                    }
                }

            } else {
                tvSelectAll.text = getString(R.string.text_select_all)
                mViewModel.mCheckStates.clear()
                backToSingleSelectModel()
            }
            // Runs for both branches so row icons and the menu reflect the new selection.
            listAdapter?.notifyDataSetChanged()
            changeControlMenu()
            LogUtils.error("zz notifyDataSetChanged")
        }

        tvFinish.onClick {
            backToSingleSelectModel()
        }
        // Requested once at start; hotKeywordsLiveData fills the hot-keyword list.
        mViewModel.hotKeywords()

        // The action is chosen by comparing the tapped item's title with string resources, so
        // titles here must match those built in changeControlMenu.
        recyclerViewMenu.adapter =
            KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout2)
                .addBindView(MenuItemBinder())
                .onItemClick { holder, item ->

                    when (item.title) {
                        // If any checked item is a folder, a toast is shown and return@onItemClick
                        // ends the whole click, not just the filter, so nothing is downloaded.
                        // With [file, folder] checked, no download starts.
                        getString(R.string.text_download) -> {
                            var canDownload = true
                            val list =
                                listAdapter?.data
                                    ?.filterIndexed { index, fileEntity ->
                                        if (mViewModel.mCheckStates.get(
                                                index,
                                                false
                                            )
                                        ) {
                                            if (fileEntity.isFolder == 1) {
                                                showToast(getString(R.string.text_folder_cannot_download))
                                                return@onItemClick
                                            }
                                            return@filterIndexed true
                                        }
                                        false
                                    }

                            // For each file, Aria's unfinished tasks are matched by file name. A
                            // match asks for confirmation through DownloadTipConfirm and
                            // suppresses opening the transfer list; otherwise the download starts
                            // at once.
                            list?.filter { it.isFolder == 0 }?.forEach {
                                val res = Aria.download(this).allNotCompleteTask
                                    ?.filter { a ->
                                        TextUtils.equals(a.fileName, it.fileName)
                                    }
                                if (Lists.isNotEmpty(res)) {
                                    DialogUtils.showTipDialog(
                                        this,
                                        getString(R.string.text_tip),
                                        getString(
                                            R.string.text_same_file_is_downloading_tip,
                                            it.fileName ?: ""
                                        ),
                                        DownloadTipCancel(),
                                        mActionSure = DownloadTipConfirm(this, it)
                                    )
                                    canDownload = false
                                } else {
                                    // 开始下载
                                    download(it)
                                }
                            }

                            // Opens the transfer list (KEY_TYPE 1) only when no same-named
                            // unfinished task was found for any selected file.
                            if (canDownload) {
                                IntentBuilder.Builder()
                                    .putExtra("KEY_TYPE", 1)
                                    .startParentActivity(
                                        this,
                                        TransferListTabFragment::class.java
                                    )
                            }
                        }
                        // Sharing requires a bound phone number, read by parsing the stored user
                        // JSON into UserEntity; without one a binding prompt is shown and the
                        // click ends.
                        getString(R.string.text_share) -> {

                            val user = GlobalSetting.user
                            if (TextUtils.isEmpty(
                                    Gson().fromJson<UserEntity>(
                                        user,
                                        object : TypeToken<UserEntity>() {}.type
                                    ).phone
                                )
                            ) {
                                // 显示绑定手机号提示框
                                DialogUtils.showTipDialog(
                                    this,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_binding_phone_first),
                                    PhoneTipCancel(),
                                    mActionSure = PhoneTipConfirm(this)
                                )
                                return@onItemClick
                            }
                            // The dialog callback receives the chosen share options. With two
                            // files selected, "a.txt" and "b.png", shareContent becomes "a.txt"
                            // followed by the "etc." string.
                            DialogUtils.showShareDialog(this) {
                                showProgress()
                                val entity = getSelectedData().first()
                                val shareContent =
                                    "${entity?.fileName}${if (getSelectedData().size > 1) getString(R.string.text_etc_) else ""}"
                                // The result arrives in saveFileShareLiveData, whose observer
                                // picks the channel by the pair's second value.
                                mViewModel.saveFileShare(
                                    hashMapOf(
                                        "shareContent" to shareContent,
                                        "encryptCode" to it.encryptCode.toString(),
                                        "shareDays" to it.shareDays,
                                        "ids" to getSelectedData().map { item -> item?.id },
                                    ), it.type
                                )
                            }
                        }
                        // Only asks for confirmation here; DeleteConfirm carries out the deletion.
                        getString(R.string.text_recycle_bin) -> {
                            DialogUtils.showDeleteFileTipDialog(
                                this,
                                mActionCancel = DeleteCancel(),
                                mActionSure = DeleteConfirm(this)
                            )
                        }
                        // An empty selection is ignored; otherwise progress stays on until the
                        // collect observer dismisses it and reloads.
                        getString(R.string.text_collection) -> {
                            if (Lists.isEmpty(getSelectedData())) {
                                return@onItemClick
                            }
                            showProgress()
                            mViewModel.fileCollect(
                                hashMapOf(
                                    "ids" to getSelectedData().map { item -> item?.id }
                                )
                            )
                        }
                        getString(R.string.text_cancel_collection) -> {
                            if (Lists.isEmpty(getSelectedData())) {
                                return@onItemClick
                            }
                            showProgress()
                            mViewModel.fileCancelCollect(
                                hashMapOf(
                                    "ids" to getSelectedData().map { item -> item?.id }
                                )
                            )
                        }
                        // Move passes the extra argument 1 and copy does not. The selected list is
                        // copied before hiddenControlView clears the check states it is read from.
                        getString(R.string.text_move) -> {
                            val list = Lists.listToArrayList(getSelectedData())
                            SelectDestinationFolderFragment.startActivity(this, list, 1)
                            hiddenControlView()
                        }
                        getString(R.string.text_copy) -> {
                            val list = Lists.listToArrayList(getSelectedData())
                            SelectDestinationFolderFragment.startActivity(this, list)
                            hiddenControlView()
                        }
                        // Copies only the first selected item's CID; changeControlMenu offers this
                        // entry only when exactly one file is selected.
                        getString(R.string.text_copy_cid) -> {
                            ClipData.newPlainText(
                                null,
                                getSelectedData().getOrNull(0)?.fileCid
                            ).also {
                                getClipboardManager()?.setPrimaryClip(it)
                            }
                            showToast(R.string.text_copy_success)
                            hiddenControlView()
                        }
                    }
                }
                .create().also {
                    controlMenuAdapter = it
                }
        // 下拉刷新
        refreshLayout.gone()
        // Load-more is allowed even when the list does not fill the screen; each observer then
        // switches it on only after a full page of 20.
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true)
        // Pull-to-refresh resets the cursor so the observer replaces the list instead of
        // appending.
        refreshLayout.setOnRefreshListener {
            fileLastId = ""
            fileSearch(searchPara, 20)
        }
        refreshLayout.setOnLoadMoreListener {

            // The last loaded id is the cursor; an empty list gives "", which the observer treats
            // as a first page.
            fileLastId = listAdapter?.data?.lastOrNull()?.id ?: ""
            fileSearch(searchPara, 20)
        }
        refreshLayout2.gone()
        refreshLayout2.setEnableLoadMoreWhenContentNotFull(true)
        // Articles page by number: refresh restarts at 1 and load-more advances the counter before
        // requesting.
        refreshLayout2.setOnRefreshListener {
            bbsCurrentPage = 1
            articleList(searchPara, 20,bbsCurrentPage)
        }
        refreshLayout2.setOnLoadMoreListener {
            bbsCurrentPage ++
            articleList(searchPara, 20,bbsCurrentPage)
        }

        refreshLayout3.gone()
        refreshLayout3.setEnableLoadMoreWhenContentNotFull(true)
        // Same page-number scheme for users; page 1 tells the observer to replace rather than
        // append.
        refreshLayout3.setOnRefreshListener {
            userCurrentPage = 1
            userSearch(searchPara, 20,userCurrentPage)
        }
        refreshLayout3.setOnLoadMoreListener {
            userCurrentPage ++
            userSearch(searchPara, 20,userCurrentPage)
        }

    }

    /**
     * Starts at 0, but search() sets it to 1 before the first request.
     */
    var bbsCurrentPage = 0

    var userCurrentPage = 0

    /**
     * Exactly one result list is visible for positions 0–2; any other value hides all three.
     */
    fun showResultList(position:Int) {
        refreshLayout.visibility((position == 0))
        refreshLayout2.visibility((position == 1))
        refreshLayout3.visibility((position == 2))
    }

    /**
     * Shows the result-type picker as a tip anchored to tvType, dimming the background and closing
     * on an outside touch.
     */
    fun showTypeDialog() {

        TypeTipDialog(this@CloudDiskSearchActivity, tvType)
            .setArrowGravity(129)
            .setBgColor(Color.parseColor("#ffffffff"))
            .setArrowHeightDp(5)
            .setTipOffsetYDp(-2)
            .setTipOffsetXDp(0)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#99000000"))
            .setShadowSizeDp(2)
            .setTipGravity(144)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }

    /**
     * Moves one level up using naviParentIdMap; an id not in the map falls back to the root "0",
     * and getData then runs a fresh search at root.
     */
    private fun onDiskBack() {
        if (!TextUtils.equals(mViewModel.searchParentId, "0")) {
            LogUtils.error("zz searchParentId:${mViewModel.searchParentId}")
            LogUtils.json(mViewModel.naviMap)
            mViewModel.searchParentId = if (mViewModel.naviParentIdMap.containsKey(
                    mViewModel.searchParentId
                )
            ) {
                mViewModel.naviParentIdMap.get(mViewModel.searchParentId) ?: "0"
            } else {
                "0"
            }
            // Reloads the new level; getData also leaves multi-select mode.
            getData()
            dismissProgress()
            mViewModel.mCheckStates.clear()
        }
    }

    /**
     * Resets the label, the check states and single mode, then hides the control bar, which clears
     * the states again and redraws the rows.
     */
    internal fun backToSingleSelectModel() {
        tvSelectAll.text = getString(R.string.text_select_all)
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        listAdapter?.notifyDataSetChanged()
        hiddenControlView()
    }

    /**
     * Images (fileType 2) load fileUrl, videos (3) load previewUrl, and all other types show their
     * static icon centered inside. The type argument is not read here.
     */
    private fun handleBind(holder: BaseViewHolder, item: FileEntity, type: Int) {
        val ivOperate = holder.getView<ImageView>(R.id.ivIcon)
        val ivVideoPlay = holder.getView<View>(R.id.ivVideoPlay)
        ivVideoPlay.gone()
        ivOperate.scaleType = ImageView.ScaleType.CENTER_CROP
        if (item.fileType == 2) {
            Glide.with(ivOperate.context)
                .load(item.fileUrl)
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivOperate)
        } else if (item.fileType == 3) {
            Glide.with(ivOperate.context)
                .load(item.previewUrl)
                .thumbnail(0.1f)
                .error(item.fileIcon)
                .placeholder(item.fileIcon)
                .into(ivOperate)
            ivVideoPlay.gone()
        } else {
            // Clearing cancels any Glide load left on a recycled row, which could otherwise
            // replace the static icon when it finishes.
            Glide.with(ivOperate.context).clear(ivOperate)
            ivOperate.setImageResource(item.fileIcon)
            ivOperate.scaleType = ImageView.ScaleType.CENTER_INSIDE
        }
        holder.setText(R.id.tvTitle, item.fileName)
        holder.setText(R.id.tvCid, item.fileCid)
        holder.setGone(R.id.tvCid,TextUtils.isEmpty(item.fileCid))
        holder.setBackgroundColor(R.id.tvCid,this.color(R.color.Grey_F4))
        // ptime is multiplied by 1000, so it is treated as seconds and formatted as milliseconds.
        holder.setText(
            R.id.tvTime, (item.ptime * 1000).toDateString(
                this.getTimeFormatStringYMDHM()
            ).toString()
        )

        // The lock is always hidden and the select icon always shown, whatever the mode.
        holder.setGone(R.id.ivLock, true)
        holder.setGone(R.id.ivSelect, false)
        LogUtils.error(
            "zz adapter position : ${holder.layoutPosition}   --> " + mViewModel.mCheckStates.get(
                holder.layoutPosition,
                false
            )
        )
        holder.getView<ImageView>(R.id.ivSelect).apply {
            onClick {

                // 选中或取消
                onSelectClick(holder.layoutPosition, item)
            }
            // The icon reflects the check state stored for this row's current layout position.
            setImageResource(
                if (mViewModel.mCheckStates.get(holder.layoutPosition, false)) {
                    R.drawable.vector_selected
                } else {
                    R.drawable.vector_unselected
                }

            )

        }

        // A long press enters multi-select (selectModel 2), shows the control bar and toggles this
        // row; returning true consumes the press so no click follows.
        holder.itemView.setOnLongClickListener {
            mViewModel.selectModel = 2
            showControlView()
            onSelectClick(holder.layoutPosition, item)
            true
        }
    }

    /**
     * With the control bar showing, a tap only toggles selection. Otherwise a folder opens the
     * second-level search screen (id defaulting to "0"), and types 2, 3 and 4 open in place.
     */
    private fun onItemClicked(holder: BaseViewHolder, item: FileEntity) {
        if (isControlViewShown()) {
            // 选中或取消
            onSelectClick(holder.layoutPosition, item)
            return
        } else {
            if (item.isFolder == 1) {
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", item)
                    .putExtra("KEY_ID", item.id ?: "0")
                    .startParentActivity(
                        this,
                        CloudDiskSearchSecondFragment::class.java
                    )
            } else {
                when (item?.fileType) {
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
                        DialogUtils.showTipDialog(
                            this,
                            getString(R.string.text_tip),
                            getString(R.string.text_only_local_download_tip)
                        )
                    }
                }
            }
        }
        // Clearing the field fires the text watcher, which hides the results and shows the history
        // again; the control-mode branch returns before this.
        etSearch.setText("")

    }

    /**
     * Control mode is not stored; it is read from the visibility of the selection title bar.
     */
    fun isControlViewShown(): Boolean {
        return llSelectTitle.visibility == View.VISIBLE
    }

    /**
     * Audio (4) plays in a dialog, video (3) opens the video screen, and images (2) open a gallery
     * of every image row in the current list.
     */
    fun handleOpenFile(item: FileEntity) {
        when (item?.fileType) {
            4 -> {
                DialogUtils.showAudioPlayerDialog(
                    this,
                    item.fileName.orEmpty(),
                    item.fileUrl
                )
            }
            3 -> {
                ShowDetailVideoActivity.startActivity(
                    this@CloudDiskSearchActivity,
                    item
                )
            }
            // The gallery index counts image rows only: for [doc, image A, image B], tapping B
            // opens the gallery at index 1.
            2 -> {
                listAdapter
                    ?.data
                    ?.filter { it.fileType == 2 }
                    ?.apply {
                        Lists.listToArrayList(this)
                            .forEachIndexed { index, it ->
                                if (TextUtils.equals(item.id, it.id)) {
                                    ShowDetailImagesFragment.start(
                                        this@CloudDiskSearchActivity,
                                        Lists.listToArrayList(this.map { item -> item.fileUrl }),
                                        index
                                    )
                                }
                            }
                    }


            }
        }
    }

    /**
     * The folder observer replaces the list and then calls getFileList, whose observer appends
     * files, so folders always precede files.
     */
    fun getFolderList() {
        mViewModel.folderList(
            hashMapOf(
                "parentId" to mViewModel.searchParentId
            )
        )
    }

    fun getFileList() {
        mViewModel.fileList(
            hashMapOf(
                "parentId" to mViewModel.searchParentId
            )
        )
    }

    /**
     * In single mode, tapping an unchecked row first clears all others, so at most one row is
     * checked. Tapping the checked row again unchecks it.
     */
    fun onSelectClick(position: Int, item: FileEntity) {
        if (mViewModel.selectModel == 1) {
            if (!mViewModel.mCheckStates.get(position, false)) {
                mViewModel.mCheckStates.clear()
            }
        }
        mViewModel.mCheckStates.put(
            position,
            !mViewModel.mCheckStates.get(position, false)
        )
        listAdapter?.notifyDataSetChanged()
        // Single mode with the row now checked opens the detail dialog and requests stats. With
        // row 2 checked, tapping row 5 clears row 2, checks row 5 and opens its dialog.
        if (mViewModel.selectModel == 1 && mViewModel.mCheckStates.get(position, false)) {
            showOneFileDialog(item, position)
            showProgress()
            mViewModel.fileStats(item.id)
        } else {

            // The label switches to "cancel all" only when the selected count equals the number of
            // loaded rows.
            if (mViewModel.getSelectedNum() == listAdapter?.data?.size) {
                tvSelectAll.text = getString(R.string.text_cancel_all)
            } else {
                tvSelectAll.text = getString(R.string.text_select_all)
            }

            // 改变底部菜单
            changeControlMenu()
            // 计算已选中总数
            calculateSelectNum()
            // Deselecting the last row leaves multi-select mode.
            if (mViewModel.getSelectedNum() == 0) {
                backToSingleSelectModel()
            }
        }
    }

    /**
     * Results from both view models are handled here; each handler dismisses the progress shown by
     * the request that led to it.
     */
    override fun initObserver() {
        super.initObserver()
        // File results: an empty cursor means a first page, which replaces the list and ends the
        // refresh; otherwise the rows are appended and load-more ends.
        mViewModel.fileSearchListLiveData.observe(this) {
            dismissProgress()
            showResultList(0)
            // llEmpty is shared by all three result types, so only first pages update it.
            if (TextUtils.equals(fileLastId,"")) {
                llEmpty.visibility(it == null || it.isEmpty())
                listAdapter?.setNewInstance(it?.toMutableList())
                // Load-more stays on only after a full page: 20 rows keep it enabled, 7 turn it
                // off.
                refreshLayout.setEnableLoadMore(it != null && it.size == 20)
                refreshLayout.finishRefresh()

            } else {
                listAdapter?.addData(it)
                refreshLayout.setEnableLoadMore(it.size == 20)
                refreshLayout.finishLoadMore()
            }

            clSearchResult.visibility(true)
            // clSearchResult was just made visible, so this always hides the history area.
            searchScrollView.visibility(clSearchResult.visibility != View.VISIBLE)
        }

        // Folder contents replace the rows, so check states keyed by position are cleared first;
        // files are then requested and appended.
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
            clSearchResult.visibility(true)
            searchScrollView.visibility(clSearchResult.visibility != View.VISIBLE)
        }
        // User results follow the same replace-on-page-1, append-otherwise rule as articles.
        mBBSViewModel.userSearchLiveData.observe(this) {
            dismissProgress()
            showResultList(2)
            if (userCurrentPage == 1) {
                llEmpty.visibility(it == null || it.isEmpty())
                mUserAdapter?.setNewInstance(it?.toMutableList())
                refreshLayout3.setEnableLoadMore(it != null && it.size == 20)
                refreshLayout3.finishRefresh()
            } else {
                it?.let {
                    mUserAdapter?.addData(it)
                }
                refreshLayout3.setEnableLoadMore(it != null && it.size == 20)
                refreshLayout3.finishLoadMore()
            }
            clSearchResult.visibility(true)
            searchScrollView.visibility(clSearchResult.visibility != View.VISIBLE)
        }
        mBBSViewModel.bbsListLiveData.observe(this) {
            showResultList(1)
            dismissProgress()
            if (bbsCurrentPage == 1) {
                llEmpty.visibility(it == null || it.isEmpty())
                bbsAdapter?.setNewInstance(it?.toMutableList())
                refreshLayout2.setEnableLoadMore(it != null && it.size == 20)
                refreshLayout2.finishRefresh()
            } else {
                it?.let {
                    bbsAdapter?.addData(it)
                }
                refreshLayout2.setEnableLoadMore(it != null && it.size == 20)
                refreshLayout2.finishLoadMore()
            }
            clSearchResult.visibility(true)
            searchScrollView.visibility(clSearchResult.visibility != View.VISIBLE)
        }
        // getData reloads the current level and also leaves multi-select mode.
        mViewModel.renameSuccess.observe(this) {
            dismissProgress()
            getData()
        }
        // After deletion the check states are cleared before reloading, since the rows they point
        // at are gone.
        mViewModel.deleteAllSuccess.observe(this) {
            getString(R.string.text_delete_success_tip).run {
                showToast(this)
            }
            mViewModel.mCheckStates.clear()
            getData()
        }
        // The pair carries the share entity and the chosen channel title; nothing happens when the
        // entity is null.
        mViewModel.saveFileShareLiveData.observe(this) {
            dismissProgress()
            val title = it.second
            val shareEntity = it.first
            shareEntity?.run {
                // Friends get the app name as the title and the share text as the description; for
                // moments these two arguments are passed the other way round.
                if (title == getString(R.string.text_wechat_friends)) {
                    val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
                    (WeChatHelper.getInstance(this@CloudDiskSearchActivity) as WeChatBaseHelper).shareWebPage(
                        icon,
                        Scene.Session,
                        link.toString(),
                        getString(
                            R.string.app_name
                        ),
                        "${
                            getString(R.string.text_share_content_)
                        }${shareContent}",
                        this@CloudDiskSearchActivity
                    )
                } else if (title == getString(R.string.text_wechat_moments)) {
                    val icon = BitmapFactory.decodeResource(resources, R.mipmap.ic_logo)
                    (WeChatHelper.getInstance(this@CloudDiskSearchActivity) as WeChatBaseHelper).shareWebPage(
                        icon,
                        Scene.Timeline,
                        link.toString(),
                        "${
                            getString(R.string.text_share_content_)
                        }${shareContent}",
                        getString(
                            R.string.app_name
                        ),
                        this@CloudDiskSearchActivity
                    )
                } else if (title == getString(R.string.text_encrypted_url)) {
                    """
                            ${getString(R.string.text_sloong_share_file_)}${shareContent}
                            ${getString(R.string.text_extract_code)}$shareCode
                            ${getString(R.string.text_link_)}$link
                        """.trimIndent().run {
                        copy(this)
                    }
                    // Both link channels copy a text block (the encrypted one adds the extraction
                    // code) and then confirm with a toast.
                    getString(R.string.text_url_copy_success).run {
                        showToast(this)
                    }
                } else if (title == getString(R.string.text_public_url)) {
                    """
                            ${getString(R.string.text_sloong_share_file_)}${shareContent}
                            ${getString(R.string.text_link_)}$link
                        """.trimIndent().run {
                        copy(this)
                    }
                    getString(R.string.text_url_copy_success).run {
                        showToast(this)
                    }
                } else if (title == getString(R.string.text_qrcode)) {
                    // The QR code channel opens a screen built from the share link only.
                    QrCodeFragment.startActivity(this@CloudDiskSearchActivity, link)
                }
            }
        }
        // Collecting and uncollecting both reload through getData, which also resets the
        // selection.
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
        // Fills the single-file dialog if it is still open; the view fields are null after
        // dismissal, so the writes are skipped.
        mViewModel.fileStatsLiveData.observe(this) {
            dismissProgress()
            // The path segments are joined with "/".
            tvLocation?.text = IdsUtil.toString(it.filePath, "/")
            // Folders show the total size of their contents, and files show their own size.
            tvFileSize?.text = if (it.isFolder == 1) it.subfileSizef else it?.fileSizef
            tvSubfolders?.text = getString(R.string.text_file_num_folder_num, it.subfiles, it.subfolders)
            llSubfolders?.run {
                // The subfolder row is shown for folders only.
                visibility(it.isFolder == 1)
            }

        }
    }

    /**
     * Opens a bottom sheet for one file. Folders get share, rename, delete and move; files also
     * get download and copy CID; both end with share to forum. Menu taps go to FunctionMenuClick
     * with this entity.
     */
    fun showOneFileDialog(fileEntity: FileEntity, position: Int) {
        val download =
            FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg)
        val share = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_selector)
        val rename =
            FunctonMenuEntity(getString(R.string.text_rename), R.mipmap.ic_rename_15_selector)
        val delete =
            FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_selector)
        val copy = FunctonMenuEntity(getString(R.string.text_copy), R.mipmap.ic_copy_15_selector)
        val move = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_selector)
        val copyCid =
            FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)
        val share_to_bbs = FunctonMenuEntity(getString(R.string.text_share_to_bbs), R.drawable.vector_share_to_bbs_43)
        dialog = TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_cloud_disk_select_1_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .addOnClickListener(R.id.ivClose, R.id.ivCollect)
            .setOnDismissListener {
                // Dropping these views stops a late fileStatsLiveData result from writing into a
                // closed dialog.
                tvLocation = null
                tvFileSize = null
                tvSubfolders = null
            }
            .setOnBindViewListener {
                // These views are kept so the stats observer can fill them once the server
                // replies.
                llSubfolders  = (it.getView(R.id.llSubfolders) as LinearLayout)
                tvSubfolders = it?.getView<TextView>(R.id.tvSubfolders)
                tvFileSize = it?.getView<TextView>(R.id.tvFileSize)
                tvLocation = it?.getView<TextView>(R.id.tvLocation)
                it.getView<ImageView>(R.id.ivIcon).let { image ->
                    image.loadUrl(fileEntity.fileUrl, error = fileEntity.fileIcon)
                }
                it?.setText(R.id.tvName, fileEntity.fileName)
                // The time and the size are joined with " · ".
                it?.setText(
                    R.id.tvTime,
                    fileEntity.time + " · " + fileEntity.fileSize_2
                )
                it?.getView<ImageView>(R.id.ivCollect)?.setImageResource(
                    if (fileEntity.collect == 1) {
                        R.drawable.ic_love_50
                    } else {
                        R.drawable.ic_love_50_gray_border
                    }
                )
                val list = mutableListOf<FunctonMenuEntity>()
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
                list.add(share_to_bbs)
                it?.getView<RecyclerView>(R.id.recyclerViewFunction)?.apply {
                    adapter = KotlinAdapter.Builder<FunctonMenuEntity>(R.layout.item_function_menu_layout)
                        .setNewData(list)
                        .addBindView(FunctionMenuItemBinder())
                        .onItemClick(FunctionMenuClick(this@CloudDiskSearchActivity, fileEntity))
                        .create()
                }
            }
            .setOnViewClickListener { baseViewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                    // The heart toggles based on the collect flag captured when the dialog was
                    // built, then closes the dialog; the observer reloads the list.
                    R.id.ivCollect -> {
                        if (fileEntity?.collect == 1) {
                            showProgress()
                            mViewModel.fileCancelCollect(hashMapOf("ids" to mutableListOf(fileEntity?.id)))
                        } else {
                            showProgress()
                            mViewModel.fileCollect(hashMapOf("ids" to mutableListOf(fileEntity?.id)))
                        }
                        tDialog.dismiss()
                    }
                }

            }
            .create().show()
    }

    /**
     * 获取用户选择的数据
     */
    internal fun getSelectedData(): List<FileEntity> {
        // Walks the rows and keeps those whose position is checked, so the list follows adapter
        // order rather than tap order.
        val list = arrayListOf<FileEntity>()
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates.get(index, false)) {
                list.add(fileEntity)
            }
        }
        return list
    }

    /**
     * Swaps the search title for the selection title and shows the action menu; isControlViewShown
     * reads this visibility.
     */
    private fun showControlView() {
        llSelectTitle.visible()
        llSearchTitle.gone()
        recyclerViewMenu.visible()
    }

    /**
     * Besides hiding the bar, this clears every check and returns to single mode, so callers
     * needing the selection must read it first.
     */
    internal fun hiddenControlView() {
        llSelectTitle.gone()
        llSearchTitle.visible()
        mViewModel.mCheckStates.clear()
        mViewModel.selectModel = 1
        listAdapter?.notifyDataSetChanged()
        recyclerViewMenu.gone()
    }

    /**
     * True when every checked row is collected. With no rows checked it stays true, so the menu
     * would offer "cancel collection".
     */
    fun isAllCollected(): Boolean {
        var isAllCollected = true
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates.get(index, false)) {
                isAllCollected = isAllCollected && fileEntity.collect == 1
            }
        }
        return isAllCollected
    }

    /**
     * Rebuilt on every selection change. Any selected folder removes download and copy CID; copy
     * CID appears only when exactly one file is selected. Collect flips to cancel when all
     * selected are collected.
     */
    fun changeControlMenu() {
        val download =
            FunctonMenuEntity(getString(R.string.text_download), R.mipmap.ic_download_im_bg_multi)
        val share = FunctonMenuEntity(getString(R.string.text_share), R.mipmap.ic_share_15_mutil)
        val collect =
            FunctonMenuEntity(getString(R.string.text_collection), R.mipmap.ic_collection_15_mutil)
        val cancel_collect =
            FunctonMenuEntity(
                getString(R.string.text_cancel_collection),
                R.mipmap.ic_collection_15_mutil
            )
        val delete =
            FunctonMenuEntity(getString(R.string.text_recycle_bin), R.mipmap.ic_delete_15_mutil)
        val copyCid =
            FunctonMenuEntity(getString(R.string.text_copy_cid), R.mipmap.ic_copy_15_selector)

        val move = FunctonMenuEntity(getString(R.string.text_move), R.mipmap.ic_move_15_mutil)
        if (isContainsFolder()) {
            val list = arrayListOf<FunctonMenuEntity>()
            list.add(share)
            if (isAllCollected()) list.add(cancel_collect) else list.add(collect)
            list.add(move)
            list.add(delete)
            controlMenuAdapter?.setNewInstance(list)
        } else {
            val list = arrayListOf<FunctonMenuEntity>()
            list.add(share)
            list.add(download)
            if (isAllCollected()) list.add(cancel_collect) else list.add(collect)
            list.add(move)

            if (mViewModel.getSelectedNum() == 1) {
                list.add(copyCid)
            }
            list.add(delete)
            controlMenuAdapter?.setNewInstance(list)
        }
    }

    /**
     * 包含文件夹
     */
    fun isContainsFolder(): Boolean {
        // Returns on the first checked folder; checked files alone give false.
        listAdapter?.data?.forEachIndexed { index, fileEntity ->
            if (mViewModel.mCheckStates.get(index, false) && fileEntity.isFolder == 1) {
                return true
            }
        }
        return false
    }

    /**
     * The title shows the current number of checked rows.
     */
    fun calculateSelectNum() {
        tvSelectTitle.text =
            getString(R.string.text_selected_x_file, mViewModel.getSelectedNum())
    }

    internal fun download(fileEntity: FileEntity) {
        // The URL is the gateway, "/ipfs/", the CID and a URL-encoded filename query. The entity's
        // JSON goes into the task's extend field.
        Aria.download(this)
            .load(AppConfig.ipfsGateway + "/ipfs/${fileEntity.fileCid}" + "?filename=" + fileEntity.fileName.urlEncode())
            .setFilePath(getFilePath(fileEntity), true) //设置文件保存的完整路径
            .setExtendField(fileEntity.toJson())
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }


    /**
     * Sends the token, the identity and type fields and the new name; renameSuccess then reloads
     * the list.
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
     * Sends the ids of every given entity along with the token; deleteAllSuccess reports
     * completion.
     */
    fun delete(list: List<FileEntity>) {

        showProgress()
        mViewModel.deleteAll(
            hashMapOf(
                "ids" to list.map { it.id },
                "token" to GlobalSetting.token
            )
        )
    }


    /**
     * Files go into one fixed folder under the public Downloads directory, which is created one
     * level deep if it is missing.
     */
    fun getFilePath(netFile: FileEntity): String {
        val dir = File(
            Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DOWNLOADS
            ),
            "smallDragonDisk"
        )
        if (!dir.exists()) {
            dir.mkdir()
        }
        // Only the last path component of the name is kept, so "a/b/c.txt" is saved as "c.txt". A
        // null name becomes the text "null".
        val dFile = File(dir, File(netFile.fileName.toString()).name)
        // A name that still resolves elsewhere, such as "..", whose canonical parent is not the
        // folder, throws instead of returning a path.
        if (dFile.canonicalFile.parentFile != dir.canonicalFile) {
            throw IllegalArgumentException("Invalid file name: ${netFile.fileName}")
        }
        LogUtils.error("文件保存路径：${dFile.absolutePath}")
        return dFile.absolutePath
    }

    /**
     * At the root a full search is rerun, which resets paging and touches history; inside a folder
     * only that folder is reloaded. Either way selection mode ends.
     */
    private fun getData() {
        if (TextUtils.isEmpty(mViewModel.searchParentId) || TextUtils.equals(
                mViewModel.searchParentId,
                "0"
            )
        ) {
            search()
        } else {
            getFolderList()
        }
        backToSingleSelectModel()
    }

    private fun search(searchPara: String) {
        showProgress()
        // Dispatches on the result type, passing the current page counters as they stand.
        when (currentSelect) {
            0 -> {
                fileSearch(searchPara,20)
            }
            1 -> {
                articleList(searchPara,20,bbsCurrentPage)
            }
            2 -> {
                userSearch(searchPara,20,userCurrentPage)
            }
        }
    }

    /**
     * The cursor comes from the fileLastId field, not from a parameter, so callers set it before
     * calling.
     */
    private fun fileSearch(searchPara: String,pageSize:Int) {
        mViewModel.fileSearch(
            hashMapOf(
                "fileName" to searchPara,
                "lastId" to fileLastId,
                "pageSize" to pageSize,
            )
        )
    }

    private fun articleList(searchPara: String,pageSize: Int,bbsCurrentPage: Int) {
        mBBSViewModel.bbsList(
            hashMapOf(
                "pageNum" to bbsCurrentPage,
                "pageSize" to pageSize,
                "keywords" to searchPara
            )
        )
    }

    private fun userSearch(searchPara: String,pageSize: Int,userCurrentPage: Int) {
        mBBSViewModel.userSearch(
            hashMapOf(
                "pageNum" to userCurrentPage,
                "pageSize" to pageSize,
                "keywords" to searchPara
            )
        )
    }

    /**
     * Resets all three pagers before searching. The query is prepended to the history only if
     * absent, so a repeated query keeps its old position.
     */
    private fun search() {
        fileLastId = ""
        bbsCurrentPage = 1
        userCurrentPage = 1
        search(searchPara)
        searchHistory.run {
            IdsUtil.getList(this).apply {

                if (!contains(searchPara)) {
                    add(0, searchPara)
                    searchHistory = IdsUtil.toString(this)
                }
            }
        }

        initHistory()
    }

    /**
     * Rebuilds every tag from the stored history each time, so the display always matches the
     * preference.
     */
    private fun initHistory(){
        tagHistory.run {
            removeAllViews()
            IdsUtil.getList(searchHistory).forEach {
                addView(buildHistoryTab(it))
            }
        }
    }

    /**
     * Builds one single-line, ellipsized history tag; tapping it fills the search field without
     * starting a search.
     */
    private fun buildHistoryTab(text:String):TextView {
        return TextView(this).apply {
            setText(text)
            maxLines = 1
            ellipsize = TextUtils.TruncateAt.END
            setTextColor(resources.getColor(R.color.color_333333, null))
            setBackgroundResource(R.drawable.shape_corner_13_f0f0f0_bg)
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            setPadding(
                Utils.dpToPx(context, 27.5f).toInt(),
                Utils.dpToPx(context, 6.5f).toInt(),
                Utils.dpToPx(context, 27.5f).toInt(),
                Utils.dpToPx(context, 6.5f).toInt()
            )
            setOnClickListener {v->
                etSearch.setTextEx((v as TextView).text as String)
            }
        }
    }

    /**
     * The share outcome callbacks are all empty, so the user gets no feedback on success or
     * failure.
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
