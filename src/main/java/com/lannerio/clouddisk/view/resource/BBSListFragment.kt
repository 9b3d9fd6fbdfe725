/*
 * Shows one category's posts as a paged, pull-to-refresh list, with a banner carousel as the list
 * header and per-post image grids, tag chips, like and collect controls. Refreshing resets
 * currentPage to 1 and asks the view model for both the list and the banners. Loading more bumps
 * currentPage and fetches the next 20 items. Results come back through LiveData observers in
 * initObserver, which replace or append adapter data and update single rows. EventBus events from
 * other screens carry an adapter position that includes the header. Handlers subtract
 * headerLayoutCount to reach the data item, then repaint.
 */
package com.lannerio.clouddisk.view.resource

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSBannerEntity
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.TagEntity
import com.lannerio.clouddisk.event.BBSCollectByIdEvent
import com.lannerio.clouddisk.event.BBSCollectEvent
import com.lannerio.clouddisk.event.BBSLikeEvent
import com.lannerio.clouddisk.event.BBSShareEvent
import com.lannerio.clouddisk.event.PusblisModeEvent
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.clouddisk.tools.SpacesItemDecoration
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.timmy.tdialog.TDialog
import com.youth.banner.Banner
import com.youth.banner.indicator.RoundLinesIndicator
import com.youth.banner.listener.OnBannerListener
import com.youth.banner.transformer.AlphaPageTransformer
import com.youth.banner.util.BannerUtils
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import cn.bingoogolapple.transformerstip.TransformersTip

import java.io.File
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe

/**
 * Nothing here loads data on first show: lazyLoad is empty, and the first request comes from
 * swipe.autoRefresh() in initView.
 */
class BBSListFragment : BaseLazyListFragment() {
    /**
     * Built in initView with the header added, so every adapter position it reports is one higher
     * than the data index while the header exists; all position math below depends on that.
     */
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    /**
     * Nothing in this class assigns this lateinit property, so it must be set before initView or
     * initObserver read it, or Kotlin throws UninitializedPropertyAccessException.
     */
    @BindViewModel(isSingle = true)
    lateinit var mViewModel: BBSViewModel

    /**
     * Carousel inside headerView; it starts empty and is filled only by
     * bbsBannerByCategoryLiveData.
     */
    var mBanner: Banner<BBSBannerEntity, BBSImageBannerAdapter>? = null
    var mBannerAdapter: BBSImageBannerAdapter? = null

    /**
     * Inflated in initView with gone() and shown only once a non-empty banner list arrives, so an
     * empty or failed banner load leaves no blank header.
     */
    var headerView: View? = null

    /**
     * Sent as "publishMode" with every page request; only the PusblisModeEvent handler changes it,
     * so later load-more pages keep the mode chosen there.
     */
    var publishMode = 0

    companion object {
        /**
         * The bundle is attached before the category is put into it, which still works because
         * arguments holds the same Bundle reference. Every request reads the category back with
         * arguments?.getInt("category").
         */
        fun newInstance(category: Int): BBSListFragment {
            val bundle = Bundle()
            val fragment = BBSListFragment()
            fragment.arguments = bundle
            bundle.putInt("category", category)
            return fragment
        }
    }

    /**
     * Turns off the base fragment's title bar by clearing mHasTitle after the base attributes are
     * set.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
    }

    /**
     * All list setup runs only when the base class supplies mSuperRefreshManager; if it is null,
     * no adapter, header or listeners are created and every later call on mAdapter is a no-op.
     */
    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager?.also { swipe ->
            swipe.emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            swipe.setEmptyString(getString(R.string.text_no_bbs_data))
            // The bind lambda runs on every rebind of a recycled row, so each view it touches must
            // be set on every path, visible as well as hidden, or values from an earlier post leak
            // into this one.
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder, bean ->
                    holder.apply {
                        val mContentLayout = getView<ConstraintLayout>(R.id.mContentLayout)
                        val imageView1 = getView<ImageView>(R.id.imageView1)
                        val layoutParams = imageView1.layoutParams
                        // The image area is hidden when there are no images; three or more images
                        // share the three-image layout below.
                        setGone(R.id.mContentLayout, Lists.isEmpty(bean.images))
                        // The image area switches on the image count: one image is sized by its
                        // own aspect ratio, two images use square cells, and three or more show
                        // the first three in square cells.
                        bean.images?.also { images ->
                            if (images.size == 1) {
                                getView<View>(R.id.imageView2).gone()
                                getView<View>(R.id.imageView3).gone()
                                images.first().also { file ->
                                    val height = file.height.toFloat()
                                    val width = file.width.toFloat()
                                    images[0]?.also { fileEntity ->
                                        imageView1.loadUrl(
                                            SelfGlideUrl(
                                                fileEntity.previewImageUrl,
                                                fileEntity.previewUnique
                                            )
                                        )
                                    }
                                    if (height > width) {
                                        // A 0dp height together with setDimensionRatio lets
                                        // ConstraintLayout derive the height from the fixed width;
                                        // 0dp on both sides in the landscape branch makes both
                                        // follow the constraints and the ratio.
                                        layoutParams.width = dp2px(147)
                                        layoutParams.height = dp2px(0)
                                        imageView1.layoutParams = layoutParams
                                        // The ConstraintSet is cloned from the live layout and
                                        // applied back, because bias and ratio can only change
                                        // through a set; skipping applyTo would leave the row with
                                        // the last recycled row's shape.
                                        val constraintSet = ConstraintSet()
                                        constraintSet.clone(mContentLayout)
                                        constraintSet.setHorizontalBias(R.id.imageView1, 0f)
                                        constraintSet.setDimensionRatio(R.id.imageView1, "147:194")
                                        constraintSet.applyTo(mContentLayout)
                                    } else if (height < width) {
                                        layoutParams.width = dp2px(0)
                                        layoutParams.height = dp2px(0)
                                        imageView1.layoutParams = layoutParams
                                        val constraintSet = ConstraintSet()
                                        constraintSet.clone(mContentLayout)
                                        constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                                        constraintSet.setDimensionRatio(R.id.imageView1, "354:194")
                                        constraintSet.applyTo(mContentLayout)
                                    } else {
                                        layoutParams.width = dp2px(111)
                                        layoutParams.height = dp2px(0)
                                        imageView1.layoutParams = layoutParams
                                        val constraintSet = ConstraintSet()
                                        constraintSet.clone(mContentLayout)
                                        constraintSet.setHorizontalBias(R.id.imageView1, 0f)
                                        constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                                        constraintSet.applyTo(mContentLayout)
                                    }
                                }
                            } else if (images.size == 2) {
                                imageView1.loadUrl(images.first().fileUrl)
                                getView<ImageView>(R.id.imageView2).also { imageView2 ->
                                    imageView2.visible()
                                    images[1]?.also { fileEntity ->
                                        imageView2.loadUrl(
                                            SelfGlideUrl(
                                                fileEntity.previewImageUrl,
                                                fileEntity.previewUnique
                                            )
                                        )
                                    }
                                }
                                // invisible rather than gone, so the third slot still takes its
                                // share of the row and the two visible cells keep the same width
                                // as in the three-image layout.
                                getView<View>(R.id.imageView3).invisible()
                                layoutParams.width = dp2px(0)
                                imageView1.layoutParams = layoutParams
                                val constraintSet = ConstraintSet()
                                constraintSet.clone(mContentLayout)
                                constraintSet.setHorizontalBias(R.id.imageView1, 0.5f)
                                constraintSet.setDimensionRatio(R.id.imageView1, "1:1")
                                constraintSet.applyTo(mContentLayout)
                            } else if (images.size >= 3) {
                                imageView1.loadUrl(images.first().fileUrl)
                                getView<ImageView>(R.id.imageView2).also { imageView2 ->
                                    imageView2.visible()
                                    images[1]?.also { fileEntity ->
                                        imageView2.loadUrl(
                                            SelfGlideUrl(
                                                fileEntity.previewImageUrl,
                                                fileEntity.previewUnique
                                            )
                                        )
                                    }
                                }
                                getView<ImageView>(R.id.imageView3).also {
                                    it.visible()
                                    images[2].also { fileEntity ->
                                        it.loadUrl(
                                            SelfGlideUrl(
                                                fileEntity.previewImageUrl,
                                                fileEntity.previewUnique
                                            ))
                                    }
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
                        // Nested tag list, rebuilt on every bind with this post's tags.
                        val mRecyclerView = getView<RecyclerView>(R.id.mRecyclerView)
                        // A recycled row already carries the decoration added on its earlier bind,
                        // so the one at index 0 is removed first; without this, each rebind would
                        // stack another 12dp of spacing.
                        if (mRecyclerView.itemDecorationCount > 0) {
                            mRecyclerView.removeItemDecorationAt(0)
                        }
                        mRecyclerView.addItemDecoration(SpacesItemDecoration(dp2px(12)))
                        // A new tag adapter is built per bind. Hot tags get the orange background
                        // and text, all others blue. Tapping a tag opens BBSLabelListFragment with
                        // that tag as KEY_DATA.
                        mRecyclerView.adapter = KotlinAdapter.Builder<TagEntity>(R.layout.item_tag_layout)
                            .setNewData(bean.tags)
                            .addBindView { holder, tag ->
                                holder.apply {
                                    getView<TextView>(R.id.tvTag).apply {
                                        text = tag.tagName
                                        if (tag.isTagHot) {
                                            setBackgroundResource(R.drawable.shape_corner_13_fef9f5_bg)
                                            setTextColor(this@BBSListFragment.resources.getColor(R.color.color_f49336))
                                        } else {
                                            setBackgroundResource(R.drawable.shape_corner_13_f5f9fe_bg)
                                            setTextColor(this@BBSListFragment.resources.getColor(R.color.color_368bf4))
                                        }
                                    }
                                }
                            }.onItemClick { _, tag ->
                                IntentBuilder.Builder()
                                    .putExtra("KEY_DATA", tag)
                                    .startParentActivity(this@BBSListFragment, BBSLabelListFragment::class.java)
                            }.create()
                        // holder.layoutPosition is read at click time, so it is the current
                        // adapter position including the header; the view-model callbacks return
                        // it and observers subtract headerLayoutCount.
                        holder.getView<View>(R.id.ivMore).onClick {
                            showCollectDialog(bean, holder.layoutPosition, it)
                        }
                        // The avatar and the name both open the author's personal page with the
                        // same arguments.
                        holder.getView<View>(R.id.ivAvator).onClick {
                            PersonalBBSFragment.start(baseActivity, bean.userId, bean.author?.nickname, bean.author?.img)
                        }
                        holder.getView<View>(R.id.tvName).onClick {
                            PersonalBBSFragment.start(baseActivity, bean.userId, bean.author?.nickname, bean.author?.img)
                        }
                        // The official badge is hidden unless author.isOfficialRole is exactly
                        // true, so a null author or null flag also hides it.
                        holder.setGone(R.id.ivOfficialIcon, (bean.author?.isOfficialRole == true).not())
                        holder.setText(R.id.tvSeeNum, "${bean.showNum}")
                        holder.setText(R.id.tvTime, "${bean.getTime()}")
                        holder.setText(R.id.tvCommentNum, "${bean.commentNum}")
                        holder.setText(R.id.tvLikeNum, "${bean.likeNum}")
                        holder.getView<ImageView>(R.id.likeView)
                            .setImageResource(
                                if (bean.isLike) R.drawable.vector_praise_selected else R.drawable.vector_praise
                            )
                        // Only the request is sent here; the icon and count change later, when
                        // bbsLikeSuccessLiveData or bbsLikeCancelSuccessLiveData returns this
                        // position.
                        holder.getView<LinearLayout>(R.id.llLike).onClick {
                            if (bean.isLike)
                                mViewModel.bbsLikeCancel(hashMapOf("articleId" to bean.id), holder.layoutPosition)
                            else mViewModel.bbsLike(hashMapOf("articleId" to bean.id), holder.layoutPosition)
                        }
                        holder.setText(R.id.tvTitle, bean.title ?: "")
                        holder.setText(R.id.tvContent, bean.content ?: "")
                        // The text preview is hidden when the content is empty or when the post
                        // has any images, so a post with images shows its title and pictures
                        // without the body text.
                        holder.setGone(
                            R.id.tvContent,
                            TextUtils.isEmpty(bean.content) ||
                                    Lists.isNotEmpty(bean.images)
                        )
                        // The price label appears only for a non-zero price and shows the entity's
                        // formatted price after a ¥ sign.
                        holder.setGone(R.id.tvMoney, bean.price == 0)
                        holder.setText(R.id.tvMoney, "¥${bean.getFormatPrice()}")
                        holder.setText(R.id.tvName, bean.author?.nickname ?: "")
                        holder.getView<ImageView>(R.id.ivAvator).also {
                            it.loadUrl(
                                bean.author?.getFullAvator(),
                                R.mipmap.ic_avator_defalut,
                                R.mipmap.ic_avator_defalut
                            )
                        }
                    }
                }
                .onItemClick { holder, item ->
                    IntentBuilder.Builder()
                        .putExtra("KEY_DATA", item)
                        .putExtra("position", holder.layoutPosition)
                        .putExtra("fromList", 1)
                        .putExtra("categoryId", arguments?.getInt("category"))
                        .apply {
                            // The view count is raised locally and the row repainted before the
                            // detail screen opens, so the list shows the new view without
                            // reloading. The detail screen receives the header-inclusive position
                            // and fromList = 1, which the event handlers below filter on.
                            item.showNum++
                            mAdapter?.notifyItemChanged(holder.layoutPosition)
                        }
                        .startParentActivity(this, BBSDetailFragment::class.java)
                }.create()
            // The adapter is attached first; the header is added to it further down, before the
            // first refresh result can arrive.
            swipe.setAdapter(mAdapter)
            // Banner header, hidden until banner data arrives
            headerView = LayoutInflater.from(context).inflate(
                R.layout.view_bbs_banner_layout,
                swipe.recyclerView,
                false
            ).also {
                it.gone()
            }
            // headerView was assigned just above, so the non-null assertion holds here.
            mBanner = headerView!!.findViewById(R.id.banner)
            mBannerAdapter = BBSImageBannerAdapter(ArrayList())
            // The banner adapter is attached once with an empty list; setDatas in the banner
            // observer replaces its items later.
            mBanner?.also { mBanner ->
                mBanner.setAdapter(mBannerAdapter)
                mBanner.addPageTransformer(AlphaPageTransformer())
                mBanner.setBannerGalleryEffect(8, 7)
                mBanner.setIndicator(RoundLinesIndicator(mBanner.context))
                mBanner.setIndicatorSelectedWidth(BannerUtils.dp2px(14f))
                // A tap acts on the entry's type. Type 2 opens content in the in-app web view,
                // titled with the entity title or an empty string. Type 3 shows the image dialog.
                // Type 4 opens content in an external browser. Any other type does nothing.
                mBanner.setOnBannerListener(OnBannerListener { entity, _ ->
                    when (entity.type) {
                        2 -> {
                            X5WebViewActivity.startWebView(requireActivity(), "${entity.content}", entity.title ?: "")
                        }
                        3 -> {
                            // The image dialog is opened only when imgLink is non-empty, since
                            // showImage loads with imgLink as part of its URL.
                            if (entity.imgLink.isNullOrEmpty().not()) showImage(entity)
                        }
                        4 -> {
                            FilesUtil.openBrowser(requireContext(), "${entity.content}")
                        }
                    }
                })
            }
            // Adding the header makes headerLayoutCount 1, so a tap on the first post reports
            // position 1 while its data index is 0.
            mAdapter!!.addHeaderView(headerView!!)
            swipe.addBackgroundBgItemDecoration(dp2px(10))
            // A pull refresh resets to the first page and reloads both the posts and the banners
            // for this category, with platformName fixed to ANDROID.
            swipe.setOnRefreshListener {
                currentPage = 1
                bbsList()
                mViewModel.bbsBannerByCategory(hashMapOf("categoryId" to arguments?.getInt("category"), "platformName" to "ANDROID"))
            }
            swipe.setEnableRefresh(true)
            // Starts the first load through the refresh listener set just above, which is why
            // lazyLoad can stay empty.
            swipe.autoRefresh()
            // Load more only advances the page; bbsListLiveData then appends because currentPage
            // is no longer 1. The observer enables this only after a full page of 20.
            swipe.setOnLoadMoreListener {
                currentPage = currentPage + 1
                bbsList()
            }
        }
    }

    /**
     * Pops a tip anchored on the tapped "more" icon with collect and report actions. The position
     * passed in is the header-inclusive adapter position and travels unchanged through the view
     * model to the observers.
     */
    private fun showCollectDialog(item: BBSEntity, position: Int, anchorView: View) {
        object : TransformersTip(anchorView, R.layout.dialog_bbs_list_more_layout) {
            override fun initView(contentView: View) {
                contentView.apply {
                    // Unused copy; the report click reads item.reportStatus afresh when tapped.
                    val reportStatus = item.reportStatus
                    findViewById<View>(R.id.llCollect).onClick {
                        // The progress dialog shown here is closed by the collect or
                        // cancel-collect observer, so a request that never posts its LiveData
                        // leaves it on screen.
                        showProgress()
                        if (item.isCollect) {
                            mViewModel.cancelCollectArticle(hashMapOf("articleId" to item.id), position)
                        } else {
                            mViewModel.collectArticle(hashMapOf("articleId" to item.id), position)
                        }
                        dismissTip()
                    }
                    (findViewById<View>(R.id.ivCollect) as ImageView).setImageResource(
                        if (item.isCollect) R.drawable.vector_bbs_heart_red
                        else R.drawable.vector_bbs_heart_gray
                    )
                    (findViewById<View>(R.id.tvCollect) as TextView).setText(
                        if (item.isCollect) R.string.text_cancel_collection
                        else R.string.text_collection
                    )
                    findViewById<View>(R.id.llReport).onClick {
                        // A reportStatus of 4 stops here with a toast, sending no request and
                        // leaving the tip open.
                        if (item.reportStatus == 4) {
                            showToast(getString(R.string.text_content_no_longer_accept_report))
                            return@onClick
                        }
                        showProgress()
                        // A missing id is sent as 0. The answer arrives in
                        // getReportStatusLiveData, which clears the progress and either toasts or
                        // opens the report dialog.
                        mViewModel.getReportStatus(item.id ?: 0)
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
     * Full-screen image viewer for a banner. The close button dismisses it, and a tap outside
     * cancels it.
     */
    private fun showImage(banner: BBSBannerEntity) {
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_show_image)
            .setGravity(Gravity.CENTER)
            .setScreenHeightAspect(baseActivity, 1f)
            .setScreenWidthAspect(baseActivity, 1f)
            .setCancelableOutside(true)
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.ivClose) {
                    tDialog.dismiss()
                }
            }
            .setOnBindViewListener {
                // Glide downloads the image as a file instead of a bitmap so that
                // SubsamplingScaleImageView can decode it from a file URI in tiles, which keeps
                // very tall images viewable.
                it.getView<SubsamplingScaleImageView>(R.id.ivImg).also { ivImg ->
                    Glide.with(requireActivity()).asFile()
                        .load(SelfGlideUrl(banner.getImageLinkUrl(), banner.imgLink))
                        .into(object : CustomTarget<File>() {
                            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                                try {
                                    // If decoding returns null, width and height fall back to 0. A
                                    // height of 0 fails the screen-height test, so such a file
                                    // takes the plain centered branch.
                                    val imageWidth: Int = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.width ?: 0
                                    val imageHeight: Int = NBSBitmapFactoryInstrumentation.decodeFile(resource.absolutePath)?.height ?: 0
                                    val windowManager = ContextCompat.getSystemService(requireContext(), WindowManager::class.java)
                                    val size = Point()
                                    // The screen size in pixels is compared with the image's pixel
                                    // height.
                                    windowManager!!.defaultDisplay.getSize(size)
                                    // Long images taller than the screen are shown from the top
                                    if (imageHeight >= size.y && imageHeight / imageWidth.toDouble() >= 1.3) {
                                        ivImg?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP)
                                        ivImg?.setImage(
                                            ImageSource.uri(Uri.fromFile(resource)),
                                            ImageViewState(1f, PointF(0f, 0f), SubsamplingScaleImageView.ORIENTATION_0)
                                        )
                                    } else {
                                        ivImg?.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CUSTOM)
                                        ivImg?.setImage(ImageSource.uri(Uri.fromFile(resource)))
                                        ivImg?.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                                    }
                                } catch (e: Exception) {
                                }
                            }

                            override fun onLoadCleared(placeholder: Drawable?) {
                            }
                        })
                }
            }
            .setOnDismissListener { dialog: DialogInterface? -> }
            .create()
            .show()
    }

    /**
     * Switching publish mode saves the new mode and reloads from page 1; the progress shown here
     * is closed by the bbsListLiveData observer.
     */
    @Subscribe
    fun onMessageEvent(e: PusblisModeEvent) {
        showProgress()
        publishMode = e.publishMode
        currentPage = 1
        bbsList()
    }

    /**
     * Each observer that changes one row gets a header-inclusive position. It subtracts
     * headerLayoutCount to find the data item, mutates that item in place, then notifies with the
     * raw position, which is what the adapter expects when a header is present.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.apply {
            cancelCollectArticleLiveData.observe(this@BBSListFragment) {
                dismissProgress()
                // With one header, position 3 maps to data index 2; getItem's result is
                // null-checked, so a missing item only skips the mutation.
                mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                    item.cancelCollect()
                }
                mAdapter?.notifyItemChanged(it)
            }
            collectArticleLiveData.observe(this@BBSListFragment) {
                dismissProgress()
                mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                    item.collect()
                }
                mAdapter?.notifyItemChanged(it)
            }
            // A null or empty banner list hides the whole header; a non-empty one fills the
            // carousel and shows it.
            bbsBannerByCategoryLiveData.observe(this@BBSListFragment) { entities ->
                mBannerAdapter?.setDatas(entities?.toMutableList())
                headerView?.visibility(entities.isNullOrEmpty().not())
            }
            bbsListLiveData.observe(this@BBSListFragment) { result ->
                dismissProgress()
                mSuperRefreshManager?.finish()
                // Load more stays on only after a page of exactly 20, matching the pageSize sent
                // in bbsList. For example, a 20-item page allows another load, while 13 items or a
                // null result end paging.
                mSuperRefreshManager?.setEnableLoadMore(result!=null && result.size == 20)
                // Page 1 replaces all data and toggles the empty view; later pages append and
                // never touch the empty view. A null result on a later page adds nothing.
                if (currentPage == 1) {
                    mAdapter?.setNewInstance(result?.toMutableList())
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(result))
                } else {
                    result?.apply {
                        mAdapter?.addData(this)
                    }
                }
            }
            bbsLikeCancelSuccessLiveData.observe(this@BBSListFragment) {
                mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                    item.cancelLike()
                }
                mAdapter?.notifyItemChanged(it)
            }
            bbsLikeSuccessLiveData.observe(this@BBSListFragment) {
                mAdapter?.getItem(it - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                    item.giveLike()
                }
                mAdapter?.notifyItemChanged(it)
            }
            // Status 0 means the post gets the already-reported toast. Any other status, or a null
            // result, opens the report dialog, using article id 0 when it is null.
            getReportStatusLiveData.observe(this@BBSListFragment) {
                dismissProgress()
                if (it != null && it.status == 0) {
                    showToast(this@BBSListFragment.getString(R.string.text_reported))
                } else {
                    ReportDialogFragment.newInstance(it?.articleId ?: 0).show(activity)
                }
            }
        }
    }

    /**
     * Like changes made on the detail screen come back here. Only events tagged fromList = 1, the
     * value this list passes when opening details, are applied, and their position includes the
     * header like the one passed out.
     */
    @Subscribe
    fun onMessageEvent(e: BBSLikeEvent) {
        if (e.fromList != 1) return
        if (e.isLike) {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                item.giveLike()
            }
        } else {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                item.cancelLike()
            }
        }
        // The whole list is redrawn here, unlike the observers, which notify one row.
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectEvent) {
        // Same position mapping and fromList = 1 filter as the like event, applied to the collect
        // state.
        if (e.fromList != 1) return
        if (e.isCollect) {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                item.collect()
            }
        } else {
            mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
                item.cancelCollect()
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(e: BBSCollectByIdEvent) {
        // Unlike the position-based events, this one matches posts by id and only when fromList is
        // 3. Every loaded item with that id is updated, so duplicates of a post across pages all
        // change together.
        if (e.fromList != 3) return
        mAdapter?.apply {
            data?.filter {
                it.id == e.id
            }?.forEach {
                if (e.isCollect) {
                    it.collect()
                } else {
                    it.cancelCollect()
                }
            }
        }
        mAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessageEvent(e: BBSShareEvent) {
        // Raises the share count of the post at the event's position; the row is refreshed with
        // that raw, header-inclusive position.
        if (e.fromList != 1) return
        mAdapter?.getItem(e.position - (mAdapter?.headerLayoutCount ?: 0))?.also { item ->
            item.shareNumberIncrease()
        }
        mAdapter?.notifyItemChanged(e.position)
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSEvent) {
        // Runs the same path as a pull refresh: page 1, list and banners.
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * Builds the page request from the shared currentPage and publishMode, so callers must set
     * currentPage before calling; the page size 20 is the same value the list observer checks to
     * enable load more.
     */
    private fun bbsList() {
        mViewModel.bbsList(
            hashMapOf(
                "pageNum" to currentPage,
                "pageSize" to 20,
                "category" to arguments?.getInt("category"),
                "publishMode" to publishMode
            )
        )
    }

    /**
     * Left empty because initView already starts the first load through autoRefresh.
     */
    override fun lazyLoad() {
    }
}
