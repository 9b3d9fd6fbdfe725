/*
 * Shows the signed-in user's profile and a QR code of the stored token, and routes taps to the
 * screens that edit each field. initView first fills the views from the cached user JSON in
 * GlobalSetting.user and asks the view model for fresh data. The userInfoLiveData observer then
 * repaints the same views and writes the reply back into that cache, so later reads see the
 * update. Scan results come back as QrcodeEvent through EventBus and are dispatched by their
 * decoded tag to view-model calls; the matching LiveData observers hide the progress indicator
 * that each call showed. Logout clears the token, the cached user and the upload preferences
 * before opening the login screen.
 */
package com.lannerio.disk.view

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.utils.widget.ImageFilterView
import androidx.constraintlayout.widget.ConstraintLayout

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
import com.lannerio.clouddisk.ui.login.LoginActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.my.ModifyGenderFragment
import com.lannerio.clouddisk.view.my.ModifyIntroductionFragment
import com.lannerio.clouddisk.view.my.ModifyNikeNameFragment
import com.lannerio.clouddisk.view.my.PortraitFragment
import com.lannerio.clouddisk.view.my.QrcodeUtils
import com.lannerio.clouddisk.view.my.ScanLoginFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.event.ClearActivityEvent
import com.lannerio.framework.core.ext.clear
import com.lannerio.framework.core.ext.copy
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

import com.umeng.commonsdk.UMConfigure

class PersonalCenterFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // Every view id looked up in initView and initObserver must exist in this layout, or
        // findViewById returns null and the typed access fails.
        ba.mContentLayoutId = R.layout.fragment_personal_center_layout
        // With an empty title, the bar shows only the scan image button added in initView.
        ba.mTitleText = ""
        ba.mTitleLayoutBgColorRes = R.color.background_color
    }

    override fun onTitleRightButtonClicked(v: View) {
        // The request code set here is what onMessageEvent(QrcodeEvent) matches to take the
        // personal-center branch for the scan result.
        ScanQrcodeActivity.start(this, CommonKey.REQUEST_PERSONAL_CENTER)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The userInfoLiveData observer hides this progress indicator when the reply arrives.
        showProgress()
        mViewModel.getUserInfo()
        addImageButtonInTitleRight(R.mipmap.ic_personal_center_scan)
        val userString = GlobalSetting.user
        // The first paint uses the cached JSON so the screen is filled before the network reply;
        // the observer later overwrites these same five views.
        val userEntity = Gson().fromJson<UserEntity>(userString, object : TypeToken<UserEntity>() {}.type)
        requireView().findViewById<ImageFilterView>(R.id.ivAvator).loadUrlImage(
            userEntity.getFullAvator(),
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut
        )
        requireView().findViewById<TextView>(R.id.tvName).text = userEntity.nickname
        requireView().findViewById<TextView>(R.id.tvNickName).text = userEntity.nickname
        requireView().findViewById<TextView>(R.id.tvGender).text = userEntity.getGender()
        requireView().findViewById<TextView>(R.id.tvIntroduction).text = userEntity.profile

        runOnUI {
            // Encodes the raw token as a square QR bitmap whose side is 350 dp converted to
            // pixels, drawn in black.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(
                GlobalSetting.token,
                350.dp2px(),
                Color.BLACK
            )
            // A null bitmap means encoding failed. The user sees a toast and the host is finished
            // instead of showing an empty code.
            if (bitmap != null) {
                requireView().findViewById<ImageView>(R.id.ivQrCode).setImageBitmap(bitmap)
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.text_create_qrcode_fail),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }

        // The same token is shown as text and is what btnCopy puts on the clipboard.
        requireView().findViewById<TextView>(R.id.tvPrivateKey).text =
            GlobalSetting.token

        // A long press saves the rendered QR ImageView once the permission is granted. Returning
        // true consumes the long click so no ordinary click follows it.
        requireView().findViewById<ImageView>(R.id.ivQrCode).setOnLongClickListener {
            XXPermissions.with(baseActivity)
                .permission(listOf("android.permission.READ_EXTERNAL_STORAGE"))
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: List<String?>, all: Boolean) {
                        FilesUtil.viewSaveToImage(requireView().findViewById<ImageView>(R.id.ivQrCode))
                        getString(R.string.text_save_qrcode_success)
                            .showToast()
                    }
                })

            return@setOnLongClickListener true
        }


        requireView().findViewById<Button>(R.id.btnCopy).onClick {
            GlobalSetting.token.copy()

            getString(R.string.text_copy_success).showToast()
        }

        requireView().findViewById<ImageFilterView>(R.id.ivAvator).onClick {
            this@PersonalCenterFragment.startParentActivity(PortraitFragment::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.llNickName).onClick {
            this@PersonalCenterFragment.startParentActivity(ModifyNikeNameFragment::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.clGender).onClick {
            // Reads the cache again at tap time instead of reusing userEntity from initView, so
            // the value passed includes any update the observer has written since.
            val sex = Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
            // "KEY_TYPE" carries the current sex value into the gender editor.
            IntentBuilder.Builder().putExtra("KEY_TYPE", sex.sex)
                .startParentActivity(this@PersonalCenterFragment, ModifyGenderFragment::class.java)
        }

        requireView().findViewById<ConstraintLayout>(R.id.clIntroduction).onClick {
            this@PersonalCenterFragment.startParentActivity(ModifyIntroductionFragment::class.java)
        }

        requireView().findViewById<TextView>(R.id.button2).onClick {
            // Cancel does nothing. On confirm, the steps run in order: upload logs, reset the
            // token with setToken(), drop the cached user, hide or show this button according to
            // whether the token is still non-empty, clear the upload preferences, post
            // ClearActivityEvent, and start LoginActivity.
            DialogUtils.showTipDialog(
                baseActivity,
                getString(R.string.text_tip),
                getString(R.string.text_logout_tip),
                mActionCancel = {

                },
                mActionSure = {
                    mViewModel.uploadLog()
                    GlobalSetting.setToken()
                    GlobalSetting.user = null
                    requireView().findViewById<TextView>(R.id.button2)
                        .visibility(!TextUtils.isEmpty(GlobalSetting.token))
                    val preferences = sp(UploadConfig.UPLOAD_SP_NAME)
                    preferences.clear()
                    EventBus.getDefault().post(ClearActivityEvent())
                    IntentBuilder.Builder().setClass(baseActivity, LoginActivity::class.java)
                        .startActivity()
                }
            )
        }

        mViewModel.getUserInfo()

    }

    /**
     * Each observer starts by dismissing progress, because every request in this class calls
     * showProgress first.
     */
    override fun initObserver() {
        super.initObserver()
        with(mViewModel) {

            userInfoLiveData.observe(this@PersonalCenterFragment) {
                dismissProgress()
                // A reply with a null or empty id only hides the progress indicator. It leaves the
                // views and the cache untouched, so a blank user never replaces the stored one.
                if (!it.id.isNullOrEmpty()) {
                    requireView().findViewById<ImageFilterView>(R.id.ivAvator).loadUrlImage(
                        it.getFullAvator(),
                        R.mipmap.ic_avator_defalut,
                        R.mipmap.ic_avator_defalut
                    )
                    requireView().findViewById<TextView>(R.id.tvName).text = it.nickname
                    requireView().findViewById<TextView>(R.id.tvNickName).text = it.nickname
                    requireView().findViewById<TextView>(R.id.tvGender).text = it.getGender()
                    requireView().findViewById<TextView>(R.id.tvIntroduction).text = it.profile

                    // Writing the reply back keeps GlobalSetting.user in step with the screen, for
                    // the gender tap and the next initView.
                    GlobalSetting.user = it.toJson()
                }
            }

            pcLoginScanSuccessLiveData.observe(this@PersonalCenterFragment) {
                dismissProgress()
                // Passes the scan result and an empty string as the third argument.
                ScanLoginFragment.start(baseActivity, it, "")
            }

            setInviterLiveData.observe(this@PersonalCenterFragment) {
                dismissProgress()
                // Qualified so the fragment's getString is used inside the with(mViewModel) block.
                this@PersonalCenterFragment.getString(R.string.text_invate_success).showToast()
            }

        }
    }

    @Subscribe
    fun onMessageEvent(e: RefreshUserInfoEvent) {
        // Another screen can ask for a reload through this event; the userInfoLiveData observer
        // ends the progress indicator.
        showProgress()
        mViewModel.getUserInfo()
    }

    @Subscribe
    fun onMessageEvent(e: QrcodeEvent) {
        // Scans from the main-login request are removed as sticky events so EventBus does not
        // deliver them again to later subscribers.
        if (e.requestCode == CommonKey.REQUEST_CODE_MAIN_LOGIN) {
            EventBus.getDefault().removeStickyEvent(e)
            showProgress()
            mViewModel.login(e.qrcode)
        } else if (e.requestCode == CommonKey.REQUEST_PERSONAL_CENTER) {
            // decrypt gives a pair: first is a tag chosen from the literal strings below, second
            // is the payload passed to the view model. A tag matching none of the branches does
            // nothing and shows no progress.
            val pair = QrcodeUtils.decrypt(e.qrcode)
            when (pair.first) {
                "scLogin" -> {
                    showProgress()
                    mViewModel.pcLoginScan(pair.second)
                }

                "invateFriends" -> {

                    showProgress()
                    // The payload is sent as the single entry under the key "inviteCode".
                    mViewModel.setInviter(hashMapOf("inviteCode" to pair.second))
                }
                "POPULARIZE" -> {

                    showProgress()
                    // Sends the device id, the UMID read through UMConfigure with the application
                    // context, and the scanned payload together.
                    mViewModel.marketingBind(
                        GlobalSetting.deviceId,
                        UMConfigure.getUMIDString(BaseApp.context),
                        pair.second
                    )

                }
            }
        }
    }


}
