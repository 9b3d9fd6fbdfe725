/*
 * Drives the settings screen: logout, cache clearing, phone binding, account cancellation,
 * real-name authentication and language switching. Click handlers set up in initView either open
 * child fragments or call UserViewModel methods, and the results come back through the LiveData
 * observers in initObserver. Those observers write the session token and user JSON into
 * GlobalSetting and update the views. onResume loads the user info and the bound-phone list only
 * while a token exists. The bound-phone list then decides where both the binding row and the
 * authentication row lead.
 */
package com.lannerio.clouddisk.view.my.setting

import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.ui.login.LoginActivity
import com.lannerio.clouddisk.utils.CacheDataManager
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.event.ClearActivityEvent
import com.lannerio.framework.core.ext.clear
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SettingFragment : BaseViewModelFragment(), OnWeChatShareListener {
    /**
     * Not assigned anywhere in this class; every click handler, observer and onResume reads it.
     */
    @BindViewModel
    lateinit var mViewModel: UserViewModel
    /**
     * Sets the layout and title on the attribute object after the base class has filled in its
     * defaults.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_setting_layout
        ba.mTitleText = getString(R.string.text_setting)
    }

    override fun initView(view: View) {
        super.initView(view)
        // On confirm, the session is cleared before the button visibility is recomputed, so the
        // token check hides the button. Other activities are then told to close, the login screen
        // is opened and the upload preferences are wiped. The first lambda is empty, so declining
        // changes nothing.
        requireView().findViewById<Button>(R.id.btnLogout).onClick {
            DialogUtils.showTipDialog(
                baseActivity!!,
                getString(R.string.text_tip),
                getString(R.string.text_logout_tip),
                {
                },
                mActionSure = {
                    GlobalSetting.setToken()
                    GlobalSetting.user = null
                    requireView().findViewById<Button>(R.id.btnLogout).visibility(!TextUtils.isEmpty(GlobalSetting.getToken()))
                    EventBus.getDefault().post(ClearActivityEvent())
                    IntentBuilder.Builder().setClass(baseActivity!!, LoginActivity::class.java).startActivity()
                    sp(UploadConfig.UPLOAD_SP_NAME).clear()
                }
            )
        }
        // Shown once when the view is built; after cleaning, the size is recomputed so the label
        // reflects what is left.
        requireView().findViewById<TextView>(R.id.tvCacheSize).text = CacheDataManager.getTotalCacheSize(requireContext())
        requireView().findViewById<ConstraintLayout>(R.id.llClearCache).onClick {
            CacheDataManager.cleanAppData(requireContext())
            requireView().findViewById<TextView>(R.id.tvCacheSize).text = CacheDataManager.getTotalCacheSize(requireContext())
            showToast(getString(R.string.text_cache_clear_success))
        }
        requireView().findViewById<ConstraintLayout>(R.id.llBindingPhone).onClick {
            // The list's LiveData has no value until bindPhoneList delivers one, so which fragment
            // opens depends on whether that result has arrived.
            if (Lists.isNotEmpty(mViewModel.bindPhoneListLiveData.value)) {
                startParentActivity(VerifyBindingPhoneFragment::class.java)
            } else {
                startParentActivity(BindingPhoneFragment::class.java)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.llCancellation).onClick {
            // Cancellation needs two confirmations. The first dialog's title is wrapped in an HTML
            // font tag to colour it. Only the second dialog's action shows progress and calls
            // cancellationAccount, whose result is handled by the observer on
            // cancellationAccountSuccessLiveData.
            DialogUtils.showTipDialog(
                baseActivity!!,
                "<font color='#FF0000'>${getString(R.string.text_tip)}</font>",
                getString(R.string.text_logout_confirmation),
                {
                },
                R.string.text_cancel,
                {
                    // second confirmation before the account is actually cancelled
                    DialogUtils.showConfirmCancellationTipDialog(baseActivity!!, {
                        showProgress()
                        mViewModel.cancellationAccount()
                    })
                },
                R.string.text_confirm
            )
        }
        requireView().findViewById<ConstraintLayout>(R.id.llAuth).onClick {
            // Authentication is blocked until a phone is bound. After that, the stored user JSON
            // is parsed to see whether an idCard is already recorded.
            if (Lists.isEmpty(mViewModel.bindPhoneListLiveData.value)) {
                showToast(getString(R.string.text_please_bind_phone_first))
                return@onClick
            }
            if (TextUtils.isEmpty(Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type).idCard)) {
                startParentActivity(AuthFragment::class.java)
            } else {
                showToast(getString(R.string.text_real_name_authenticated))
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.llLanguage).onClick {
            startParentActivity(SwitchLanguageFragment::class.java)
        }
    }

    override fun onResume() {
        super.onResume()
        // Without a token, neither request is sent and the labels keep their last values.
        if (!TextUtils.isEmpty(GlobalSetting.getToken())) {
            mViewModel.getUserInfo()
            mViewModel.bindPhoneList()
        }
    }

    /**
     * Only events tagged with the settings login request code are handled. Removing the sticky
     * copy stops it from being delivered again, and the login result arrives through
     * loginSuccessLiveData.
     */
    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        if (event.requestCode == CommonKey.REQUEST_CODE_SETTING_LOGIN) {
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mViewModel.login(event.qrcode)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // The label depends only on whether idCard is empty.
        mViewModel.userInfoLiveData.observe(this) {
            dismissProgress()
            requireView().findViewById<TextView>(R.id.tvAuth).text =
                getString(if (!TextUtils.isEmpty(it.idCard)) R.string.text_already_authentication else R.string.text_not_authentication)
        }
        // A logout result clears the session and restarts MainActivity instead of opening the
        // login screen.
        mViewModel.logoutLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.setToken()
            GlobalSetting.user = null
            MainActivity.reStart(requireContext())
        }
        // Stores the returned user as JSON together with its token, shows the logout button again
        // and asks other screens to refresh their user info.
        mViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.setToken(it.token)
            requireView().findViewById<Button>(R.id.btnLogout).visibility(!TextUtils.isEmpty(GlobalSetting.getToken()))
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
        // Same session handling as a login, followed by the login-success dialog.
        mViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.setToken(it.token)
            requireView().findViewById<Button>(R.id.btnLogout).visibility(!TextUtils.isEmpty(GlobalSetting.getToken()))
            EventBus.getDefault().post(RefreshUserInfoEvent())
            DialogUtils.showLoginSuccessDialog(baseActivity!!)
        }
        mViewModel.bindPhoneListLiveData.observe(this) {
            // Only the first bound number is shown. A null or empty list gives a null phone and
            // the "not binding" text.
            val phone = it?.getOrNull(0)
            requireView().findViewById<TextView>(R.id.tvBindingPhone).text = if (TextUtils.isEmpty(phone)) getString(R.string.text_not_binding) else hiddenPhoneNumber(phone)
        }
        // Repeats the logout-confirm steps: clear the session, hide the button, close other
        // activities, open the login screen and wipe the upload preferences.
        mViewModel.cancellationAccountSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.setToken()
            GlobalSetting.user = null
            requireView().findViewById<Button>(R.id.btnLogout).visibility(!TextUtils.isEmpty(GlobalSetting.getToken()))
            EventBus.getDefault().post(ClearActivityEvent())
            IntentBuilder.Builder().setClass(baseActivity!!, LoginActivity::class.java).startActivity()
            sp(UploadConfig.UPLOAD_SP_NAME).clear()
        }
    }

    /**
     * Replaces indices 3 to 6 with four asterisks, so "13812345678" becomes "138****5678". Null
     * input or fewer than 7 characters returns an empty string, so a bound number of 1 to 6
     * characters shows as blank.
     */
    fun hiddenPhoneNumber(phone: String?): String {
        if (!phone.isNullOrEmpty() && phone.length >= 7) {
            return phone.replaceRange(3, 7, "****")
        }
        return ""
    }

    /**
     * All WeChat share callbacks have empty bodies, so share results cause no change on this
     * screen.
     */
    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
    }
}
