/*
 * Binds a phone number to the current account in two steps: request a verification code for the
 * typed number, then submit the number with the entered code through UserViewModel. A
 * CustomCountDownTimer on the code label starts only once the send request succeeds and is
 * cancelled with the view. A successful bind writes the new phone into the user JSON kept by
 * GlobalSetting and posts RefreshUserInfoEvent before closing, and known server error codes are
 * turned into localized messages.
 */
package com.lannerio.clouddisk.view.my.setting

import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.ErrorCode
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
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
import org.greenrobot.eventbus.EventBus

class BindingPhoneFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    /**
     * Created in initView and kept nullable so onDestroyView and the send observer reach it
     * through safe calls.
     */
    var countDownTimer: CustomCountDownTimer?=null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_binding_phone_fragment
        ba.mTitleText = getString(R.string.text_binding_phone)
    }

    override fun initView(view: View) {
        super.initView(view)
        // 60000 ms in total with a 1000 ms tick, so the label counts down through 60 one-second
        // steps after a successful send.
        countDownTimer = CustomCountDownTimer(
            activity,
            requireView().findViewById(R.id.tvCode),
            R.string.text_send_verify_code,
            R.string.text_verify_code_s,
            60000,
            1000
        )
        // Only the phone format is checked before asking for a code; "bindphone" is sent as the
        // request type.
        requireView().findViewById<TextView>(R.id.tvCode).onClick {
            val vc = VerifyChar()
            vc.with(requireView().findViewById<EditText>(R.id.etPhone).text.toString())
                .isPhone(getString(R.string.text_input_right_phone_number_please))
            if (vc.isValid()) {
                showProgress()
                mViewModel.sendVerifyCode(
                    hashMapOf(
                        "phone" to requireView().findViewById<EditText>(R.id.etPhone).text.toString(),
                        "type" to "bindphone"
                    )
                )
            }
        }
        requireView().findViewById<TextView>(R.id.btnBinding).onClick {
            val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
            val code = requireView().findViewById<EditText>(R.id.etCode).text.toString()
            val vc = VerifyChar()
            vc.with(phone).isPhone(getString(R.string.text_input_right_phone_number_please))
                .with(code).required(getString(R.string.text_input_verify_code))
            // Both the phone format and a non-empty code must pass before the bind request goes
            // out.
            if (vc.isValid()) {
                showProgress()
                mViewModel.bindPhone(hashMapOf("code" to code, "phone" to phone))
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops any running countdown so it no longer drives tvCode after the view is destroyed.
        countDownTimer?.cancel()
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.sendVerifyCodeLiveData.observe(this) {
            dismissProgress()
            // The countdown starts only here, after the server accepts the send request, not on
            // the tap itself.
            countDownTimer?.start()
            showToast(getString(R.string.text_send_verify_code_success))
        }
        mViewModel.bindPhoneLiveData.observe(this) {
            showToast(getString(R.string.text_bind_success))
            // The phone is read from etPhone when the result arrives and saved into the stored
            // user JSON, so later parses of GlobalSetting.getUser, such as those in AuthFragment,
            // see the new number.
            val userInfo = Gson().fromJson(
                GlobalSetting.getUser(),
                object : TypeToken<UserEntity>() {}.type
            ) as UserEntity
            userInfo.phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
            GlobalSetting.setUser(userInfo.toJson())
            EventBus.getDefault().post(RefreshUserInfoEvent())
            finish()
        }
    }

    override fun error(code: Int, message: String) {
        // Maps known ErrorCode values to localized strings and falls back to the server's message
        // for any other code; each branch hands its text to the single-argument error overload.
        when(code) {
            ErrorCode.PHONE_BINDING.value -> error(getString(R.string.text_phone_binding))
            ErrorCode.PHONE_ERROR.value -> error(getString(R.string.text_phone_error))
            ErrorCode.VERIFY_CODE_ERROR.value -> error(getString(R.string.text_verify_code_error))
            else -> error(message)
        }
    }

}
