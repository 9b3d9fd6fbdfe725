/*
 * Collects a withdrawal amount for the bank card passed in the intent, checks it against the
 * loaded balance and the withdrawal config, and asks for the pay password in a dialog. On every
 * edit, the amount field's listener cleans up the typed text, caps it at the balance and at 50000,
 * and shows the tiered fee and the net amount. A complete password sends the amount and card
 * fields to the view model. The verify and withdraw results both open the success screen, post a
 * WithdrawSuccessEvent and close this screen. The view model's balance and config must both be
 * loaded before the button does anything.
 */
package com.lannerio.clouddisk.view.wallet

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
import com.lannerio.framework.core.ext.getDouble
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getFloat
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.OnBindViewListener

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat

import org.greenrobot.eventbus.EventBus

class WithdrawStep2Fragment : BaseViewModelFragment() {
    @BindViewModel
    lateinit var mViewModel: WalletViewModel
    /**
     * Sets the content layout and title on the attribute object before the base class builds the
     * view.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdraw_step2_layout
        ba.mTitleText = getString(R.string.text_balance_withdrawal)

    }

    /**
     * Holds the card from the "KEY_DATA" extra; it stays null when the extra is missing, and its
     * fields are then sent as nulls.
     */
    var mCardEntity: CardEntity? = null
    override fun initView(view: View) {
        super.initView(view)
        // Starts loading the withdrawal config here, because both the button and the text listener
        // return early while it is null.
        mViewModel.nftOderConfig()
        intent.getParcelableExtra<CardEntity>("KEY_DATA")?.let {
            requireView().findViewById<ImageView>(R.id.icBankIcon).setImageResource(it.iconRes)
            requireView().findViewById<TextView>(R.id.tvBankName).text = (it.cardShow)
            mCardEntity = it
        }
        requireView().findViewById<Button>(R.id.btnWithdraw)?.onClick {

            // Does nothing until the balance has loaded; a missing config only triggers a new
            // fetch, so the user must tap again.
            mViewModel.balanceLiveData.value?.let {
                if (mViewModel.nftOderConfig.value == null) {
                    mViewModel.nftOderConfig()
                    return@onClick
                }
                if (TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etMoney).text.toString())) {
                 return@onClick
                }
                val money = requireView().findViewById<EditText>(R.id.etMoney).text.toString()
                val price = BigDecimal(money)
                // Despite its name this holds a fee amount, the full amount times the configured
                // rate, which is used only for the balance check below.
                val feeRate: BigDecimal =
                    price.multiply(BigDecimal(mViewModel.nftOderConfig.value!!.withdrawFeeRate))

                if (price < BigDecimal(10)) {
                    showToast(getString(R.string.text_withdrawal_amount_must_be_greater_than_10))
                    return@onClick
                }
                // The money left after the withdrawal must cover that fee: with a balance of 100
                // and an amount of 90, the fee must be at most 10.
                val rest = BigDecimal(it.balance) - price
                if (rest >= feeRate) {
                    // Passes the fee text already shown in tvFee, which comes from the tiered rule
                    // in the text listener, not from feeRate.
                    showPasswordDialog(
                        price.toPlainString(),
                        requireView().findViewById<TextView>(R.id.tvFee).text.toString()
                    )
                } else {
                    showToast(getString(R.string.text_not_sufficient_funds))
                }

            }
        }
        requireView().findViewById<TextView>(R.id.tvWithdrawAll).onClick {
            // Fills in the formatted balance only when it parses to a non-zero number, so an empty
            // or zero balance leaves the field as it is.
            if (mViewModel.balanceLiveData.value?.getFormatBalance().getFloat() != 0f) {
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setText(mViewModel.balanceLiveData.value?.getFormatBalance() ?: "")
            }

        }
        // Each branch that rewrites the field returns right away, so the fee and net labels are
        // not updated in that pass.
        requireView().findViewById<TextView>(R.id.etMoney).afterTextChanged {
            if (mViewModel.nftOderConfig.value == null) {
                return@afterTextChanged
            }
            if (TextUtils.isEmpty(it)) {
                requireView().findViewById<TextView>(R.id.tvReceive)
                    .setText(getString(R.string.text_actual_to_account_, "0"))
                return@afterTextChanged
            }

            if (it.contains(".")) {
                // Keeps at most two decimals: for "12.345" the dot is at index 2, 6−1−2=3 is above
                // 2, and the text becomes "12.34".
                if (it.length - 1 - it.indexOf(".") > 2) {
                    val s = it.subSequence(0, it.indexOf(".") + 3)
                    requireView().findViewById<EditText>(R.id.etMoney).setText(s)
                    requireView().findViewById<EditText>(R.id.etMoney).setSelection(s.toString().length)
                    return@afterTextChanged
                }
                // substring(0) is the whole trimmed text, so this matches only a lone "." and
                // turns it into "0." with the cursor after the dot.
                if (it.trim().toString().substring(0) == ".") {
                    val s = "0$it"
                    requireView().findViewById<EditText>(R.id.etMoney).setText(s)
                    requireView().findViewById<EditText>(R.id.etMoney).setSelection(2)
                    return@afterTextChanged
                }

            }
            // A leading zero followed by anything but a dot, such as "05", is cut back to "0".
            if (it.startsWith("0") && it.trim().toString().length > 1) {
                if (it.substring(1, 2) != ".") {
                    requireView().findViewById<EditText>(R.id.etMoney).setText(it.subSequence(0, 1))
                    requireView().findViewById<EditText>(R.id.etMoney).setSelection(1)
                    return@afterTextChanged
                }
            }
            // Clamps to the balance; a balance that has not loaded counts as 0.0, so any positive
            // amount is replaced with an empty string.
            if (it.getDouble() > (mViewModel.balanceLiveData.value?.getFormatBalance()?.getDouble() ?: 0.0)) {
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setText(mViewModel.balanceLiveData.value?.getFormatBalance() ?: "")
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)
                return@afterTextChanged
            }
            //提示单笔最多不能转多少
            if (it.getDouble() > 50000) {
                // Sets the single-withdrawal cap of 50000 and tells the user.
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setText(50000.toString())
                requireView().findViewById<EditText>(R.id.etMoney)
                    .setSelection(requireView().findViewById<EditText>(R.id.etMoney).text.length)
                showToast(getString(R.string.text_cannot_more_than_50000))
                return@afterTextChanged
            }
            val price = BigDecimal(it)
            // Fee tiers: up to 5 the fee equals the amount, so 3 nets 0.00; up to 10000 it is a
            // flat 5, so 100 nets 95.00; above that it is the amount times the configured rate.
            val fee= if (price.toDouble() <= BigDecimal(5).toDouble()){
                price
            }else if (price.toDouble() <=  BigDecimal(10000).toDouble()){
                BigDecimal(5)
            }else{
                price.multiply(BigDecimal(mViewModel.nftOderConfig.value!!.withdrawFeeRate))
            }
            val beReceive: BigDecimal =price.subtract(fee)
            //限制小数位
            val df = DecimalFormat("0.00")
            //HALF_EVEN 银行家舍入
            df.roundingMode = RoundingMode.HALF_EVEN

            requireView().findViewById<TextView>(R.id.tvReceive)
                .setText(getString(R.string.text_actual_to_account_, df.format(beReceive)))
            requireView().findViewById<TextView>(R.id.tvFee).setText(df.format(fee))
            LogUtils.error(getString(R.string.text_fee)+fee.toPlainString())
        }
    }

    /**
     * BigDecimal throws NumberFormatException on text that is not a number, such as an empty
     * string; DecimalFormat then prints two decimals.
     */
    fun getFormatPrice(price: String): String {
        val formatPrice = BigDecimal(price)
        val df = DecimalFormat("0.00")
        return df.format(formatPrice)
    }

    fun getFormatPrice(price: Float): String {
        // Goes through toString so the float's short decimal form is used, giving 1.1 for 1.1f
        // instead of its long binary expansion.
        val formatPrice = BigDecimal(price.toString())
        val df = DecimalFormat("0.00")
        return df.format(formatPrice)
    }

    /**
     * Keeps the latest dialog so the password listener can dismiss it after submitting.
     */
    var dialog: TDialog? = null
    fun showPasswordDialog(price: String, fee: String) {
        dialog = TDialog.Builder(activity?.supportFragmentManager).setLayoutRes(R.layout.dialog_input_password_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(baseActivity,0.84f)
            .setCancelableOutside(true)
            .setOnBindViewListener(object : OnBindViewListener {
                override fun bindView(viewHolder: BindViewHolder?) {
                    viewHolder?.apply {
                        // price and fee arrive already formatted; they are only shown here.
                        setText(R.id.tvMoney, "¥ $price")
                        setText(R.id.tvFee, "¥ $fee")
                        setText(
                            R.id.tvFeeRate,
                            mViewModel.nftOderConfig.value?.getWithdrawFeeRateShow() ?: "0.1%"
                        )
                        // The flag is true only above 10000, the tier where the fee depends on the
                        // rate.
                        setGone(R.id.llFeeRate, price.getFloat() > 10000f)

                        val etPassword = getView<PasswordEditText>(R.id.etPassword)
                        etPassword.setOnTextChangeListener(object :
                            PasswordEditText.OnTextChangeListener {
                            override fun onTextChange(text: String?, isComplete: Boolean) {
                                if (isComplete) {
                                    //提现
                                    val money =
                                        requireView().findViewById<EditText>(R.id.etMoney).text.toString()
                                    // Reads the amount again from the field instead of using the
                                    // price argument, then shifts it two decimal places, so 12.34
                                    // is sent as 1234.
                                    val price = BigDecimal(money)

                                // Runs only once the password input reports it is complete; the
                                // result comes back through verifyPayPasswordLiveData.
                                mViewModel.verifyPayPassword(hashMapOf("payPassword" to text,
                                    "amount" to price.movePointRight(2).toLong(),
                                    "bankCode" to mCardEntity?.bankCode,
                                    "bankName" to mCardEntity?.bankName,
                                    "bankNumber" to mCardEntity?.bankNumber,
                                    "phone" to mCardEntity?.phone,
                                    "subBankName" to mCardEntity?.subBankName,
                                    "subBankAddress" to mCardEntity?.subBankAddress,
                                    "username" to mCardEntity?.username

                                    ))
                                    dialog?.dialog?.dismiss()
                              }
                            }


                        })

                    }
                }

            })
            .addOnClickListener(R.id.ivClose, R.id.tvForgetPassword,R.id.textView3)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                tDialog.dismiss()
                 // Every registered view closes the dialog, and only the forgot-password link
                 // opens another screen.
                 if (view.id == R.id.tvForgetPassword) {
                    startParentActivity(RetrievePasswordVerifyFragment::class.java)
                }
            }.create().show()
    }

    override fun initObserver() {
        super.initObserver()
        // Shows the balance every time it reloads; onResume starts that reload.
        mViewModel.balanceLiveData.observe(this) {
            requireView().findViewById<TextView>(R.id.tvBalance)
                .setText(getString(R.string.text_current_balance, it.getFormatBalance()))
        }
        // The fee-rate tip appears only after the config has loaded.
        mViewModel.nftOderConfig.observe(this) {
            requireView().findViewById<TextView>(R.id.tvTip)
                .setText(getString(R.string.text_withdraw_fee_rate_tip_, it.getWithdrawFeeRateShow()))
        }
        mViewModel.withdrawLiveData.observe(this) {
            dismissProgress()
            // Passes the card and the amount field, formatted again to two decimals, to the
            // success screen; this needs the field to still hold a number.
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
            // Sends the event before finish, so other screens can react while this one closes.
            EventBus.getDefault().post(WithdrawSuccessEvent())
            finish()
        }

        // Does the same navigation as the withdraw observer, so either result finishes the flow.
        mViewModel.verifyPayPasswordLiveData.observe(this){
            dismissProgress()
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", mCardEntity)
                .putExtra("KEY_INFO", getFormatPrice(requireView().findViewById<EditText>(R.id.etMoney).text.toString()))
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
        // Reloads the balance each time the screen comes back, such as after returning from the
        // password recovery screen.
        mViewModel.balance(hashMapOf())
    }
}
