/*
 * Hosts both login pages in one container, hiding the phone page at creation so the private-key
 * page shows first. A scanned QR code arrives as an EventBus event and starts a login through the
 * shared view model. On login or register success it stores the user JSON, id and token in
 * GlobalSetting, resets two preference flags and moves to the main screen. Each resume also checks
 * for an app update and offers it when the server reports a newer version.
 */
package com.lannerio.clouddisk.ui.login

import android.text.TextUtils
import androidx.fragment.app.Fragment
import com.lannerio.apk.utils.VersionUtils
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.viewmodel.LoginViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.updata.UpdateFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class LoginActivity : BaseViewModelActivity() {

    /**
     * Holds either the fragment restored by its tag or the one newly added in initView.
     */
    var mPhoneLoginFragment: Fragment? = null

    var mPrivateKeyLoginFragment: Fragment? = null

    /**
     * Stored in preferences and set back to true after every successful login or register.
     */
    var appFirstLogin by Preference("APP_FIRST_LOGIN", true)

    //云盘上是否有数据
    var isCloudDiskHasData by Preference("IS_CLOUD_DISK_HAS_DATA", false)

    // The login fragments share this view model and report its errors; reported here too, each showed twice more.
    @BindViewModel(isSingle = false, isRegisterError = false)
    lateinit var mViewModel: LoginViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Uses the login layout with no title bar.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_login_activity
        ba.mHasTitle = false
    }

    override fun initView() {
        // After a restore, the fragment manager already holds the pages under their class-name
        // tags, so they are reused instead of being added twice.
        mPhoneLoginFragment = supportFragmentManager.findFragmentByTag(PhoneLoginFragment::class.java.name)
        mPrivateKeyLoginFragment = supportFragmentManager.findFragmentByTag(PrivateKeyLoginFragment::class.java.name)
        // Skips the transaction only when both pages were found.
        if (mPhoneLoginFragment != null && mPrivateKeyLoginFragment != null) return
        supportFragmentManager.beginTransaction().add(
            com.lannerio.clouddisk.release.R.id.frameHolder, PhoneLoginFragment().also {
                mPhoneLoginFragment = it
            }, PhoneLoginFragment::class.java.name
        ).add(
            com.lannerio.clouddisk.release.R.id.frameHolder, PrivateKeyLoginFragment().also {
                mPrivateKeyLoginFragment = it
            }, PrivateKeyLoginFragment::class.java.name
        ).hide(mPhoneLoginFragment!!)
            .commitAllowingStateLoss()

    }

    override fun initObserver() {
        mViewModel.loginSuccessLiveData.observe(this) {
            // Closes the progress shown when onMessageEvent started the login.
            dismissProgress()
            GlobalSetting.user = it.toJson()
            GlobalSetting.userId = it.id
            GlobalSetting.token = it.token
            appFirstLogin = true
            isCloudDiskHasData = false
            // Finishing after the transition removes the login screen, so Back from the main
            // screen does not return here.
            IntentBuilder.Builder(this@LoginActivity, MainActivity::class.java)
                .startActivity().finishAfterTransition(this)
        }
        // Registration success gets the same storage, flag resets and navigation as login.
        mViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.userId = it?.id
            GlobalSetting.token = it!!.token
            appFirstLogin = true
            isCloudDiskHasData = false
            IntentBuilder.Builder(this@LoginActivity, MainActivity::class.java)
                .startActivity().finishAfterTransition(this)
        }
        mUserViewModel.checkUpdateLiveData.observe(this) { data ->
            dismissProgress()
            // An update is offered only when the server version compares above the installed one,
            // for example "2.1" against an installed "2.0".
            if (data != null && VersionUtils.compareVersion(data.version, getVersion(this)) > 0) {
                UpdateFragment.showFragment(
                    this,
                    TextUtils.equals(data.upgrade, "1"),
                    data.address,
                    "xl_disk_v${data.version}.apk",
                    if (TextUtils.isEmpty(data.content)) getString(R.string.text_version_updata_tip) else data.content,
                    "com.lannerio.clouddisk.release",
                    null
                )
            }
        }
    }

    @Subscribe
    fun onMessageEvent(event: QrcodeEvent) {
        if (event.requestCode == CommonKey.REQUEST_CODE_LOGIN_LOGIN) {
            // Removing the sticky event keeps it from being delivered again and repeating the
            // login.
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mViewModel.login(event.qrcode)
        } else {
            // Any QR event with another request code shows a login-failure toast instead.
            getString(R.string.text_login_fail)?.showToast()
        }
    }

    /**
     * Runs on every resume, so returning from the scanner or a web page starts another update
     * check.
     */
    override fun onResume() {
        super.onResume()
        showProgress()
        mUserViewModel.checkUpdate()
    }
}
