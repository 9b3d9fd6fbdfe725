/*
 * Shows the signed-in user's collected forum articles as a paged, pull-to-refresh list and keeps
 * each row's like, collect and share state current. initView builds the row adapter and wires
 * refresh and load-more to collectArticleList, which asks BBSViewModel for one page of 20. The
 * view model answers through LiveData observed in initObserver, where results are merged into
 * mAdapter by page or by row position. Clicks on a row pass holder.layoutPosition to the view
 * model, and the matching success LiveData uses that same position to patch the row. EventBus
 * handlers apply changes made on other screens, filtered by each event's fromList value.
 */
package com.lannerio.clouddisk.ui.resource

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.tools.SpacesItemDecoration
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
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

class BBSCollectListFragment : BaseLazyListFragment() {
    /**
     * Used by every click handler and observer, so it must be set before initView and initObserver
     * run; reading an unset lateinit throws.
     */
    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    /**
     * Stays null until initView builds it; all later uses go through ?., so a result arriving
     * earlier changes nothing.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // Uses the collection title string for this screen's title bar.
        ba.mTitleTextStringId = R.string.text_collection_bbs
    }

    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager?.apply {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))
            // Row binder for one article: image block, tag strip, author, counters, text and
            // price. Holders are recycled, so every view it touches is set again on each bind
            // rather than only when a value is present.
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                    .setNewData(Lists.newArrayList())
                    .addBindView { holder, item ->
                        //限制图片的显示
                        val mContentLayout = holder.getView<ConstraintLayout>(R.id.mContentLayout)
                        // The first image view's params are changed in place by the branches below
                        // and assigned back, since the same params object is reused across binds.
                        val imageView1 = holder.getView<ImageView>(R.id.imageView1)
                        val layoutParams = imageView1.layoutParams
                        // The whole image block is hidden when the list is null or empty. Lists
                        // with more than three images show their first three, laid out like a
                        // three-image list.
                        holder.setGone(R.id.mContentLayout, Lists.isEmpty(item.images))
                        item.images?.let { list ->
                            if (list.size == 1) {
                                holder.getView<View>(R.id.imageView2).gone()
                                holder.getView<View>(R.id.imageView3).gone()
                                // A single image is sized from its own pixel dimensions. For
                                // example, 600 wide by 900 high takes the portrait branch, 900 by
                                // 600 the landscape branch, and 500 by 500 the square branch.
                                list.first().let {
                                    val height: Float = it.height.toFloat()
                                    val width: Float = it.width.toFloat()
                                    imageView1.loadUrl(it.getFileUrl())
                                    if (height > width) {
                                        //纵向
                                        layoutParams.width = 147.dp2px()
                                        layoutParams.height = 0.dp2px()
                                        imageView1.layoutParams = layoutParams
                                        val constraintSet = ConstraintSet()
                                        constraintSet.clone(mContentLayout)
                                        constraintSet.setHorizontalBias(R.id.imageView1, 0.0f)
                                        constraintSet.setDimensionRatio(R.id.imageView1, "147:194")
                                        constraintSet.applyTo(mContentLayout)
                                    } else if (height < width) {
                                        //横向
                                        layoutParams.width = 0.dp2px()
                                        layoutParams.height = 0.dp2px()
                                        imageView1.layoutParams = layoutParams
                                        val constraintSet = ConstraintSet()
                                        constraintSet.clone(mContentLayout)
                                        constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                                        constraintSet.setDimensionRatio(R.id.imageView1, "354:194")
                                        constraintSet.applyTo(mContentLayout)
                                    } else {
                                        //正方形
                                        layoutParams.width = 111.dp2px()
                                        layoutParams.height = 0.dp2px()
                                        imageView1.layoutParams = layoutParams
                                        val constraintSet = ConstraintSet()
                                        constraintSet.clone(mContentLayout)
                                        constraintSet.setHorizontalBias(R.id.imageView1, 0.0f)
                                        constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                                        constraintSet.applyTo(mContentLayout)
                                    }
                                }
                            } else if (list.size == 2) {
                                // With two images the third view is set invisible, not gone. It
                                // still takes part in layout, unlike the gone views in the
                                // single-image case.
                                imageView1.loadUrl(list.first().getFileUrl())
                                val imageView2 = holder.getView<ImageView>(R.id.imageView2)
                                imageView2.visible()
                                imageView2.loadUrl(list[1].getFileUrl())
                                holder.getView<View>(R.id.imageView3).invisible()
                                // The single-image branch may have left a fixed width from an
                                // earlier bind, so it is reset to 0dp here along with a 1:1 ratio.
                                layoutParams.width = 0.dp2px()
                                imageView1.layoutParams = layoutParams
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(mContentLayout)
                                constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                                constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                                constraintSet.applyTo(mContentLayout)
                            } else if (list.size >= 3) {
                                // Three or more images fill all three views and ignore the rest.
                                // The same 0dp width and 1:1 constraint set is applied as in the
                                // two-image case.
                                imageView1.loadUrl(list.first().getFileUrl())
                                val imageView2 = holder.getView<ImageView>(R.id.imageView2)
                                imageView2.visible()
                                imageView2.loadUrl(list[1].getFileUrl())
                                val imageView3 = holder.getView<ImageView>(R.id.imageView3)
                                imageView3.visible()
                                imageView3.loadUrl(list[2].getFileUrl())
                                layoutParams.width = 0.dp2px()
                                imageView1.layoutParams = layoutParams
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(mContentLayout)
                                constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                                constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                                constraintSet.applyTo(mContentLayout)
                            }
                        }

                        //标签列表
                        val recyclerView = holder.getView<RecyclerView>(R.id.mRecyclerView)
                        // A recycled RecyclerView keeps its decorations, so the old spacing is
                        // removed before one is added. Without this, each rebind would add another
                        // 12dp gap.
                        if (recyclerView.getItemDecorationCount() > 0) {
                            recyclerView.removeItemDecorationAt(0)
                        }
                        recyclerView.addItemDecoration(SpacesItemDecoration(12.dp2px()))
                        // A new tag adapter is built on every bind from item.tags. Hot tags get
                        // the warm background and text color, and the rest get the blue pair.
                        val tagAdapter = KotlinAdapter.Builder<TagEntity>(R.layout.item_tag_layout)
                                .setNewData(item.tags)
                                .addBindView { tagHolder, t ->
                                    val view = tagHolder.getView<TextView>(R.id.tvTag)
                                    view.text = t.tagName
                                    if (t.isTagHot) {
                                        view.setBackgroundResource(R.drawable.shape_corner_13_fef9f5_bg)
                                        view.setTextColor(resources.getColor(R.color.color_f49336))
                                    } else {
                                        view.setBackgroundResource(R.drawable.shape_corner_13_f5f9fe_bg)
                                        view.setTextColor(resources.getColor(R.color.color_368bf4))
                                    }
                                }
                                .onItemClick { tagHolder, t ->
                                    IntentBuilder.Builder().putExtra("KEY_DATA", t).startParentActivity(this@BBSCollectListFragment, BBSCollectListFragment::class.java)
                                }
                                .create()
                        recyclerView.setAdapter(tagAdapter)
                        // The avatar and the name both open the author's personal page, passing
                        // the user id, nickname and avatar.
                        holder.getView<ImageView>(R.id.ivAvator).onClick {
                            PersonalBBSFragment.start(baseActivity, item?.userId, item?.author?.nickname, item?.author?.img)
                        }
                        holder.getView<TextView>(R.id.tvName).onClick {
                            PersonalBBSFragment.start(baseActivity, item?.userId, item?.author?.nickname, item?.author?.img)
                        }
                        // The position is read when the row is bound and stays fixed inside the
                        // popup.
                        holder.getView<ImageView>(R.id.ivMore).onClick {
                            showCollectDialog(item, holder.layoutPosition, it)
                        }
                        // The official badge shows only when the author's role equals "6".
                        // TextUtils.equals returns false for a null role, so the badge is then
                        // hidden.
                        holder.setGone(R.id.ivOfficialIcon, !TextUtils.equals(item.author?.role, "6"))
                        holder.setText(R.id.tvSeeNum, item.showNum.toString())
                        holder.setText(R.id.tvCommentNum, item.commentNum.toString())
                        holder.setText(R.id.tvLikeNum, item.likeNum.toString())
                        val likeView = holder.getView<ImageView>(R.id.likeView)
                        // The icon follows item.isLike. Tapping the icon or the count calls cancel
                        // when already liked and like otherwise. The success LiveData flips the
                        // flag, so the icon changes only after the server call succeeds.
                        likeView.setImageResource(if (item.isLike) R.drawable.vector_praise_selected else R.drawable.vector_praise)
                        likeView.onClick {
                            if (item.isLike) {
                                mViewModel.bbsLikeCancel(hashMapOf("articleId" to item.id), holder.layoutPosition)
                            } else {
                                mViewModel.bbsLike(hashMapOf("articleId" to item.id), holder.layoutPosition)
                            }
                        }
                        holder.getView<TextView>(R.id.tvLikeNum).onClick {
                            if (item.isLike) {
                                mViewModel.bbsLikeCancel(hashMapOf("articleId" to item.id), holder.layoutPosition)
                            } else {
                                mViewModel.bbsLike(hashMapOf("articleId" to item.id), holder.layoutPosition)
                            }
                        }
                        holder.setText(R.id.tvTime, item.time.toString())
                        holder.setText(R.id.tvTitle, item.title ?: "")
                        holder.setText(R.id.tvContent, item.content ?: "")
                        holder.setGone(R.id.tvTitle, TextUtils.isEmpty(item.title))
                        holder.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                        // The price line is hidden for a price of 0. The text is still set, so a
                        // recycled row never shows a stale amount.
                        holder.setGone(R.id.tvMoney, item.price == 0)
                        holder.setText(R.id.tvMoney, "¥" + item.formatPrice)
                        holder.setText(R.id.tvName, item.author?.nickname ?: "")
                        holder.getView<ImageView>(R.id.ivAvator).loadUrl(item.author?.getFullAvator(),
                                R.mipmap.ic_avator_defalut,
                                R.mipmap.ic_avator_defalut)
                    }
                    .onItemClick { holder, _ ->

                    }
                    .create()
            // Row spacing uses a 10dp background decoration.
            setAdapter(mAdapter)
            addBackgroundBgItemDecoration(10.dp2px())
            // Refresh restarts from page 1, and the observer then replaces the whole list.
            // Load-more increments currentPage before asking, and the observer then appends.
            setOnRefreshListener {
                currentPage = 1
                collectArticleList()
            }
            setEnableRefresh(true)
            // Triggers the first refresh and so the first load, because lazyLoad below does
            // nothing.
            autoRefresh()
            setOnLoadMoreListener {
                currentPage += 1
                collectArticleList()
            }
        }

    }

    /**
     * Opens a dimmed popup menu anchored to the row's more button, with a collect toggle and a
     * report entry. Both entries show progress, fire a view model call and close the popup. The
     * matching observer in initObserver hides the progress.
     */
    fun showCollectDialog(item: BBSEntity, position: Int, anchorView: View?) {
        object : TransformersTip(anchorView, R.layout.dialog_bbs_list_more_layout) {
            override fun initView(contentView: View) {
                val reportStatus: Int? = item.reportStatus
                // The toggle chooses cancel or collect from item.isCollect at click time. The icon
                // and label below are picked from the same flag.
                contentView.findViewById<View>(R.id.llCollect).onClick {
                    showProgress()
                    if (item.isCollect) {
                        mViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id), position)
                    } else {
                        mViewModel.collectArticle(hashMapOf("articleId" to item.id), position)
                    }
                    dismissTip()
                }
                (contentView.findViewById<View>(R.id.ivCollect) as ImageView).setImageResource(if (item.isCollect) R.drawable.vector_bbs_heart_red else R.drawable.vector_bbs_heart_gray)
                (contentView.findViewById<View>(R.id.tvCollect) as TextView).setText(if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection)
                contentView.findViewById<View>(R.id.llReport).onClick {
                    // A reportStatus of 4 stops the request and shows a toast instead, so no
                    // progress dialog is left open.
                    if (item.reportStatus == 4) {
                        showToast(getString(R.string.text_content_no_longer_accept_report))
                        return@onClick
                    }
                    showProgress()
                    // A missing article id is sent as 0.
                    mViewModel.getReportStatus(item.id ?: 0)
                    dismissTip()
                }
            }
        }.setArrowGravity(257)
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

    override fun initObserver() {
        super.initObserver()
        // Uncollecting removes the row, since it no longer belongs in this list. The event is
        // posted before remove so getItem still finds the article's id. It carries fromList 3,
        // which this fragment's own BBSCollectByIdEvent handler ignores, so it does not reload
        // itself.
        mViewModel.cancelCollectArticleLiveData.observe(this, {
            dismissProgress()
            EventBus.getDefault().post(BBSCollectByIdEvent(false, mAdapter?.getItem(it)?.id, 3))
            mAdapter?.remove(it)
            // Removing the last row must show the empty view, because no reload follows.
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(mAdapter?.data))
        })
        mViewModel.collectArticleLiveData.observe(this, {
            dismissProgress()
            // Marks the article collected locally and redraws only that row.
            mAdapter?.getItem(it)?.collect()
            mAdapter?.notifyItemChanged(it)
        })
        mViewModel.getReportStatusLiveData.observe(this, {
            dismissProgress()
            // A status of 0 means the article was already reported, so only a toast is shown. Any
            // other status, or a null result, opens the report dialog for the returned article id,
            // or 0 if that id is missing.
            val queried = it?.status == 0
            if (queried) {
                showToast(getString(R.string.text_reported))
            } else {
                ReportDialogFragment.newInstance(it?.articleId ?: 0)
                        .show(activity)
            }
        })
        mViewModel.collectArticleListLiveData.observe(this, {
            // The refresh or load-more spinner is stopped before the result is checked, so it also
            // stops on a null result.
            mSuperRefreshManager?.finish()
            it?.let {
                // Load-more stays on only when a full page of 20 came back. For example, a page of
                // 13 means no more pages and turns it off.
                mSuperRefreshManager?.setEnableLoadMore(it.size == 20)
                if (currentPage == 1) {
                    // Page 1 replaces the data with a mutable copy and updates the empty view.
                    // Later pages append, and an empty later page leaves the rows as they were.
                    mAdapter?.setNewInstance(it.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                } else {
                    mAdapter?.addData(it)
                }
            }
            // A null result clears the list, turns off load-more and shows the empty view,
            // whatever page was asked for.
            if (it == null) {
                mAdapter?.setNewInstance(null)
                mSuperRefreshManager?.setEnableLoadMore(false)
                mSuperRefreshManager?.setEmptyVisibility(true)
            }
        })
        // Like and unlike successes change the row's counters and flag through the entity's own
        // methods, then redraw only that row.
        mViewModel.bbsLikeCancelSuccessLiveData.observe(this, {
            mAdapter?.getItem(it)?.cancelLike()
            mAdapter?.notifyItemChanged(it)
        })
        mViewModel.bbsLikeSuccessLiveData.observe(this, {
            mAdapter?.getItem(it)?.giveLike()
            mAdapter?.notifyItemChanged(it)
        })
    }

    private fun collectArticleList() {
        // The page size must match the 20 that the list observer checks to decide whether more
        // pages exist.
        mViewModel.collectArticleList(hashMapOf("pageNum" to currentPage, "pageSize" to 20))
    }

    /**
     * Loading starts from autoRefresh in initView instead of here.
     */
    override fun lazyLoad() {

    }

    @Subscribe
    fun onMessageEvent(e: BBSLikeEvent) {
        // Only events tagged with fromList 3 are applied here. They address rows by position, so
        // they assume the adapter order has not changed since the event's source read it.
        if (e.fromList != 3) return
        if (e.isLike) {
            mAdapter?.getItem(e.position)?.giveLike()
        } else {
            mAdapter?.getItem(e.position)?.cancelLike()
        }
        mAdapter?.notifyItemChanged(e.position)
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectEvent) {
        // Sets or clears the collected flag on the row at the event's position without removing
        // it. Only the uncollect done from this screen's own popup removes a row.
        if (e.fromList != 3) return
        if (e.isCollect) {
            mAdapter?.getItem(e.position)?.collect()
        } else {
            mAdapter?.getItem(e.position)?.cancelCollect()
        }
        mAdapter?.notifyItemChanged(e.position)
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectByIdEvent) {
        // Collection changes posted with any fromList other than 3 reload from page 1, because the
        // collected set may have gained or lost articles. This screen's own events carry 3 and are
        // skipped.
        if (e.fromList == 3) return
        currentPage = 1
        collectArticleList()
    }

    @Subscribe
    fun onMessageEvent(e: BBSShareEvent) {
        if (e.fromList != 3) return
        // A share done elsewhere bumps the share count on the matching row, which is then redrawn.
        mAdapter?.getItem(e.position)?.shareNumberIncrease()
        mAdapter?.notifyItemChanged(e.position)
    }
}
