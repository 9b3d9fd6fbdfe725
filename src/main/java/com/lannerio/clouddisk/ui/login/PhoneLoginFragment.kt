/*
 * Runs a phone-number login screen: user input is checked locally, then passed to LoginViewModel
 * as string maps, and results come back through its LiveData observers. Sending a code and logging
 * in both stop early unless the disclaimer checkbox is ticked. The checkbox and
 * agreeDisclaimerLiveData mirror each other in both directions. A link swaps this fragment for the
 * private-key login fragment in the same activity.
 */
package com.lannerio.clouddisk.ui.login

import android.app.Activity
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.viewmodel.LoginViewModel
import com.lannerio.clouddisk.widget.CustomCountDownTimer
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.VerifyChar

/**
 * 手机号登录页面
 */
class PhoneLoginFragment : BaseLoginFragment() {

    @BindViewModel(isSingle = false)
    lateinit var mViewModel: LoginViewModel

    /**
     * Created in initView; while it is null, the observer's safe call skips starting it.
     */
    var countDownTimer: CustomCountDownTimer? = null
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)

        ba.mContentLayoutId = R.layout.fragment_phone_login_layout
        // Uses the layout above and shows no title bar.
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)

        // Runs for 60 * 1000 = 60000 ms with a tick every 1000 ms, so 60 ticks on tvCode, using
        // the two string resources for its text.
        countDownTimer = CustomCountDownTimer(
            activity as Activity, requireView().findViewById<TextView>(R.id.tvCode),
            R.string.text_send_verify_code, R.string.text_verify_code_s, 60 * 1000, 1000
        )

        requireView().findViewById<TextView>(R.id.tvUsePrivateKeyLogin).onClick {
            // Both fragments are found by their class names used as tags; the !! below throws if
            // either was added under another tag.
            val phoneLogin = activity?.supportFragmentManager?.findFragmentByTag(javaClass.name)
            val privateKeyLogin = activity?.supportFragmentManager?.findFragmentByTag(
                PrivateKeyLoginFragment::class.java.name
            )
            activity?.supportFragmentManager?.beginTransaction()?.let {
                it.hide(phoneLogin!!).show(privateKeyLogin!!).commitAllowingStateLoss()
            }
            // Only a BaseLazyFragment gets a direct lazyLoad call after being shown.
            if (privateKeyLogin is BaseLazyFragment) {
                privateKeyLogin.lazyLoad()
            }
        }

        requireView().findViewById<TextView>(R.id.tvCode).onClick {
            // Disclaimer gate: show a toast and return before any validation or request.
            if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
                getString(R.string.text_agree_disclaimer_please)?.let { it2 ->
                    it2.showToast()
                }
                return@onClick
            }
            val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
            val vc = VerifyChar()
            vc.with(phone).isPhone(getString(R.string.text_input_right_phone_number_please))
            // VerifyChar gathers the rule checks; if any fails, the click ends here.
            if (!vc.isValid()) {
                return@onClick
            }
            // The verify-code observer dismisses this progress indicator.
            showProgress()
            mViewModel.loginVerifyCode(hashMapOf("phone" to phone))
        }

        requireView().findViewById<Button>(R.id.btnLogin).onClick {
            if (!requireView().findViewById<CheckBox>(R.id.checkBox).isChecked) {
                getString(R.string.text_agree_disclaimer_please)?.let { it2 ->
                    it2.showToast()
                }
                return@onClick
            }
            val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
            val code = requireView().findViewById<EditText>(R.id.etCode).text.toString()
            val vc = VerifyChar()
            // Checks the phone format first, then that the code is not empty; both must pass.
            vc.with(phone)
                .isPhone(getString(R.string.text_input_right_phone_number_please))
                .with(code)
                .required(getString(R.string.text_input_verify_code))
            if (!vc.isValid()) {
                return@onClick
            }
            showProgress()
            mViewModel.phoneLogin(hashMapOf("code" to code, "phone" to phone))
        }

        // A click listener fires only on user taps, so setting isChecked in the observer below
        // does not post the value again.
        requireView().findViewById<CheckBox>(R.id.checkBox).setOnClickListener {
            mViewModel.agreeDisclaimerLiveData.postValue(
                requireView().findViewById<CheckBox>(R.id.checkBox).isChecked
            )
        }
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.loginVerifyCodeLiveData.observe(this, { value ->
            dismissProgress()
            countDownTimer?.start()
            getString(R.string.text_send_verify_code_success).showToast()
        })

        mViewModel.agreeDisclaimerLiveData.observe(this, { agreed ->
            if (requireView().findViewById<CheckBox>(R.id.checkBox).isChecked != agreed) {
                requireView().findViewById<CheckBox>(R.id.checkBox).isChecked = agreed
            }
        })
    }

    /**
     * Does nothing, so this screen has no deferred loading.
     */
    override fun lazyLoad() {

    }
}
