/*
 * Shows a paged list of feedback posts with pull-to-refresh and load-more, and lets the user like,
 * collect, report and open each post. initView builds a KotlinAdapter whose bind step lays out up
 * to three thumbnails, the tags and the counters, and wires clicks to BBSViewModel calls that
 * carry the item's adapter position. initObserver then applies each result to the item at that
 * position and redraws it. currentPage is shared state: the refresh paths set it to 1 and
 * load-more increments it before feedbackList runs, and the list observer reads it to choose
 * between replacing and appending. EventBus handlers apply changes made on other screens, matching
 * items by position or by id.
 */
package com.lannerio.clouddisk.view.resource

import android.app.Activity
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.clouddisk.event.RefreshQuestionFeedbackListEvent
import com.lannerio.clouddisk.tools.SpacesItemDecoration
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.getString

class QuestionFeedbackListFragment : BaseLazyListFragment() {

    @BindViewModel(isSingle = true)
    lateinit var mViewModel: BBSViewModel

    /**
     * Stays null until initView creates the adapter inside mSuperRefreshManager's run block, so
     * every observer and event handler reaches it through ?. and does nothing before then.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    override fun lazyLoad() {

    }

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_feedback_zone
    }

    override fun onTitleRightButtonClicked(v: View) {
        // The stored user JSON is parsed again on every tap, so a phone bound after this screen
        // opened is seen without a restart.
        val userEntity = Gson().fromJson<UserEntity>(GlobalSetting.getUser(), object : TypeToken<UserEntity>() {}.type)
        // Without a bound phone the user only gets a tip dialog; its confirm action opens
        // BindingPhoneFragment, and the early return keeps the feedback form from opening.
        if (TextUtils.isEmpty(userEntity.phone)) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity?,
                getString(R.string.text_tip),
                getString(R.string.text_binding_phone_first),
                {
                    //不做任何处理
                },
                0,
                {
                    startParentActivity(BindingPhoneFragment::class.java)
                },
                0, false
            )
            return
        }
        IntentBuilder.Builder()
            .startParentActivity(this, BBSFeedbackFragment::class.java)
    }


    override fun initView(view: View) {
        super.initView(view)

        // Adds the title-bar text button whose taps arrive in onTitleRightButtonClicked.
        addTextButtonInTitleRight(R.string.text_i_feedback)

        //获取、设置Manager
        val mSuperRefreshManager = mSuperRefreshManager
        // If the manager is null nothing below runs, so no adapter is created and no page is ever
        // requested.
        mSuperRefreshManager?.run {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            setEmptyString(getString(R.string.text_no_bbs_data))

            val mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder, item ->
                    val mContentLayout = holder.getView<ConstraintLayout>(R.id.mContentLayout)
                    val imageView1 = holder.getView<ImageView>(R.id.imageView1)
                    // The same LayoutParams object is changed in every branch and then reassigned,
                    // because a recycled holder still carries the size set for its previous item.
                    val layoutParams = imageView1.layoutParams
                    // The image block is hidden when the item has no images. The branches below
                    // lay out one, two or three thumbnails; more than three share the three-image
                    // layout.
                    holder.setGone(R.id.mContentLayout, Lists.isEmpty(item.images))
                    item.images?.let {
                        if (it.size == 1) {
                            holder.getView<ImageView>(R.id.imageView2).gone()
                            holder.getView<ImageView>(R.id.imageView3).gone()
                            val first = it.first()
                            val height = first.height.toFloat()
                            val width = first.width.toFloat()
                            // Only the single-image case scales imageView1 to the image's own
                            // shape, using the width and height stored on the first entry.
                            it[0]?.let { file ->
                                imageView1.loadUrl(SelfGlideUrl(file.previewImageUrl, file.previewUnique))
                            }
                            // A portrait image gets a fixed 147dp width and a zero height, so the
                            // 147:194 ratio sets the height, and bias 0 pins it to the left. For
                            // example, width 1080 and height 1920 take this branch.
                            if (height > width) {
                                layoutParams.width = dp2px(147)
                                layoutParams.height = dp2px(0)
                                imageView1.layoutParams = layoutParams
                                // The ConstraintSet is cloned from the live layout and applied
                                // again on each bind, so the bias and ratio left by the previous
                                // item are overwritten.
                                val set = ConstraintSet()
                                set.clone(mContentLayout)
                                set.setHorizontalBias(R.id.imageView1, 0f)
                                set.setDimensionRatio(R.id.imageView1, "147:194")
                                set.applyTo(mContentLayout)
                            } else if (height < width) {
                                layoutParams.width = dp2px(0)
                                layoutParams.height = dp2px(0)
                                imageView1.layoutParams = layoutParams
                                val set = ConstraintSet()
                                set.clone(mContentLayout)
                                set.setHorizontalBias(R.id.imageView1, 0.5f)
                                set.setDimensionRatio(R.id.imageView1, "354:194")
                                set.applyTo(mContentLayout)
                            } else {
                                // A square image, with width equal to height, takes a left-aligned
                                // 111dp by 111dp slot.
                                layoutParams.width = dp2px(111)
                                layoutParams.height = dp2px(0)
                                imageView1.layoutParams = layoutParams
                                val set = ConstraintSet()
                                set.clone(mContentLayout)
                                set.setHorizontalBias(R.id.imageView1, 0f)
                                set.setDimensionRatio(R.id.imageView1, "1:1")
                                set.applyTo(mContentLayout)
                            }
                        } else if (it.size == 2) {
                            imageView1.loadUrl(it.first().fileUrl)
                            holder.getView<ImageView>(R.id.imageView2).apply {
                                visible()
                                it[1]?.let { file ->
                                    loadUrl(SelfGlideUrl(file.previewImageUrl, file.previewUnique))
                                }
                            }
                            // The third view is made invisible rather than gone, so it keeps its
                            // space and the two visible thumbnails keep the same size they have in
                            // the three-image layout.
                            holder.getView<ImageView>(R.id.imageView3).invisible()
                            layoutParams.width = dp2px(0)
                            imageView1.layoutParams = layoutParams
                            val set = ConstraintSet()
                            set.clone(mContentLayout)
                            set.setHorizontalBias(R.id.imageView1, 0.5f)
                            set.setDimensionRatio(R.id.imageView1, "1:1")
                            set.applyTo(mContentLayout)
                        } else if (it.size >= 3) {
                            imageView1.loadUrl(it.first().fileUrl)
                            holder.getView<ImageView>(R.id.imageView2).apply {
                                visible()
                                it[1]?.let { file ->
                                    loadUrl(SelfGlideUrl(file.previewImageUrl, file.previewUnique))
                                }
                            }
                            holder.getView<ImageView>(R.id.imageView3).apply {
                                visible()
                                // Unlike the second image, this entry is read without a null
                                // check.
                                val file = it[2]
                                loadUrl(SelfGlideUrl(file.previewImageUrl, file.previewUnique))
                            }
                            layoutParams.width = dp2px(0)
                            imageView1.layoutParams = layoutParams
                            val set = ConstraintSet()
                            set.clone(mContentLayout)
                            set.setHorizontalBias(R.id.imageView1, 0.5f)
                            set.setDimensionRatio(R.id.imageView1, "1:1")
                            set.applyTo(mContentLayout)
                        }
                    }
                    holder.getView<RecyclerView>(R.id.mRecyclerView).apply {
                        // Holders are reused, so any decoration left by an earlier bind is removed
                        // first. Otherwise the 12dp spacing would be added again on every rebind.
                        if (itemDecorationCount > 0) {
                            removeItemDecorationAt(0)
                        }
                        addItemDecoration(SpacesItemDecoration(dp2px(12)))
                        // A new tag adapter is built on each bind, filled with this item's tags,
                        // and each tag tap opens BBSLabelListFragment with that tag.
                        adapter = KotlinAdapter.Builder<TagEntity>(R.layout.item_tag_layout)
                            .setNewData(item.tags)
                            .addBindView { holder, item ->
                                holder.getView<TextView>(R.id.tvTag).run {
                                    text = item.tagName
                                    if (item.isTagHot) {
                                        setBackgroundResource(R.drawable.shape_corner_13_fef9f5_bg)
                                        setTextColor(this@QuestionFeedbackListFragment.resources.getColor(R.color.color_f49336))
                                    } else {
                                        setBackgroundResource(R.drawable.shape_corner_13_f5f9fe_bg)
                                        setTextColor(this@QuestionFeedbackListFragment.resources.getColor(R.color.color_368bf4))
                                    }
                                }
                            }.onItemClick { _, item ->
                                IntentBuilder.Builder()
                                    .putExtra("KEY_DATA", item)
                                    .startParentActivity(this@QuestionFeedbackListFragment, BBSLabelListFragment::class.java)
                            }.create()
                    }
                    holder.getView<ImageView>(R.id.ivMore).onClick {
                        // holder.layoutPosition is read when the tap happens rather than at bind
                        // time, so the index passed to the view model still matches the row after
                        // earlier rows move.
                        showCollectDialog(item, holder.layoutPosition, it)
                    }
                    holder.getView<ImageView>(R.id.ivAvator).onClick {
                        PersonalBBSFragment.start(baseActivity as Activity?, item.userId, item.author?.nickname, item.author?.img)
                    }
                    holder.getView<TextView>(R.id.tvName).onClick {
                        PersonalBBSFragment.start(baseActivity as Activity?, item.userId, item.author?.nickname, item.author?.img)
                    }
                    // The official badge shows only when isOfficialRole is exactly true. Both
                    // false and a missing author hide it.
                    holder.setGone(R.id.ivOfficialIcon, item.author?.isOfficialRole != true)
                    holder.setText(R.id.tvSeeNum, item.showNum.toString())
                    holder.setText(R.id.tvTime, item.getTime().toString())
                    holder.setText(R.id.tvCommentNum, item.commentNum.toString())
                    holder.setText(R.id.tvLikeNum, item.likeNum.toString())
                    // The icon reflects the local isLike flag, and the like observers in
                    // initObserver flip that flag and redraw the row.
                    holder.getView<ImageView>(R.id.likeView).setImageResource(if (item.isLike) R.drawable.vector_praise_selected else R.drawable.vector_praise)
                    holder.getView<LinearLayout>(R.id.llLike).onClick {
                        if (item.isLike) {
                            // The row's position travels with the request, because
                            // bbsLikeSuccessLiveData and bbsLikeCancelSuccessLiveData return it as
                            // the index to update.
                            mViewModel.bbsLikeCancel(hashMapOf("articleId" to item.id), holder.layoutPosition)
                        } else {
                            mViewModel.bbsLike(hashMapOf("articleId" to item.id), holder.layoutPosition)
                        }
                    }
                    holder.setText(R.id.tvTitle, item.title ?: "")
                    holder.setGone(R.id.tvTitle, true)
                    holder.setText(R.id.tvContent, item.content ?: "")
                    holder.setGone(R.id.tvContent, TextUtils.isEmpty(item.content))
                    // The price label is hidden only when price equals 0, while its text is still
                    // set from getFormatPrice.
                    holder.setGone(R.id.tvMoney, item.price == 0)
                    holder.setText(R.id.tvMoney, "¥${item.getFormatPrice()}")
                    holder.setText(R.id.tvName, item.author?.nickname ?: "")
                    holder.getView<ImageView>(R.id.ivAvator).loadUrl(item.author?.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
                }.onItemClick { holder, item ->
                    item.showNum = item.showNum + 1
                    this@QuestionFeedbackListFragment.mAdapter?.notifyItemChanged(holder.layoutPosition)
                    // fromList 1 and the position are sent to the detail screen. The like, collect
                    // and share handlers below act only on events with fromList 1, and they use
                    // that position to find the row.
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .putExtra("position", holder.layoutPosition)
                        .putExtra("fromList", 1)
                        .putExtra("categoryId", 8)
                        .startParentActivity(this@QuestionFeedbackListFragment, BBSDetailFragment::class.java)
                }.create()
            // The local val shadows the field, so the field is assigned explicitly here, and
            // observers and event handlers reach the adapter through it.
            this@QuestionFeedbackListFragment.mAdapter = mAdapter

            adapter = mAdapter
            addBackgroundBgItemDecoration(dp2px(10))
            // The page number must be reset before feedbackList runs, because the list observer
            // reads currentPage when the response arrives to decide between replace and append.
            setOnRefreshListener {
                currentPage = 1
                feedbackList()
            }
            setEnableRefresh(true)
            autoRefresh()
            // Load-more moves to the next page first. For example, after page 1 the request asks
            // for pageNum 2 and the result is appended.
            setOnLoadMoreListener {
                currentPage++
                feedbackList()
            }
        }
    }

    private fun showCollectDialog(item: BBSEntity, position: Int, anchorView: View) {
        object : TransformersTip(anchorView, R.layout.dialog_bbs_list_more_layout) {
            override fun initView(contentView: View) {
                contentView.run {
                    item.reportStatus
                    findViewById<LinearLayout>(R.id.llCollect).onClick {
                        // The progress indicator shown here is dismissed by the collect and
                        // cancel-collect observers in initObserver.
                        showProgress()
                        // The action follows the current isCollect flag, so the same row toggles
                        // between collect and cancel-collect. The icon and label set below follow
                        // the same flag.
                        if (item.isCollect) {
                            mViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id), position)
                        } else {
                            mViewModel.collectArticle(hashMapOf("articleId" to item.id), position)
                        }
                        dismissTip()
                    }
                    (findViewById<View>(R.id.ivCollect) as ImageView).setImageResource(if (item.isCollect) R.drawable.vector_bbs_heart_red else R.drawable.vector_bbs_heart_gray)
                    (findViewById<View>(R.id.tvCollect) as TextView).setText(if (item.isCollect) R.string.text_cancel_collection else R.string.text_collection)
                    findViewById<LinearLayout>(R.id.llReport).onClick {
                        // A reportStatus of 4 ends the action with a toast and sends no request.
                        if (item.reportStatus == 4) {
                            getString(R.string.text_content_no_longer_accept_report).showToast()
                            return@onClick
                        }
                        showProgress()
                        // A missing id is sent as 0. The answer arrives in
                        // getReportStatusLiveData, where the report dialog is either opened or
                        // replaced by a toast.
                        mViewModel.getReportStatus(item.id ?: 0)
                        // The tip is dismissed straight after the request is sent, so it does not
                        // wait for the result.
                        dismissTip()
                    }
                }
            }
        }.setArrowGravity(257)
            .setBgColor(Color.parseColor("#ffffffff"))
            .setArrowHeightDp(0)
            .setTipOffsetYDp(-5)
            .setTipOffsetXDp(-42)
            .setRadiusDp(8)
            .setShadowColor(Color.parseColor("#99000000"))
            .setShadowSizeDp(2)
            .setTipGravity(144)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }

    /**
     * Reloads page one from scratch and shows a progress indicator, which the feedback list
     * observer dismisses.
     */
    @Subscribe
    fun onMessageEvent(event: RefreshQuestionFeedbackListEvent) {
        showProgress()
        currentPage = 1
        feedbackList()
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.run {
            // The emitted value is the adapter position that was sent with the request.
            // getItem(it)?. skips the update if no item exists there.
            cancelCollectArticleLiveData.observe(this@QuestionFeedbackListFragment, Observer {
                dismissProgress()
                this@QuestionFeedbackListFragment.mAdapter?.run {
                    getItem(it)?.cancelCollect()
                }
                this@QuestionFeedbackListFragment.mAdapter?.notifyItemChanged(it);
            })
            collectArticleLiveData.observe(this@QuestionFeedbackListFragment) {
                dismissProgress()
                this@QuestionFeedbackListFragment.mAdapter?.run {
                    getItem(it)?.collect()
                }
                this@QuestionFeedbackListFragment.mAdapter?.notifyItemChanged(it);
            }
            feedbackListLiveData.observe(this@QuestionFeedbackListFragment) { items ->
                dismissProgress()
                // Ends both the refresh and the load-more animation before the new data is
                // applied.
                this@QuestionFeedbackListFragment.mSuperRefreshManager?.finish()
                // Load-more stays on only when a full page came back. With pageSize 20, a page of
                // 20 items enables it, and a page of 13 items or a null list turns it off.
                this@QuestionFeedbackListFragment.mSuperRefreshManager?.setEnableLoadMore(items?.size == 20)
                if (this@QuestionFeedbackListFragment.currentPage == 1) {
                    // On page one the whole list is replaced. The empty view shows when the result
                    // is empty or null.
                    this@QuestionFeedbackListFragment.mAdapter?.setNewInstance(items?.toMutableList())
                    this@QuestionFeedbackListFragment.mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(items))
                } else {
                    // For later pages a null result leaves the list as it is.
                    items?.let {
                        this@QuestionFeedbackListFragment.mAdapter?.addData(it)
                    }
                }

            }
            // The like observers update only the row's flag and count. Unlike the collect
            // observers, they dismiss no progress indicator, because none was shown.
            bbsLikeCancelSuccessLiveData.observe(this@QuestionFeedbackListFragment) {
                this@QuestionFeedbackListFragment.mAdapter?.run {
                    getItem(it)?.cancelLike()
                }
                this@QuestionFeedbackListFragment.mAdapter?.notifyItemChanged(it)
            }
            bbsLikeSuccessLiveData.observe(this@QuestionFeedbackListFragment) {
                this@QuestionFeedbackListFragment.mAdapter?.run {
                    getItem(it)?.giveLike()
                }
                this@QuestionFeedbackListFragment.mAdapter?.notifyItemChanged(it)
            }
            getReportStatusLiveData.observe(this@QuestionFeedbackListFragment) {
                dismissProgress()
                // A result with status 0 shows only a toast. Any other result, including null,
                // opens the report dialog; a null result uses article id 0.
                if (it != null && it.status == 0){
                    getString(R.string.text_reported).showToast()
                    return@observe
                }
                ReportDialogFragment.newInstance(it?.articleId ?: 0).show(activity)
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: BBSLikeEvent) {
        // Only events that carry fromList 1, the value this list sends to BBSDetailFragment, are
        // applied here. The event's position is used as the adapter index.
        if (event.fromList != 1) {
            return
        }
        if (event.isLike) {
            mAdapter?.run {
                getItem(event.position)?.giveLike()
            }
        } else {
            mAdapter?.run {
                getItem(event.position)?.cancelLike()
            }
        }
        // The whole list is redrawn here, while the share handler redraws only one row.
        this.mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(event: BBSCollectEvent) {
        // Like the like handler, this acts only on fromList 1 and finds the row by position.
        if (event.fromList != 1) {
            return
        }
        if (event.isCollect) {
            mAdapter?.run {
                getItem(event.position)?.collect()
            }
        } else {
            mAdapter?.run {
                getItem(event.position)?.cancelCollect()
            }
        }
        this.mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(event: BBSCollectByIdEvent) {
        // This event is matched by article id rather than position and applies only when fromList
        // is 3, so every row with that id is updated.
        if (event.fromList != 3) {
            return
        }
        mAdapter?.data?.filter {
            it.id == event.id
        }?.run {
            forEach {
                if (event.isCollect) {
                    it.collect()
                } else {
                    it.cancelCollect()
                }
            }
        }
        this.mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(event: BBSShareEvent) {
        // Increments the share count of the row at the event's position and redraws only that row.
        if (event.fromList != 1) {
            return
        }
        mAdapter?.run {
            getItem(event.position)?.shareNumberIncrease()
        }
        this.mAdapter?.notifyItemChanged(event.position)
    }

    @Subscribe
    fun onMessageEvent(event: RefreshBBSEvent) {
        // Refreshes through the refresh manager instead of calling feedbackList directly, so the
        // refresh indicator shows as well.
        mSuperRefreshManager?.autoRefresh()
    }

    private fun feedbackList() {
        // The pageSize of 20 must match the size check in the feedbackListLiveData observer, or
        // load-more would be enabled or disabled wrongly.
        mViewModel.feedbackList(hashMapOf(
            "pageNum" to currentPage,
            "pageSize" to 20
        ))
    }
}
