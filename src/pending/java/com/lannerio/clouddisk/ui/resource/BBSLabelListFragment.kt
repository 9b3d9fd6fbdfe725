/*
 * Shows a paged list of posts that carry one tag, where the tag comes from the intent extra
 * "KEY_DATA". initView builds the row adapter and wires pull-to-refresh and load-more to
 * listBySingleTag, which asks the view model for a page of 20 posts for that tag. initObserver
 * takes the view model's results, fills or extends the list, and applies like, collect and
 * report-status results to the row at the position they carry. currentPage is the shared state:
 * refresh sets it to 1, load-more raises it, and the list observer uses it to choose between
 * replacing and appending. The EventBus handlers apply like, collect and share changes made
 * elsewhere, but only when the event's fromList value matches.
 */
package com.lannerio.clouddisk.ui.resource

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import cn.bingoogolapple.transformerstip.TransformersTip

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.tools.SpacesItemDecoration
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.clouddisk.viewmodel.BBSViewModel

import org.greenrobot.eventbus.Subscribe

class BBSLabelListFragment : BaseLazyListFragment() {

    /**
     * Every view-model call in the click handlers and observers goes through this lateinit
     * property, so reading it before it is assigned throws UninitializedPropertyAccessException.
     */
    @BindViewModel
    lateinit var mViewModel: BBSViewModel
    /**
     * Null until initView runs; observers and event handlers use safe calls, so results that
     * arrive earlier change nothing.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // No framework title bar; the layout supplies its own back button (ivBack) and label
        // (tvLabel).
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_bbs_label_list_layout
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .init()
    }

    override fun initView(view: View) {
        super.initView(view)
        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        ivBack.onClick {
            finish()
        }

        val tvLabel = requireView().findViewById<TextView>(R.id.tvLabel)
        // A missing extra leaves the label empty. listBySingleTag reads the same extra again for
        // each request.
        val tagEntity = intent.getParcelableExtra<TagEntity>("KEY_DATA")
        tvLabel.text = tagEntity?.tagName

        // If the base class has no refresh manager, initView stops here: no adapter is attached
        // and no load is ever started.
        val mSuperRefreshManager = mSuperRefreshManager ?: return
        mSuperRefreshManager.emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
        mSuperRefreshManager.emptyString = getString(R.string.text_no_bbs_data)

        // Starts empty; rows arrive through listBySingleTagLiveData in initObserver.
        val adapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
            .setNewData(Lists.newArrayList())
            .addBindView { holder, item ->
                val mContentLayout = holder.getView<ConstraintLayout>(R.id.mContentLayout)
                val imageView1 = holder.getView<ImageView>(R.id.imageView1)
                val layoutParams = imageView1.layoutParams

                // Hides the whole image block when images is null or empty, so the branches below
                // only run for posts with at least one image.
                holder.setGone(R.id.mContentLayout, Lists.isEmpty(item.images))
                item.images?.let {
                    if (it.size == 1) {
                        holder.getView<View>(R.id.imageView2).gone()
                        holder.getView<View>(R.id.imageView3).gone()

                        val imageEntity = it.first()
                        val height = imageEntity.height.toFloat()
                        val width = imageEntity.width.toFloat()
                        imageView1.loadUrl(imageEntity.getFileUrl())

                        // The image box shape follows the single image's orientation
                        if (height > width) {
                            // Portrait case, e.g. 600x800: the width is fixed at 147dp and the
                            // height of 0 lets the 147:194 ratio derive it (about 194dp). Bias 0
                            // pins the box to the left.
                            layoutParams.width = dp2px(147)
                            layoutParams.height = dp2px(0)
                            imageView1.layoutParams = layoutParams

                            // Rows are recycled, so each branch clones the current constraints and
                            // overwrites bias and ratio; otherwise a row would keep the shape from
                            // the post it showed before.
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(mContentLayout)
                            constraintSet.setHorizontalBias(R.id.imageView1, 0f)
                            constraintSet.setDimensionRatio(R.id.imageView1, "147:194")
                            constraintSet.applyTo(mContentLayout)
                        } else if (height < width) {
                            // Landscape case, e.g. 1200x600: a width of 0 stretches the box across
                            // its constraints, the 354:194 ratio sets the height, and bias 0.5
                            // centres it.
                            layoutParams.width = dp2px(0)
                            layoutParams.height = dp2px(0)
                            imageView1.layoutParams = layoutParams

                            val constraintSet = ConstraintSet()
                            constraintSet.clone(mContentLayout)
                            constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                            constraintSet.setDimensionRatio(R.id.imageView1, "354:194")
                            constraintSet.applyTo(mContentLayout)
                        } else {
                            // Square case, where width equals height: a fixed 111dp box with a 1:1
                            // ratio, pinned left.
                            layoutParams.width = dp2px(111)
                            layoutParams.height = dp2px(0)
                            imageView1.layoutParams = layoutParams

                            val constraintSet = ConstraintSet()
                            constraintSet.clone(mContentLayout)
                            constraintSet.setHorizontalBias(R.id.imageView1, 0f)
                            constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                            constraintSet.applyTo(mContentLayout)
                        }
                    } else if (it.size == 2) {
                        imageView1.loadUrl(it.first().getFileUrl())
                        holder.getView<ImageView>(R.id.imageView2).apply {
                            visible()
                            loadUrl(it[1].getFileUrl())
                        }
                        // invisible keeps imageView3's slot in the layout, unlike gone in the
                        // single-image branch.
                        holder.getView<View>(R.id.imageView3).invisible()

                        // Only the width is reset here; the height keeps whatever the shared
                        // layoutParams already hold.
                        layoutParams.width = dp2px(0)
                        imageView1.layoutParams = layoutParams

                        val constraintSet = ConstraintSet()
                        constraintSet.clone(mContentLayout)
                        constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                        constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                        constraintSet.applyTo(mContentLayout)
                    } else if (it.size >= 3) {
                        imageView1.loadUrl(it.first().getFileUrl())
                        holder.getView<ImageView>(R.id.imageView2).apply {
                            visible()
                            loadUrl(it[1].getFileUrl())
                        }
                        holder.getView<ImageView>(R.id.imageView3).apply {
                            visible()
                            loadUrl(it[2].getFileUrl())
                        }

                        layoutParams.width = dp2px(0)
                        imageView1.layoutParams = layoutParams

                        val constraintSet = ConstraintSet()
                        constraintSet.clone(mContentLayout)
                        constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                        constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                        constraintSet.applyTo(mContentLayout)
                    }
                }

                val recyclerView = holder.getView<RecyclerView>(R.id.mRecyclerView)
                // A recycled row already has the decoration from its last bind. Removing it first
                // keeps the 12dp spacing from stacking up on every rebind.
                if (recyclerView.itemDecorationCount > 0) {
                    recyclerView.removeItemDecorationAt(0)
                }
                recyclerView.addItemDecoration(SpacesItemDecoration(dp2px(12)))
                // A new tag adapter is built on every bind from this post's tags. Inside it, item
                // refers to the tag and no longer to the post.
                recyclerView.adapter = KotlinAdapter.Builder<TagEntity>(R.layout.item_tag_layout)
                    .setNewData(item.tags)
                    .addBindView { holder, item ->
                        val tvTag = holder.getView<TextView>(R.id.tvTag)
                        tvTag.text = item.tagName
                        // Hot tags get one background and text colour pair, all other tags get
                        // another.
                        if (item.isTagHot) {
                            tvTag.setBackgroundResource(R.drawable.shape_corner_13_fef9f5_bg)
                            tvTag.setTextColor(resources.getColor(R.color.color_f49336))
                        } else {
                            tvTag.setBackgroundResource(R.drawable.shape_corner_13_f5f9fe_bg)
                            tvTag.setTextColor(resources.getColor(R.color.color_368bf4))
                        }
                    }
                    .onItemClick { _, item ->
                        IntentBuilder.Builder()
                            .putExtra("KEY_DATA", item)
                            .startParentActivity(
                                this@BBSLabelListFragment,
                                BBSLabelListFragment::class.java
                            )
                    }
                    .create()


                // The avatar and the name (below) open the same author page. A null author passes
                // null nickname and image.
                holder.getView<ImageView>(R.id.ivAvator).onClick {
                    PersonalBBSFragment.start(
                        baseActivity,
                        item.userId,
                        item.author?.nickname,
                        item.author?.img
                    )
                }

                holder.getView<TextView>(R.id.tvName).onClick {
                    PersonalBBSFragment.start(
                        baseActivity,
                        item.userId,
                        item.author?.nickname,
                        item.author?.img
                    )
                }
                holder.getView<ImageView>(R.id.ivMore).onClick {
                    // Passes the row's layoutPosition at the moment of the tap, so the result is
                    // applied to that row index.
                    showCollectDialog(item, holder.layoutPosition, it)
                }

                // The official badge shows only when the author's role equals "6". A null author
                // or role hides it.
                holder.setGone(
                    R.id.ivOfficialIcon,
                    !TextUtils.equals(item.author?.role, "6")
                )

                holder.setText(R.id.tvSeeNum, item.showNum.toString())
                holder.setText(R.id.tvCommentNum, item.commentNum.toString())
                holder.setText(R.id.tvLikeNum, item.likeNum.toString())

                val likeView = holder.getView<ImageView>(R.id.likeView)
                likeView.setImageResource(
                    if (item.isLike) R.drawable.vector_praise_selected
                    else R.drawable.vector_praise
                )
                // The tap only sends the request. The icon and count change when
                // bbsLikeSuccessLiveData or bbsLikeCancelSuccessLiveData hands this position back
                // to initObserver.
                likeView.onClick {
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
                // Tapping the count works the same way as tapping the icon.
                holder.getView<TextView>(R.id.tvLikeNum).onClick {
                    if (item.isLike) {
                        mViewModel.bbsLikeCancel(
                            hashMapOf("articleId" to item.id),
                            holder.layoutPosition
                        )
                    } else {
                        mViewModel.bbsLike(hashMapOf("articleId" to item.id), holder.layoutPosition)
                    }
                }

                holder.setText(R.id.tvTime, item.time.toString())

                holder.setText(R.id.tvTitle, item.title ?: "")
                holder.setText(R.id.tvContent, item.content ?: "")
                // The text body shows only for posts with text and no images. For example, a post
                // with text and one image shows just the image.
                holder.setGone(
                    R.id.tvContent,
                    TextUtils.isEmpty(item.content) || Lists.isNotEmpty(item.images)
                )
                // A price of 0 hides the price field; any other value is shown with the ¥ prefix
                // from formatPrice.
                holder.setGone(R.id.tvMoney, item.price == 0)
                holder.setText(R.id.tvMoney, "¥" + item.formatPrice)
                holder.setText(R.id.tvName, item.author?.nickname ?: "")
                // The default avatar resource is passed for both extra parameters of loadUrl.
                holder.getView<ImageView>(R.id.ivAvator).loadUrl(
                    item.author?.getFullAvator(),
                    R.mipmap.ic_avator_defalut,
                    R.mipmap.ic_avator_defalut
                )
            }
            .onItemClick { _, _ -> }
            .create()
        mAdapter = adapter
        mSuperRefreshManager.adapter = adapter
        mSuperRefreshManager.addBackgroundBgItemDecoration(dp2px(10))
        mSuperRefreshManager.setOnRefreshListener {
            // Setting the page back to 1 makes the list observer replace the data rather than
            // append it.
            currentPage = 1
            listBySingleTag()
        }
        mSuperRefreshManager.enableRefresh = true
        // lazyLoad is empty, so the first request depends on this call. The refresh listener is
        // registered just before it.
        mSuperRefreshManager.autoRefresh()
        mSuperRefreshManager.setOnLoadMoreListener {
            // The observer turns load-more off once a page comes back with fewer than 20 posts.
            currentPage++
            listBySingleTag()
        }
    }

    /**
     * Popup anchored to the row's more button, offering collect and report. position is the row
     * index that the view-model results carry back.
     */
    private fun showCollectDialog(item: BBSEntity, position: Int, anchorView: View) {
        object : TransformersTip(anchorView, R.layout.dialog_bbs_list_more_layout) {
            override fun initView(contentView: View) {
                item.reportStatus
                // Shows progress and sends collect or cancel depending on the current state, then
                // closes the popup at once. The collect observers dismiss the progress and redraw
                // the row.
                contentView.findViewById<LinearLayout>(R.id.llCollect).onClick {
                    showProgress()
                    if (item.isCollect) {
                        mViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id), position)
                    } else {
                        mViewModel.collectArticle(hashMapOf("articleId" to item.id), position)
                    }
                    dismissTip()
                }

                // The icon and label reflect isCollect at the moment the popup opens.
                val ivCollect = contentView.findViewById<ImageView>(R.id.ivCollect)
                ivCollect.setImageResource(
                    if (item.isCollect) R.drawable.vector_bbs_heart_red
                    else R.drawable.vector_bbs_heart_gray
                )

                val tvCollect = contentView.findViewById<TextView>(R.id.tvCollect)
                tvCollect.setText(
                    if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection
                )

                contentView.findViewById<LinearLayout>(R.id.llReport).onClick {
                    // reportStatus 4 only shows a toast and sends nothing. Any other value asks
                    // the server for the report status (id 0 when null), and
                    // getReportStatusLiveData decides what follows.
                    if (item.reportStatus == 4) {
                        showToast(getString(R.string.text_content_no_longer_accept_report))
                    } else {
                        showProgress()
                        mViewModel.getReportStatus(item.id ?: 0)
                        dismissTip()
                    }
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

    /**
     * Empty on purpose of the flow here: loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initObserver() {
        super.initObserver()
        // dismissProgress pairs with the showProgress call in the popup's collect action. it is
        // the row position sent with the request.
        mViewModel.cancelCollectArticleLiveData.observe(this) {
            dismissProgress()
            mAdapter?.getItem(it)?.cancelCollect()
            mAdapter?.notifyItemChanged(it)
        }

        mViewModel.collectArticleLiveData.observe(this) {
            dismissProgress()
            mAdapter?.getItem(it)?.collect()
            mAdapter?.notifyItemChanged(it)
        }

        // Status 0 shows "reported" and stops. A null result or any other status opens the report
        // dialog, with articleId 0 when the result is null.
        mViewModel.getReportStatusLiveData.observe(this) {
            dismissProgress()
            val reportStatusEntity = it
            if (reportStatusEntity != null) {
                if (reportStatusEntity.status == 0) {
                    showToast(getString(R.string.text_reported))
                    return@observe
                }
            }
            ReportDialogFragment.newInstance(reportStatusEntity?.articleId ?: 0)
                .show(activity)
        }

        mViewModel.listBySingleTagLiveData.observe(this) {
            val bbsPagingListEntity = it
            // Ends the refresh or load-more spinner whether or not data came back.
            mSuperRefreshManager?.finish()
            if (bbsPagingListEntity != null) {
                requireView().findViewById<TextView>(R.id.tvNumber)
                    .text = getString(
                    R.string.text_x_participation_x_dynamic,
                    bbsPagingListEntity.userCount,
                    bbsPagingListEntity.count
                )
            }
            val data = bbsPagingListEntity?.data
            if (data != null) {
                // A full page means there may be more, so this must match pageSize 20 in
                // listBySingleTag. For example, 20 posts keeps load-more on, while 13 turns it
                // off.
                mSuperRefreshManager?.enableLoadMore = data.size == 20
                // Page 1 replaces the list and toggles the empty view; later pages are appended.
                // Null data leaves the list unchanged.
                if (currentPage == 1) {
                    mAdapter?.setNewInstance(data.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(data))
                } else {
                    mAdapter?.addData(data)
                }
            }
        }

        // Runs only after the server confirms; the entity updates its own like state and count
        // before the row is redrawn.
        mViewModel.bbsLikeCancelSuccessLiveData.observe(this) {
            mAdapter?.getItem(it)?.cancelLike()
            mAdapter?.notifyItemChanged(it)
        }

        mViewModel.bbsLikeSuccessLiveData.observe(this) {
            mAdapter?.getItem(it)?.giveLike()
            mAdapter?.notifyItemChanged(it)
        }
    }

    private fun listBySingleTag() {
        // The tag is read from the intent on every request; a missing tag sends a null tagId.
        val tagEntity = intent.getParcelableExtra<TagEntity>("KEY_DATA")
        mViewModel.listBySingleTag(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 20,
                "tagId" to tagEntity?.tagId
            )
        )
    }

    @Subscribe
    fun onMessageEvent(e: BBSLikeEvent) {
        // Only like events whose fromList is 2 are applied. e.position is used as an index into
        // this adapter.
        if (e.fromList != 2) {
            return
        }
        if (e.isLike) {
            mAdapter?.getItem(e.position)?.giveLike()
        } else {
            mAdapter?.getItem(e.position)?.cancelLike()
        }
        mAdapter?.notifyItemChanged(e.position)
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectEvent) {
        // Same filtering and position rule as the like handler, applied to collect changes.
        if (e.fromList != 2) {
            return
        }
        if (e.isCollect) {
            mAdapter?.getItem(e.position)?.collect()
        } else {
            mAdapter?.getItem(e.position)?.cancelCollect()
        }
        mAdapter?.notifyItemChanged(e.position)
    }

    @Subscribe
    fun onMessageEvent(e: BBSShareEvent) {
        // Share events use fromList 3. A matching event raises the share count of the post at
        // e.position and redraws that row.
        if (e.fromList != 3) {
            return
        }
        mAdapter?.getItem(e.position)?.shareNumberIncrease()
        mAdapter?.notifyItemChanged(e.position)
    }
}
