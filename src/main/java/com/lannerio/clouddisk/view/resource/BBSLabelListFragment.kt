/*
 * Shows a paged list of posts that share one tag, which arrives as a TagEntity under "KEY_DATA" in
 * the launching intent. initView builds the row adapter on the refresh manager and starts an
 * auto-refresh. Refresh and load-more both call listBySingleTag with currentPage, and the list
 * observer either replaces the rows or appends to them, depending on whether the page is 1. Like,
 * collect and report requests carry the row's adapter position, and the matching observers use it
 * to change that item and redraw its row. EventBus events from other screens update rows by
 * position too, after a check on their fromList code.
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
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import org.greenrobot.eventbus.Subscribe

class BBSLabelListFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: BBSViewModel
    /**
     * Stays null until initView runs its setup inside mSuperRefreshManager?.run, so every observer
     * and event handler reaches the adapter through safe calls and does nothing while it is null.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // The title bar is turned off because the content layout has its own back button (ivBack)
        // and tag label (tvLabel).
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_bbs_label_list_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        val tvLabel = requireView().findViewById<TextView>(R.id.tvLabel)
        // If the extra is missing, the label gets null text, and listBySingleTag later sends a
        // null tagId.
        val data = intent.getParcelableExtra<TagEntity>("KEY_DATA")
        tvLabel.setText(data?.tagName)
        // All list setup, including creating mAdapter and the refresh and load-more listeners,
        // happens only when the refresh manager exists.
        mSuperRefreshManager?.run {
            getEmptyIcon().setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { helper, item ->
                    val mContentLayout = helper.getView<ConstraintLayout>(R.id.mContentLayout)
                    val imageView1 = helper.getView<ImageView>(R.id.imageView1)
                    val lp = imageView1.layoutParams
                    // The image area is hidden when images is null or empty, so the branches below
                    // only lay out rows that have at least one image.
                    helper.setGone(R.id.mContentLayout, Lists.isEmpty(item.images))
                    // Counts of 1, 2 and 3 are laid out here; more than three share the
                    // three-image layout, and images past the third are never shown.
                    item.images?.let {
                        // Rows are recycled, so every branch sets imageView2 and imageView3
                        // visibility and resets imageView1's layout params; otherwise a row would
                        // keep the shape from an earlier post. One image takes its shape from its
                        // aspect. For example, 600x800 (height > width) is portrait, 800x600 is
                        // landscape, and 500x500 is square.
                        if (it.size == 1) {
                            helper.getView<View>(R.id.imageView2).gone()
                            helper.getView<View>(R.id.imageView3).gone()
                            val first = it.first()
                            val height = first.height.toFloat()
                            val width = first.width.toFloat()
                            imageView1.loadUrl(first.fileUrl)
                            if (height > width) { //竖图
                                // Portrait: a fixed width of 147dp and a height of 0 (match
                                // constraint), so the 147:194 ratio set below gives it a height of
                                // about 194dp. A bias of 0 pins it to the start edge.
                                lp.width = dp2px(147)
                                lp.height = dp2px(0)
                                imageView1.layoutParams = lp
                                // A dimension ratio needs a ConstraintSet, which is cloned from
                                // the current layout, changed and then applied back. Without
                                // applyTo the ratio and bias changes never reach the views.
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(mContentLayout)
                                constraintSet.setHorizontalBias(R.id.imageView1, 0f)
                                constraintSet.setDimensionRatio(R.id.imageView1, "147:194")
                                constraintSet.applyTo(mContentLayout)
                            } else if (height < width) { //横图
                                // Landscape: width and height are both 0, so the image fills the
                                // width its constraints allow and its height follows the 354:194
                                // ratio, centred with a bias of 0.5.
                                lp.width = dp2px(0)
                                lp.height = dp2px(0)
                                imageView1.layoutParams = lp
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(mContentLayout)
                                constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                                constraintSet.setDimensionRatio(R.id.imageView1, "354:194")
                                constraintSet.applyTo(mContentLayout)
                            } else { //正方形
                                // Square: a fixed width of 111dp, with the height set by the 1:1
                                // ratio and the image aligned to the start edge.
                                lp.width = dp2px(111)
                                lp.height = dp2px(0)
                                imageView1.layoutParams = lp
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(mContentLayout)
                                constraintSet.setHorizontalBias(R.id.imageView1, 0.0f)
                                constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                                constraintSet.applyTo(mContentLayout)
                            }
                        } else if (it.size == 2) {
                            imageView1.loadUrl(it.first().fileUrl)
                            val imageView2 = helper.getView<ImageView>(R.id.imageView2)
                            imageView2.visible()
                            imageView2.loadUrl(it[1].fileUrl)
                            // invisible rather than gone keeps imageView3's space in the layout.
                            // Two images therefore take the same slots as in the three-image
                            // layout.
                            helper.getView<View>(R.id.imageView3).invisible()
                            lp.width = dp2px(0)
                            imageView1.layoutParams = lp
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(mContentLayout)
                            constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                            constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                            constraintSet.applyTo(mContentLayout)
                        } else if (it.size >= 3) {
                            imageView1.loadUrl(it.first().fileUrl)
                            val imageView2 = helper.getView<ImageView>(R.id.imageView2)
                            imageView2.visible()
                            imageView2.loadUrl(it[1].fileUrl)
                            val imageView3 = helper.getView<ImageView>(R.id.imageView3)
                            imageView3.visible()
                            imageView3.loadUrl(it[2].fileUrl)
                            // Only the width is reset here; the 1:1 ratio below sets each slot's
                            // height from its constrained width.
                            lp.width = dp2px(0)
                            imageView1.layoutParams = lp
                            val constraintSet = ConstraintSet()
                            constraintSet.clone(mContentLayout)
                            constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                            constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                            constraintSet.applyTo(mContentLayout)
                        }
                    }
                    //标签列表
                    val recyclerView = helper.getView<RecyclerView>(R.id.mRecyclerView)
                    // The decoration is removed before one is added, because a recycled holder
                    // already has the one added on an earlier bind. Without this, the spacing
                    // would grow by 12dp on each rebind.
                    if (recyclerView.itemDecorationCount > 0) {
                        recyclerView.removeItemDecorationAt(0)
                    }
                    recyclerView.addItemDecoration(SpacesItemDecoration(dp2px(12)))
                    // A new tag adapter is built on every bind with this post's tags. Tapping a
                    // tag opens another instance of this fragment for that tag.
                    recyclerView.adapter = KotlinAdapter.Builder<TagEntity>(R.layout.item_tag_layout)
                        .setNewData(item.tags)
                        .addBindView { baseViewHolder, tagEntity ->
                            val tvTag = baseViewHolder.getView<TextView>(R.id.tvTag)
                            tvTag.text = tagEntity.tagName
                            // Hot tags and ordinary tags get different background drawables and
                            // text colours.
                            if (tagEntity.isTagHot) {
                                tvTag.setBackgroundResource(R.drawable.shape_corner_13_fef9f5_bg)
                                tvTag.setTextColor(
                                    resources.getColor(R.color.color_f49336)
                                )
                            } else {
                                tvTag.setBackgroundResource(R.drawable.shape_corner_13_f5f9fe_bg)
                                tvTag.setTextColor(
                                    resources.getColor(R.color.color_368bf4)
                                )
                            }
                        }
                        .onItemClick { helper2, item2 ->
                            IntentBuilder.Builder()
                                .putExtra("KEY_DATA", item2)
                                .startParentActivity(
                                    this@BBSLabelListFragment,
                                    BBSLabelListFragment::class.java
                                )
                        }
                        .create()
                    //圈主头像
                    helper.getView<ImageView>(R.id.ivAvator).onClick {
                        // The avatar and the nickname both open the author's personal page with
                        // the same user id, nickname and image.
                        PersonalBBSFragment.start(
                            baseActivity,
                            item.userId,
                            item.author?.nickname,
                            item.author?.img
                        )
                    }
                    //圈主名字
                    helper.getView<TextView>(R.id.tvName).onClick {
                        PersonalBBSFragment.start(
                            baseActivity,
                            item.userId,
                            item.author?.nickname,
                            item.author?.img
                        )
                    }
                    helper.getView<ImageView>(R.id.ivMore).onClick {
                        // layoutPosition is read when the click happens, not at bind time, so the
                        // popup gets the row's current position.
                        showCollectDialog(item, helper.layoutPosition, it)
                    }
                    //官方账号图标
                    helper.setGone(
                        R.id.ivOfficialIcon,
                        TextUtils.equals(item.author?.role, "6").not()
                    )
                    helper.setText(R.id.tvSeeNum, item.showNum.toString())
                    helper.setText(R.id.tvCommentNum, item.commentNum.toString())
                    helper.setText(R.id.tvLikeNum, item.likeNum.toString())
                    val likeView = helper.getView<ImageView>(R.id.likeView)
                    // The item is not changed on click. The icon and count change only when a like
                    // or cancel result comes back and the observer redraws the row.
                    likeView.setImageResource(if (item.isLike) R.drawable.vector_praise_selected else R.drawable.vector_praise)
                    // Whether a tap likes or unlikes depends on item.isLike at click time. The row
                    // position goes with the request so the matching observer can find the item
                    // again.
                    likeView.onClick {
                        if (item.isLike) {
                            mViewModel.bbsLikeCancel(
                                hashMapOf("articleId" to item.id),
                                helper.layoutPosition
                            )
                        } else {
                            mViewModel.bbsLike(
                                hashMapOf("articleId" to item.id),
                                helper.layoutPosition
                            )
                        }
                    }
                    // Tapping the like count does the same as tapping the like icon.
                    helper.getView<TextView>(R.id.tvLikeNum).onClick {
                        if (item.isLike) {
                            mViewModel.bbsLikeCancel(
                                hashMapOf("articleId" to item.id),
                                helper.layoutPosition
                            )
                        } else {
                            mViewModel.bbsLike(
                                hashMapOf("articleId" to item.id),
                                helper.layoutPosition
                            )
                        }
                    }
                    helper.setText(R.id.tvTime, item.getTime().toString())
                    helper.setText(R.id.tvTitle, item.title ?: "")
                    helper.setText(R.id.tvContent, item.content ?: "")
                    // The body text is hidden when it is empty or when the post has images, which
                    // take its place in the row.
                    helper.setGone(
                        R.id.tvContent,
                        TextUtils.isEmpty(item.content) || Lists.isNotEmpty(item.images)
                    )
                    // A price of 0 hides the price label. Its text is still set from
                    // getFormatPrice on every bind.
                    helper.setGone(R.id.tvMoney, item.price == 0)
                    helper.setText(R.id.tvMoney, "¥${item.getFormatPrice()}")
                    helper.setText(R.id.tvName, item.author?.nickname ?: "")
                    val ivAvator = helper.getView<ImageView>(R.id.ivAvator)
                    ivAvator.loadUrl(
                        item.author?.getFullAvator(),
                        R.mipmap.ic_avator_defalut,
                        R.mipmap.ic_avator_defalut
                    )
                }
                .onItemClick { helper, item ->
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .putExtra("position", helper.layoutPosition)
                        .putExtra("fromList", 2)
                        .startParentActivity(this@BBSLabelListFragment, BBSDetailFragment::class.java)
                }
                .create()
            setAdapter(mAdapter)
            // This adds a 10dp background item decoration to the list.
            addBackgroundBgItemDecoration(dp2px(10))
            setOnRefreshListener {
                // A refresh always goes back to page 1, and the list observer uses page 1 to
                // replace the rows and update the empty view.
                currentPage = 1
                listBySingleTag()
            }
            setEnableRefresh(true)
            // The first data load starts here; lazyLoad is empty.
            autoRefresh()
            setOnLoadMoreListener {
                // The page number goes up before the request, so the observer sees a page above 1
                // and appends the result.
                currentPage = currentPage + 1
                listBySingleTag()
            }
        }
    }

    /**
     * Opens a popup menu anchored to the row's more button, offering collect or uncollect and
     * report for that post. Both actions show a progress indicator that the matching observer in
     * initObserver dismisses, then close the popup.
     */
    private fun showCollectDialog(item: BBSEntity, pos: Int, view: View) {
        object : TransformersTip(view, R.layout.dialog_bbs_list_more_layout) {
            override fun initView(contentView: View) {
                contentView.findViewById<LinearLayout>(R.id.llCollect).onClick {
                    showProgress()
                    // The collect row toggles based on the current isCollect, and its icon and
                    // text below show the same state. pos comes back through the result LiveData
                    // so the right row is updated.
                    if (item.isCollect) {
                        mViewModel.cancelCollectArticle(
                            hashMapOf("articleId" to item.id),
                            pos
                        )
                    } else {
                        mViewModel.collectArticle(hashMapOf("articleId" to item.id), pos)
                    }
                    dismissTip()
                }
                val ivCollect = contentView.findViewById<ImageView>(R.id.ivCollect)
                ivCollect.setImageResource(if (item.isCollect) R.drawable.vector_bbs_heart_red else R.drawable.vector_bbs_heart_gray)
                val tvCollect = contentView.findViewById<TextView>(R.id.tvCollect)
                tvCollect.setText(if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection)
                contentView.findViewById<LinearLayout>(R.id.llReport).onClick {
                    // A reportStatus of 4 stops the report at once with a toast, and no request is
                    // made. Otherwise the report status is fetched first, and its observer chooses
                    // between a toast and the report dialog.
                    if (item.reportStatus == 4) {
                        showToast(getString(R.string.text_content_no_longer_accept_report))
                        return@onClick
                    }
                    showProgress()
                    // A null post id is sent as 0.
                    mViewModel.getReportStatus(item.id ?: 0)
                    dismissTip()
                }
            }
        }.setArrowGravity(257) //指定箭头在提示框的位置
            .setBgColor(Color.parseColor("#ffffffff")) //提示框背景颜色
            .setArrowHeightDp(0) //三角形的高
            .setTipOffsetYDp(-5) //提示框与被指向的控件之间的间距
            .setRadiusDp(8) //提示框的圆角大小
            .setShadowColor(Color.parseColor("#99000000")) //提示框的阴影颜色
            .setShadowSizeDp(2) //提示框的阴影大小
            .setTipGravity(144) //提示框相对于另一个控件的位置
            .setBackgroundDimEnabled(true) //dismiss提示框时，是否显示灰色透明背景
            .setDismissOnTouchOutside(true) //点击提示框外侧是否消失
            .show()
    }

    /**
     * Each action result LiveData here emits a row position, or a status or page result. The
     * handler changes that adapter item and calls notifyItemChanged so only that row is rebound.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.cancelCollectArticleLiveData.observe(this) {
            dismissProgress()
            // cancelCollect changes the stored item; notifyItemChanged then rebinds the row so the
            // popup shows the new state next time it opens.
            mAdapter?.getItem(it)?.cancelCollect()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.collectArticleLiveData.observe(this) {
            dismissProgress()
            mAdapter?.getItem(it)?.collect()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.getReportStatusLiveData.observe(this) {
            dismissProgress()
            // A status of 0 means the post was already reported and only shows a toast. Any other
            // status, or a null result, opens the report dialog, with the article id defaulting to
            // 0.
            if (it != null && it.status == 0) {
                showToast(getString(R.string.text_reported))
            } else {
                ReportDialogFragment.newInstance(it?.articleId ?: 0).show(activity)
            }
        }
        mViewModel.listBySingleTagLiveData.observe(this) { result ->
            mSuperRefreshManager?.finish()
            result?.run {
                requireView().findViewById<TextView>(R.id.tvNumber).text =
                    getString(R.string.text_x_participation_x_dynamic, userCount, count)
                data?.let {
                    // Load-more stays on only when a full page arrived. For example, 20 items
                    // allow another request, while 13 mark the last page. The 20 matches pageSize
                    // in listBySingleTag.
                    mSuperRefreshManager?.setEnableLoadMore(it.size == 20)
                    if (currentPage == 1) {
                        // Page 1 replaces all rows and shows the empty view when the list is
                        // empty. Later pages are appended, and the empty view is left unchanged.
                        mAdapter?.setNewInstance(it.toMutableList())
                        mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                    } else {
                        mAdapter?.addData(it)
                    }
                }
            }
        }
        mViewModel.bbsLikeCancelSuccessLiveData.observe(this) {
            // Cancel-like and like results change the item's like state through cancelLike or
            // giveLike before the row is redrawn.
            mAdapter?.getItem(it)?.cancelLike()
            mAdapter?.notifyItemChanged(it)
        }
        mViewModel.bbsLikeSuccessLiveData.observe(this) {
            mAdapter?.getItem(it)?.giveLike()
            mAdapter?.notifyItemChanged(it)
        }
    }

    private fun listBySingleTag() {
        // The tag is read from the intent again on each request, so every page uses the same tagId
        // as the label.
        val tag = intent.getParcelableExtra<TagEntity>("KEY_DATA")
        mViewModel.listBySingleTag(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 20,
                "tagId" to tag?.tagId
            )
        )
    }

    @Subscribe
    fun onMessageEvent(event: BBSLikeEvent) {
        // Only like events with fromList 2 are applied. That is the value this list passes to
        // BBSDetailFragment, so position refers to a row in this adapter.
        if (event.fromList != 2) return
        if (event.isLike) {
            mAdapter?.getItem(event.position)?.giveLike()
        } else {
            mAdapter?.getItem(event.position)?.cancelLike()
        }
        // The row is redrawn after either branch; if getItem returns null, nothing changes.
        mAdapter?.notifyItemChanged(event.position)
    }

    @Subscribe
    fun onMessageEvent(event: BBSCollectEvent) {
        // Collect events use the same fromList 2 check and position lookup as like events.
        if (event.fromList != 2) return
        if (event.isCollect) {
            mAdapter?.getItem(event.position)?.collect()
        } else {
            mAdapter?.getItem(event.position)?.cancelCollect()
        }
        mAdapter?.notifyItemChanged(event.position)
    }

    @Subscribe
    fun onMessageEvent(event: BBSShareEvent) {
        // Share events apply only when fromList is 3. The share count is then raised on the item
        // at that position.
        if (event.fromList != 3) {
            return
        }
        mAdapter?.getItem(event.position)?.shareNumberIncrease()
        mAdapter?.notifyItemChanged(event.position)
    }

    override fun immersionBarEnabled(): Boolean {
        return true
    }

    override fun initImmersionBar() {
        // The status bar uses dark text, and keyboardEnable lets the immersion bar handle the soft
        // keyboard.
        ImmersionBar.with(this)
            .keyboardEnable(true)
            .statusBarDarkFont(true)
            .init()
    }

    /**
     * Left empty because the first load starts from autoRefresh in initView.
     */
    override fun lazyLoad() {

    }
}
