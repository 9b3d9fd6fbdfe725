/*
 * Lets the user move their account to a new phone number in two requests to UserViewModel. Tapping
 * tvCode validates the new number and asks for a verification code. When
 * rebindPhoneVerifyCodeLiveData fires, the countdown starts. Tapping btnBinding sends the new
 * phone and its code together with the old phone and old code taken from the host intent. When
 * rebindUserPhoneLiveData fires, the cached user JSON gets the new number, RebindPhoneSuccessEvent
 * is posted and the screen closes.
 */
package com.lannerio.clouddisk.view.my.setting

import android.view.View
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.ErrorCode
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RebindPhoneSuccessEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.CustomCountDownTimer
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.VerifyChar
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_binding_phone_fragment.*
import org.greenrobot.eventbus.EventBus

class ChangeBindingPhoneFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    /**
     * Created in initView, started only after a code is sent, and cancelled in onDestroyView.
     * Because it is nullable, cancelling before initView has run does nothing.
     */
    var countDownTimer: CustomCountDownTimer? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_binding_phone_fragment
        ba.mTitleText = getString(R.string.text_binding_phone)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The timer runs 60,000 ms with 1,000 ms ticks, so it counts down 60 steps on tvCode using
        // the two given string resources.
        countDownTimer = CustomCountDownTimer(activity, tvCode, R.string.text_send_verify_code, R.string.text_verify_code_s, 1000 * 60L, 1000)
        tvCode.onClick {
            val verifyChar = VerifyChar()
            verifyChar
                    .with(etPhone.text.toString())
                    .isPhone(getString(R.string.text_input_right_phone_number_please))
            // When the number fails the check, nothing is sent and no progress indicator appears.
            if (!verifyChar.isValid()) {
                return@onClick
            }
            showProgress()
            // The progress shown here is dismissed by the rebindPhoneVerifyCodeLiveData observer.
            mViewModel.rebindPhoneVerifyCode(HashMap<String, Any>().apply { this["phone"] = etPhone.text.toString();this["type"] = 1 })
        }

        btnBinding.onClick {
            val phone = etPhone.text.toString()
            val code = etCode.text.toString()
            // getStringExtra returns null when the host intent lacks the extra, and that null is
            // put into the request map as is.
            val oldPhone =intent.getStringExtra("oldPhone")
            val oldPhoneCode =intent.getStringExtra("oldPhoneCode")

            val verifyChar = VerifyChar()
            // The checks are chained: first the phone format, then a non-empty code.
            verifyChar
                    .with(phone)
                    .isPhone(getString(R.string.text_input_right_phone_number_please))
                    .with(code)
                    .required(getString(R.string.text_input_verify_code))
            if (!verifyChar.isValid()) {
                return@onClick
            }
            showProgress()
            mViewModel.rebindUserPhone(HashMap<String, Any>().apply { this["oldPhone"] = oldPhone;this["oldPhoneCode"] = oldPhoneCode;this["newPhoneCode"] = code;this["newPhone"] = phone })

        }


    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.rebindPhoneVerifyCodeLiveData.observe(this, Observer {
            dismissProgress()
            countDownTimer?.start()
            showToast(getString(R.string.text_send_verify_code_success))
        })

        mViewModel.rebindUserPhoneLiveData.observe(this, Observer {
            showToast(getString(R.string.text_bind_success))
            // Reads back the cached user JSON, replaces only the phone with the number in etPhone
            // and writes it back, so later reads of GlobalSetting.user see the new number.
            val user = Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
            user.phone = etPhone.text.toString()
            GlobalSetting.user = user?.toJson()
            EventBus.getDefault().post(RebindPhoneSuccessEvent())
            finish()
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }


    /**
     * Known server error codes become localized messages; any other code passes the server's own
     * message to the one-argument error overload.
     */
    override fun error(code: Int, message: String) {
        when (code) {
            ErrorCode.PHONE_BINDING.value -> {
                error(getString(R.string.text_phone_binding))
            }
            ErrorCode.PHONE_ERROR.value -> {
                error(getString(R.string.text_phone_error))
            }
            ErrorCode.VERIFY_CODE_ERROR.value -> {
                error(getString(R.string.text_verify_code_error))
            }
            else -> {
                error(message)
            }
        }
    }
}
