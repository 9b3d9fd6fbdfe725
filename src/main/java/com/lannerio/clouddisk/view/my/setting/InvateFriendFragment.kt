/*
 * Shows an invite-a-friend screen: it loads the signed-in user's avatar from the stored user JSON,
 * shows a progress indicator and asks UserViewModel for invite info. When that info arrives, the
 * observer shows the invite code, draws a QR code from it and lists every invitee. The share
 * button sends a WeChat web-page share built from the latest invite code. The share callbacks are
 * required by OnWeChatShareListener, and this fragment passes itself as that listener.
 */
package com.lannerio.clouddisk.view.my.setting

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.networkbench.agent.impl.instrumentation.NBSBitmapFactoryInstrumentation
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.my.QrcodeUtils
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.CustomCountDownTimer
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import kotlinx.android.synthetic.main.fragment_invate_friends_layout.*

class InvateFriendFragment : BaseViewModelFragment(), OnWeChatShareListener {
    var downTimer: CustomCountDownTimer? = null

    @BindViewModel
    lateinit var mViewModel: UserViewModel
    // Uses the invite-friends layout as the content and turns off the base fragment's title bar.
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_invate_friends_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        initUserInfo()
        ivBack.onClick {
            finish()
        }
        // The progress indicator shown here is dismissed only in the inviteInfoLiveData observer,
        // so it stays up until the view model posts a value.
        showProgress()
        mViewModel.inviteInfo()
        clInvateQrcode
        tvInvate.onClick {
            // Skips the share when the fragment has no host activity.
            if (baseActivity == null) return@onClick
            val bmp = NBSBitmapFactoryInstrumentation.decodeResource(
                resources,
                R.mipmap.ic_logo
            )
            WeChatHelper.getInstance(requireContext()).shareWebPage(
                bmp,
                Scene.Session,
                AppConfig.getInvateUrl(mViewModel.inviteInfoLiveData.value?.inviteCode),
                getString(R.string.app_name),
                "快来加入我们吧！",
                this@InvateFriendFragment
            )
        }
    }

    private fun initUserInfo() {
        // Parses the user JSON kept in GlobalSetting.user. If no user is stored, fromJson returns
        // null and the apply block below is skipped, so no avatar is loaded.
        var userEntity = Gson().fromJson<UserEntity>(
            GlobalSetting.user,
            object : TypeToken<UserEntity>() {}.type
        )
        userEntity?.apply {
            avator2.loadUrlImage(
                fullAvator,
                R.mipmap.defaultavator, R.mipmap.defaultavator
            )
        }

    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.inviteInfoLiveData.observe(this) {
            dismissProgress()
            tvInvateCode.text = it.inviteCode
            runOnUI {
                // The QR content is the toString of QrcodeUtils.encrypt applied to the invite
                // code, with an empty string used when the code is null. The image is 350 dp wide,
                // converted to pixels.
                val bmp = QRCodeEncoder.syncEncodeQRCode(
                    QrcodeUtils.encrypt(
                        it.inviteCode ?: "",
                        "invateFriends"
                    ).toString(), dp2px(350), 0
                )
                bmp?.apply {
                    view?.findViewById<ImageView>(R.id.ivQrCode)?.setImageBitmap(bmp)
                } ?: kotlin.run {
                    Toast.makeText(
                        requireContext(),
                        this.getString(R.string.text_create_qrcode_fail),
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }
            }
            // Clears the rows from any earlier emission so each update rebuilds the list instead
            // of appending duplicates.
            llInvatePersonalContainer.removeAllViews()
            tvInvateNum.text =
                "已邀请${it.invitees?.size ?: 0}人"
            // The invitee section is visible only when there is at least one invitee. A null list
            // counts as zero, matching the count text above.
            llInvate.visibility((it.invitees?.size ?: 0) > 0)
            it.invitees?.forEach {
                // attachToRoot is false, so each row is added to llInvatePersonalContainer
                // explicitly below rather than to the parent passed here.
                LayoutInflater.from(baseActivity).inflate(
                    R.layout.item_invated_frends_layout,
                    view?.findViewById(R.id.llBindingPhoneContainer),
                    false
                ).apply {
                    findViewById<TextView>(R.id.tvName).text = "${it.nickname ?: ""}"
                    // A null nickname shows as empty text, while the id is always prefixed with
                    // "ID:".
                    findViewById<TextView>(R.id.tvId).text = "ID:${it.id}"
                }.run {
                    llInvatePersonalContainer.addView(this)
                }
            }

        }
    }

}
