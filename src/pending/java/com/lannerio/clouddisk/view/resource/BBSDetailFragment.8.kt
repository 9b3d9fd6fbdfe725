package com.lannerio.clouddisk.view.resource

import android.annotation.SuppressLint
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.snackbar.Snackbar
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.BBSOrderEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.PayOrderEntity
import com.lannerio.clouddisk.entity.RequestStatusEntity
import com.lannerio.clouddisk.event.RefreshBBSEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import org.greenrobot.eventbus.EventBus

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    var currentBbsEntry: BBSEntity? = null

    private var mDialogCommentEntry: CommentEntry? = null

    var currentDialog: TDialog? = null
    var listAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null
    var commentListAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>? = null


    @SuppressLint("WrongConstant")
    private fun onOperateResult(it: RequestStatusEntity) {
        dismissProgress()
        // On success, the list refreshes and any open dialog closes. On failure, the dialog stays
        // open so the action can be retried.
        if (it.data) {
            getString(R.string.text_operate_successfully).showToast()
            mSuperRefreshManager?.autoRefresh()
            currentDialog?.dismiss()
        } else {
            getString(R.string.text_operate_failure).showToast()
        }
    }

    /**
     * 展示购买弹窗
     */
    private fun showBbsPayDialog(it: BBSOrderEntity) {
        dismissProgress()
        // Starts true so the first onCheckedChanged only records the initial check without
        // swapping the summary row back in; later checks collapse the radio list and show the
        // summary again.
        var isFirstSelect = true
        TDialog.Builder(this@BBSDetailFragment.baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_pay_layout)
            .setGravity(Gravity.BOTTOM)
            .setHeight(423.dp2px())
            .setScreenWidthAspect(this@BBSDetailFragment.baseActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                val payGroup = viewHolder.getView<Group>(R.id.group1)
                val tvPayType = viewHolder.getView<TextView>(R.id.tvPayType)
                val ivPayTypeIcon = viewHolder.getView<ImageView>(R.id.ivPayTypeIcon)
                val radioGroup =
                    viewHolder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup)
                viewHolder.setText(R.id.tvMoney, "¥${it.formatPrice}")
                viewHolder.getView<LinearLayout>(R.id.linearLayout).onClick {
                    payGroup.gone()
                    radioGroup.visible()
                    // Re-arms the flag so opening the list does not hide it on the next check
                    // event, which the listener treats like the initial one.
                    isFirstSelect = true
                }
                radioGroup.onCheckedChangeListener =
                    object : LinearLayoutRadioGroup.OnCheckedChangeListener {
                        @SuppressLint("SetTextI18n")
                        override fun onCheckedChanged(
                            group: LinearLayoutRadioGroup,
                            checkedId: Int
                        ) {
                            // After the first event, each selection hides the radio list and shows
                            // the summary row with the chosen method.
                            if (!isFirstSelect) {
                                payGroup.visible()
                                radioGroup.gone()
                            } else {
                                isFirstSelect = false
                            }

                            when (checkedId) {
                                R.id.radioButtonWallet -> {
                                    tvPayType.text = getString(R.string.text_wallet_pay)
                                    ivPayTypeIcon.setImageResource(R.drawable.vector_bbs_vallet)
                                }
                                R.id.radioButtonAlipay -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)

                                }
                                R.id.radioButtonWechat -> {
                                    tvPayType.text = getString(R.string.text_wechat_pay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_wechat)
                                }
                                else -> {
                                    tvPayType.text = getString(R.string.text_alipay)
                                    ivPayTypeIcon.setImageResource(R.mipmap.ic_pay_alpay)
                                }
                            }
                        }
                    }
            }
            .addOnClickListener(R.id.ivClose, R.id.btnPay)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when {
                    view.id == R.id.btnPay -> {
                        // The order id comes from the view model's latest created resource order,
                        // not from the BBSOrderEntity passed to this dialog, and may be null if
                        // that LiveData has no value yet.
                        when (viewHolder.getView<LinearLayoutRadioGroup>(R.id.llRadioGroup)
                            .checkedRadioButtonId) {
                            // Wallet sets no payType and sends no request, but the dialog is still
                            // dismissed below.
                            R.id.radioButtonWallet -> {

                            }
                            R.id.radioButtonAlipay -> {
                                mBBSViewModel.payType = 0
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    map = hashMapOf(
                                        "orderId" to mBBSViewModel.createResourceOrderLiveData.value?.orderId,
                                        "payPlatform" to "YEWU_001"
                                    )
                                )
                            }
                            R.id.radioButtonWechat -> {
                                mBBSViewModel.payType = 1
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    map = hashMapOf(
                                        "orderId" to mBBSViewModel.createResourceOrderLiveData.value?.orderId,
                                        "payPlatform" to "YEWU_003"
                                    )
                                )
                            }
                            else -> {
                                mBBSViewModel.payType = 0
                                showProgress()
                                mBBSViewModel.payResourceOrder(
                                    map = hashMapOf(
                                        "orderId" to mBBSViewModel.createResourceOrderLiveData.value?.orderId,
                                        "payPlatform" to "YEWU_001"
                                    )
                                )
                            }
                        }
                        // Runs for every payment method, so the dialog closes before the pay
                        // result comes back.
                        tDialog.dismiss()

                    }
                    view.id == R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create().show()

    }

    /**
     * 唤起支付
     */
    private fun onPayOrderResult(it: PayOrderEntity) {
        dismissProgress()

        // payType is set when the pay button is pressed and read here when the result arrives, so
        // it has to stay unchanged while a payment request is in flight. A value of 1 means WeChat
        // and anything else means Alipay.
        if (mBBSViewModel.payType == 1) {
            // A null payload for the chosen platform ends here with the progress dismissed and
            // nothing started.
            it.pay_weixin_json?.let {
                doWXPay(it)
            }
        } else {
            it.pay_zhifubao?.let {
                doAlipay(it)
            }

        }
    }

    /**
     * 购买成功后刷新当前的订单
     */
    @SuppressLint("ShowToast")
    private fun onOrderPaid(it: BBSOrderEntity) {
        // Unpaid results are ignored, leaving the progress indicator and the timer running so
        // later results can still arrive.
        if (it.isPay) {
            dismissProgress()
            getString(R.string.text_pay_success).showToast()
            // Stops the timer once the order is paid, so a later result does not repeat this
            // success handling.
            rxTimerUtil.cancel()
            EventBus.getDefault().post(RefreshBBSEvent())
            // Updates the local entry as well as posting the event, so this screen's buy widget
            // changes without waiting for a reload.
            currentBbsEntry?.apply {
                this.isPayed = true
                handleBuyWidget(this)
            }
        }

    }

    /**
     * 展示打赏支付
     */
    private fun showRewardPayDialog(it: BBSOrderEntity) {
        dismissProgress()
        // Unlike the resource dialog, here the payment method and platform id come from the
        // callback, and the order id comes from the order entity passed in.
        DialogUtils.showPayDialog(
            baseActivity = this@BBSDetailFragment.baseActivity as BaseActivity,
            totalPrice = it.totalPrice,
            oderId = it.orderId
        ) { type, platformId, orderId ->
            mBBSViewModel.payType = type
            showProgress()
            mBBSViewModel.payRewardOrder(
                map = hashMapOf(
                    "appName" to "cloud",
                    "orderId" to orderId,
                    "payPlatform" to platformId
                )
            )
        }
    }

    /**
     * 唤起支付
     */
    private fun onRewardPayOrderResult(it: PayOrderEntity) {
        dismissProgress()

        // Same platform switch as onPayOrderResult: 1 means WeChat and anything else means Alipay.
        if (mBBSViewModel.payType == 1) {
            it.pay_weixin_json?.let {
                doWXPay(it)
            }
        } else {
            it.pay_zhifubao?.let {
                doAlipay(it)
            }

        }
    }

    /**
     * Reward variant of onOrderPaid. It shows a green centered Snackbar and cancels the timer, but
     * does not touch the entry or post a refresh event.
     */
    private fun onOrderPaidSnackbar(it: BBSOrderEntity) {
        if (it.isPay) {
            dismissProgress()

            val snackbar = Snackbar.make(
                this@BBSDetailFragment.view?.findViewById<View>(R.id.parent_layout),
                this@BBSDetailFragment.getString(R.string.text_pay_success),
                Snackbar.LENGTH_LONG
            )
            val snackbarLayout = snackbar.view // Snackbar的View
            if (null != snackbarLayout) {
                snackbarLayout.setBackgroundColor(resources.getColor(R.color.color_green))
                val messageText =
                    snackbarLayout.findViewById<TextView>(R.id.snackbar_text)
                messageText.textAlignment = View.TEXT_ALIGNMENT_CENTER
            }
            snackbar.show()
            rxTimerUtil.cancel()
        }
    }

    /**
     * 收到评论id后刷新对应的评论列表
     */
    private fun onCommentIdReceived(it: Long) {
        dismissProgress()

        // Ids of zero or less mean there is nothing to refresh, so only the progress is dismissed.
        if (it > 0) {
            // A match in the top-level list reloads the page. The match in the dialog list is
            // checked separately, so one id can trigger both refreshes.
            listAdapter?.data?.filter { itemChild ->
                itemChild.id == it
            }?.getOrNull(0)?.let {
                showProgress()
                refresh()
            }
            commentListAdapter?.data?.filter { itemChild ->
                itemChild.id == it
            }?.getOrNull(0)?.let {
                // The child list reloads by the id of the comment whose dialog is open, not by the
                // received id. Nothing reloads if no dialog comment is set.
                mDialogCommentEntry?.let {
                    showProgress()
                    refresh()
                    refreshCommentChild(it.id)
                }
            }
        }
    }

}
