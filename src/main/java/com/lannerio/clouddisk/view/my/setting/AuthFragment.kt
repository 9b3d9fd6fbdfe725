/*
 * Collects a phone number, real name and ID card number for real-name authentication and sends
 * them through UserViewModel. The phone field is filled from the user JSON held by GlobalSetting,
 * both when the view is built and again on RebindPhoneSuccessEvent. Input is checked locally
 * before progress is shown, and the faceIdAuthenticationLiveData observer ends the flow.
 */
package com.lannerio.clouddisk.view.my.setting

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RebindPhoneSuccessEvent
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.editable
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.VerifyChar
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class AuthFragment: BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_authentication_layout
        ba.mTitleText = getString(R.string.text_real_name_authentication)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The code label sends no code here; it opens VerifyBindingPhoneFragment in the parent
        // activity.
        requireView().findViewById<TextView>(R.id.tvCode).onClick {
            startParentActivity(VerifyBindingPhoneFragment::class.java)
        }
        // The stored user is a JSON string parsed into UserEntity on each use, so the latest saved
        // phone is read.
        val userInfo = Gson().fromJson(
            GlobalSetting.getUser(),
            object : TypeToken<UserEntity>() {}.type
        ) as UserEntity
        if (userInfo.phone != null) {
            requireView().findViewById<EditText>(R.id.etPhone).let {
                it.setText(userInfo.phone)
                // Editable only while the stored phone is empty: a saved "" leaves the field open,
                // while any real number is shown read-only.
                it.editable(TextUtils.isEmpty(userInfo.phone))
            }
        }
        requireView().findViewById<TextView>(R.id.btnBinding).onClick {
            val phone = requireView().findViewById<EditText>(R.id.etPhone).text.toString()
            // The name is trimmed and every "/" removed before validation, so an input of " / "
            // becomes empty and fails the required check.
            val realName = requireView().findViewById<EditText>(R.id.etRealName).text.toString().trim().replace("/", "")
            val cardNo = requireView().findViewById<EditText>(R.id.etIDCard).text.toString()
            val vc = VerifyChar()
            vc.with(phone).isPhone(getString(R.string.text_input_right_phone_number_please))
                .with(realName).required(getString(R.string.text_input_real_name))
                .with(cardNo).betweenLength(15, 18, getString(R.string.text_input_id_no))
            if (vc.isValid()) {
                // ID card number: 18-digit form or legacy 15-digit form
                if (!Utils.matchRegular(cardNo,"(^[1-9]\\d{5}(18|19|([23]\\d))\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}[0-9Xx]$)|(^[1-9]\\d{5}\\d{2}((0[1-9])|(10|11|12))(([0-2][1-9])|10|20|30|31)\\d{3}$)"))
                    // return@onClick leaves only the click handler, so a malformed number shows no
                    // progress and sends no request.
                    return@onClick showToast(getString(R.string.text_input_correct_id_no))
                showProgress()
                mViewModel.faceIdAuthentication(hashMapOf(
                    "idCard" to cardNo,
                    "name" to realName,
                    "phone" to phone
                ))
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: RebindPhoneSuccessEvent) {
        val userInfo = Gson().fromJson(
            GlobalSetting.getUser(),
            object : TypeToken<UserEntity>() {}.type
        ) as UserEntity
        if (userInfo.phone != null) {
            requireView().findViewById<EditText>(R.id.etPhone).let {
                it.setText(userInfo.phone)
                it.editable(TextUtils.isEmpty(userInfo.phone))
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Runs on a successful result only: it hides the progress shown at submit, posts
        // RefreshUserInfoEvent for other listeners, then closes this fragment.
        mViewModel.faceIdAuthenticationLiveData.observe(this) {
            dismissProgress()
            EventBus.getDefault().post(RefreshUserInfoEvent())
            showToast(getString(R.string.text_authentication_success))
            finish()
        }
    }

}
