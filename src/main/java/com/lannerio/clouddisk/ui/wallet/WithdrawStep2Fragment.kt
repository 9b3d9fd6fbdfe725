/*
 * Runs the second step of a balance withdrawal: the user enters an amount for a bank card passed
 * in through the intent, and then confirms it with a pay password. As the amount is typed, it is
 * cleaned up and a fee and received-amount preview is shown. WalletViewModel holds the shared
 * state. Its balance and fee-config LiveData drive every check, verifyPayPassword sends the
 * request, and its result LiveData opens the success screen, posts WithdrawSuccessEvent and closes
 * this one. The config is fetched in initView and the balance in each onResume, and the handlers
 * do nothing until the values they read have arrived.
 */
package com.lannerio.clouddisk.ui.wallet

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CardEntity
import com.lannerio.clouddisk.event.WithdrawSuccessEvent
import com.lannerio.clouddisk.view.my.setting.password.RetrievePasswordVerifyFragment
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.clouddisk.widget.PasswordEditText
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getDouble
import com.lannerio.framework.core.ext.getFloat
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import org.greenrobot.eventbus.EventBus

class WithdrawStep2Fragment : BaseViewModelFragment() {

    /**
     * lateinit, so any callback that reads it before the framework binds it throws instead of
     * getting null.
     */
    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Kept so the password listener inside the dialog can dismiss the dialog that created it.
     */
    var dialog: TDialog? = null
    /**
     * Set from the intent extra in initView. It stays null when the extra is missing, and then
     * every bank field in the request is null.
     */
    var mCardEntity: CardEntity? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdraw_step2_layout
        ba.mTitleText = getString(R.string.text_balance_withdrawal)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Starts the fee-config fetch early. The withdraw button retries it if the value is still
        // null when pressed.
        mViewModel.nftOderConfig()
        // With no "KEY_DATA" extra, the block is skipped and the bank icon and name keep their
        // layout defaults.
        intent.getParcelableExtra<CardEntity>("KEY_DATA")?.apply {
            requireView().findViewById<ImageView>(R.id.icBankIcon)
                .setImageResource(iconRes)
            requireView().findViewById<TextView>(R.id.tvBankName)
                .text = cardShow
            mCardEntity = this
        }
        requireView().findViewById<Button>(R.id.btnWithdraw)
            .onClick {
                // Pressing the button does nothing until onResume's balance request has filled
                // balanceLiveData.
                val data = mViewModel.balanceLiveData.value ?: return@onClick
                if (mViewModel.nftOderConfig.value == null) {
                    mViewModel.nftOderConfig()
                    return@onClick
                }
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etMoney).text.toString())) {
                    return@onClick
                }

                val withdrawalPrice =
                    requireView().findViewById<EditText>(R.id.etMoney).text.toString()
                val bigWithdrawalPrice = BigDecimal(withdrawalPrice)
                // The rate string goes straight into BigDecimal, so a non-numeric rate throws
                // NumberFormatException here.
                val withdrawAllFee = BigDecimal(mViewModel.nftOderConfig.value!!.withdrawFeeRate)
                val fee = bigWithdrawalPrice.multiply(withdrawAllFee)

                // Minimum amount check, in exact decimal. For example, 9.99 is rejected and 10 or
                // 10.00 is accepted.
                if (bigWithdrawalPrice < BigDecimal(10)) {
                    showToast(getString(R.string.text_withdrawal_amount_must_be_greater_than_10))
                    return@onClick
                }

                // Before the dialog opens, the balance must cover the amount. The fee is deducted
                // from the amount itself, so with balance 100 and amount 100 the check passes.
                val result = BigDecimal(data.getFormatBalance()).subtract(bigWithdrawalPrice)
                if (result >= BigDecimal.ZERO) {
                    // The fee shown in the dialog is the text the watcher last wrote to tvFee, not
                    // a value worked out here.
                    showPasswordDialog(
                        bigWithdrawalPrice.toPlainString(),
                        requireView().findViewById<TextView>(R.id.tvFee).text.toString(),
                    )
                } else {
                    showToast(getString(R.string.text_not_sufficient_funds))
                }
            }

        requireView().findViewById<TextView>(R.id.tvWithdrawAll)
            .onClick {
                // A zero balance leaves the field alone. Otherwise the full balance is copied in,
                // and the text watcher below then recomputes the fee.
                if (mViewModel.balanceLiveData.value?.getFormatBalance().getFloat() == 0f) {
                    return@onClick
                }
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setText(mViewModel.balanceLiveData.value?.getFormatBalance() ?: "")
            }

        requireView().findViewById<EditText>(R.id.etMoney)
            .afterTextChanged {
                // Until the fee config loads, typing changes neither the preview nor the text.
                if (mViewModel.nftOderConfig.value == null) {
                    return@afterTextChanged
                }
                if (TextUtils.isEmpty(it)) {
                    requireView().findViewById<TextView>(R.id.tvReceive)
                        .text = getString(R.string.text_actual_to_account_, "0")
                    return@afterTextChanged
                }
                // Each cleanup rewrite below calls setText and returns at once, so the fee fields
                // are only updated on a change that needs no rewrite.
                if (it.contains(".")) {
                    // Counts digits after the point: "12.345" has 3, so it is cut to "12.34" and
                    // the cursor moves to the end.
                    if (it.length - 1 - it.indexOf(".") > 2) {
                        val str = it.subSequence(0, it.indexOf(".") + 3)
                        requireView().findViewById<EditText>(R.id.etMoney).setText(str)
                        requireView().findViewById<EditText>(R.id.etMoney)
                            .setSelection(str.toString().length)
                        return@afterTextChanged
                    }
                    // substring(0) is the whole trimmed text, so this branch only fires when the
                    // field is exactly ".". That becomes "0." with the cursor after the point.
                    if (it.trim().toString().substring(0) == ".") {
                        val str = "0" + it
                        requireView().findViewById<EditText>(R.id.etMoney).setText(str)
                        requireView().findViewById<EditText>(R.id.etMoney).setSelection(2)
                        return@afterTextChanged
                    }
                }
                // A leading zero must be followed by a point. "05" is cut back to "0", while "0.5"
                // passes.
                if (it.startsWith("0") && it.trim().toString().length > 1) {
                    if (it.substring(1, 2) != ".") {
                        requireView().findViewById<EditText>(R.id.etMoney)
                            .setText(it.subSequence(0, 1))
                        requireView().findViewById<EditText>(R.id.etMoney).setSelection(1)
                        return@afterTextChanged
                    }
                }

                // An amount above the loaded balance is replaced by the balance string itself.
                // With no balance loaded, the limit is 0.0.
                if (it.getDouble() > (mViewModel.balanceLiveData.value?.getFormatBalance()?.getDouble() ?: 0.0)) {
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setText(mViewModel.balanceLiveData.value?.getFormatBalance() ?: "")
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)

                    return@afterTextChanged
                }

                // Hard cap of 50000. The balance check runs first, so this only matters when the
                // balance is larger than 50000.
                if (it.getDouble() > 50000) {
                    requireView().findViewById<EditText>(R.id.etMoney).setText(50000.toString())
                    requireView().findViewById<EditText>(R.id.etMoney)
                        .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)
                    showToast(getString(R.string.text_cannot_more_than_50000))
                    return@afterTextChanged
                }

                val price = BigDecimal(it)
                // Fee bands: up to 5 the fee is the whole amount, so 3 receives 0.00. Up to 10000
                // the fee is a flat 5, so 100 receives 95.00. Above that it is amount ×
                // withdrawFeeRate, so 20000 at a rate of 0.001 gives a fee of 20.00 and 19980.00
                // received.
                val fee = if (price.toDouble() <= 5.0) {
                    price
                } else if (price.toDouble() <= 10000.0) {
                    BigDecimal(5)
                } else {
                    price.multiply(BigDecimal(mViewModel.nftOderConfig.value!!.withdrawFeeRate))
                }

                val result = price.subtract(fee)

                // Both fields are shown with two decimals, using banker's rounding. For example, a
                // fee of 20.005 shows as 20.00 and 20.015 shows as 20.02.
                val df = DecimalFormat("0.00")
                df.roundingMode = RoundingMode.HALF_EVEN
                requireView().findViewById<TextView>(R.id.tvReceive)
                    .text = getString(R.string.text_actual_to_account_, df.format(result))

                requireView().findViewById<TextView>(R.id.tvFee).text = df.format(fee).toString()
                LogUtils.error(getString(R.string.text_fee) + fee.toPlainString())
            }
    }

    /**
     * Builds and shows the pay-password dialog. price and fee are display strings; the amount
     * actually sent is read again from etMoney when the password is complete.
     */
    fun showPasswordDialog(price: String, fee: String) {
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_input_password_layout)
            /*设置:dialog布局文件id*/
            .setGravity(Gravity.CENTER)
            /*设置:dialog对其方式，居中、居上、居下*/
            .setScreenWidthAspect(baseActivity, 0.84f)
            /*dialog宽度设置，值为屏幕的百分比*/
            .setCancelableOutside(true)
            /*布局中控件的不同状态显示，如设置文字等*/
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                viewHolder.setText(
                    R.id.tvMoney,
                    "¥ " + price
                )
                viewHolder.setText(
                    R.id.tvFee,
                    "¥ " + fee
                )
                // Falls back to "0.1%" when the fee config is missing.
                viewHolder.setText(
                    R.id.tvFeeRate,
                    mViewModel.nftOderConfig.value?.getWithdrawFeeRateShow() ?: "0.1%"
                )
                // The fee-rate row's visibility depends on whether the amount is above 10000, the
                // only band where the rate-based fee applies.
                viewHolder.setGone(R.id.llFeeRate, price.getFloat() > 10000)

                val editText = viewHolder.getView<PasswordEditText>(R.id.etPassword)
                editText.setOnTextChangeListener(object : PasswordEditText.OnTextChangeListener {
                    override fun onTextChange(text: String, isComplete: Boolean) {
                        // Only a complete password starts the request. Partial input is ignored.
                        if (isComplete) {
                            // The amount is parsed again from the field, so it matches the screen
                            // at the moment of confirming, not the price argument.
                            val bigWithdrawalPrice =
                                BigDecimal(
                                    requireView().findViewById<EditText>(R.id.etMoney).text
                                        .toString()
                                )

                            // The amount goes out as a whole number of cents: "123.45" becomes
                            // 12345. Fractions beyond two places are dropped by toLong.
                            mViewModel.verifyPayPassword(
                                hashMapOf(
                                    "payPassword" to text,
                                    "amount" to bigWithdrawalPrice.movePointRight(2)
                                        .toLong(),
                                    "bankCode" to mCardEntity?.bankCode,
                                    "bankName" to mCardEntity?.bankName,
                                    "bankNumber" to mCardEntity?.bankNumber,
                                    "phone" to mCardEntity?.phone,
                                    "subBankName" to mCardEntity?.subBankName,
                                    "subBankAddress" to mCardEntity?.subBankAddress,
                                    "username" to mCardEntity?.username
                                )
                            )
                            // The dialog closes as soon as the request is made. Success is handled
                            // by the verifyPayPasswordLiveData observer.
                            dialog?.dialog?.dismiss()
                        }
                    }
                })
            }
            .addOnClickListener(com.fn.sdk.R.id.ivClose, R.id.tvForgetPassword, R.id.textView3)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View, tDialog: TDialog ->
                tDialog.dismiss()
                // Every registered view closes the dialog. Only tvForgetPassword also opens the
                // password-recovery screen.
                when (view.id) {
                    R.id.tvForgetPassword -> {
                        startParentActivity(RetrievePasswordVerifyFragment::class.java)
                    }
                }
            }
            .create()
            .show()
    }

    override fun initObserver() {
        super.initObserver()
        // Refreshes the balance label on each load, including the reloads from onResume.
        mViewModel.balanceLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBalance)
                .text = getString(R.string.text_current_balance, it.getFormatBalance())
        }
        // Shows the fee-rate tip once the config arrives.
        mViewModel.nftOderConfig.observe(this) {
            requireView().findViewById<TextView>(R.id.tvTip).text =
                getString(R.string.text_withdraw_fee_rate_tip_, it.getWithdrawFeeRateShow())
        }

        // On a withdrawal result, it opens the success screen with the card and the amount
        // formatted to two decimals, notifies subscribers and closes this screen.
        mViewModel.withdrawLiveData.observe(this) {
            dismissProgress()
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", mCardEntity)
                .putExtra(
                    "KEY_INFO",
                    getFormatPrice(requireView().findViewById<EditText>(R.id.etMoney).text.toString())
                )
                .startParentActivity(
                    this@WithdrawStep2Fragment,
                    WithdrawSuccessFragment::class.java
                )
            // Posted before finish so other screens can refresh after a withdrawal.
            EventBus.getDefault().post(WithdrawSuccessEvent())
            finish()
        }

        // Completing the password leads here, and it takes the same path as withdrawLiveData:
        // success screen, event, then finish.
        mViewModel.verifyPayPasswordLiveData.observe(this) {
            dismissProgress()
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", mCardEntity)
                .putExtra(
                    "KEY_INFO",
                    getFormatPrice(requireView().findViewById<EditText>(R.id.etMoney).text.toString())
                )
                .startParentActivity(
                    this@WithdrawStep2Fragment,
                    WithdrawSuccessFragment::class.java
                )
            EventBus.getDefault().post(WithdrawSuccessEvent())
            finish()
        }
    }

    override fun onResume() {
        super.onResume()
        // Reloads the balance each time the screen returns to the foreground, so the balance
        // checks use a fresh value.
        mViewModel.balance(hashMapOf())
    }

    /**
     * Pads or rounds to two decimals with banker's rounding: "12.5" gives "12.50". A non-numeric
     * string throws in the BigDecimal constructor. The decimal separator follows the default
     * locale.
     */
    fun getFormatPrice(price: String): String {
        val bigPrice = BigDecimal(price)
        val df = DecimalFormat("0.00")
        return df.format(bigPrice)
    }

    /**
     * The float goes through toString first, so 0.1f becomes 0.1 instead of its full binary
     * expansion, before the two-decimal formatting.
     */
    fun getFormatPrice(price: Float): String {
        val bigPrice = BigDecimal(price.toString())
        val df = DecimalFormat("0.00")
        return df.format(bigPrice)
    }
}
