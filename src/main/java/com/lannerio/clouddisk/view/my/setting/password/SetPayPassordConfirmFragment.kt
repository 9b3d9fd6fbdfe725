/*
 * Runs the confirmation step of a payment password. The second entry is compared with the first,
 * which arrives as the KEY_DATA extra. On a match, the presence of a verification code decides
 * between resetting the password through the code and creating a new one. Either success shows a
 * toast, posts SetPayPasswordEvent so the earlier screens finish, and then closes this one.
 */
package com.lannerio.clouddisk.view.my.setting.password

import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.SetPayPasswordEvent
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_set_pay_passord_confirm_layout.*
import org.greenrobot.eventbus.EventBus

class SetPayPassordConfirmFragment : BaseViewModelFragment(){

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_set_pay_passord_confirm_layout
        ba.mTitleText = getString(R.string.text_confirm_password)
    }

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    override fun initView(view: View) {
        super.initView(view)

        // Both are null when the screen is reached through the plain create flow, because no
        // verify step supplied them.
        val phone = intent.getStringExtra("phone")
        val code = intent.getStringExtra("code")

        // The check waits for the complete flag, so partial input never triggers a comparison.
        etPassword.setOnTextChangeListener { s, complete ->
            if (complete) {
                val password = intent.getStringExtra("KEY_DATA")

                // This comparison accepts nulls. A mismatch only shows a toast and leaves the
                // input as it is for another try.
                if (!TextUtils.equals(password, s)) {
                    showToast(getString(R.string.text_two_passwords_are_different))
                    return@setOnTextChangeListener
                } else {
                    // A verification code means the password is being reset rather than created
                    if (!TextUtils.isEmpty(code)) {
                        showProgress()
                        mViewModel.updatePayPasswordByCode(hashMapOf("password" to password, "code" to code, "phone" to phone))
                    } else {
                        showProgress()
                        mViewModel.createPayPassword(hashMapOf("password" to password))
                    }
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Marks the cached user as having a payment password: the stored JSON is parsed,
        // hadPayPasswd is set to true, and the result is written back to GlobalSetting.user for
        // later reads.
        mViewModel.createPayPasswordLiveData.observe(this) {
            dismissProgress()
            Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
                .apply { hadPayPasswd = true }.toJson().also { GlobalSetting.user = it }
            showToast(getString(R.string.text_password_set_successfully))
            EventBus.getDefault().post(SetPayPasswordEvent())
            finish()
        }


        // The reset path leaves the cached user untouched.
        mViewModel.updatePayPasswordByCodeLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_password_reset_succeeded))
            EventBus.getDefault().post(SetPayPasswordEvent())
            finish()
        }
    }

}
