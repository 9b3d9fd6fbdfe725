/*
 * Runs the payment step for casting a digital collection order, from choosing a payment channel to
 * showing the on-chain result. The confirm button asks IpfsViewModel for payment parameters, and
 * its observer hands them to the Alipay or WeChat SDK depending on payType. A successful payment
 * opens a loading dialog and calls confirmPayBuildOrder, which is retried on failure. Once the
 * order counts as paid, checkBuildOrderStatus is polled every five seconds until it reports
 * finished. The artwork detail is then loaded and shown in a web view dialog, and closing that
 * dialog posts CastPayFinishEvent and finishes the host.
 */
package com.lannerio.clouddisk.view.digital

import android.content.DialogInterface
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.DigitalCollectionCastOrderEntry
import com.lannerio.clouddisk.entity.DigitalCollectionEntry
import com.lannerio.clouddisk.entity.NftConfigEntity
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.clouddisk.event.CastPayFinishEvent
import com.lannerio.clouddisk.utils.PopupWindowFactory
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.nft.DetailBuildArtworkFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.clouddisk.widget.TiledProgressView
import com.lannerio.clouddisk.widget.XRadioGroup
import com.lannerio.clouddisk.widget.x5WebView.X5WebView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.JsResult
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import com.timmy.tdialog.TDialog

import org.greenrobot.eventbus.EventBus

/**
 * Order data arrives through the host intent, so the fragment must be started with a KEY_DATA
 * extra holding a DigitalCollectionCastOrderEntry.
 */
class CastDigitalCollectionPayFragment : BaseLazyListFragment() {

    /**
     * Polls the build status. It is cancelled when the status reports finished, in error() and in
     * onDestroy.
     */
    var timerUtil = RxTimerUtil.newInstance()

    companion object {
        // Creates the fragment with an empty argument bundle. The order itself is read from the
        // activity intent in initView, not from these arguments.
        fun newInstance(): CastDigitalCollectionPayFragment {
            val args = Bundle()
            val fragment = CastDigitalCollectionPayFragment()
            fragment.arguments = args
            return fragment
        }
    }

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    @BindViewModel
    lateinit var mViewModel: NFTViewModel
    /**
     * Stays null until the nftOderConfig response arrives. Until then the tips popup uses fallback
     * prices.
     */
    var nftConfigEntity: NftConfigEntity? = null
    var listAdapter: BaseQuickAdapter<DigitalCollectionEntry, BaseViewHolder>? = null


    /**
     * Holds only the loading dialog from showDialog. The blockchain dialog is not stored here.
     */
    var tDialog: TDialog? = null


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_cast_digital_collection_pay_layout
            mHasTitle = true
            mTitleText = getString(R.string.text_cast_pay_title)
        }
    }

    /**
     * Counts how many times confirmation has been retried. It is never reset, so the fragment
     * retries at most five times in its whole life.
     */
    var replyConfirmPayCount = 0

    var data: DigitalCollectionCastOrderEntry? = null
    var detail: DigitalCollectionEntry? = null
    /**
     * Starts as the value the Alipay radio button sets. The WeChat button switches it to the other
     * value, and the payBuildOrder observer dispatches on this value.
     */
    var payType = "YEWU_001"

    override fun initView(view: View) {
        super.initView(view)
        // The rest of initView and every later order request uses data?.orderId. If the extra is
        // missing, the price line below throws because of the !! operator.
        data = intent.getParcelableExtra("KEY_DATA")

        view.findViewById<Button>(R.id.btn_confirm).onClick {
            // Sends the order id with whichever payType is selected at the moment of the click.
            mIpfsViewModel.payBuildOrder(hashMapOf("orderId" to data?.orderId, "payPlatform" to payType))
        }
        // payPrice is in cents. For example, 2500 / 100.0f is shown as ￥25.0.
        view.findViewById<TextView>(R.id.tv_cost).text = "\uFFE5%s".format(data?.payPrice!! / 100.0f)
        view.findViewById<XRadioGroup>(R.id.rg_pay_type).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rb_alipay -> payType = "YEWU_001"
                R.id.rb_wechat -> payType = "YEWU_003"
            }
        }
        // Tapping anywhere on a channel row checks its radio button, which in turn updates payType
        // through the group listener.
        view.findViewById<LinearLayout>(R.id.ll_layout_alipay).onClick {
            view.findViewById<RadioButton>(R.id.rb_alipay).isChecked = true
        }
        view.findViewById<LinearLayout>(R.id.ll_layout_wechat).onClick {
            view.findViewById<RadioButton>(R.id.rb_wechat).isChecked = true
        }
        view.findViewById<TextView>(R.id.tv_pay_tips).onClick {
            val intArray = IntArray(2)
            val linearLayout = view.findViewById<LinearLayout>(R.id.ll_cost)
            // Gets the on-screen position of the cost row. intArray[1] is its top edge and is used
            // to place the popup above it.
            linearLayout.getLocationOnScreen(intArray)
            val popupWindowView = LayoutInflater.from(context).inflate(R.layout.view_cast_pay_tips, null, false)
            val tvTips = popupWindowView.findViewById<TextView>(R.id.tv_tips)
            // Both prices are in cents. With no config loaded, the fallbacks 3000 and 100 show as
            // 30.0 and 1.0.
            tvTips.text = "铸造收费: ¥%s + ¥%s/份".format(
                (nftConfigEntity?.platformBuildPrice?.src?.basePrice ?: 3000) / 100.0,
                (nftConfigEntity?.platformBuildPrice?.src?.extraPrice ?: 100) / 100f
            )

            //popupWindow弹出框
            val popupWindowFactory = PopupWindowFactory(context, popupWindowView)

            //设置在指定位置显示,0是左上角
            popupWindowFactory.showAtLocation(
                view.findViewById(R.id.ll_cost),
                Gravity.NO_GRAVITY,
                0,
                intArray[1] - Utils.dpToPx(context, 40f).toInt()
            )

        }

    }

    override fun initData() {
        super.initData()

        // Loads the casting price config that the tips popup reads.
        mIpfsViewModel.nftOderConfig()
    }

    override fun lazyLoad() {
    }

    override fun initObserver() {
        super.initObserver()
        // The observers chain the flow. A payment response triggers an SDK call, a confirmed
        // payment starts polling, a finished status loads the detail, and the detail opens the
        // result dialog.
        mIpfsViewModel.nftOderConfig.observe(this) {
            nftConfigEntity = it
        }
        mIpfsViewModel.payBuildOrder.observe(this) {
            // payType is read when the response arrives, not when the button was pressed. A null
            // field for the selected channel means nothing happens.
            when (payType) {
                "YEWU_001" -> {
                    it.pay_zhifubao?.let { it1 -> doAlipay(it1) }
                }
                "YEWU_003" -> {
                    it.pay_weixin_json?.let { it1 -> doWXPay(it1) }
                }
            }

        }
        mIpfsViewModel.checkBuildOrderStatus.observe(this) {
            if (it.isFinish) {
                // Stops polling before requesting the detail, so the detail is requested only once
                // for a finished order.
                timerUtil.cancel()
                mViewModel.buildArtworkDetail(hashMapOf("id" to it.artworkId))
            }
        }
        mViewModel.buildArtworkDetailLiveData.observe(this) {
            detail = it
            // Closes the loading dialog before the result dialog replaces it.
            tDialog?.dialog?.dismiss()
            showBlockchainDialog()
            showToast(getString(R.string.text_cast_success))
        }

        mIpfsViewModel.confirmPayBuildOrder.observe(this) { it ->
            if (it != null && it.isPay) {
                // Checks once right away, then startTimer repeats the check every 5000 ms.
                nftDetail()
                startTimer()
            } else {
                // A null or unpaid response is retried 1000 ms later. The count runs from 0 to 4
                // for retries, so there are at most five further attempts.
                if (replyConfirmPayCount < 5) {
                    replyConfirmPayCount++
                    // Retry the payment confirmation after a short delay
                    postDelay(1000) {
                        mIpfsViewModel.confirmPayBuildOrder(hashMapOf("orderId" to data?.orderId)) {
                            LogUtils.debug("confirmPayBuildOrder fail")
                        }
                    }

                }
            }

        }
    }

    /**
     * Both SDK success paths do the same thing: they show the loading dialog and then ask the
     * server to confirm. Error and cancel only show a toast.
     */
    private fun doAlipay(payParam: String) {
        Alipay(activity, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                showToast("支付成功")
                showDialog()
                mIpfsViewModel.confirmPayBuildOrder(hashMapOf("orderId" to data?.orderId)) {
                    LogUtils.debug("confirmPayBuildOrder fail")
                }
            }

            override fun onDealing() {
                Toast.makeText(activity, "支付处理中...", Toast.LENGTH_SHORT).show()
            }

            override fun onError(error_code: Int) {
                // Maps the SDK error codes 1 to 3 to specific messages. Any other code gets a
                // generic message.
                when (error_code) {
                    1 -> {
                        showToast("支付失败:支付结果解析错误")
                    }
                    2 -> {
                        showToast("支付错误:支付码支付失败")
                    }
                    3 -> {
                        showToast("支付失败:网络连接错误")
                    }
                    else -> showToast("支付错误")
                }
            }

            override fun onCancel() {
                showToast("支付取消")
            }
        }).doPay()
    }

    private fun doWXPay(payParam: WeChatPayEntity) {
        // context!! throws if the fragment is detached when the payment response arrives.
        WeChatHelper.getInstance(context!!).payment(payParam, object : OnWeChatPaymentListener {
            override fun onWeChatPaymentStart() {
            }

            override fun onWeChatPaymentSuccess() {
                showToast("支付成功")
                showDialog()
                mIpfsViewModel.confirmPayBuildOrder(hashMapOf("orderId" to data?.orderId)) {
                    LogUtils.debug("confirmPayBuildOrder fail")
                }
            }

            override fun onWeChatPaymentCancel() {
                showToast("支付取消")
            }

            override fun onWeChatPaymentAuthDenied() {
                showToast("授权失败")
            }

            override fun onWeChatPaymentError(errorCode: Int?, errorMessage: String?) {
                showToast("支付失败")
            }
        })
    }

    fun startTimer() {
        // Polls every 5000 ms until the status observer, error() or onDestroy cancels the timer.
        timerUtil.interval(5000) {
            nftDetail()
        }
    }

    fun nftDetail() {
        mIpfsViewModel.checkBuildOrderStatus(hashMapOf("orderId" to data?.orderId))
    }


    fun showDialog() {
        // The dialog cannot be cancelled from outside, so it stays open until the detail observer
        // or error() dismisses it.
        tDialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.nft_cast_loading_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(requireContext(), 0.9f)
            .setCancelableOutside(false)
            .setDimAmount(0.7f) //设置调暗背景
            .setOnBindViewListener { viewHolder ->
                val progressView = viewHolder.getView<TiledProgressView>(R.id.progressView)
                // The progress value is fixed at 60 and is not updated later.
                progressView?.setProgress(60f)
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                }
            }
            .create()
            .show()
    }

    fun showBlockchainDialog() {
        // Shows the on-chain voucher page. Dismissing it in any way runs the dismiss listener,
        // which navigates and finishes.
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_blockchain_layout)
            .setGravity(Gravity.CENTER)
            .setScreenHeightAspect(requireContext(), 1f)
            .setScreenWidthAspect(requireContext(), 0.9f)
            .setCancelableOutside(false)
            .setDimAmount(0.7f) //设置调暗背景
            .addOnClickListener(R.id.ivClose, R.id.tvClose)
            .setOnBindViewListener { viewHolder ->
                viewHolder.getView<X5WebView>(R.id.webview)!!.let {
                    // Returning false from shouldOverrideUrlLoading keeps every navigation inside
                    // this web view.
                    it.webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView, url: String) {

                            super.onPageFinished(view, url)

                            val currentapiVersion = Build.VERSION.SDK.toInt()
                        }

                        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                            return false
                        }
                    }
                    it.webChromeClient = object : WebChromeClient() {
                        override fun onJsConfirm(
                            view: WebView,
                            url: String,
                            message: String,
                            result: JsResult
                        ): Boolean {
                            return super.onJsConfirm(view, url, message, result)
                        }

                        var myVideoView: View? = null
                        var myNormalView: View? = null
                        var callback: IX5WebChromeClient.CustomViewCallback? = null

                        ///////////////////////视频播放相关的方法//////////////////////////////
                        override fun onHideCustomView() {
                            // Notifies the callback once and then clears it, so a repeated hide
                            // call does nothing.
                            callback?.let {
                                it.onCustomViewHidden()
                                callback = null
                            }
                            // Puts the normal view back into the parent that held the full-screen
                            // video view.
                            myVideoView?.let {
                                val viewGroup: ViewGroup = it.parent as ViewGroup
                                viewGroup.removeView(myVideoView)
                                viewGroup.addView(myNormalView)
                            }
                        }

                        override fun onJsAlert(
                            view: WebView,
                            url: String,
                            message: String,
                            result: JsResult
                        ): Boolean {
                            return super.onJsAlert(null, url, message, result)
                        }

                    }
                    // The cache, database and geolocation directories are private app directories,
                    // since getDir is called with mode 0.
                    it.settings.apply {
                        allowFileAccess = true
                        layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS
                        setSupportZoom(true)
                        builtInZoomControls = true
                        useWideViewPort = true
                        setSupportMultipleWindows(false)
                        // True if the application should persist data to the disk.
                        setAppCacheEnabled(true)
                        domStorageEnabled = true
                        javaScriptEnabled = true
                        setGeolocationEnabled(true)
                        setAppCacheMaxSize(Long.MAX_VALUE)
                        setAppCachePath(baseActivity?.getDir("appcache", 0)?.path)
                        setDatabasePath(baseActivity?.getDir("databases", 0)?.path)
                        setGeolocationDatabasePath(baseActivity?.getDir("geolocation", 0)?.path)
                        pluginState = WebSettings.PluginState.ON_DEMAND
                        javaScriptEnabled = true
                    }
                    // Appends the dctId of the first entry in detail's nfts to the voucher base
                    // URL.
                    it.loadUrl(AppConfig.voucherUrl + detail?.nfts?.getOrNull(0)?.dctId)
                }
            }
            .setOnDismissListener { dialog: DialogInterface? ->
                detail?.let {
                    // Opens the artwork detail only when the detail has loaded, passing its id, an
                    // empty bundle, 0 and the detail itself.
                    DetailBuildArtworkFragment.start(
                        baseActivity as AppCompatActivity,
                        it.id, Bundle(), 0,
                        detail
                    )
                }
                // The event is posted before finishing so that other listeners learn the cast flow
                // has ended.
                EventBus.getDefault().post(CastPayFinishEvent())
                finish()
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    // Either close control posts the finish event, dismisses the dialog and
                    // finishes the host.
                    R.id.ivClose, R.id.tvClose -> {
                        EventBus.getDefault().post(CastPayFinishEvent())
                        tDialog.dismiss()
                        finish()
                    }
                }
            }
            .create()
            .show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels polling so the timer does not fire requests after the fragment is gone.
        timerUtil.cancel()
    }

    /**
     * Any view-model failure ends the wait. It shows a failure toast, closes the loading dialog
     * and stops polling.
     */
    override fun error(message: String) {
        super.error(message)
        showToast(getString(R.string.text_cast_fail))
        tDialog?.dialog?.dismiss()
        timerUtil.cancel()
    }
}
