/*
 * Shows the files of one category as a paged list that can be sorted, searched and narrowed to
 * chosen suffixes. initView takes the category's suffixes from fileType, asks mTypeViewModel for
 * the per-suffix entries used by the filter dialog, builds the row adapter and starts a refresh.
 * Every reload (pull to refresh, load more, a search change, the sort callback or filter confirm)
 * goes through getDataList, which sends either the selected suffixes or, when none are selected,
 * all of the category's suffixes to suffixFiles with the shared currentPage. The
 * suffixFilesLiveData observer then replaces the list on page 1 and appends on later pages.
 */
package com.lannerio.disk.view.type

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.disk.entity.FileSuffixEntity
import com.lannerio.disk.event.JumpToDiskDirEvent
import com.lannerio.disk.view.collection.BaseFileListFragment
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.timmy.tdialog.TDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.ArrayList
import java.util.Locale

/**
 * 那些分类界面
 */
class DiskTypeListFragment : BaseFileListFragment() {

    /**
     * lateinit, so reading it before it is assigned throws UninitializedPropertyAccessException;
     * both initView and initObserver use it.
     */
    @BindViewModel
    lateinit var mTypeViewModel: FileTypeViewModel

    /**
     * 该分类包含的所有后缀
     */
    var suffixes: List<String> = ArrayList()

    /**
     * 筛选选中的后缀名
     */
    var selectSuffixList: MutableList<String> = ArrayList()

    /**
     * The title text starts empty because initView fills tvTitle from fileType once the view
     * exists.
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
        requireView().findViewById<TextView>(R.id.tvTitle).text = fileType?.name.toString()
        //包含的所有后缀
        suffixes = fileType?.suffixes ?: suffixes
        // The sort dialog gets a folder flag only when the category is "folder". Its callback
        // calls autoRefresh, which goes through the refresh listener below and so restarts from
        // page 1.
        requireView().findViewById<ImageView>(R.id.ivSort)
            .onClick {
                //设置排序
                DialogUtils.showFileSorteDialog(
                    baseActivity,
                    mViewModel,
                    fileType?.category == "folder",
                    {
                        mSuperRefreshManager?.autoRefresh()
                    }
                )
            }
        requireView().findViewById<ImageView>(R.id.ivSearch)
            .onClick {
                // The search icon works as a toggle: with no keyword it opens the dialog,
                // otherwise it clears the keyword.
                if (TextUtils.isEmpty(mViewModel.searchKeyLiveData.value)) {
                    showSearchDialog()
                } else {
                    //重置为空
                    mViewModel.searchKeyLiveData.postValue("")
                    // postValue delivers later on the main thread, so the icon is reset here at
                    // once; the searchKey observer then resets it again and reloads page 1.
                    requireView().findViewById<ImageView>(R.id.ivSearch)
                        .setImageResource(R.mipmap.ic_file_search)
                }
            }
        // Fetches the suffix entries shown in the filter dialog. showDialog reads
        // categorySuffixesLiveData.value when the dialog opens, so opening it before this response
        // arrives leaves the list empty.
        mTypeViewModel.categorySuffixes(
            hashMapOf(
                "suffixes" to suffixes
            )
        )
        listAdapter = KotlinAdapter
            .Builder<FileEntity>(R.layout.item_file_collection_list_layout)
            .addBindView { helper, item ->
                helper.setText(R.id.tvVisitTimes, "")
                helper.setText(R.id.tvFileName, item.fileName)
                helper.setText(
                    R.id.tvTime,
                    item.getFileSize_2() + " · " + item.time
                )
                val ivIcon = helper.getView<ImageView>(R.id.ivIcon)
                val ivVideoPlay = helper.getView<ImageView>(R.id.ivVideoPlay)
                // Rows are recycled, so the play overlay is hidden first and only the video branch
                // shows it again.
                ivVideoPlay.gone()
                // This is reset for every row because the else branch switches a recycled view to
                // CENTER_INSIDE.
                ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                when (item.fileType) {
                    FileEntity.FILE_TYPE_IMAGE -> {
                        // Images load through SelfGlideUrl with previewUnique. thumbnail(0.1f)
                        // shows a tenth-size version first, and fileIcon serves as both
                        // placeholder and error image.
                        Glide.with(ivIcon.context)
                            .load(SelfGlideUrl(item.getPreviewImageUrl(), item.previewUnique))
                            .thumbnail(0.1f)
                            .error(item.fileIcon)
                            .placeholder(item.fileIcon)
                            .into(ivIcon)
                    }
                    FileEntity.FILE_TYPE_VIDEO -> {
                        // The overlay is shown optimistically and removed in onLoadFailed if the
                        // preview cannot load.
                        ivVideoPlay.visible()
                        Glide.with(ivIcon.context)
                            .load(SelfGlideUrl(item.getPreviewUrl(), item.previewUnique))
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(
                                    e: GlideException?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    ivVideoPlay.gone()
                                    // Returning false lets Glide go on and show the error drawable
                                    // (fileIcon).
                                    return false
                                }

                                override fun onResourceReady(
                                    resource: Drawable?,
                                    model: Any?,
                                    target: Target<Drawable>?,
                                    dataSource: DataSource?,
                                    isFirstResource: Boolean
                                ): Boolean {
                                    // Returning false leaves Glide to set the loaded drawable on
                                    // the view as usual.
                                    return false;
                                }

                            })
                            .thumbnail(0.1f)
                            .error(item.fileIcon)
                            .placeholder(item.fileIcon)
                            .into(ivIcon)
                    }
                    else -> {
                        // Other types pass the plain preview URL to Glide, without the
                        // SelfGlideUrl wrapper used for images and videos.
                        Glide.with(ivIcon.context)
                            .load(item.getPreviewUrl())
                            .thumbnail(0.1f)
                            .error(item.fileIcon)
                            .placeholder(item.fileIcon)
                            .into(ivIcon)
                        ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                    }
                }
                // The null check allows for a row layout without ivMore.
                val ivMore = helper.getView<ImageView>(R.id.ivMore)
                if (ivMore != null) {
                    //非选择模式：显示更多按钮
                    if (mViewModel.selectModel == 1) {
                        ivMore.setImageResource(R.mipmap.ic_more)
                        ivMore.onClick {
                            showProgress()
                            // Progress is shown before the detail request for this item's id is
                            // sent.
                            mViewModel.fileDetail(hashMapOf("id" to item.id))
                        }
                    } else {
                        ivMore.onClick {
                            onSelectClick(helper.layoutPosition, item)
                        }
                        // The check state is keyed by layoutPosition and defaults to false, so a
                        // position never stored in mCheckStates shows as unselected.
                        ivMore.setImageResource(
                            if (mViewModel.mCheckStates.get(helper.layoutPosition, false))
                                R.drawable.vector_selected
                            else
                                R.drawable.vector_unselected
                        )
                    }
                }
            }.onItemClick { helper, item ->
                onItemClicked(helper, item)
            }.onItemLongClick { helper, item ->
                mViewModel.selectModel = 2
                // selectModel is set to 2 before this call, so rows bound from now on show
                // checkboxes. The bottom bar is hidden via the event, and the pressed row becomes
                // the first selection.
                showControlView(true)
                EventBus.getDefault().post(HiddenBottomBarEvent(false))
                onSelectClick(helper.layoutPosition, item)
            }.create()
        // The !! cannot fail here, because listAdapter was assigned just above.
        mSuperRefreshManager?.setAdapter(listAdapter!!)
        mSuperRefreshManager?.let {
            it.setEnableRefresh(true)
            // Refresh resets currentPage to 1, and load more advances it by one. Both then reload
            // through getDataList, so the page number is the only state that separates the two.
            it.setOnRefreshListener { layout ->
                currentPage = 1
                getDataList()
            }
            it.setOnLoadMoreListener { layout ->
                currentPage += 1
                getDataList()
            }
            // autoRefresh triggers the refresh listener, and that performs the first load.
            it.autoRefresh()
        }
        //过滤
        requireView().findViewById<ImageView>(R.id.ivFilter).onClick { showDialog() }
    }

    /**
     * EventBus delivers JumpToDiskDirEvent here only while this fragment is registered as a
     * subscriber; the handler closes the screen.
     */
    @Subscribe
    fun onMessageEvent(event: JumpToDiskDirEvent) {
        finish()
    }

    companion object {
        /**
         * The Bundle stays empty. fileType, title and suffixes all come from fields read in
         * initView.
         */
        fun newInstance(): DiskTypeListFragment {
            val args = Bundle()
            val fragment = DiskTypeListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 搜索弹框
     */
    private fun showSearchDialog() {
        // The keyboard is hidden 200 ms after a keyword is entered. Posting the keyword triggers
        // the searchKey observer, which updates the icon and reloads page 1.
        DialogUtils.showSearchDialog(baseActivity) { keyword ->
            postDelay(200) { hideKeyboard() }
            mViewModel.searchKeyLiveData.postValue(keyword)
        }
    }

    /**
     * item 点击
     */
    private fun onItemClicked(helper: BaseViewHolder, item: FileEntity) {
        // While the control view is shown, a tap toggles the row's selection instead of opening
        // the file.
        if (isControlViewShown) {
            onSelectClick(helper.layoutPosition, item)
            return
        }
        // Images, videos and audio open through handleOpenFile. PDFs are matched by suffix,
        // lowercased with Locale.ROOT so that "PDF" becomes "pdf". Every other type only shows a
        // tip dialog.
        if (item.fileType == FileEntity.FILE_TYPE_IMAGE ||
            item.fileType == FileEntity.FILE_TYPE_VIDEO ||
            item.fileType == FileEntity.FILE_TYPE_AUDIO
        ) {
            //查看视频 音频 图片
            handleOpenFile(helper, item)
        } else if (!TextUtils.isEmpty(item.suffix) && TextUtils.equals(
                item.suffix.lowercase(
                    Locale.ROOT
                ), "pdf"
            )
        ) {
            //pdf
            ShowPdfViewActivity.start(baseActivity, item)
        } else {
            DialogUtils.showTipDialog(
                baseActivity,
                getString(R.string.text_tip),
                getString(R.string.text_only_local_download_tip)
            )
        }
    }


    /**
     * 过滤
     */
    fun showDialog() {
        // Declared outside the builder so the item-click lambda can refresh the same adapter it
        // belongs to.
        var mAdapter: KotlinAdapter<FileSuffixEntity>? = null
        // A bottom sheet that takes 60% of the screen height and the full width, and closes when
        // the user taps outside it.
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_collection_type_filter_layout)//弹框布局
            .setGravity(Gravity.BOTTOM)
            .setScreenHeightAspect(baseActivity, 0.6f)
            .setScreenWidthAspect(baseActivity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                mAdapter = KotlinAdapter.Builder<FileSuffixEntity>(R.layout.item_collection_type_layout)
                    .addBindView { helper, item ->
                        if (selectSuffixList.contains(item.suffix ?: "")) {
                            helper.itemView.setBackgroundResource(R.drawable.shape_corner_15_dae4ff_bg_5781f4_border)
                        } else {
                            helper.itemView.setBackgroundResource(R.drawable.shape_corner_15_f8f8f8_bg)
                        }
                        helper.setText(R.id.tvType, item.suffix ?: "")
                        helper.setText(R.id.tvNumber, "${item.totalCount}个")
                        // The count and size views are hidden, although their text is still set.
                        helper.setGone(R.id.tvNumber, true)
                        helper.setGone(R.id.tvSize, true)
                        helper.setText(R.id.tvSize, item.size.toString())
                        // Every entry shows the same icon, picked by the category; unknown
                        // categories fall back to ic_other.
                        helper.getView<ImageView>(R.id.ivIcon).setImageResource(
                            when (fileType?.category) {
                                "office" -> {
                                    R.mipmap.ic_word
                                }
                                "book" -> {
                                    R.mipmap.ic_txt
                                }
                                "audio" -> {
                                    R.mipmap.ic_music
                                }
                                "image" -> {
                                    R.mipmap.ic_image
                                }
                                "video" -> {
                                    R.mipmap.ic_video
                                }
                                else -> {
                                    R.mipmap.ic_other
                                }
                            }
                        )
                    }
                    .onItemClick { helper, item ->
                        if (selectSuffixList.contains(item.suffix ?: "")) {
                            selectSuffixList.remove(item.suffix ?: "")
                        } else {
                            selectSuffixList.add(item.suffix ?: "")
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                    .create()
                viewHolder.getView<RecyclerView>(R.id.recyclerView).adapter = mAdapter
                // Uses the cached suffix response; a null value leaves the dialog list empty.
                mAdapter?.setNewInstance(mTypeViewModel.categorySuffixesLiveData.value?.data?.toMutableList())
            }
            .addOnClickListener(R.id.tvCancel, R.id.tvConfirm)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == com.lannerio.clouddisk.R.id.tvConfirm) {
                    currentPage = 1
                    getDataList()
                }
                tDialog.dismiss()
            }.create().show()
    }

    override fun getDataList() {
        // An empty selection means no filter, so all suffixes of the category are requested.
        if (selectSuffixList.isNotEmpty())
            getData(selectSuffixList)
        else
            getData(suffixes)
    }

    fun getData(selectSuffixList: List<String>) {
        // pageSize 20 must match the full-page check in the suffixFiles observer, which decides
        // whether load more stays enabled.
        mTypeViewModel.suffixFiles(
            hashMapOf(
                "pageSize" to 20,
                "pageNum" to currentPage,
                "suffixes" to selectSuffixList,
                "category" to fileType?.category,
                "sortFlag" to mViewModel.sortFlag,
                "sortType" to mViewModel.sortMethod,
                "fileName" to mViewModel.searchKeyLiveData.value
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        // Any keyword change, including clearing it, updates the search icon and restarts from
        // page 1.
        mViewModel.searchKeyLiveData.observe(this) { key ->
            requireView().findViewById<ImageView>(R.id.ivSearch)
                .setImageResource(
                    if (TextUtils.isEmpty(key)) R.mipmap.ic_file_search else R.mipmap.ic_file_search_checked
                )
            currentPage = 1
            getDataList()
        }
        mTypeViewModel.suffixFilesLiveData.observe(this) { list ->
            mSuperRefreshManager?.finish()
            // Load more stays on only after a full page: 20 rows keep it enabled, 13 rows end
            // paging, and a null list compares as false.
            mSuperRefreshManager?.setEnableLoadMore(list?.data?.size == 20)
            // The shared currentPage decides the case: page 1 replaces the adapter's data, and
            // later pages append to it.
            if (currentPage == 1) {
                listAdapter?.setNewInstance(list?.data?.toMutableList())
            } else {
                list?.data?.let { listAdapter?.addData(it) }
            }
        }
        // The progress indicator is dismissed whenever a suffix-list response arrives.
        mTypeViewModel.categorySuffixesLiveData.observe(this) {
            dismissProgress()
        }
    }

    /**
     * Left empty: loading starts from autoRefresh in initView instead of through lazyLoad.
     */
    override fun lazyLoad() {

    }
}
