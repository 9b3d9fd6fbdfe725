/*
 * Drives the settings screen: wires each row to navigation, cache clearing, notification settings,
 * disk-lock and migration flows, and keeps login state in GlobalSetting in step with the UI.
 * initView attaches click handlers and fills static labels, and onResume refreshes the
 * notification status and fetches user info when a token exists. Login can start from the dialog
 * in showLogin or from a QrcodeEvent that onMessage receives, and both call mViewModel.login. The
 * LiveData observers set up in initObserver finish these async calls: they dismiss progress, store
 * the user and token, and toggle the logout button. GlobalSetting.token is the shared flag that
 * each gated row checks.
 */
package com.lannerio.clouddisk.view.my

import android.content.Intent
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.NotificationManagerCompat

import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.utils.CacheDataManager
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.MainActivity
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SettingFragment : BaseViewModelFragment(), OnWeChatShareListener {

    /**
     * lateinit, so it must hold a UserViewModel before initView, onResume or initObserver reads
     * it, or access throws.
     */
    @BindViewModel
    lateinit var mViewModel: UserViewModel

    /**
     * Fills in the layout id and title on the attribute object it receives.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_setting_layout
        ba.mTitleText = getString(R.string.text_setting)
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<Button>(R.id.btnLogout).onClick {
            DialogUtils.showTipDialog(baseActivity as AppCompatActivity,
                getString(R.string.text_tip),
                getString(R.string.text_logout_tip), {
                }, 0, {
                    // On confirm, setToken is called with no argument and the user is nulled, and
                    // the button's visibility is then recomputed from the token before the main
                    // activity restarts.
                    GlobalSetting.setToken()
                    GlobalSetting.user = null
                    requireView().findViewById<Button>(R.id.btnLogout)
                        .visibility(!TextUtils.isEmpty(GlobalSetting.token))
                    MainActivity.reStart(requireContext())
                })
        }

        // Shows the cache size when the view is built; the clear handler below reads it again
        // after cleaning so the label matches the new state.
        requireView().findViewById<TextView>(R.id.tvCacheSize).text =
            CacheDataManager.getTotalCacheSize(requireContext())
        requireView().findViewById<ConstraintLayout>(R.id.llClearCache).onClick {
            CacheDataManager.cleanAppData(requireContext())
            requireView().findViewById<TextView>(R.id.tvCacheSize).text =
                CacheDataManager.getTotalCacheSize(requireContext())
            showToast(getString(R.string.text_cache_clear_success))
        }

        requireView().findViewById<ConstraintLayout>(R.id.clSwitchLanguage).onClick {
            startParentActivity(SwitchLanguageFragment::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.clNetSetting).onClick {
            startParentActivity(NetSettingFragment::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.llMsgNotification).onClick {
            val intent: Intent = Intent()
            // First tries the per-app notification settings screen with the package and uid
            // extras; if startActivity throws, the same intent is reused with the app details
            // action.
            try {
                intent.action = "android.settings.APP_NOTIFICATION_SETTINGS"
                intent.putExtra("android.provider.extra.APP_PACKAGE", requireActivity().packageName)
                intent.putExtra("android.provider.extra.CHANNEL_ID", requireActivity().applicationInfo.uid)
                intent.putExtra("app_package", requireActivity().packageName)
                intent.putExtra("app_uid", requireActivity().applicationInfo.uid)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
                intent.putExtra("package", requireActivity().packageName)
                startActivity(intent)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.clPersonalInfo).onClick {
            // Personal info, account security and migration all check for an empty token first and
            // open the login dialog instead of the target screen.
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                showLogin()
            } else {
                startParentActivity(MyInfoFragment::class.java)
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.llAccount).onClick {
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                showLogin()
            } else {
                startParentActivity(AccountSecurityFragment::class.java)
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.llAboutUs).onClick {
            // Shows only a fixed toast text and opens no screen.
            showToast("即将开放")
        }
        requireView().findViewById<ConstraintLayout>(R.id.llMigration).onClick {
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                showLogin()
            } else {
                // With no disk password set, migration opens at once. Otherwise the entered text
                // must match it; TextUtils.equals is null-safe, so "1234" against "1234" opens the
                // screen and "123" shows the wrong-password toast.
                if (TextUtils.isEmpty(GlobalSetting.diskPassword)) {
                    MigrationQrCodeFragment.startActivity(requireActivity())
                } else {
                    DialogUtils.showInputPasswordDialog(
                        baseActivity,
                        getString(R.string.text_cloud_lock),
                        "",
                        getString(R.string.text_input_disk_password),
                    ) {
                        if (TextUtils.equals(it, GlobalSetting.diskPassword)) {
                            MigrationQrCodeFragment.startActivity(requireActivity())
                        } else {
                            showToast(getString(R.string.text_password_not_correct))
                        }
                    }
                }
            }
        }
        requireView().findViewById<ConstraintLayout>(R.id.llShare).onClick {
            // Decodes the app logo on each click to use as the share thumbnail, and passes this
            // fragment as the listener for share results.
            val bitmap: Bitmap = NBSBitmapFactoryInstrumentation.decodeResource(resources, R.mipmap.ic_logo)
            WeChatHelper.getInstance(requireContext()).shareWebPage(
                bitmap,
                Scene.Session, "https://share.example/download/",
                getString(R.string.app_name) + getString(R.string.text_share),
                getString(R.string.text_invate_download_app),
                this@SettingFragment
            )
        }
        // The share row is hidden right after its handler is attached, so that handler runs only
        // if the row is shown again.
        requireView().findViewById<ConstraintLayout>(R.id.llShare).visibility(false)
        requireView().findViewById<ConstraintLayout>(R.id.llDisclaimer).onClick {
            IntentBuilder.Builder()
                .startParentActivity(activity, AgreementPolicyFragment::class.java)
        }
        requireView().findViewById<ConstraintLayout>(R.id.llFeedback).onClick {
            IntentBuilder.Builder().startParentActivity(activity, FeedbackFragment::class.java)
        }
        // Chooses the setup screen when no disk password exists and the change-password screen
        // when one does.
        requireView().findViewById<ConstraintLayout>(R.id.llDiskLock).onClick {
            if (TextUtils.isEmpty(GlobalSetting.diskPassword)) {
                IntentBuilder.Builder()
                    .startParentActivity(activity, DiskLockSettingFragment::class.java)
            } else {
                IntentBuilder.Builder()
                    .startParentActivity(activity, DiskLockChangePasswordFragment::class.java)
            }
        }
        requireView().findViewById<TextView>(R.id.tvVersion).text =
            "v" + getVersion(requireContext())
        // The logout button shows only while a token is set; the logout and login/register paths
        // recompute it the same way.
        requireView().findViewById<Button>(R.id.btnLogout).visibility(!TextUtils.isEmpty(GlobalSetting.token))
    }

    override fun onResume() {
        super.onResume()
        // Read on every resume, since the user may change notification permission in system
        // settings while away from this screen.
        val isEnabled = NotificationManagerCompat.from(requireContext()).areNotificationsEnabled()
        requireView().findViewById<TextView>(R.id.tvMessage).text =
            if (isEnabled) "已开启" else "去开启"
        // User info is fetched only when logged in; the userInfoLiveData observer then writes the
        // nickname.
        if (!TextUtils.isEmpty(GlobalSetting.token)) {
            mViewModel.getUserInfo()
        }
    }
    /**
     * Does nothing when a token already exists; otherwise offers password login, QR scan and
     * register.
     */
    fun showLogin() {
        if (TextUtils.isEmpty(GlobalSetting.token)) {
            DialogUtils.showLoginDialog(
                baseActivity as AppCompatActivity,
                {
                    // Progress is shown before login; one of the observers in initObserver is
                    // expected to dismiss it.
                    showProgress()
                    mViewModel.login(it)
                }, {
                    // The scan result comes back as a QrcodeEvent tagged with this request code,
                    // handled in onMessage.
                    ScanQrcodeActivity.start(
                        requireActivity(),
                        CommonKey.REQUEST_CODE_SETTING_LOGIN
                    )
                }, {
                    mViewModel.register()
                }
            )
        }
    }

    @Subscribe
    fun onMessage(event: QrcodeEvent) {
        // Only events carrying this screen's request code are handled; the sticky copy is removed
        // so it is not delivered again to later subscribers.
        if (event.requestCode == CommonKey.REQUEST_CODE_SETTING_LOGIN) {
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mViewModel.login(event.qrcode)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Each observer calls dismissProgress first, ending the progress that login or the other
        // calls started.
        mViewModel.userInfoLiveData.observe(this) {
            dismissProgress()
            requireView().findViewById<TextView>(R.id.tvPersonalInfo).text =
                it.nickname
        }
        // Clears the token and user the same way as the local logout dialog, then restarts the
        // main activity.
        mViewModel.logoutLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.setToken()
            GlobalSetting.user = null
            MainActivity.reStart(requireContext())
        }
        // Stores the user as JSON and the token before recomputing the logout button visibility,
        // so the check sees the new token; RefreshUserInfoEvent then tells other subscribers the
        // user changed.
        mViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.setToken(it.token)
            requireView().findViewById<Button>(R.id.btnLogout)
                .visibility(!TextUtils.isEmpty(GlobalSetting.token))
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
        // Same state update as login, plus a success dialog after registration.
        mViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.setToken(it.token)
            requireView().findViewById<Button>(R.id.btnLogout)
                .visibility(!TextUtils.isEmpty(GlobalSetting.token))
            EventBus.getDefault().post(RefreshUserInfoEvent())
            DialogUtils.showLoginSuccessDialog(baseActivity as AppCompatActivity)
        }
    }

    /**
     * The six share callbacks required by OnWeChatShareListener have empty bodies, so share start,
     * success, cancel, denial and failure produce no UI feedback.
     */
    override fun onWeChatShareStart() {

    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {

    }

}
