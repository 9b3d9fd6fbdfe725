/*
 * Runs the membership purchase screen. It shows a fixed list of member benefits, a list of paid
 * channels loaded through UserViewModel, and the point balance loaded through WalletViewModel on
 * every resume. Picking a channel stores its row in channelIndex and updates the point and price
 * totals. The confirm button either buys at once with points or opens a bottom dialog to choose a
 * payment method. Results arrive on buyMemberLiveData, which either finishes the screen or hands
 * the returned parameters to the WeChat or Alipay SDK. An SDK success starts a timer that queries
 * the order status, and status 4 posts BuyMemberSuccessEvent and closes the screen.
 */
package com.lannerio.clouddisk.view.my.vip

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.Group
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.gyf.immersionbar.ImmersionBar
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileTypeEntity
import com.lannerio.clouddisk.entity.PayMemberChannelEntity
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.clouddisk.event.BuyMemberSuccessEvent
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.listener.IPaymentParams
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import org.greenrobot.eventbus.EventBus

/**
 * 会员中心页面
 */
class MemberCenterFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    @BindViewModel
    lateinit var mWalletViewModel: WalletViewModel


    /**
     * 表示选中的支付通道索引
     */
    var channelIndex = 0

    /**
     * Built in initView. The channel observer replaces its data, and the confirm button reads that
     * data at channelIndex, so it must exist before the first channel list arrives.
     */
    lateinit var mChannelAdapter: KotlinAdapter<PayMemberChannelEntity>

    /**
     * A single timer instance shared by startTimer and by the two places that cancel it: the
     * status-4 branch and onDestroy.
     */
    val rxTimerUtil: RxTimerUtil = RxTimerUtil.newInstance()

    /**
     * Sets the content layout and turns off the base class title bar; the screen draws its own
     * back button and title background.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_member_center_layout
        ba.mHasTitle = false
    }

    /**
     * Wires both lists, the fading title and the buttons, then shows progress and requests the
     * channels. The channel observer dismisses that progress.
     */
    override fun initView(view: View) {
        super.initView(view)
        ImmersionBar.with(this).keyboardEnable(true).statusBarDarkFont(false).init()
        // A fixed benefit list of five entries. Every entry uses the same icon, and only the text
        // differs.
        val mList = arrayListOf<FileTypeEntity>().apply {
            add(FileTypeEntity(getString(R.string.text_loong_chat), R.mipmap.ic_vip_equity))
            add(
                FileTypeEntity(
                    getString(R.string.text_file_upload),
                    R.mipmap.ic_vip_equity
                )
            )
            add(
                FileTypeEntity(
                    getString(R.string.cloud_resource_post),
                    R.mipmap.ic_vip_equity
                )
            )
            add(FileTypeEntity(getString(R.string.text_magnet), R.mipmap.ic_vip_equity))
            add(FileTypeEntity(getString(R.string.resource_library), R.mipmap.ic_vip_equity))
        }
        // A display-only adapter for the benefit list, with no click handling.
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            .adapter = KotlinAdapter.Builder<FileTypeEntity>(R.layout.item_tools_layout)
            .addBindView { holder: BaseViewHolder, item: FileTypeEntity ->
                holder.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivIcon).setImageResource(item.drawableResId)
                holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.name)
            }
            .setNewData(mList)
            .create()
        // Draws each row as selected when its layoutPosition equals channelIndex. The selection
        // lives only in that field, not in the items.
        mChannelAdapter =
            KotlinAdapter.Builder<PayMemberChannelEntity>(R.layout.item_pay_member_channel_layout)
                .addBindView { holder, item ->
                    holder.setText(com.fn.sdk.R.id.tvTitle, item.pay_name)
                    holder.setText(
                        com.fn.sdk.R.id.tvContent,
                        "${item.pay_content}/${getString(R.string.text_year)}"
                    )
                    holder.getView<ImageView>(R.id.ivSelect)
                        .setImageResource(if (holder.layoutPosition == channelIndex) R.drawable.vector_member_channel_selected else R.drawable.vector_member_channel_unselect)
                }
                .onItemClick { holder, item ->
                    channelIndex = holder.layoutPosition
                    // A full rebind is needed so the previously selected row redraws ivSelect as
                    // unselected along with the new one.
                    mChannelAdapter.notifyDataSetChanged()
                    // Copies the tapped channel's points and price into the summary below the
                    // list.
                    onChannelSelected(item)
                }
                .create()
        requireView().findViewById<RecyclerView>(R.id.rvPayChannel).adapter = mChannelAdapter
        requireView().findViewById<RecyclerView>(R.id.rvPayChannel).addItemDecoration(
            HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider).size(1).showLastDivider().build()
        )
        // Fades the title background in over the first 150 px of scroll. For example, scrollY 75
        // gives alpha 75/150 = 0.5, and any value from 150 up is clamped to 1.
        requireView().findViewById<NestedScrollView>(R.id.scrollView)
            .setOnScrollChangeListener(View.OnScrollChangeListener { _, _, scrollY, _, _ ->
                if (scrollY < 150) {
                    setTitleViewAlpha(scrollY.toFloat() / 150)
                } else {
                    setTitleViewAlpha(1f)
                }
            })
        requireView().findViewById<ImageView>(R.id.ivBack).onClick {
            finish()
        }
        // Shown here and dismissed in the payMemberChannelsLiveData observer.
        showProgress()
        mViewModel.payMemberChannels()
        requireView().findViewById<TextView>(R.id.tvConfirm).onClick {
            // Nothing happens until the channel list has loaded and channelIndex is in range.
            val channel = mChannelAdapter.data.getOrNull(channelIndex) ?: return@onClick
            // The "vip_pay_integral" channel is bought directly with only its pay_type and no
            // dialog. payType is not set on this path, so the result observer uses whatever value
            // the view model already holds.
            if (TextUtils.equals(channel.pay_type, "vip_pay_integral")) {
                showProgress()
                mViewModel.buyMember(
                    hashMapOf(
                        "pay_type" to channel.pay_type
                    )
                )
            } else {
                // Any other channel opens the payment-method dialog with the channel's formatted
                // price and its pay_type.
                showPayTypeDialog(channel.formatPrice, channel.pay_type)
            }
        }
        // Opens the purchase agreement in WebViewActivity.
        requireView().findViewById<TextView>(R.id.tvAgreement).onClick {
            WebViewActivity.startWebView(
                baseActivity,
                "https://share.cloud-host.example/agreement/index2.html?type=purchaseMemberAn"
            )
        }
    }


    /**
     * Reloads the balance on every resume, including the first one, so the point figure is
     * refreshed after returning from another screen or a payment app.
     */
    override fun onResume() {
        super.onResume()
        showProgress()
        mWalletViewModel.balance(hashMapOf())
    }


    /**
     * 支付类型选择
     */
    private fun onChannelSelected(item: PayMemberChannelEntity) {
        // Sets both totals for the chosen channel. Each group is hidden when its value is 0; for
        // example, integral 0 and amount 30 show only the amount group.
        requireView().findViewById<TextView>(R.id.tvPoints).text = "${item.integral}"
        requireView().findViewById<TextView>(R.id.tvAmount).text = "¥ ${item.formatPrice}"
        requireView().findViewById<Group>(R.id.groupPoints).visibility(item.integral != 0)
        requireView().findViewById<Group>(R.id.groupAmount).visibility(item.amount != 0)
    }


    /**
     * Builds a bottom dialog that cannot be cancelled by tapping outside. isFirstSelect is a local
     * flag captured by the bind and check listeners of this dialog only, and each call to this
     * method gets a fresh one.
     */
    fun showPayTypeDialog(formatAmount: String, payType: String?) {
        var isFirstSelect = true
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_pay_layout)
            .setGravity(Gravity.BOTTOM)
            .setHeight(dp2px(423))
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { holder: BindViewHolder ->
                holder.setText(com.lannerio.clouddisk.release.R.id.tvMoney, "¥$formatAmount")
                val group = holder.getView<Group>(com.lannerio.clouddisk.release.R.id.group1)
                val tvPayType = holder.getView<TextView>(R.id.tvPayType)
                val ivPayTypeIcon = holder.getView<ImageView>(R.id.ivPayTypeIcon)
                val llRadioGroup = holder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup);
                // Tapping the summary row swaps it for the radio list and resets isFirstSelect.
                // The next check change then only clears the flag and keeps the list open; the
                // change after that hides the list again.
                holder.getView<View>(com.lannerio.clouddisk.release.R.id.linearLayout).onClick {
                    group.gone()
                    llRadioGroup.visible()
                    isFirstSelect = true
                }
                llRadioGroup
                    .setOnCheckedChangeListener(object :
                        LinearLayoutRadioGroup.OnCheckedChangeListener {
                        override fun onCheckedChanged(
                            group2: LinearLayoutRadioGroup,
                            checkedId: Int
                        ) {
                            // When the flag is already cleared, the summary group is shown again
                            // and the radio list is hidden.
                            when {
                                isFirstSelect -> {
                                    isFirstSelect = false
                                }

                                else -> {
                                    group.visible()
                                    llRadioGroup.gone()
                                }
                            }
                            // The summary label and icon follow the checked button, and any
                            // unknown id falls back to the Alipay text and icon.
                            when (checkedId) {
                                R.id.radioButtonWechat -> {
                                    tvPayType.text = getString(R.string.text_wechat_pay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_wechat)
                                }

                                R.id.radioButtonAlipay -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)
                                }

                                R.id.radioButtonWallet -> {
                                    tvPayType.text = getString(R.string.text_wallet_pay)
                                    ivPayTypeIcon.setImageResource(R.drawable.vector_bbs_vallet)
                                }

                                else -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)
                                }
                            }
                        }
                    })
            }
            .addOnClickListener(com.fn.sdk.R.id.ivClose, R.id.btnPay)
            .setOnViewClickListener { holder: BindViewHolder, view: View, tDialog: TDialog ->
                when (view.id) {
                    // Reads the checked button at click time. payType is set before buyMember so
                    // that the result observer sees it: 1 routes to WeChat, 0 to Alipay.
                    R.id.btnPay -> {
                        when (holder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup).checkedRadioButtonId) {
                            R.id.radioButtonWechat -> {
                                mViewModel.payType = 1
                                showProgress()
                                mViewModel.buyMember(
                                    hashMapOf(
                                        "pay_type" to payType,
                                        "pay_channel" to "YEWU_003"
                                    )
                                )
                            }

                            R.id.radioButtonAlipay -> {
                                mViewModel.payType = 0
                                showProgress()
                                mViewModel.buyMember(
                                    hashMapOf(
                                        "pay_type" to payType,
                                        "pay_channel" to "YEWU_001"
                                    )
                                )
                            }

                            R.id.radioButtonWallet -> {

                            }

                            else -> {
                                // With no recognised button checked, the request goes the same way
                                // as the Alipay branch.
                                mViewModel.payType = 0
                                showProgress()
                                mViewModel.buyMember(
                                    hashMapOf(
                                        "pay_type" to payType,
                                        "pay_channel" to "YEWU_001"
                                    )
                                )
                            }
                        }
                        // The dialog closes after every branch of the choice above.
                        tDialog.dismiss()
                    }

                    // Closing sends no request.
                    com.fn.sdk.R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }


    /**
     * Registers four observers tied to this fragment's lifecycle. Channel and balance results fill
     * the views, while the two purchase streams drive the payment flow.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.payMemberChannelsLiveData.observe(this) {
            dismissProgress()
            // Replaces the channel data and shows the first channel's totals. channelIndex is not
            // reset here, so the highlight follows whatever index is stored (0 on first load).
            mChannelAdapter.setNewInstance(it?.toMutableList())
            it?.firstOrNull()?.let { item ->
                onChannelSelected(item)
            }
        }
        mViewModel.buyMemberLiveData.observe(this) {
            dismissProgress()
            // Status 2 is treated as done with no SDK step. Otherwise payType picks which payload
            // to use, and a missing payload leaves the flow at this point.
            if (it.status == 2) {
                showToast(getString(R.string.text_pay_success))
                EventBus.getDefault().post(BuyMemberSuccessEvent())
                finish()
            } else if (mViewModel.payType == 1) {
                it.pay_weixin_json?.let { it1 -> doWXPay(it1) }
            } else {
                it.pay_zhifubao?.let { it1 -> doAlipay(it1) }
            }
        }
        // Only status 4 acts. Any other status is ignored here, so progress stays visible.
        mViewModel.buyMemberOrderStatusLiveData.observe(this) {
            if (it.status == 4) {
                dismissProgress()
                showToast(getString(R.string.text_pay_success))
                rxTimerUtil.cancel()
                EventBus.getDefault().post(BuyMemberSuccessEvent())
                finish()
            }
        }
        // Shows integralBalance formatted through the integral_ string.
        mWalletViewModel.balanceLiveData.observe(this) {
            dismissProgress()
            requireView().findViewById<TextView>(R.id.tvIntegral).text =
                getString(R.string.integral_, it.integralBalance.toString())
        }
    }


    /******************************************** Other ********************************************/

    private fun doWXPay(payParam: WeChatPayEntity) {
        // Casts the returned entity to IPaymentParams for the SDK. Success does not finish the
        // screen; it starts the order-status check, while cancel, auth denial and errors only show
        // toasts.
        WeChatHelper.getInstance(context!!)
            .payment(payParam as IPaymentParams, object : OnWeChatPaymentListener {
                override fun onWeChatPaymentStart() {

                }

                override fun onWeChatPaymentSuccess() {
                    startTimer()
                }

                override fun onWeChatPaymentCancel() {
                    showToast(getString(R.string.text_pay_cancel))
                }

                override fun onWeChatPaymentAuthDenied() {
                    showToast(getString(R.string.text_authorization_failure))
                }

                override fun onWeChatPaymentError(errorCode: Int?, errorMessage: String?) {
                    showToast(getString(R.string.text_pay_fail))
                }
            })
    }

    /**
     * Passes the order string to the Alipay wrapper and starts the payment with doPay. Success
     * starts the order-status check, and onDealing only shows a toast.
     */
    private fun doAlipay(payParam: String) {
        Alipay(activity, payParam, object : Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                startTimer()
            }

            override fun onDealing() {
                Toast.makeText(
                    activity,
                    getString(R.string.text_pay_processing),
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onError(error: Int) {
                // Codes 1, 2 and 3 each map to their own message, and any other code gets the
                // generic payment error text.
                when (error) {
                    1 -> {
                        showToast(getString(R.string.text_pay_failure_01))
                    }

                    2 -> {
                        showToast(getString(R.string.text_pay_failure_03))
                    }

                    3 -> {
                        showToast(getString(R.string.text_pay_failure_02))
                    }

                    else -> {
                        showToast(getString(R.string.text_pay_error))
                    }
                }
            }

            override fun onCancel() {
                showToast(getString(R.string.text_pay_cancel))
            }
        }).doPay()
    }

    /**
     * Shows progress and, through RxTimerUtil, queries the order status after 1000 * 3 = 3000 ms.
     * The order_id comes from the latest buyMemberLiveData value and is null if no purchase result
     * has arrived.
     */
    fun startTimer() {
        showProgress()
        rxTimerUtil.timer(1000 * 3) {
            mViewModel.buyMemberOrderStatus(hashMapOf("order_id" to mViewModel.buyMemberLiveData.value?.order_id))
        }
    }

    /**
     * Cancels the shared timer when the fragment is destroyed, in addition to the cancel in the
     * status-4 branch.
     */
    override fun onDestroy() {
        super.onDestroy()
        rxTimerUtil.cancel()
    }

    /**
     * Every branch applies the given alpha to viewTitleBg. 0 and 1 are matched exactly, and any
     * value between them is used as is.
     */
    private fun setTitleViewAlpha(alpha: Float) {
        when (alpha) {
            0f -> {
                requireView().findViewById<View>(R.id.viewTitleBg).setAlpha(0f)
            }

            1f -> {
                requireView().findViewById<View>(R.id.viewTitleBg).setAlpha(1f)
            }

            else -> {
                requireView().findViewById<View>(R.id.viewTitleBg).setAlpha(alpha)
            }
        }
    }
}
