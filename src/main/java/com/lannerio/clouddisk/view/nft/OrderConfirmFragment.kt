/*
 * Shows a digital collection order for confirmation and lets the user pay for it with WeChat or
 * Alipay. When the view is created it asks for the order detail using the id from the intent; the
 * detail observer stores the result in order and fills the screen. The pay button asks the view
 * model for payment parameters for the chosen platform, and the payment observer hands them to the
 * matching SDK. A successful SDK callback starts a 3-second timer that calls the confirm-payment
 * endpoint; its observer posts PaySuccessEvent, opens the order list and closes this screen. Every
 * request reads its id from the shared order field, which holds null until the detail arrives, so
 * each request sends an empty id before then.
 */
package com.lannerio.clouddisk.view.nft

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.clouddisk.event.PaySuccessEvent
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.digital.DigitalCollectionOrderFragment
import com.lannerio.clouddisk.viewmodel.NFTViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import org.greenrobot.eventbus.EventBus

/**
 * 订单确认
 */
class OrderConfirmFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: NFTViewModel

    //当前订单实体对象
    var order: DigitalCollectionOrderEntry? = null

    /**
     * 定时器
     */
    val rxTimerUtil = RxTimerUtil.newInstance()

    companion object {
        //fromType: 当前支付订单是从数字藏品商品详情进来的还是从 "我的订单->待支付" 进来的  默认是数字藏品商品详情
        fun start(activity: AppCompatActivity, s: String?, fromType: Int = 0) {
            // KEY_ID carries the order id that initView sends as orderId. KEY_TYPE is read by the
            // back button, where 0 (the default) means the user came from the product detail page.
            IntentBuilder.Builder().putExtra("KEY_ID", s).putExtra("KEY_TYPE", fromType)
                .startParentActivity(
                    activity,
                    OrderConfirmFragment::class.java
                )
        }
    }

    /**
     * Gives the base fragment the content layout and title text for this screen.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_confirm_order_layout
        ba.mTitleText = getString(R.string.text_digital_collection_order_confirm)
    }

    /**
     * The progress shown here before the detail request is dismissed by the detail observer.
     */
    override fun initView(view: View) {
        super.initView(view)
        //显示加载框
        showProgress()
        //请求订单详情数据
        mViewModel.productOrderDetail(hashMapOf("orderId" to intent.getStringExtra("KEY_ID")))


        requireView().findViewById<Button>(R.id.button)
            .onClick {
                // The selected radio button picks payPlatform: the WeChat button sends "YEWU_003",
                // and any other selection, including none, sends "YEWU_001". Both branches send
                // order?.id, or an empty string if the detail has not loaded yet.
                if (requireView().findViewById<LinearLayoutRadioGroup>(R.id.llRadioGroup).checkedRadioButtonId == R.id.radioButtonWechat) {
                    showProgress()
                    mViewModel.payProductOrder(
                        hashMapOf(
                            "orderId" to (order?.id ?: ""),
                            "payPlatform" to "YEWU_003"
                        )
                    )
                } else {
                    showProgress()
                    mViewModel.payProductOrder(
                        hashMapOf(
                            "orderId" to (order?.id ?: ""),
                            "payPlatform" to "YEWU_001"
                        )
                    )
                }
            }


        // Only when KEY_TYPE is 0 does it open the order list before closing, so a user who came
        // from the product detail page lands there. Any other value just closes this screen.
        mButtonBack?.onClick() {
            if(intent.getIntExtra("KEY_TYPE",0) ==0){
                //当前是从商品详情支付进来
                //跳转到我的数字藏品订单
                IntentBuilder.Builder()
                    .startParentActivity(
                        this,
                        DigitalCollectionOrderFragment::class.java
                    )
            }
            finish()
        }
    }

    override fun initObserver() {
        super.initObserver()
        //发起支付接口返回的支付数据
        mViewModel.payProductOrderLiveData.observe(this) {
            dismissProgress()
            // The radio group is read again when the response arrives, not when the button was
            // pressed, so the SDK follows the current selection. If the payload for that platform
            // is null, nothing is started, and the progress has already been dismissed.
            if (requireView().findViewById<LinearLayoutRadioGroup>(R.id.llRadioGroup).checkedRadioButtonId == R.id.radioButtonWechat) {
                //用户选择的是微信支付
                it.pay_weixin_json?.let { it1 -> doWXPay(it1) }
            } else {
                //用户选择的是支付宝支付
                it.pay_zhifubao?.let { it1 -> doAlipay(it1) }
            }

        }


        //订单详情返回后填充界面
        mViewModel.productOrderDetailLiveData.observe(this) {
            //关闭加载对话框
            dismissProgress()
            // Kept so that later pay and confirm requests can send this order's id.
            order = it
            requireView().findViewById<ImageView>(R.id.imageView)
                .loadUrl(it.previewUrl)
            // Only the first product supplies the avatar, owner name, unit price and item count.
            // getOrNull returns null for an empty or missing list instead of throwing.
            val authorAvatarUrl: String? = it.orderProducts?.getOrNull(0)?.authorAvatarUrl

            requireView().findViewById<ImageView>(R.id.ivAvator)
                .loadUrl(authorAvatarUrl, placeholder = R.mipmap.defaultavator)

            requireView().findViewById<TextView>(R.id.tvDesc).text = it.name
            // The order-level quantity fills tvNumber2, while tvNumber below shows the first
            // product's quantity with an "X" prefix.
            requireView().findViewById<TextView>(R.id.tvNumber2).text = "${it.quantity}"
            requireView().findViewById<TextView>(R.id.tvOrderNumber).text = "${it.id}"
            requireView().findViewById<TextView>(R.id.tvUsername).text =
                it.orderProducts?.getOrNull(0)?.owner?.username
            requireView().findViewById<TextView>(R.id.tvMoney).text =
                "\u00A5 " + it.orderProducts?.getOrNull(0)?.formatPrice
            // The total comes from the order, while tvMoney above shows the first product's price.
            requireView().findViewById<TextView>(R.id.tvMoney2).text =
                "\u00A5 " + it.formatTotalPrice

            requireView().findViewById<TextView>(R.id.tvNumber).text =
                "X" + it.orderProducts?.getOrNull(0)?.quantity
        }

        //处理订单的逻辑
        //确认支付接口返回结果的监听
        mViewModel.confirmPayProductOrderLiveData.observe(this) {
            // This observer runs only after the delayed confirm call from startTimer returns. It
            // closes the progress that startTimer opened.
            dismissProgress()
            //确认支付接口返回成功
            showToast("支付成功")
            // PaySuccessEvent is posted before the order list opens, so subscribers learn of the
            // payment before this screen finishes.
            EventBus.getDefault().post(PaySuccessEvent())
            //跳转
            IntentBuilder.Builder().startParentActivity(this, DigitalCollectionOrderFragment::class.java)
            finish()
        }
    }

    /**
     * 支付宝支付
     */
    private fun doAlipay(payParam: String) {
        // The Alipay helper is given the host activity, the server's pay string and the result
        // callback, and doPay starts the payment.
        Alipay(
            activity,
            payParam,
            object : Alipay.AlipayResultCallBack {

                // The SDK reporting success does not confirm the order directly; confirmation goes
                // through the delayed server call in startTimer.
                override fun onSuccess() {
                    //发起支付，支付成功之后再调用 确认支付接口
                    //3s后确认
                    startTimer()
                }

                override fun onDealing() {
                    Toast.makeText(
                        activity,
                        "支付处理中...",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                override fun onError(error_code: Int) {
                    // Codes 1, 2 and 3 each get their own message, and any other code gets the
                    // generic error toast.
                    when (error_code) {
                        1 -> showToast("支付失败:支付结果解析错误")
                        2 -> showToast("支付错误:支付码支付失败")
                        3 -> showToast("支付失败:网络连接错误")
                        else -> showToast("支付错误")
                    }
                }

                override fun onCancel() {
                    showToast("支付取消")
                }
            }).doPay()
    }


    /**
     * 微信支付
     */
    private fun doWXPay(payParam: WeChatPayEntity) {
        // context!! throws if the fragment is no longer attached when the payment response
        // arrives.
        WeChatHelper.getInstance(context!!).payment(
            payParam,
            object : OnWeChatPaymentListener {
                override fun onWeChatPaymentStart() {
                }

                // As with Alipay, success here only schedules the server-side confirmation.
                override fun onWeChatPaymentSuccess() {
                    //发起支付，支付成功之后再调用 确认支付接口
                    //3s后确认
                    startTimer()
                }

                override fun onWeChatPaymentCancel() {
                    showToast("支付取消")
                }

                override fun onWeChatPaymentError(
                    errorCode: Int?,
                    errorMessage: String?
                ) {
                    showToast("支付失败")
                }

                override fun onWeChatPaymentAuthDenied() {
                    showToast("授权失败")
                }

            })
    }

    /**
     * 3s后调用确认支付接口
     */
    fun startTimer() {
        // This progress stays on through the delay and is dismissed by the confirmation observer.
        showProgress()
        // After 3000 ms the confirm request sends the stored order id, or an empty string if order
        // is null.
        rxTimerUtil.timer(3000L) { _ ->
            mViewModel.confirmPayProductOrder(
                hashMapOf(
                    "orderId" to (order?.id ?: "")
                )
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // 取消定时器
        rxTimerUtil.cancel()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
