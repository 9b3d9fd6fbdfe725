/*
 * Shows the user's collected forum posts as a paged, pull-to-refresh list and keeps each row in
 * step with like, collect, share and report actions. initView builds the row adapter and wires
 * refresh and load-more to collectArticleList, which asks BBSViewModel for a page; initObserver
 * receives the results through LiveData and updates mAdapter. Row taps send a request carrying the
 * row's layout position, and the matching LiveData hands that position back so the same row is
 * changed and redrawn. EventBus handlers apply changes made on other screens, but only for events
 * whose fromList is 3, the value this list passes when it opens the detail screen.
 */
package com.lannerio.clouddisk.view.resource

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.tools.SpacesItemDecoration
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import cn.bingoogolapple.transformerstip.TransformersTip

/**
 * mSuperRefreshManager and currentPage are inherited from BaseLazyListFragment. Every list and
 * paging step here goes through them, and every use of mSuperRefreshManager is null-safe.
 */
class BBSCollectListFragment : BaseLazyListFragment() {


    /**
     * Null until initView builds it, so every access uses ?. and observers or event handlers that
     * fire earlier do nothing.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    /**
     * Filled through the BindViewModel annotation, not in this class; being lateinit, it must be
     * set before initObserver or initView runs, since both use it without a null check.
     */
    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_collection_bbs
    }

    override fun initObserver() {
        super.initObserver()
        // Receives the position of a row whose collect was cancelled. The event is posted before
        // remove so getItem still returns that row's id. After removal the empty view is shown
        // once no rows remain. Because the event carries fromList 3,
        // onMessageEvent(BBSCollectByIdEvent) below also reloads page 1 if this fragment is
        // subscribed.
        mViewModel.cancelCollectArticleLiveData.observe(this) {
            dismissProgress()
            //取消收藏成功的事件
            EventBus.getDefault().post(
                BBSCollectByIdEvent(
                    false,
                    mAdapter?.getItem(it)?.id,
                    3
                )
            )

            mAdapter?.remove(it)
            mSuperRefreshManager?.setEmptyVisibility(
                Lists.isEmpty(
                    mAdapter?.data
                )
            )
        }
        // Receives the position of a newly collected row; collect() changes the entity in place
        // and notifyItemChanged rebinds only that row.
        mViewModel.collectArticleLiveData.observe(this) {
            dismissProgress()
            mAdapter?.getItem(it)?.collect()
            mAdapter?.notifyItemChanged(it)
        }
        // Status 0 means the article was already reported, so only a toast appears. Any other
        // status, or a null result, opens the report dialog, with article id 0 when none is
        // present.
        mViewModel.getReportStatusLiveData.observe(this) {
            dismissProgress()
            if (it?.status == 0) {
                showToast(getString(R.string.text_reported))
            } else {
                ReportDialogFragment.newInstance(it?.articleId?:0)
                    .show(activity)
            }
        }
        mViewModel.collectArticleListLiveData.observe(this)
        {
            // Stops the refresh or load-more spinner first, whatever the result.
            mSuperRefreshManager?.finish()
            it?.let {
                // Load-more stays on only after a full page of 20, the size sent by
                // collectArticleList. For example, 20 rows keep it enabled, while 13 rows disable
                // it so no further page is fetched.
                mSuperRefreshManager?.setEnableLoadMore(it.size == 20)
                // Page 1, from a pull to refresh or an event reload, replaces all rows; later
                // pages append.
                if (currentPage == 1) {
                    mAdapter?.setNewInstance(it.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                } else {
                    mAdapter?.addData(it)
                }
            }
            // A null result clears all rows and shows the empty view, whatever page was requested.
            if (it == null) {
                mAdapter?.setNewInstance(null)
                mSuperRefreshManager?.setEnableLoadMore(false)
                mSuperRefreshManager?.setEmptyVisibility(true)
            }

        }
        // Position-based like updates. cancelLike and giveLike change the entity in place, and
        // only that row is redrawn.
        mViewModel.bbsLikeCancelSuccessLiveData.observe(this) {

            mAdapter?.getItem(it)?.cancelLike()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.bbsLikeSuccessLiveData.observe(this) {
            mAdapter?.getItem(it)?.giveLike()
            mAdapter?.notifyItemChanged(it)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Everything is built inside this let, so when mSuperRefreshManager is null no adapter is
        // created and the list never loads.
        mSuperRefreshManager?.let {
            it.emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            it.emptyString = getString(R.string.text_no_bbs_data)
            // Holders are recycled, so each bind resets every view it touches: image layout, tag
            // list, counts, texts and click listeners are all reassigned from the current item.
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder, item ->
                    val contentLayout = holder.getView<ConstraintLayout>(R.id.mContentLayout)
                    val firstImageView = holder.getView<ImageView>(R.id.imageView1)
                    val params = firstImageView.layoutParams
                    // The whole image block is hidden for a null or empty images list. The
                    // branches below run only when images is non-null.
                    holder.setGone(
                        R.id.mContentLayout,
                        Lists.isEmpty(item.images)
                    )
                    item.images?.let {
                        // One image: the other two views are gone, so imageView1 takes the whole
                        // row with a shape chosen from the image's own size.
                        if (it.size == 1) {
                            gone(holder.getView<View>(R.id.imageView2))
                            gone(holder.getView<View>(R.id.imageView3))
                            it.first().let {
                                val imageHeight = it?.height!!.toFloat()
                                val imageWidth = it?.width!!.toFloat()
                                firstImageView.loadUrl(it?.fileUrl)
                                // Taller than wide, for example 600x800: a fixed 147dp width with
                                // ratio 147:194 gives a height of 194dp, and bias 0 pins it to the
                                // left.
                                if (imageHeight > imageWidth) {
                                    params.width = dp2px(147)
                                    params.height = dp2px(0)
                                    firstImageView.layoutParams = params
                                    // The ConstraintSet is cloned from the live layout, changed,
                                    // then applied, so the new bias and ratio replace whatever an
                                    // earlier item left on this holder.
                                    val set = ConstraintSet()
                                    set.clone(contentLayout)
                                    set.setHorizontalBias(R.id.imageView1, 0.0f)
                                    set.setDimensionRatio(R.id.imageView1, "147:194")
                                    set.applyTo(contentLayout)
                                } else if (imageHeight < imageWidth) {
                                    params.width = dp2px(0)
                                    params.height = dp2px(0)
                                    firstImageView.layoutParams = params
                                    val set = ConstraintSet()
                                    set.clone(contentLayout)
                                    set.setHorizontalBias(R.id.imageView1, 0.5f)
                                    set.setDimensionRatio(R.id.imageView1, "354:194")
                                    set.applyTo(contentLayout)
                                } else {
                                    // Equal sides: a 111dp square pinned to the left.
                                    params.width = dp2px(111)
                                    params.height = dp2px(0)
                                    firstImageView.layoutParams = params
                                    val set = ConstraintSet()
                                    set.clone(contentLayout)
                                    set.setHorizontalBias(R.id.imageView1, 0.0f)
                                    set.setDimensionRatio(R.id.imageView1, "1:1")
                                    set.applyTo(contentLayout)
                                }
                            }

                        } else if (it.size == 2) {
                            // Two images. imageView2 is made visible again because a single-image
                            // bind may have hidden it on this holder.
                            firstImageView.loadUrl(it.first().fileUrl)
                            holder.getView<ImageView>(R.id.imageView2).apply {
                                visible(this)
                                this.loadUrl(it[1].fileUrl)
                            }
                            (holder.getView<View>(R.id.imageView3)).invisible()
                            params.width = dp2px(0)
                            firstImageView.layoutParams = params
                            val set = ConstraintSet()
                            set.clone(contentLayout)
                            set.setHorizontalBias(R.id.imageView1, 0.5f)
                            set.setDimensionRatio(R.id.imageView1, "1:1")
                            set.applyTo(contentLayout)

                        } else if (it.size >= 3) {
                            firstImageView.loadUrl(it.first().fileUrl)

                            holder.getView<ImageView>(R.id.imageView2).apply {
                                visible(this)
                                this.loadUrl(it[1].fileUrl)
                            }
                            holder.getView<ImageView>(R.id.imageView3).apply {
                                visible(this)
                                this.loadUrl(it[2].fileUrl)
                            }

                            // Width 0 with a 1:1 ratio makes imageView1 a square sized by its
                            // constraints, the same setup as the two-image branch.
                            params.width = dp2px(0)
                            firstImageView.layoutParams = params
                            val set = ConstraintSet()
                            set.clone(contentLayout)
                            set.setHorizontalBias(R.id.imageView1, 0.5f)
                            set.setDimensionRatio(R.id.imageView1, "1:1")
                            set.applyTo(contentLayout)
                        }
                    }

                    val tagRecyclerView = holder.getView<RecyclerView>(R.id.mRecyclerView)
                    // Removing the existing decoration before adding one stops repeated binds from
                    // stacking 12dp spacing on the same holder.
                    if (tagRecyclerView.itemDecorationCount > 0) {
                        tagRecyclerView.removeItemDecorationAt(0)
                    }
                    tagRecyclerView.addItemDecoration(
                        SpacesItemDecoration(
                            dp2px(
                                12
                            )
                        )
                    )
                    // A fresh tag adapter is built on every bind. Hot tags and other tags get
                    // different backgrounds and text colours, and a tag tap opens
                    // BBSLabelListFragment with that tag.
                    tagRecyclerView.adapter = KotlinAdapter.Builder<TagEntity>(
                        R.layout.item_tag_layout
                    ).setNewData(item.tags)
                        .addBindView { holder, tagEntity ->
                            holder.getView<TextView>(R.id.tvTag).let {
                                it.text = tagEntity.tagName
                                if (tagEntity.isTagHot) {
                                    it.setBackgroundResource(R.drawable.shape_corner_13_fef9f5_bg)
                                    it.setTextColor(resources.getColor(R.color.color_f49336))
                                } else {
                                    it.setBackgroundResource(R.drawable.shape_corner_13_f5f9fe_bg)
                                    it.setTextColor(resources.getColor(R.color.color_368bf4))
                                }
                            }
                        }
                        .onItemClick { _, item ->
                            IntentBuilder.Builder()
                                .putExtra(
                                    "KEY_DATA",
                                    item
                                )
                                .startParentActivity(
                                    this@BBSCollectListFragment,
                                    BBSLabelListFragment::class.java
                                )
                        }
                        .create()

                    //点击头像
                    holder.getView<ImageView>(R.id.ivAvator).onClick {
                        // The avatar and the name both open PersonalBBSFragment with the same
                        // author details.
                        PersonalBBSFragment.start(
                            this@BBSCollectListFragment.baseActivity,
                            item.userId,
                            item.author?.nickname,
                            item.author?.img
                        )

                    }
                    //点击名称
                    holder.getView<TextView>(R.id.tvName).onClick {
                        PersonalBBSFragment.start(
                            this@BBSCollectListFragment.baseActivity,
                            item.userId,
                            item.author?.nickname,
                            item.author?.img
                        )
                    }
                    //点击更多
                    holder.getView<ImageView>(R.id.ivMore).onClick {
                        // layoutPosition is read at tap time, not bind time, so the popup gets the
                        // row's current position even after earlier rows were removed.
                        showCollectDialog(item, holder.layoutPosition, it)
                    }
                    //官方认证
                    holder.setGone(
                        R.id.ivOfficialIcon,
                        !TextUtils.equals(item.author?.role, "6")
                    )
                    // Counts are shown as plain numbers, with no formatting.
                    holder.setText(R.id.tvSeeNum, item.showNum.toString())
                    holder.setText(
                        R.id.tvCommentNum,
                        item.commentNum.toString()
                    )
                    holder.setText(R.id.tvLikeNum, item.likeNum.toString())
                    // The icon shows isLike as it was at bind time. The listener reads isLike at
                    // tap time to choose between cancel and like, and the position comes back
                    // through bbsLikeCancelSuccessLiveData or bbsLikeSuccessLiveData.
                    holder.getView<ImageView>(R.id.likeView).apply {
                        setImageResource(
                            if (item.isLike) {
                                R.drawable.vector_praise_selected
                            } else {
                                R.drawable.vector_praise
                            }
                        )
                        onClick {
                            if (item.isLike) {
                                mViewModel.bbsLikeCancel(
                                    hashMapOf("articleId" to item.id),
                                    holder.layoutPosition
                                )
                            } else {
                                mViewModel.bbsLike(
                                    hashMapOf("articleId" to item!!.id),
                                    holder.layoutPosition
                                )
                            }
                        }
                    }

                    // Tapping the count does the same as tapping the icon.
                    holder.getView<TextView>(R.id.tvLikeNum)
                        .onClick {
                            if (item.isLike) {
                                mViewModel.bbsLikeCancel(
                                    hashMapOf("articleId" to item.id),
                                    holder.layoutPosition
                                )
                            } else {
                                mViewModel.bbsLike(
                                    hashMapOf("articleId" to item.id),
                                    holder.layoutPosition
                                )
                            }
                        }
                    holder.setText(R.id.tvTime, item.getTime().toString())
                    holder.setText(R.id.tvTitle, item.title ?: "")
                    holder.setText(R.id.tvContent, item.content ?: "")
                    // Title and content fall back to empty text and are hidden when empty or null.
                    holder.setGone(
                        R.id.tvTitle,
                        TextUtils.isEmpty(item.title)
                    )//设置标题的显示隐藏
                    holder.setGone(
                        R.id.tvContent,
                        TextUtils.isEmpty(item.content)
                    )//设置内容的显示隐藏
                    // A price of 0 hides the price view. Any other price shows the yen sign
                    // followed by getFormatPrice().
                    holder.setGone(
                        R.id.tvMoney,
                        item.price == 0
                    )//设置价格的显示隐藏
                    holder.setText(
                        R.id.tvMoney,
                        "\u00a5${item.getFormatPrice()}"
                    )
                    holder.setText(R.id.tvName, item.author?.nickname ?: "")
                    // The default avatar is used both while loading and when loading fails.
                    holder.getView<ImageView>(R.id.ivAvator)
                        .loadUrl(
                            item.author?.getFullAvator(),
                            placeholder = R.mipmap.ic_avator_defalut,
                            error = R.mipmap.ic_avator_defalut
                        )
                }
                .onItemClick { holder, item ->
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .putExtra("position", holder.layoutPosition)
                        .putExtra("fromList", 3)
                        .startParentActivity(this@BBSCollectListFragment, BBSDetailFragment::class.java)
                }
                .create()
            // Rows are shown only after the adapter is attached; the background decoration is
            // added right after.
            it.adapter = mAdapter
            it.addBackgroundBgItemDecoration(dp2px(10))//添加列表背景item
            //下拉刷新
            it.setOnRefreshListener {
                // Resetting to page 1 makes the list observer replace rows instead of appending.
                currentPage = 1
                collectArticleList()
            }
            it.setEnableRefresh(true)
            // Starts the first load through the refresh path set up above, since lazyLoad requests
            // nothing.
            it.autoRefresh()
            //加载更多
            it.setOnLoadMoreListener {
                // currentPage advances before the request, so the observer appends because the
                // page is no longer 1.
                currentPage++
                collectArticleList()
            }
        }
    }

    override fun lazyLoad() {

    }

    private fun collectArticleList() {
        // Asks for page currentPage with 20 rows per page. The list observer compares result sizes
        // with this 20 to decide whether load-more stays on.
        mViewModel.collectArticleList(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
    }

    /**
     * 显示收藏对话框
     */
    fun showCollectDialog(item: BBSEntity, position: Int, anchorView: View) {
        // The popup is anchored to the more icon. Its rows act on the item and position captured
        // when it was opened.
        object : TransformersTip(anchorView, R.layout.dialog_bbs_list_more_layout) {

            override fun initView(contentView: View) {
                var reportStatus = item.reportStatus
                contentView.findViewById<LinearLayout>(R.id.llCollect)
                    .onClick {
                        // This showProgress is closed by dismissProgress in the collect or
                        // cancel-collect observer. isCollect is read at tap time to pick the
                        // request.
                        showProgress()
                        if (item.isCollect) {
                            mViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id), position)
                        } else {
                            mViewModel.collectArticle(hashMapOf("articleId" to item.id), position)
                        }
                        dismissTip()
                    }
                // The icon and label show isCollect as it was when the popup opened.
                contentView.findViewById<ImageView>(R.id.ivCollect)
                    .apply {
                        this.setImageResource(if (item.isCollect) R.drawable.vector_bbs_heart_red else R.drawable.vector_bbs_heart_gray)
                    }
                contentView.findViewById<TextView>(R.id.tvCollect)
                    .apply {
                        this.setText(if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection)
                    }

                contentView.findViewById<LinearLayout>(R.id.llReport)
                    .onClick {
                        if (item.reportStatus == 4) {//关闭举报功能
                            // Status 4 stops here with a toast and no request, so no progress is
                            // shown and the popup stays open.
                            showToast(getString(R.string.text_content_no_longer_accept_report))
                            return@onClick
                        }
                        showProgress()
                        // The answer arrives in getReportStatusLiveData, which dismisses progress
                        // and chooses between the toast and the report dialog.
                        mViewModel.getReportStatus(item?.id ?: 0)

                        dismissTip()
                    }
            }

        }
            .setArrowGravity(257)
            .setBgColor(Color.parseColor("#ffffffff"))
            .setArrowHeightDp(0)
            .setTipOffsetYDp(-5)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#99000000"))
            .setShadowSizeDp(2)
            .setTipGravity(144)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }


    /**
     * 点赞、取消点赞
     */
    @Subscribe
    fun onMessageEvent(e: BBSLikeEvent) {
        // Events from other lists are ignored, because their positions refer to other adapters.
        if (e.fromList != 3) {
            return
        }
        if (e.isLike) {
            mAdapter?.getItem(e.position)?.giveLike()
        } else {
            mAdapter?.getItem(e.position)?.cancelLike()
        }
        // The row at the event's position is redrawn whichever way the like changed.
        mAdapter?.notifyItemChanged(e.position)
    }

    /**
     * 收藏、取消收藏
     */
    @Subscribe
    fun onMessageEvent(e: BBSCollectEvent) {
        // As with likes, only events tagged fromList 3 can point at a row in this adapter.
        if (e.fromList != 3) {
            return
        }
        if (e.isCollect) {
            mAdapter?.getItem(e.position)?.collect()
        } else {
            mAdapter?.getItem(e.position)?.cancelCollect()
        }
        mAdapter?.notifyItemChanged(e.position)
    }

    /**
     * 收藏状态变化后刷新列表
     */
    @Subscribe
    fun onMessageEvent(e: BBSCollectByIdEvent) {
        if (e.fromList != 3) {
            return
        }
        // Unlike the like and share handlers, a collect change by id reloads from page 1 instead
        // of editing one row, so the reloaded list reflects the changed collect state.
        currentPage = 1
        collectArticleList()
    }

    /**
     * 分享
     */
    @Subscribe
    fun onMessageEvent(e: BBSShareEvent) {
        if (e.fromList != 3) {
            return
        }
        // The share count changes on the entity in place, and only that row is redrawn.
        mAdapter?.getItem(e.position)?.shareNumberIncrease()
        mAdapter?.notifyItemChanged(e.position)
    }

}
