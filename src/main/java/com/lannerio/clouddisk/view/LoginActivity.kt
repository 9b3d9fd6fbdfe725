/*
 * Login screen with three ways in, each gated by the disclaimer checkbox: scanning a QR code,
 * creating a new key through the view model, or typing a key. Scan results arrive as a QrcodeEvent
 * over EventBus and feed the same login call as a typed key. On login or register success, the
 * user data goes to GlobalSetting, two preference flags are reset, and MainActivity replaces this
 * screen.
 */
package com.lannerio.clouddisk.view

import android.text.TextUtils
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.activity_login_activity.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Locale

class LoginActivity : BaseViewModelActivity() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    /**
     * Stored under APP_FIRST_LOGIN with default true, and set to true again after every successful
     * login or registration.
     */
    var appFirstLogin by Preference("APP_FIRST_LOGIN", true)

    var isCloudDiskHasData by Preference("IS_CLOUD_DISK_HAS_DATA", false)

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_login_activity
        ba.mHasTitle = false
    }

    override fun initView() {
        ivScan.onClick {
            // Every entry point in this method stops here until the disclaimer checkbox is ticked.
            if (!checkBox.isChecked) {
                showToast(getString(R.string.text_agree_disclaimer_please))
                return@onClick
            }
            // Request code 1002 must match the check in onMessageEvent, or the scanned code only
            // produces a toast.
            ScanQrcodeActivity.start(this, 1002)
        }
        tvCreateKey.onClick {
            if (!checkBox.isChecked) {
                showToast(getString(R.string.text_agree_disclaimer_please))
                return@onClick
            }
            showProgress()
            mViewModel.register()
        }

        btnLogin.onClick {
            if (!checkBox.isChecked) {
                showToast(getString(R.string.text_agree_disclaimer_please))
                return@onClick
            }
            var key = editText.text.toString()
            // Only zero-length input stops here; whitespace-only text is not empty and still goes
            // to login.
            if (TextUtils.isEmpty(key)) {
                showToast(getString(R.string.text_input_please))
                return@onClick
            }
            showProgress()
            mViewModel.login(key)
        }
        tvPrivacy.onClick {
            // Only an English app language selects en; every other language, for example French,
            // falls back to zh.
            val lang = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
            WebViewActivity.startWebView(
                this,
                "https://docs.example/agreement/index2.html?type=privacyPolicy&lang=${lang}"
            )
        }
        tvDisclaimer.onClick {
            val lang = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
            WebViewActivity.startWebView(
                this,
                "https://docs.example/agreement/index2.html?type=disclaimers&lang=${lang}"
            )
        }
    }

    override fun initObserver() {
        // Saves the user as JSON plus its id and token, then opens MainActivity and finishes this
        // screen so back does not return to login.
        mViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.setUser(it.toJson())
            GlobalSetting.setUserId(it.id)
            GlobalSetting.setToken(it.token)
            appFirstLogin = true
            isCloudDiskHasData = false
            IntentBuilder.Builder(this, MainActivity::class.java)
                .startActivity()
                .finishAfterTransition(this)
        }

        // Register success takes the same steps as login, so creating a key signs the user in at
        // once.
        mViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.setUser(it?.toJson())
            GlobalSetting.setUserId(it?.id)
            GlobalSetting.setToken(it.token)
            appFirstLogin = true
            isCloudDiskHasData = false
            IntentBuilder.Builder(this, MainActivity::class.java)
                .startActivity()
                .finishAfterTransition(this)
        }
    }

    @Subscribe
    fun onMessageEvent(e: QrcodeEvent) {
        // Only results tagged with the scan request code 1002 are used as a login key.
        if (e.requestCode == 1002) {
            // Removing the sticky copy keeps the same scan from being delivered again, for example
            // when the screen subscribes anew.
            EventBus.getDefault().removeStickyEvent(e)
            showProgress()
            mViewModel.login(e.qrcode)
        } else {
            showToast("登录失败")
        }
    }

    override fun error(code: Int, message: String) {
        // Codes 10020 and 10021 get their own handling instead of the base activity's.
        when (code) {
            10020, 10021 -> error("用户不存在或已被注销")
            else -> super.error(code, message)
        }
    }
}
