/*
 * Shows the user's collected files for one file category, on top of BaseFileListFragment, with
 * sorting, keyword search, a suffix filter, a breadcrumb row and a paged list. Refresh, load-more,
 * search changes, breadcrumb taps and the filter's Confirm button all reset or advance currentPage
 * and then call getDataList. getDataList picks the suffix set and getData picks one of three
 * requests. The observers in initObserver write each result into listAdapter, replacing the list
 * on page 1 and appending on later pages. State shared across these paths lives in currentPage,
 * selectSuffixList and mViewModel's searchParentId, sortFlag, sortMethod and searchKeyLiveData.
 */
package com.lannerio.disk.view.collection

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.enumeration.SortFlagEnum
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.disk.entity.FileSuffixEntity
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import kotlinx.android.synthetic.main.fragment_file_collection_list_layout.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DiskCollectionListFragment : BaseFileListFragment() {

    @BindViewModel
    lateinit var mCollectionViewModel: FileCollectionViewModel

    /**
     * Kept so that taps in either list can call notifyDataSetChanged on the breadcrumbs after the
     * view model changes the navigation list.
     */
    var naviAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    /**
     * The whole suffix set of the category, copied from fileType.suffixes in initView; used for
     * the stat request and whenever no filter is selected.
     */
    var suffixes: MutableList<String> = mutableListOf()

    /**
     * Suffixes toggled in the filter dialog. Taps edit this list at once, and Cancel does not undo
     * them; only Confirm reloads. When it is non-empty, getDataList uses it instead of suffixes.
     */
    var selectSuffixList: MutableList<String> = mutableListOf()

    companion object {
        fun newInstance(): DiskCollectionListFragment {
            val args = Bundle()
            val fragment = DiskCollectionListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The title text stays empty because initView writes the visible title into tvTitle from the
     * file type's name.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = true
        ba.mTitleLayoutBgColorRes = R.color.background_color
        ba.mTitleText = ""
        ba.mContentLayoutId = R.layout.fragment_file_collection_list_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        var fileType = this.fileType
        // Folder categories default to sorting by name before the first load.
        if(TextUtils.equals(fileType?.category,"folder")){
            mViewModel.sortFlag = SortFlagEnum.NAME.value
        }
        ivSort.onClick{
            // The third argument is true only at the collection root of the folder category;
            // choosing a sort auto-refreshes, which runs the refresh listener set below.
            DialogUtils.showFileSorteDialog(baseActivity, mViewModel, fileType?.category == "folder"&&mViewModel.searchParentId == "0") {
                mSuperRefreshManager?.autoRefresh()
            }
        }
        tvTitle.text = getString(R.string.text_collected_s, fileType?.name)
        // The filter button is hidden for folders, whose requests in getData send no suffixes.
        ivFilter.visibility(!TextUtils.equals(fileType?.category,"folder"))
        fileType?.suffixes?.let {
            suffixes = it.toMutableList()
        }

        // Tapping acts as a toggle: with a key active it clears the key, and the searchKey
        // observer then reloads page 1; with no key it opens the search dialog.
        ivSearch.onClick {
            if (!TextUtils.isEmpty(mViewModel.searchKeyLiveData.value)) {
                mViewModel.searchKeyLiveData.postValue("")
                ivSearch.setImageResource(R.mipmap.ic_file_search)
                return@onClick
            }
            showSearchDialog()
        }

        // Fetches the per-suffix stats ahead of time so the filter dialog can open without
        // waiting.
        mCollectionViewModel.collectionSunffixStat(hashMapOf("suffixes" to suffixes))

        ivFilter.onClick{
            // If the stats have not arrived, the tap only shows progress and requests them again.
            // The stat observer just dismisses the progress, so the user has to tap again to open
            // the dialog.
            if(mCollectionViewModel.collectionSunffixStatLiveData.value==null){
                showProgress()
                mCollectionViewModel.collectionSunffixStat(hashMapOf("suffixes" to suffixes))
                return@onClick
            }
            showDialog()
        }

        // Breadcrumb row. Every crumb after the first is prefixed with "/ ", and a first crumb
        // whose name equals the fixed drive label is shown under the collection label. For
        // example, crumbs [root, A, B] render as the label, "/ A" and "/ B".
        val adapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_text_layout)
            .addBindView { helper, item ->
                helper.setText(
                    R.id.textView1,
                    if (helper.layoutPosition != 0)
                        "/ " + item.fileName
                    else {
                        "${if (TextUtils.equals(
                                item.fileName,
                                "我的云盘"
                            )
                        ) "我的收藏" else item.fileName}"
                    }
                )
            }
            .onItemClick{_,item ->
                mViewModel.jumpToNavigation(item)
                // jumpToNavigation changes the list the adapter was given, so it is redrawn here
                // and the file list reloads from page 1.
                naviAdapter?.notifyDataSetChanged()
                currentPage = 1
                getDataList()
            }.create()
        rvNavigation.adapter = adapter
        // The adapter is handed the view model's navigableList, which the click handlers rely on
        // after addNavigation or jumpToNavigation change it.
        adapter.setNewInstance(mViewModel.navigableList)
        naviAdapter = adapter


        val fileAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_file_collection_list_layout)
            .addBindView { helper, item ->
                helper.setText(R.id.tvVisitTimes,"")
                helper.setText(R.id.tvFileName, item.fileName)
                //1为文件夹
                if (item.isFolder == 1) {
                    // Folders show only a time, while files show size and time, as in "2MB ·
                    // time".
                    helper.setText(R.id.tvTime,"${item.getTime()}")
                } else {
                    helper.setText(R.id.tvTime,"${item.getFileSize_2()} · ${item.getTime()}")
                }
                val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
                val ivVideoPlay = helper.getView<ImageView>(R.id.ivVideoPlay)
                // Rows are recycled, so the play overlay and scale type are reset on every bind;
                // otherwise a previous video row or non-media row would leave its state behind.
                ivVideoPlay.gone()
                ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                if(item.fileType==FileEntity.FILE_TYPE_IMAGE){
                    // Image previews go through SelfGlideUrl with the preview's unique key.
                    // thumbnail(0.1f) first shows a tenth-size version, and the file-type icon
                    // covers both loading and error.
                    Glide.with(ivIcon.context)
                        .load(SelfGlideUrl(item.getPreviewImageUrl(), item.getPreviewUnique()))
                        .thumbnail(0.1f)
                        .error(item.getFileIcon())
                        .placeholder(item.getFileIcon())
                        .into(ivIcon)
                }else if(item.fileType==FileEntity.FILE_TYPE_VIDEO){
                    // Video rows show the play overlay. The listener hides it again when the
                    // preview fails, and returning false still lets Glide show the error icon.
                    ivVideoPlay.visible()
                    Glide.with(ivIcon.context)
                        .load(SelfGlideUrl(item.getPreviewUrl(), item.getPreviewUnique()))
                        .listener(object :RequestListener<Drawable>{
                            override fun onLoadFailed(
                                e: GlideException?,
                                model: Any?,
                                target: Target<Drawable>?,
                                isFirstResource: Boolean
                            ): Boolean {
                                ivVideoPlay.gone()
                                return false
                            }

                            override fun onResourceReady(
                                resource: Drawable?,
                                model: Any?,
                                target: Target<Drawable>?,
                                dataSource: DataSource?,
                                isFirstResource: Boolean
                            ): Boolean {
                                // Returning false leaves it to Glide to put the loaded frame into
                                // the view.
                                return false
                            }
                        })
                        .thumbnail(0.1f)
                        .error(item.getFileIcon())
                        .placeholder(item.getFileIcon())
                        .into(ivIcon)
                } else{
                    // Other types load the plain preview URL, and CENTER_INSIDE keeps their icons
                    // uncropped.
                    Glide.with(ivIcon.context)
                        .load(item.getPreviewUrl())
                        .thumbnail(0.1f)
                        .error(item.getFileIcon())
                        .placeholder(item.getFileIcon())
                        .into(ivIcon)
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }
                val ivMore = helper.getView<ImageView>(R.id.ivMore)
                if (ivMore != null) {
                    // selectModel 1 is normal browsing, where the button fetches file details
                    // behind a progress dialog. In any other mode it acts as a checkbox whose
                    // state is read from mCheckStates by row position.
                    if (mViewModel.selectModel == 1) {
                        ivMore.setImageResource(R.mipmap.ic_more)
                        ivMore.onClick {
                            showProgress()
                            mViewModel.fileDetail(hashMapOf("id" to item.id))
                        }
                    } else {
                        ivMore.onClick {
                            onSelectClick(helper.layoutPosition, item)
                        }
                        ivMore.setImageResource(
                            if (mViewModel.mCheckStates.get(helper.layoutPosition, false))
                                R.drawable.vector_selected
                            else
                                R.drawable.vector_unselected
                        )
                    }
                }
            }
            .onItemClick { helper, item ->
                onItemClicked(helper,item)
            }
            .onItemLongClick{helper,item ->
                mViewModel.selectModel = 2
                // A long press enters selection mode: it sets selectModel to 2, shows the control
                // view, posts a HiddenBottomBarEvent with false and toggles the pressed row.
                showControlView(true)
                EventBus.getDefault().post(HiddenBottomBarEvent(false))
                onSelectClick(helper.layoutPosition, item)
            }
            .create()
        // The same adapter is stored as listAdapter, which every list observer writes into.
        mSuperRefreshManager?.setAdapter(fileAdapter)
        listAdapter = fileAdapter
        mSuperRefreshManager?.run {
            setEnableRefresh(true)
            // Refresh restarts at page 1 and load-more asks for the next page. autoRefresh makes
            // the first load here, since lazyLoad does nothing.
            setOnRefreshListener {
                currentPage = 1
                getDataList()
            }
            setOnLoadMoreListener {
                currentPage = currentPage + 1
                getDataList()
            }
            autoRefresh()
        }
    }

    private fun showSearchDialog() {
        DialogUtils.showSearchDialog(baseActivity) { key ->
            postDelay(200L) {
                hideKeyboard()
            }
            mViewModel.searchKeyLiveData.postValue(key)
        }
    }

    private fun onItemClicked(
        helper: BaseViewHolder,
        item: FileEntity
    ) {
        //1为文件夹
        if (isControlViewShown) {
            // While the control view is shown, a tap toggles selection instead of opening the
            // item.
            onSelectClick(helper.layoutPosition, item)
        } else {
            if (item.isFolder == 1) {
                // Entering a folder drops any search key, which also makes the searchKey observer
                // reload. Next the folder is pushed onto the breadcrumbs, the row scrolls toward
                // its end and the list reloads.
                mViewModel.searchKeyLiveData.postValue("")
                printJson(mViewModel.addNavigation(item, R.string.collect_filder),"====")
                naviAdapter?.notifyDataSetChanged()
                rvNavigation.scrollToPosition(naviAdapter?.data?.size ?: 0)
                getDataList()
            } else {
                handleOpenFile(helper, item)
            }
        }
    }


    /**
     * Sends one of three requests, each carrying the current sort and search key. searchParentId
     * "0" in the folder category means the collection root, where results are paged 20 at a time.
     */
    fun getData(selectSuffixList: List<String>) {
        var fileType = this.fileType
        if (fileType?.category == "folder") {
            if(TextUtils.equals(mViewModel.searchParentId,"0")){
                mCollectionViewModel.collectionFolderList(hashMapOf(
                    "pageSize" to 20,
                    "pageNum" to currentPage,
                    "sortFlag" to mViewModel.sortFlag,
                    "sortType" to mViewModel.sortMethod,
                    "fileName" to mViewModel.searchKeyLiveData.value
                ))
            }else{
                // Inside a folder the request has a parentId but no paging fields, so the
                // filesLiveData observer shows the result as one complete list.
                mViewModel.getFiles(
                    hashMapOf(
                        "parentId" to mViewModel.searchParentId,
                        "sortFlag" to mViewModel.sortFlag,
                        "sortType" to mViewModel.sortMethod,
                        "fileName" to mViewModel.searchKeyLiveData.value
                    )
                )
            }
        } else {
            // Non-folder categories are paged 20 at a time and filtered by the given suffixes and
            // the category.
            mCollectionViewModel.collectionSunffixFiles(hashMapOf(
                "pageSize" to 20,
                "pageNum" to currentPage,
                "suffixes" to selectSuffixList,
                "category" to fileType?.category,
                "sortFlag" to mViewModel.sortFlag,
                "sortType" to mViewModel.sortMethod,
                "fileName" to mViewModel.searchKeyLiveData.value
            ))
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.searchKeyLiveData.observe(this) {
            // The icon shows whether a key is active, and any change of key restarts at page 1.
            ivSearch.setImageResource(
                if (TextUtils.isEmpty(it)) R.mipmap.ic_file_search else R.mipmap.ic_file_search_checked
            )
            currentPage = 1
            getDataList()
        }

        mCollectionViewModel.collectionFolderListLiveData.observe(this){
            // finish ends both refresh and load-more. Load-more stays on only when a page returns
            // exactly 20 items: 20 items allow another page, while 7 items or null data end
            // paging.
            mSuperRefreshManager?.finish()
            if (currentPage == 1) {
                listAdapter?.setNewInstance(it?.data?.toMutableList())
            } else {
                it?.data?.let {
                    listAdapter?.addData(it)
                }
            }
            mSuperRefreshManager?.setEnableLoadMore(it?.data?.size == 20)
        }
        mViewModel.filesLiveData.observe(this){
            // One request returns the whole folder, so load-more is always off. When the value is
            // true, folders are listed before files.
            mSuperRefreshManager?.finishRefresh()
            mSuperRefreshManager?.setEnableLoadMore(false)
            if(it){
                val list = Lists.newArrayList<FileEntity>()
                mViewModel.filesLiveData.folders?.let {
                    list.addAll(it)
                }
                mViewModel.filesLiveData.files?.let {
                    list.addAll(it)
                }
                listAdapter?.setNewInstance(list)
            }
        }

        mCollectionViewModel.collectionSunffixFilesLiveData.observe(this){
            mSuperRefreshManager?.finish()
            if (currentPage == 1) {
                listAdapter?.setNewInstance(it?.data?.toMutableList())
            } else {
                it?.data?.let {
                    listAdapter?.addData(it)
                }
            }
            // The same 20-item rule as the folder list decides whether more pages exist.
            mSuperRefreshManager?.setEnableLoadMore(it?.data?.size == 20)
        }

        mCollectionViewModel.collectionSunffixStatLiveData.observe(this){
            // The stats are read later, straight from the LiveData value, by showDialog, so this
            // observer only ends the progress shown by the filter button.
            dismissProgress()
        }
    }

    override fun lazyLoad() {
    }

    /**
     * Selected suffixes override the category's full set. For example, with suffixes [a, b, c] and
     * b selected, only b is requested; after every b is deselected, all three are requested again.
     */
    override fun getDataList() {
        if (Lists.isNotEmpty(selectSuffixList)) {
            getData(selectSuffixList)
        } else {
            getData(suffixes)
        }
    }
    /**
     * Closes this fragment when a JumpToDiskDirEvent is received.
     */
    @Subscribe
    fun onMessageEvent(event: JumpToDiskDirEvent) {
        finish()
    }

    /**
     * Bottom dialog, 60% of the screen high and full width, that lists the suffix stats. Tapping a
     * row toggles it in selectSuffixList, and Confirm reloads from page 1.
     */
    fun showDialog(){
        // Declared before the builder so the row-click lambda can redraw the adapter, which is
        // only assigned after create.
        var mAdapter:KotlinAdapter<FileSuffixEntity>? = null
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_collection_type_filter_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenHeightAspect(baseActivity, 0.6f)
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                var adapter = KotlinAdapter.Builder<FileSuffixEntity>(R.layout.item_collection_type_layout)
                    .addBindView{helper, item ->
                        val key = item.suffix
                        // Selected suffixes get the bordered highlight background. A null suffix
                        // is treated as an empty string, both here and when toggling.
                        if(selectSuffixList.contains(key?:"")){
                            helper.itemView.setBackgroundResource(R.drawable.shape_corner_15_dae4ff_bg_5781f4_border)
                        }else{
                            helper.itemView.setBackgroundResource(R.drawable.shape_corner_15_f8f8f8_bg)
                        }
                        helper.setText(R.id.tvType,key?:"")
                        helper.setText(R.id.tvNumber,"${item.totalCount}个")
                        helper.setText(R.id.tvSize,"${item.size}")
                        val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
                        // The icon depends only on the fragment's category, so every row in one
                        // dialog shows the same icon.
                        val resId = when(fileType?.category){
                            "office"->{
                                R.mipmap.ic_word
                            }
                            "book"->{
                                R.mipmap.ic_txt
                            }
                            "audio"->{
                                R.mipmap.ic_music
                            }
                            "image"->{
                                R.mipmap.ic_image
                            }
                            "video"->{
                                R.mipmap.ic_video
                            }
                            else->{
                                R.mipmap.ic_other
                            }
                        }
                        ivIcon.setImageResource(resId)
                    }
                    .onItemClick { adapter, item ->
                        val key = item.suffix
                        if(selectSuffixList.contains(key?:"")){
                            selectSuffixList.remove(key?:"")
                        }else{
                            selectSuffixList.add(key?:"")
                        }
                        mAdapter?.notifyDataSetChanged()
                    }.create()
                viewHolder.getView<RecyclerView>(R.id.recyclerView).adapter = adapter
                mAdapter = adapter
                // The rows are read from the stat LiveData value, which the filter button makes
                // sure is present before opening the dialog.
                adapter.setNewInstance(mCollectionViewModel.collectionSunffixStatLiveData.value?.data?.toMutableList())
            }
            .addOnClickListener(R.id.tvCancel, R.id.tvConfirm)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    R.id.tvConfirm->{
                        currentPage = 1
                        getDataList()
                    }
                }
                // Both Cancel and Confirm close the dialog; only Confirm reloads the list.
                tDialog.dismiss()
            }
            .create()
            .show()
    }
}
