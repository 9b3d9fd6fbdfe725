/*
 * Shows the detail screen of one digital collection entry. Subclasses supply only how the detail
 * is requested, through nftDetail. initView sets up the shared-element transition, the full-screen
 * image viewer, the certificate page, back and share actions, then draws any entry passed in the
 * intent. Each view-model detail result goes through initData, which stores the entry in detail
 * and fills every view. Click handlers read detail when tapped, so they act on whatever initData
 * stored last, and an EventBus NftEntity event replaces only the collection number.
 */
package com.lannerio.clouddisk.view.nft

import android.app.Application
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.TextUtils
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.entity.MediaEntity
import com.lannerio.clouddisk.entity.NftEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.ui.X5WebViewActivity
import com.lannerio.clouddisk.view.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import java.io.File
import java.io.Serializable

import net.mikaelzero.mojito.Mojito
import net.mikaelzero.mojito.impl.DefaultPercentProgress
import net.mikaelzero.mojito.interfaces.IProgress
import net.mikaelzero.mojito.loader.InstanceLoader

import org.greenrobot.eventbus.Subscribe

/**
 * 藏品详情基类
 */
abstract class BaseNFTDetailFragment : BaseViewModelFragment(), OnWeChatShareListener {

    /**
     * Set only by initData and changed by onMessageEvent; it stays null until the first entry
     * arrives from the intent or a view-model result.
     */
    var detail: DigitalCollectionEntry? = null

    /**
     * lateinit, so reading it before it is assigned throws.
     */
    @BindViewModel
    lateinit var mViewModel:NFTViewModel

    /**
     * Picks the shared detail layout for every subclass and turns off the base title bar.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_nft_detail_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // Even with mHasTitle false, a view carrying the title layout id inside this layout is
        // still made visible.
        requireView().findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        XShareElement.enableContentTransition(App.context as Application)
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))
        // The lambda looks up imageView through getView when the transition runs, so it pairs with
        // the view present at that moment.
        XShareElement.setEnterTransitions(requireActivity(), {
            arrayListOf(
                ShareElementInfo(
                    getView()?.findViewById<View>(R.id.imageView)
                )
            )
        }, false)
        // The name must match the one set on the source item, e.g. KEY_POSITION 3 gives
        // "imageView:3"; a missing extra falls back to position 0.
        ViewCompat.setTransitionName(
            requireView().findViewById<View>(R.id.imageView),
            "imageView:" + intent.getIntExtra("KEY_POSITION", 0)
        )
        //高清大图功能
        requireView().findViewById<View>(R.id.imageView)
            .onClick {
                // The viewer opens only once detail has a fileUrl; a tap before any data is loaded
                // does nothing.
                detail?.fileUrl?.let { it ->
                    Mojito.start(baseActivity)
                        .urls(it)
                        .views(requireView().findViewById<View>(R.id.imageView))
                        .setProgressLoader(object : InstanceLoader<IProgress> {
                            // Each opening of the viewer gets its own new percent progress
                            // indicator.
                            override fun providerInstance(): IProgress {
                                return DefaultPercentProgress()
                            }
                        })
                        .start()
                }
            }

        // The request starts before the intent entry is drawn below; when its LiveData result
        // arrives, initData redraws the screen with fresh data.
        nftDetail()

        requireView().findViewById<View>(R.id.ivCertificate)
            .onClick {
                // The page URL is voucherUrl followed directly by dctId, e.g. dctId 42 appends
                // "42".
                X5WebViewActivity.startWebView(
                    requireActivity(),
                    "${AppConfig.voucherUrl}${detail?.dctId}",
                    "数字藏品凭证"
                )
            }

        // Draws the entry handed over by the list at once, so the screen is filled while
        // nftDetail's request is still pending.
        intent.getParcelableExtra<DigitalCollectionEntry>("KEY_DATA")?.let {
            initData(it)
        }

        requireView().findViewById<View>(R.id.ivBack)
            .onClick {
                finish()
            }

        requireView().findViewById<View>(R.id.iv_share)
            .onClick {
                // The chosen item's type is matched against the same localized strings the dialog
                // shows, so the texts must match exactly.
                DialogUtils.showBBSFileShareDialog(baseActivity) {
                    when (it.type) {
                        getString(R.string.text_wechat_friends) -> {
                            // The app logo is decoded again on each share and used as the page
                            // thumbnail.
                            val bitmap = BitmapFactory.decodeResource(
                                requireContext().resources,
                                R.mipmap.ic_logo
                            )
                            // Scene.Session sends the page to one chat; this fragment is the
                            // listener, and all its callbacks are empty.
                            WeChatHelper.getInstance(requireContext()).shareWebPage(
                                bitmap,
                                Scene.Session,
                                AppConfig.baseNFTUrl + detail?.id,
                                getString(R.string.app_name),
                                getString(R.string.app_name) + getString(R.string.text_share),
                                this
                            )
                        }
                        // Same page and texts as the friends option, but Scene.Timeline posts it
                        // to Moments.
                        getString(R.string.text_wechat_moments) -> {
                            val bitmap = BitmapFactory.decodeResource(
                                requireContext().resources,
                                R.mipmap.ic_logo
                            )
                            WeChatHelper.getInstance(requireContext()).shareWebPage(
                                bitmap,
                                Scene.Timeline,
                                AppConfig.baseNFTUrl + detail?.id,
                                getString(R.string.app_name),
                                getString(R.string.app_name) + getString(R.string.text_share),
                                this
                            )
                        }
                        getString(R.string.text_qrcode) -> {
                            // The QR code carries the same web URL as the WeChat shares.
                            QrCodeFragment.startActivity(activity, AppConfig.baseNFTUrl + detail?.id)
                        }
                        else -> {
                        }
                    }
                }
            }
    }

    /**
     * All three detail streams end in initData; a null value only dismisses the progress dialog
     * and leaves the screen as it was.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.productDetailLiveData.observe(this) { it ->
            dismissProgress()
            it?.let {
                initData(it)
            }
        }

        mViewModel.collectArtworkDetailLiveData.observe(this){
            dismissProgress()
            it?.let {
                initData(it)
            }
        }

        mViewModel.buildArtworkDetailLiveData.observe(this){
            dismissProgress()
            it?.let {
                initData(it)
            }
        }

        // After a cancelled listing, the detail is requested again so status and stock reflect the
        // change.
        mViewModel.cancelPublishSuccess.observe(this){
            dismissProgress()
            nftDetail()
        }
    }

    /**
     * Only dctId and its label change; every other field of detail stays as initData set it, and
     * requireView throws if the view is already gone.
     */
    @Subscribe
    fun onMessageEvent(e: NftEntity) {
        detail?.dctId = e.dctId
        requireView().findViewById<TextView>(R.id.tvCollectionNumber).setText(e.dctId.toString())
    }

    abstract fun nftDetail()

    /**
     * Overridable so subclasses can add to the rendering. Each call fully redraws the screen from
     * the given entry.
     */
    open fun initData(it: DigitalCollectionEntry) {
        detail = it
        //提取dctId
        val dctId = it.nfts?.getOrNull(0)?.dctId
        // The entry's own dctId is overwritten by the first NFT's id, or by null when nfts is null
        // or empty.
        it.dctId = dctId

        requireView().findViewById<ImageView>(R.id.imageView).loadUrl(it.fileUrl)
        requireView().findViewById<TextView>(R.id.tvName).text = it.name ?: ""
        requireView().findViewById<TextView>(R.id.tvDesc).text = it.description ?: ""

        // The status card shows when status equals 8 or when stock has reached 0.
        requireView().findViewById<View>(R.id.cvStatus).visibility(it.status == 8 || it.stockNum == 0)

        // Counts get the unit string appended, e.g. quantity 100 shows "100" followed by the unit.
        requireView().findViewById<TextView>(R.id.tvQuantity).setText("${it.quantity}${getString(R.string.text_digital_collection_unit)}")
        requireView().findViewById<TextView>(R.id.tvRemainNumber).setText("${it.stockNum}${getString(R.string.text_digital_collection_unit)}")
        requireView().findViewById<TextView>(R.id.tvMoney).setText("¥ ${it.formatPrice}")
        requireView().findViewById<TextView>(R.id.tvCategory).setText("${it.categoryName ?: ""}")
        requireView().findViewById<TextView>(R.id.tvUsername).setText("${it.author?.username ?: ""}")
        // tvTime shows the author's profile text, not a time.
        requireView().findViewById<TextView>(R.id.tvTime).setText("${it.author?.profile ?: ""}")
        requireView().findViewById<ImageView>(R.id.ivAvator)
            .loadUrl(it.authorAvatarUrl, placeholder = R.mipmap.defaultavator)


        // Missing text shows as empty, and the line below hides the view in that case.
        requireView().findViewById<TextView>(R.id.tvDetailTxt).text = it.detailTxt ?: ""
        requireView().findViewById<View>(R.id.tvDetailTxt).visibility(!TextUtils.isEmpty(it.detailTxt))

        // Only the first story image is loaded. Its URL comes from storyUrlList and its fallback
        // size from storyList, so storyUrlList must not be empty whenever storyList is not, or
        // first() throws.
        if (Lists.isNotEmpty(it.storyList)) {
            loadLargeImage(
                requireContext(),
                it.storyUrlList.first(),
                requireView().findViewById<SubsamplingScaleImageView>(R.id.ivStory),
                it.storyList.first()
            )
        }



        // The story card needs both story URLs and non-empty detail text; with either one missing
        // it is hidden.
        requireView().findViewById<View>(R.id.cvStory).visibility(Lists.isNotEmpty(it.storyUrlList)
                && !TextUtils.isEmpty(it.detailTxt))

        requireView().findViewById<TextView>(R.id.tvCollectionNumber).text = dctId.toString()


        // The certificate button and the number card both depend on the same nfts check.
        requireView().findViewById<View>(R.id.ivCertificate).visibility(Lists.isNotEmpty(it.nfts))
        requireView().findViewById<View>(R.id.cvNo).visibility(Lists.isNotEmpty(it.nfts))


        // The handler is set again on every initData call, replacing the previous one, and it
        // reads detail when tapped.
        requireView().findViewById<CardView>(R.id.cvNo).onClick {
            // With zero or one NFT there is no list to show, so the tap does nothing.
            if (detail?.nfts.isNullOrEmpty() || detail?.nfts!!.size == 1) {
                return@onClick
            }
            // The number list gets the current dctId and all NFTs converted to a serializable
            // ArrayList.
            IntentBuilder.Builder()
                .putExtra("KEY_ID", detail?.dctId)
                .putExtra("KEY_DATA", Lists.listToArrayList(detail?.nfts) as Serializable)
                .startParentActivity(this, NftNoListFragment::class.java)
        }

        // The base screen always hides the action button, and subclasses overriding initData
        // decide whether to show it.
        requireView().findViewById<View>(R.id.button).gone()
    }


    /**
     * Downloads the image as a file through Glide, measures it, then shows it with one of two
     * display setups depending on its shape.
     */
    private fun loadLargeImage(
        context: Context,
        url: String,
        imageView: SubsamplingScaleImageView,
        item: MediaEntity
    ) {
        // 配置SSIV
        imageView.setQuickScaleEnabled(true)
        // Allows up to 15x magnification, while isZoomEnabled false turns off pinch zoom.
        imageView.maxScale = 15f
        imageView.isZoomEnabled = false
        // 这里可以根据宽高比例来分类设置
        imageView.setMinimumScaleType(3)
        Glide.with(context).asFile().load(url).into(object : CustomTarget<File>() {
            override fun onResourceReady(resource: File, transition: Transition<in File>?) {
                try {
                    val bitmap = BitmapFactory.decodeFile(resource.absolutePath)
                    // When decoding fails, the size stored on the media item is used instead.
                    val bmpWidth = if (null != bitmap) bitmap.width else item.width
                    val bmpHeight = if (null != bitmap) bitmap.height else item.height
                    val wm = ContextCompat.getSystemService(context, WindowManager::class.java)!!
                    val display = wm.defaultDisplay
                    val size = Point()
                    display.getSize(size)
                    // 高于屏幕且高宽比不小于10的长图单独处理
                    if (bmpHeight >= size.y && bmpHeight / bmpWidth >= 10) {
                        imageView.setMinimumScaleType(2)
                        // The long image opens from a fixed state at scale 0.5, centred on point
                        // (0,0), with orientation 0.
                        val state = ImageViewState(0.5F, PointF(0F, 0F), 0)
                        imageView.setImage(
                            ImageSource.uri(Uri.fromFile(resource)),
                            state
                        )
                    } else {
                        imageView.setMinimumScaleType(3)
                        imageView.setImage(ImageSource.uri(Uri.fromFile(resource)))
                        imageView.setDoubleTapZoomStyle(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER_IMMEDIATE)
                    }
                    // The bitmap was decoded only to read its size; the view loads the file again
                    // by URI, so it can be freed here.
                    bitmap?.recycle()
                } catch (e: Exception) {
                }
            }

            // The target holds only a file, not a drawable, so there is nothing to release when
            // the load is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }

    /**
     * The share result is not used: start, success, failure, denial, cancel and error are all
     * ignored.
     */
    override fun onWeChatShareStart() {}
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {}
    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {}
    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {}
    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {}
    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {}
}
