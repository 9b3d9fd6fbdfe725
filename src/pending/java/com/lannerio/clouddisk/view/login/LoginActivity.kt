/*
 * Hosts the login fragments and turns a scanned QR code into a login. initView adds both fragments
 * to one container and hides the phone fragment, so the private-key fragment shows first. A
 * QrcodeEvent carrying the login request code triggers LoginViewModel.login. A login or register
 * result then stores the user, id and token in GlobalSetting, resets two preference flags and
 * moves to MainActivity.
 */
package com.lannerio.clouddisk.view.login

import androidx.fragment.app.Fragment

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.view.MainActivity
import com.lannerio.clouddisk.viewmodel.LoginViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseViewModelActivity() {

    /**
     * Both flags are persisted through the Preference delegate under their keys; every successful
     * login or register sets the first flag to true and this one to false.
     */
    var appFirstLogin: Boolean by Preference("APP_FIRST_LOGIN", true)
    var isCloudDiskHasData: Boolean by Preference("IS_CLOUD_DISK_HAS_DATA", false)

    @BindViewModel(isSingle = false)
    lateinit var mViewModel: LoginViewModel

    var mPhoneLoginFragment: Fragment? = null
    var mPrivateKeyLoginFragment: Fragment? = null

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_login_activity
        ba.mHasTitle = false
    }

    override fun initView() {
        supportFragmentManager.beginTransaction()
            .add(com.lannerio.clouddisk.release.R.id.frameHolder, PhoneLoginFragment().apply { mPhoneLoginFragment = this }, PhoneLoginFragment::class.java.name)
            .add(com.lannerio.clouddisk.release.R.id.frameHolder, PrivateKeyLoginFragment().apply { mPrivateKeyLoginFragment = this }, PrivateKeyLoginFragment::class.java.name)
            .hide(mPhoneLoginFragment!!)
            .commitAllowingStateLoss()
    }

    override fun initObserver() {
        mViewModel.loginSuccessLiveData.observe(this) {
            // Closes the progress shown in onMessageEvent when the login request started.
            dismissProgress()
            GlobalSetting.user = it.toJson()
            GlobalSetting.userId = it.id
            GlobalSetting.token = it.token
            appFirstLogin = true
            isCloudDiskHasData = false
            IntentBuilder.Builder(this, MainActivity::class.java).startActivity().finishAfterTransition(this)
        }
        // Register success repeats the login steps, leaving the user in the same signed-in state.
        mViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.userId = it?.id
            GlobalSetting.token = it!!.token
            appFirstLogin = true
            isCloudDiskHasData = false
            IntentBuilder.Builder(this, MainActivity::class.java).startActivity().finishAfterTransition(this)
        }
    }

    @Subscribe
    fun onMessageEvent(event: QrcodeEvent) {
        if (event.requestCode == CommonKey.REQUEST_CODE_LOGIN_LOGIN) {
            // Removing the sticky event keeps it from being delivered again to a later subscriber,
            // so one scan produces one login request.
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mViewModel.login(event.qrcode)
        } else {
            // Any other request code is treated as a failed login and only shows a toast.
            showToast(getString(R.string.text_login_fail))
        }
    }
}
