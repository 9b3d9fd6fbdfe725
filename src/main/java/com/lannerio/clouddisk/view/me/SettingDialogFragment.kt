/*
 * Shows account and app settings as a side drawer dialog, docked to the left edge at a fixed
 * width. onStart sizes and places the window, and onViewCreated wires a click for each row. Most
 * rows that open a page first check GlobalSetting.token and call showLogin when it is empty. A
 * login or registration started from showLogin, or from a QR code event, finishes in the two
 * LiveData observers set up in initObserver. Those observers store the user and token in
 * GlobalSetting, refresh the logout button and post RefreshUserInfoEvent, and dismiss detaches
 * them again.
 */
package com.lannerio.clouddisk.view.me

import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout

import com.gyf.immersionbar.ImmersionBar
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.utils.CacheDataManager
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.MainActivity
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.setting.AccountSecurityFragment
import com.lannerio.clouddisk.view.my.AgreementPolicyFragment
import com.lannerio.clouddisk.view.my.MigrationQrCodeFragment
import com.lannerio.clouddisk.view.my.MyInfoFragment
import com.lannerio.clouddisk.view.my.setting.SwitchLanguageFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelDialogFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.fromJson
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Implements OnWeChatShareListener so it can pass itself as the listener to shareWebPage in the
 * share row.
 */
class SettingDialogFragment : BaseViewModelDialogFragment(), OnWeChatShareListener {

    /**
     * lateinit, so it must be assigned before onViewCreated, because initObserver reads it there
     * and showLogin and dismiss read it later.
     */
    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set here because the dialog is only built in onCreateDialog, which runs
        // after onCreate.
        setStyle(STYLE_NORMAL, R.style.DialogFragmentStyle)
        super.onCreate(savedInstanceState)
    }

    /**设置dialog窗口：靠左显示，去掉decorView的内边距，固定宽度并铺满高度*/
    override fun onStart() {
        super.onStart()
        val dm = activity!!.windowManager.defaultDisplay // 获取默认屏幕
        val window = dialog!!.window
        window!!.setGravity(Gravity.LEFT)
        val decorView = window.decorView
        // Clearing the decor view's padding lets the content reach the screen edge instead of
        // sitting inside the window's default inset.
        decorView.setPadding(0, 0, 0, 0)
        val lp = window.attributes
        //改变宽度
        lp.width = 290.dp2px()
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT
        window.attributes = lp
        // Applies the left-side enter and exit animation to the window.
        window.setWindowAnimations(R.style.LeftAnimation)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_setting_fragment, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val dialog = dialog
        // Tapping outside cancels the dialog, which goes through onCancel.
        dialog?.setCanceledOnTouchOutside(true)
        // Treats the avatar header as the title bar so ImmersionBar can fit it under the status
        // bar; navigation bar handling is turned on only in landscape.
        ImmersionBar.with(this)
            .titleBar(view.findViewById(R.id.clAvator))
            .navigationBarWithKitkatEnable(resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
            .init()
        view?.findViewById<ConstraintLayout>(R.id.clAvator)?.onClick {
            // With no token the dialog stays open and shows the login dialog, so the result
            // observers remain attached; with a token it opens the profile page and closes itself.
            if (TextUtils.isEmpty(GlobalSetting.token)) showLogin() else {
                IntentBuilder.Builder().startParentActivity(activity, MyInfoFragment::class.java)
                dismiss()
            }
        }
        view?.findViewById<LinearLayout>(R.id.llPersonalCenter)?.onClick {
            if (TextUtils.isEmpty(GlobalSetting.token)) showLogin() else {
                IntentBuilder.Builder().startParentActivity(activity, MyInfoFragment::class.java)
                dismiss()
            }
        }
        // Opens without a login check and without dismissing, so the drawer is still there when
        // the user comes back.
        view?.findViewById<ConstraintLayout>(R.id.llDisclaimer)?.onClick {
            IntentBuilder.Builder().startParentActivity(activity, AgreementPolicyFragment::class.java)
        }
        view?.findViewById<LinearLayout>(R.id.llMyLike)?.onClick {
            if (TextUtils.isEmpty(GlobalSetting.token)) showLogin() else {
                IntentBuilder.Builder().startParentActivity(activity, LikeListFragment::class.java)
                dismiss()
            }
        }
        // Language switching needs no token.
        view?.findViewById<LinearLayout>(R.id.llLanguageSwitch)?.onClick {
            IntentBuilder.Builder().startParentActivity(activity, SwitchLanguageFragment::class.java)
            dismiss()
        }
        view?.findViewById<LinearLayout>(R.id.llThemeSwitch)?.onClick {
            // Only shows a notice and closes the drawer.
            showToast("功能即将开放")
            dismiss()
        }
        view?.findViewById<LinearLayout>(R.id.llAccountPrivateKey)?.onClick {
            if (TextUtils.isEmpty(GlobalSetting.token)) showLogin() else {
                IntentBuilder.Builder().startParentActivity(activity, AccountSecurityFragment::class.java)
                dismiss()
            }
        }
        // Prefixes the version with "v"; a version of "1.2.0" shows as "v1.2.0".
        view?.findViewById<TextView>(R.id.tvVersion)?.text = "v${getVersion(requireContext())}"
        view?.findViewById<TextView>(R.id.tvCacheSize)?.text =
            CacheDataManager.getTotalCacheSize(requireContext())
        // Clears the app data, then measures the cache again so the label shows the size left
        // after clearing.
        view?.findViewById<ConstraintLayout>(R.id.llClearCache)?.onClick {
            CacheDataManager.cleanAppData(requireContext())
            view?.findViewById<TextView>(R.id.tvCacheSize)?.text =
                CacheDataManager.getTotalCacheSize(requireContext())
            showToast(getString(R.string.text_clear_cache_success))
        }
        // Asks for confirmation first. On confirm it clears the token and stored user, then
        // restarts MainActivity so the app reloads in the logged-out state.
        view?.findViewById<Button>(R.id.btnLogout)?.onClick {
            DialogUtils.showTipDialog(
                baseActivity as AppCompatActivity,
                getString(R.string.text_tip),
                getString(R.string.text_sure_logout),
                {},
                mActionSure = {
                    GlobalSetting.setToken()
                    GlobalSetting.user = null
                    MainActivity.reStart(requireContext())
                }
            )
        }
        view?.findViewById<ConstraintLayout>(R.id.llShare)?.onClick {
            // The app logo is decoded from resources to serve as the share bitmap.
            val bitmap = BitmapFactory.decodeResource(
                resources,
                R.mipmap.ic_logo
            )
            // Shares to the Session scene and passes this fragment as the result listener.
            WeChatHelper.getInstance(requireContext()).shareWebPage(
                bitmap,
                Scene.Session,
                "https://share.example/app",
                "",
                getString(R.string.app_name) + getString(R.string.text_share),
                this
            )
        }
        view?.findViewById<ConstraintLayout>(R.id.llMigration)?.onClick {
            MigrationQrCodeFragment.startActivity(requireActivity())
            dismiss()
        }
        // The avatar loads only if the stored user JSON parses into a UserEntity; the placeholder
        // is the default avatar.
        GlobalSetting.user.fromJson<UserEntity>()
            ?.let { view?.findViewById<ImageView>(R.id.ivAvator)?.loadUrl(it.getFullAvator(),R.mipmap.defaultavator) }
        // The logout button is visible only while a token is stored.
        view?.findViewById<Button>(R.id.btnLogout)?.visibility(!TextUtils.isEmpty(GlobalSetting.token))
        initObserver()
    }

    fun initObserver() {
        // Observed with the fragment as lifecycle owner. Hides the progress shown by showLogin or
        // onMessage, then saves the user as JSON and the token.
        mViewModel.loginSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.setToken(it.token)
            // Shows the logout button again now that a token is stored.
            view?.findViewById<Button>(R.id.btnLogout)?.visibility(!TextUtils.isEmpty(GlobalSetting.token))
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }
        // Handles registration like login and then also shows the login success dialog.
        mViewModel.registerSuccessLiveData.observe(this) {
            dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.setToken(it.token)
            view?.findViewById<Button>(R.id.btnLogout)?.visibility(!TextUtils.isEmpty(GlobalSetting.token))
            EventBus.getDefault().post(RefreshUserInfoEvent())
            DialogUtils.showLoginSuccessDialog(baseActivity as AppCompatActivity)
        }
    }

    /**
     * Calls dismiss explicitly so that its observer cleanup also runs on back press or an outside
     * tap.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        dismiss()
    }

    /**
     * Closes the dialog, then removes both result observers.
     */
    override fun dismiss() {
        super.dismiss()
        LogUtils.error("SettingDialogFragment dismiss")
        mViewModel.loginSuccessLiveData.removeObservers(viewLifecycleOwner)
        mViewModel.registerSuccessLiveData.removeObservers(viewLifecycleOwner)
    }

    fun showLogin() {
        // The three actions log in with the entered value, open the QR scanner with request code
        // 1001, or register.
        if (TextUtils.isEmpty(GlobalSetting.token)) {
            DialogUtils.showLoginDialog(baseActivity as AppCompatActivity, mActionLogin = {
                showProgress()
                mViewModel.login(it)
            }, { ScanQrcodeActivity.start(this, 1001) }, {
                mViewModel.register()
            })
        }
    }

    @Subscribe()
    fun onMessage(event: QrcodeEvent) {
        // Reacts only to scans requested by the settings login. Removing the sticky event stops
        // the same code from being delivered to a later subscriber.
        if (event.requestCode == CommonKey.REQUEST_CODE_SETTING_LOGIN) {
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mViewModel.login(event.qrcode)
        }
    }

    override fun onWeChatShareStart() {

    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {

    }

    companion object {
        /**
         * Builds the fragment with an empty arguments bundle.
         */
        fun newInstance(): SettingDialogFragment {
            val args = Bundle()
            val fragment = SettingDialogFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
