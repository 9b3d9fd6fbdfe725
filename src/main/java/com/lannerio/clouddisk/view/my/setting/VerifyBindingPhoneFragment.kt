/*
 * First step of rebinding a phone: proves the user controls the number bound now. Tapping tvCode
 * validates the number and requests a code of type 0. The rebindPhoneVerifyCodeLiveData observer
 * then starts a countdown on tvCode. btnBinding validates the number and code and sends both for
 * checking. On success the observer opens ChangeBindingPhoneFragment with them as oldPhone and
 * oldPhoneCode. This screen closes when a RebindPhoneSuccessEvent arrives, and known server error
 * codes are shown as localized texts.
 */
package com.lannerio.clouddisk.view.my.setting

import android.text.TextUtils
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
import com.lannerio.framework.core.ext.editable
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.VerifyChar
import com.lannerio.kernel.config.GlobalSetting

import kotlinx.android.synthetic.main.fragment_binding_phone_fragment.*

import org.greenrobot.eventbus.Subscribe

class VerifyBindingPhoneFragment : BaseViewModelFragment() {

    /**
     * Created in initView and cancelled in onDestroyView, so the countdown stops touching tvCode
     * once the view is gone.
     */
    var countDownTimer: CustomCountDownTimer? = null

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_binding_phone_fragment
        ba.mTitleText = getString(R.string.text_verify_bound_phone)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Runs 60 * 1000 ms in 1000 ms ticks, which is 60 one-second steps.
        countDownTimer = CustomCountDownTimer(
            activity, tvCode,
            R.string.text_send_verify_code,
            R.string.text_verify_code_s, 60 * 1000, 1000
        )
        tvCode.onClick {
            val verifyChar = VerifyChar()
            verifyChar.with(etPhone.text.toString())
                    .isPhone(getString(R.string.text_input_right_phone_number_please))
            // Leaves only the click lambda, so no progress dialog is shown for an invalid number.
            if (!verifyChar.isValid()) return@onClick

            showProgress()
            mViewModel.rebindPhoneVerifyCode(HashMap<String, Any>().apply {
                this["phone"] = etPhone.text.toString()
                this["type"] = 0
            })
        }

        btnBinding.text = getString(R.string.text_verify)
        btnBinding.onClick {

            val phone = etPhone.text.toString()
            val code = etCode.text.toString()

            val verifyChar = VerifyChar()
            verifyChar.with(phone)
                    .isPhone(getString(R.string.text_input_right_phone_number_please))
                    .with(code)
                    .required(getString(R.string.text_input_verify_code))
            // The chain checks the phone format first, then that the code is not empty; isValid is
            // false if either check fails.
            if (!verifyChar.isValid()) return@onClick

            showProgress()
            mViewModel.verifyRebindPhoneVerifyCode(HashMap<String, Any>().apply {
                this["code"] = code
                this["phone"] = phone
            })

        }


        /**
         * 填充手机号
         */
        val phone =
            Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).phone
        // The number comes from the user JSON in GlobalSetting. A non-empty value locks the field,
        // so only the bound number can be verified. An empty string leaves the field editable.
        if (phone != null) {
            etPhone.setText(phone)
            etPhone.editable(TextUtils.isEmpty(phone))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        countDownTimer?.cancel()
    }

    override fun initObserver() {
        super.initObserver()
        // The countdown starts only after the server reports the code was sent, so a failed
        // request does not start it.
        mViewModel.rebindPhoneVerifyCodeLiveData.observe(this, Observer {
            dismissProgress()
            countDownTimer?.start()
            showToast(getString(R.string.text_send_verify_code_success))
        })

        mViewModel.verifyRebindPhoneVerifyCodeLiveData.observe(this, Observer {
            dismissProgress()
            // Reads the fields at response time and forwards them, so the next screen can submit
            // the old number together with its verified code.
            IntentBuilder.Builder()
                .putExtra("oldPhoneCode", etCode.text.toString())
                .putExtra("oldPhone", etPhone.text.toString())
                .startParentActivity(this, ChangeBindingPhoneFragment::class.java)
        })
    }

    /**
     * 监听消息
     * 更换手机号码成功。结束当前页面
     */
    @Subscribe
    fun onMessageEvent(e: RebindPhoneSuccessEvent) {
        // Ends this step when the rebinding is completed on the next screen, so going back does
        // not return here.
        finish()
    }

    /**
     * Known codes get localized texts; any other code shows the server's own message through the
     * error(String) overload.
     */
    override fun error(code: Int, message: String) {
        when (code) {
            ErrorCode.PHONE_BINDING.value -> error(getString(R.string.text_phone_binding))
            ErrorCode.PHONE_ERROR.value -> error(getString(R.string.text_phone_error))
            ErrorCode.VERIFY_CODE_ERROR.value -> error(getString(R.string.text_verify_code_error))
            else -> error(message)
        }
    }
}
