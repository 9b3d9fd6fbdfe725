/*
 * Shows a paged list of share records for one "state" tab, where each row shows a preview or file
 * icon, the file name, the share time and a status label. Pull-to-refresh and load-more set
 * currentPage and call getData, which asks FileViewModel for that page. The myShareListLiveData
 * observer then replaces or appends rows and turns load-more on only when a full page of 20
 * arrives. Row actions (swipe delete, and pause, resume, stop or copy in the detail dialog) call
 * other view-model methods, and their observers reload from page 1. currentPage is shared by the
 * listeners, getData and the observer, so it must be set before getData runs.
 */
package com.lannerio.disk.view.sharerecord

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.tools.SuperRefreshMenuManager
import com.lannerio.disk.entity.ShareDetailEntity
import com.lannerio.disk.event.RefreshShareListEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.timmy.tdialog.TDialog
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class FileShareRecordListFragment : BaseLazyFragment() {

    /**
     * Created in initView; until then it is null, so every ?. call on it does nothing.
     */
    private var mSuperRefreshManager: SuperRefreshMenuManager? = null


    @BindViewModel(isRegisterError = true, isSingle = true)
     lateinit var mViewModel: FileViewModel

    /**
     * A 1-based page index sent as pageNum; the list observer replaces rows when it is 1 and
     * appends them otherwise.
     */
    protected var currentPage = 1


    /**
     * Hides the base title bar and sets the layout used for the content area.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mHasTitle = false
            mContentLayoutId = R.layout.fragment_file_share_record_list_layout
        }
    }

    /**
     * Built in initView; the swipe-menu listener reads rows from it by position.
     */
    var mAdapter: BaseQuickAdapter<ShareDetailEntity, BaseViewHolder>? =
        null

    /**
     * Builds the row binder, wires the refresh manager to the adapter and listeners, and ends with
     * autoRefresh, which starts the first load.
     */
    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager =
            SuperRefreshMenuManager(view)
        mAdapter = KotlinAdapter.Builder<ShareDetailEntity>(R.layout.item_file_share_record_layout)
            .addBindView { holder, item ->
                val ivIcon = holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon)
                val ivVideoPlay = holder.getView<ImageView>(R.id.ivVideoPlay)
                // Hidden on every bind because rows are recycled; only the video branch shows it
                // again.
                ivVideoPlay.gone()

                // Reset on every bind because the fallback branch switches to CENTER_INSIDE, and a
                // recycled view would otherwise keep that.
                ivIcon.scaleType = ImageView.ScaleType.CENTER_CROP
                // Images load their preview through SelfGlideUrl with a unique key; the file icon
                // is both placeholder and error image, or ic_other when file is null.
                if (item.file?.fileType == FileEntity.FILE_TYPE_IMAGE) {
                    Glide.with(ivIcon.context).load(
                        SelfGlideUrl(
                            item.file?.getPreviewImageUrl(),
                            item.file?.getPreviewUnique()
                        )
                    ).error(item.file?.getFileIcon() ?: R.mipmap.ic_other)
                        .placeholder(item.file?.getFileIcon() ?: R.mipmap.ic_other)
                        .into(ivIcon)
                } else if (item.file?.fileType == FileEntity.FILE_TYPE_VIDEO) {

                    // The play overlay is shown before loading; onLoadFailed hides it again so a
                    // failed video row shows only the icon.
                    ivVideoPlay.visible()
                    Glide.with(ivIcon.context).load(
                        SelfGlideUrl(
                            item.file?.getPreviewUrl(),
                            item.file?.getPreviewUnique()
                        )
                    ).listener(object : RequestListener<Drawable> {
                        override fun onLoadFailed(
                            e: GlideException?,
                            model: Any?,
                            target: Target<Drawable>?,
                            isFirstResource: Boolean
                        ): Boolean {
                            ivVideoPlay.gone()
                            // Returning false lets Glide go on to show the error drawable.
                            return false
                        }

                        override fun onResourceReady(
                            resource: Drawable?,
                            model: Any?,
                            target: Target<Drawable>?,
                            dataSource: DataSource?,
                            isFirstResource: Boolean
                        ): Boolean {
                            // Returning false lets Glide set the loaded drawable into ivIcon as
                            // usual.
                            return false
                        }

                    })
                        .thumbnail(0.1f)
                        .error(item.file?.getFileIcon() ?: R.mipmap.ic_other)
                        .placeholder(item.file?.getFileIcon() ?: R.mipmap.ic_other)
                        .into(ivIcon)
                } else {
                    // Other file types load the preview URL directly; thumbnail(0.1f) shows a
                    // version at 10% of the size first.
                    Glide.with(ivIcon.context).load(item.file?.getPreviewUrl())
                        .thumbnail(0.1f)
                        .error(item.file?.getFileIcon() ?: R.mipmap.ic_other)
                        .placeholder(item.file?.getFileIcon() ?: R.mipmap.ic_other).into(ivIcon)
                    // CENTER_INSIDE keeps a non-image icon whole instead of cropping it.
                    ivIcon.scaleType = ImageView.ScaleType.CENTER_INSIDE
                }

                holder.setText(com.lannerio.clouddisk.release.R.id.tvFileName, item.file?.fileName)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvTime, item.shareTime_2)
                // The state argument defaults to 1 here; in tab 3 the label is always the grey
                // "invalid" text, whatever the item's status.
                if (arguments?.getInt("state", 1) == 3) {
//                已取消
                    holder.setText(R.id.tvVisitTimes, R.string.invalid)
                    holder.setTextColor(
                        R.id.tvVisitTimes,
                        resources.getColor(R.color.color_cccccc)
                    )
                } else {
                    holder.setText(R.id.tvVisitTimes, item.stateStr)
                    // Status 2 is drawn grey; any other status uses the primary color.
                    if (item.status == 2) {
                        holder.setTextColor(
                            R.id.tvVisitTimes,
                            resources.getColor(R.color.color_cccccc)
                        )
                    } else {
                        holder.setTextColor(
                            R.id.tvVisitTimes,
                            resources.getColor(com.fn.sdk.R.color.colorPrimary)
                        )
                    }
                }
                holder.getView<ImageView>(R.id.ivMore).apply {
                    // The more button is hidden in tab 3, so the detail dialog cannot be opened
                    // there.
                    visibility((arguments?.getInt("state", 1)) != 3)
                }
                if ((arguments?.getInt("state", 1)) != 3) {
                    holder.getView<ImageView>(R.id.ivMore).onClick {
                        showDetailDialog(item)
                    }
                }
            }
            .create()
        // The 10dp decoration, swipe menu, layout manager and adapter are set before autoRefresh
        // so the first load has a ready list.
        mSuperRefreshManager?.let {
            it.setEnableRefresh(true)
            // 10dp，所有条目之间的间隔。
            it.addDefaultItemDecoration(dp2px(10), com.fn.sdk.R.color.transparent)
            it.recyclerView.setSwipeMenuCreator(swipeMenuCreator)
            it.recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
            it.setLayoutManager(LinearLayoutManager(requireContext()))
            it.setAdapter(mAdapter)
            // A refresh always starts again from page 1.
            it.setOnRefreshListener { refreshLayout: RefreshLayout? ->
                currentPage = 1
                getData()
            }
            // The page is raised before the request; for example, after page 1 this asks for
            // pageNum 2.
            it.setOnLoadMoreListener { refreshLayout: RefreshLayout? ->
                currentPage++
                getData()
            }
            // Runs the refresh listener, so the first page is loaded here, not in lazyLoad.
            it.autoRefresh()
        }
    }

    /**
     * Sends pageNum, a fixed pageSize of 20 and the tab state from the arguments; results come
     * back through myShareListLiveData.
     */
    fun getData() {
        mViewModel.myShareList(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 20,
                "state" to arguments?.getInt("state", 0)
            )
        )
    }



    override fun initObserver() {
        super.initObserver()
        mViewModel.myShareListLiveData.observe(this) {
            // Stops whichever refresh or load-more animation started this request.
            mSuperRefreshManager?.finish()
            // On page 1 the list is replaced, and the empty view shows when data is null or empty.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
                mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            } else {
                // Later pages append; null data adds nothing.
                it?.data?.let { data -> mAdapter?.addData(data) }
            }
            // Load-more is on only when exactly 20 rows arrive; 13 rows means a last page, while a
            // last page of exactly 20 leaves it on and the next call returns fewer.
            mSuperRefreshManager?.setEnableLoadMore(it?.data?.size == 20)
        }
        // Stop and resume post RefreshShareListEvent instead of reloading here; onMessageEvent
        // handles the reload.
        mViewModel.stopShareLiveData.observe(this) {
            dismissProgress()
            EventBus.getDefault().post(RefreshShareListEvent())
        }
        mViewModel.resumeShareLiveData.observe(this) {
            dismissProgress()
            EventBus.getDefault().post(RefreshShareListEvent())
        }
        // Delete reloads page 1 directly, resetting currentPage first so the observer replaces the
        // list.
        mViewModel.deleteShareLiveData.observe(this) {
            dismissProgress()
            currentPage=1
            getData()
        }
    }

    /**
     * 创建菜单：
     */
    private val swipeMenuCreator =
        SwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
            val width: Int = dp2px(84)
            // 1. MATCH_PARENT 自适应高度，保持和Item一样高;
            // 2. 指定具体的高，比如80;
            // 3. WRAP_CONTENT，自身高度，不推荐;
            val deleteItem = SwipeMenuItem(baseActivity).setBackground(R.drawable.selector_red)
                    .setText(R.string.text_delete)
                .setTextColor(Color.WHITE) // 文字颜色。
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)
            // Every row gets just this one right-side item, so the click listener's check for
            // direction -1 and position 0 picks this delete entry.
            swipeRightMenu.addMenuItem(deleteItem) // 在Item右侧添加一个菜单。
        }

    /**
     * Item点击监听。
     */
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, position ->
            menuBridge.closeMenu()
            val direction = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition = menuBridge.position // 菜单在Item中的Position。
            // -1 为右侧菜单
            if (direction == -1 && menuPosition == 0) {
                // position is the row's adapter index; its id goes as a one-element ids list.
                val item = mAdapter?.getItem(position)
                // Dismissed in the deleteShareLiveData observer.
                showProgress()
                mViewModel.deleteShare(hashMapOf("ids" to listOf(item?.id)))
            }
        }

    companion object {
        /**
         * Stores state in the arguments, which the row binder and getData read.
         */
        fun newInstance(state: Int): FileShareRecordListFragment {
            val args = Bundle()
            val fragment = FileShareRecordListFragment()
            args.putInt("state", state)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Left empty; loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {
    }

    /**
     * Opens a full-width bottom dialog with the share link; button1 pauses or resumes, button2
     * stops the share for good, tvCopy copies the share text and tvCancel closes the dialog.
     */
    fun showDetailDialog(item: ShareDetailEntity) {
        TDialog.Builder(childFragmentManager)
            .setLayoutRes(R.layout.dialog_share_detail_layout)
            .setGravity(Gravity.BOTTOM)
//            设置宽度全屏要调用 setScreenWidthAspect
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(com.fn.sdk.R.id.tvContent, item.link)
                // Status 0 shows the pause label; any other status shows resume.
                viewHolder.setText(
                    com.lannerio.clouddisk.release.R.id.button1,
                    if (item.status == 0
                    ) R.string.text_pause else R.string.resume_sharing
                )
            }
            .addOnClickListener(
                com.fn.sdk.R.id.tvCancel,
                R.id.tvCopy,
                com.lannerio.clouddisk.release.R.id.button1,
                com.lannerio.clouddisk.release.R.id.button2
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->

                if (view.id == com.lannerio.clouddisk.release.R.id.button1) {
                    // The dialog closes before the request; the progress is dismissed by the stop
                    // or resume observer.
                    tDialog.dismiss()
                    if (item.status == 0) {
                        showProgress()
                        // forever false pauses the share; forever true, used by button2, stops it
                        // permanently.
                        mViewModel.stopShare(hashMapOf("forever" to false, "ids" to listOf(item.id)))

                    } else {
                        showProgress()
                        mViewModel.resumeShare(hashMapOf("ids" to listOf(item.id)))
                    }
                } else if (view.id == com.lannerio.clouddisk.release.R.id.button2) {
                    showProgress()
                    // The stopShareLiveData observer hides this progress and posts the refresh
                    // event.
                    mViewModel.stopShare(hashMapOf("forever" to true, "ids" to listOf(item.id)))
                    tDialog.dismiss()
                } else if (view.id ==R.id.tvCopy) {
                    // The extraction-code line is added only when code is non-empty; trimIndent
                    // removes the shared indentation before copying.
                    if (!TextUtils.isEmpty(item.code)) {
                        """
                            ${getString(R.string.text_sloong_share_file_)}${item.file?.fileName}
                            ${getString(R.string.text_extract_code)}${item.code}
                            ${getString(R.string.text_link_)}${item.link}
                        """.trimIndent()
                            .copy()
                    } else {
                        """
                            ${getString(R.string.text_sloong_share_file_)}${item.file?.fileName}
                            ${getString(R.string.text_link_)}${item.link}
                        """.trimIndent()
                            .copy()
                    }

                    // Shown after both copy branches.
                    getString(R.string.text_url_copy_success).showToast()
                } else if (view.id ==com.fn.sdk.R.id.tvCancel) {
                    tDialog.dismiss()
                }
            }
            .create().show()

    }


    /**
     * Reloads from page 1 whenever a RefreshShareListEvent is delivered, such as the ones the stop
     * and resume observers post.
     */
    @Subscribe
    fun onMessageEvent(event: RefreshShareListEvent) {
        currentPage = 1
        getData()
    }

}
