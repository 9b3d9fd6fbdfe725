/*
 * Runs the first step of resetting a forgotten payment password: the user requests an SMS
 * verification code for their phone number, then submits that code for checking. The phone field
 * is prefilled from the cached user JSON. A persisted send timestamp lets the resend countdown
 * carry on if the screen is rebuilt within the minute. When the server accepts the code, the phone
 * and code are handed on to the new-password screen. This screen closes itself once the whole flow
 * posts SetPayPasswordEvent.
 */
package com.lannerio.clouddisk.view.my.setting.password

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.SetPayPasswordEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.clouddisk.widget.CustomCountDownTimer
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.editable
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.VerifyChar
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_retrieve_password_verify_layout.*
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class RetrievePasswordVerifyFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_retrieve_password_verify_layout
        ba.mTitleText = getString(R.string.text_retrieve_payment_password)
    }

    /**
     * Epoch milliseconds of the last successful code send, kept in preferences. The default of 0
     * makes the elapsed time huge, so no countdown resumes on first use.
     */
    var passwordGetVerifyCode by Preference("password_get_verify_code", 0L)
    @BindViewModel
    lateinit var mViewModel: WalletViewModel
    var countDownTimer: CustomCountDownTimer? = null
    override fun initView(view: View) {
        super.initView(view)
        // Counts down 60 s in 1 s ticks, with tvCode as the view it drives, so the send button
        // cannot be hit again until the minute is over.
        countDownTimer = CustomCountDownTimer(
            activity, tvCode, R.string.text_send_verify_code, R.string.text_verify_code_s, 60000L, 1000L
        )
        tvCode.onClick {
            VerifyChar().with(etPhone.text.toString())
                .isPhone(getString(R.string.text_input_right_phone_number_please))
                .also {
                    // A bad phone number leaves the whole click lambda here, so no progress dialog
                    // appears and no request is sent.
                    if (!it.isValid()) return@onClick
                }
                .apply {
                    showProgress()
                    mViewModel.updatePpwVerifyCode(
                        hashMapOf(
                            "phone" to etPhone.text.toString()
                        )
                    )
                }
        }

        // Resume the countdown if a code was requested less than a minute ago
        if (Calendar.getInstance().timeInMillis - passwordGetVerifyCode < 60000L) {
            // Only the remaining part of the minute is run. For example, a code sent 15000 ms ago
            // gives 60000 − 15000 = 45000 ms left.
            countDownTimer?.setMillisInFuture(
                    60000 - (Calendar.getInstance().timeInMillis - passwordGetVerifyCode)
            )
            countDownTimer?.start()
        }
        btnVerify.onClick {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            VerifyChar().with(phone)
                .isPhone(getString(R.string.text_input_right_phone_number_please))
                .with(code)
                .required(getString(R.string.text_input_verify_code))
                .also {
                    if (!it.isValid()) return@onClick
                }
                .apply {
                    showProgress()
                    mViewModel.verifyUpdatePpwVerifyCode(
                        hashMapOf(
                            "code" to code, "phone" to phone
                        )
                    )
                }
        }

        // Only runs when the cached user has a non-null phone. A null phone skips the block, so
        // the field stays empty and editable.
        Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).phone?.apply {
            etPhone.setText(this)
            // The field is locked whenever a phone is known and editable only when it is an empty
            // string. The grey text marks it as fixed.
            etPhone.editable(TextUtils.isEmpty(this))
            etPhone.setTextColor(resources.getColor(R.color.color_999999))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops the timer so it does not keep updating tvCode after the view is gone.
        countDownTimer?.cancel()
    }

    override fun initObserver() {
        super.initObserver()
        // Runs only on a successful send, so a failed request neither starts the countdown nor
        // stores a timestamp that would block resending.
        mViewModel.updatePpwVerifyCodeLiveData.observe(this) {
            dismissProgress()
            countDownTimer?.setMillisInFuture(60000L)
            countDownTimer?.start()
            showToast(getString(R.string.text_send_verify_code_success))
            // Saved after the countdown starts, and read back by the resume check in initView.
            passwordGetVerifyCode = Calendar.getInstance().timeInMillis
        }

        mViewModel.verifyUpdatePpwVerifyCodeLiveData.observe(this) {
            dismissProgress()
            // A false result keeps the user here with a toast. A true result passes the field
            // values on, and the non-empty code later makes the confirm screen reset rather than
            // create.
            if (it) {
                IntentBuilder.Builder()
                    .putExtra("code", etCode.text.toString())
                    .putExtra("phone", etPhone.text.toString())
                    .startParentActivity(this, SetPayPassordFragment::class.java)
            } else {
                showToast(getString(R.string.text_input_correct_verification_code))
            }
        }
    }

    /**
     * Posted by the confirm screen after a create or a reset succeeds. It closes this screen so it
     * does not stay on the back stack.
     */
    @Subscribe
    fun onMessageEvent(e: SetPayPasswordEvent) {
        finish()
    }
}
