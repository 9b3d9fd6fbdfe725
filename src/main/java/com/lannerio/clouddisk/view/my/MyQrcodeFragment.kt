/*
 * Shows the signed-in user's QR code page. initView parses the stored user JSON in
 * GlobalSetting.user with Gson and uses it to fill in the avatar, the nickname and a QR bitmap
 * built from the user id. It then wires the buttons. The download button saves the QR container as
 * an image file. The two WeChat buttons share a web page link that ends in the user id through
 * WeChatHelper, which reports the outcome through the listener callbacks at the bottom.
 */
package com.lannerio.clouddisk.view.my

import android.graphics.BitmapFactory
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.constraintlayout.widget.ConstraintLayout
import android.view.View

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 我的二维码页面
 */
class MyQrcodeFragment : BaseViewModelFragment(), OnWeChatShareListener {

    /**
     * Parsed from GlobalSetting.user in initView. It stays null when that JSON is null or empty,
     * because Gson returns null for such input.
     */
    private var entity: UserEntity? = null

    /**
     * Set through the BindViewModel annotation. Because it is lateinit, reading it before it is
     * set throws.
     */
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Receives the QR bitmap once encoding returns one.
     */
    var ivQrCode: ImageView? = null
    private var wxShare: LinearLayout? = null
    private var wxCircle: LinearLayout? = null

    /**
     * Gives the base fragment the content layout whose view ids initView looks up, along with the
     * page title.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_my_qrcode_layout
        ba.mTitleText = getString(R.string.text_my_qrcode)
    }

    override fun initView(view: View) {
        super.initView(view)
        wxShare = findViewById(com.lannerio.clouddisk.release.R.id.llWeChatFriends)
        wxCircle = findViewById(com.lannerio.clouddisk.release.R.id.llWeChatMoment)
        entity = Gson().fromJson(
            GlobalSetting.user, object : TypeToken<UserEntity>() {}.type
        )
        ivQrCode = findViewById(com.lannerio.clouddisk.release.R.id.ivQrCode)
        // Parsed again so that the apply block runs only when a user is stored. Without a stored
        // user, the avatars, name and QR image are left untouched.
        Gson().fromJson<UserEntity>(
            GlobalSetting.user,
            object : TypeToken<UserEntity>() {}.type
        )?.apply {
            requireView().findViewById<ImageView>(R.id.avator).loadUrl(this.fullAvator)
            requireView().findViewById<ImageView>(R.id.avator2).loadUrl(this.fullAvator)
            requireView().findViewById<TextView>(R.id.tvUsername).text = this.nickname
            runOnUI {
                // The payload is the encrypted user id, or the encrypted empty string when the id
                // is null. The 350 dp size is converted to pixels before encoding.
                QRCodeEncoder.syncEncodeQRCode(QrcodeUtils.encrypt(this@apply.id?:"", "userId").toString(), 350.dp2px(), 0).apply {
                    // A null bitmap means encoding failed, so the user gets a toast and the page
                    // closes, since it has nothing to show.
                    if (this != null) {
                        ivQrCode?.setImageBitmap(this)
                    } else {
                        Toast.makeText(requireContext(), this@runOnUI.getString(R.string.text_create_qrcode_fail), Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }
            }
        }
        // The container gets a background only while it is captured, and passing 0 afterwards
        // removes it again. The saved image therefore has the decorated background while the
        // screen keeps none.
        requireView().findViewById<LinearLayout>(R.id.llDownload).onClick {
            requireView().findViewById<ConstraintLayout>(R.id.clQrCodeContainer)
                .setBackgroundResource(R.mipmap.ic_my_qrcode_bg)
            val path = FilesUtil.viewSaveToImage(
                requireView().findViewById<ConstraintLayout>(R.id.clQrCodeContainer)
            )
            requireView().findViewById<ConstraintLayout>(R.id.clQrCodeContainer)
                .setBackgroundResource(0)
            // The returned path is appended to the success text so the user sees where the file
            // was written.
            showToast(getString(R.string.text_save_qrcode_success) + path)
        }
        // Shares to a WeChat chat (Scene.Session) with the app logo as the thumbnail. The user is
        // re-parsed on each tap, so the link uses the user stored at that moment. Nothing happens
        // when baseActivity is null.
        requireView().findViewById<LinearLayout>(R.id.llWeChatFriends).onClick {
            baseActivity?.let {
                WeChatHelper.getInstance(it)
                    .shareWebPage(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.ic_logo
                        ), Scene.Session, AppConfig.shareHomeUrl + (Gson().fromJson(
                            GlobalSetting.user, object : TypeToken<UserEntity>() {}.type
                        ) as UserEntity?)?.id, getString(R.string.app_name), (getString(R.string.app_name) + getString(
                            R.string.text_share
                        )), this@MyQrcodeFragment
                    )
            }
        }
        // Same as the chat share above, but it posts to Moments through Scene.Timeline.
        requireView().findViewById<LinearLayout>(R.id.llWeChatMoment).onClick {
            baseActivity?.let {
                WeChatHelper.getInstance(it)
                    .shareWebPage(
                        BitmapFactory.decodeResource(
                            resources,
                            R.mipmap.ic_logo
                        ), Scene.Timeline, AppConfig.shareHomeUrl + (Gson().fromJson(
                            GlobalSetting.user, object : TypeToken<UserEntity>() {}.type
                        ) as UserEntity?)?.id, getString(R.string.app_name), (getString(R.string.app_name) + getString(
                            R.string.text_share
                        )), this@MyQrcodeFragment
                    )
            }
        }
        wxShare?.setOnClickListener {
            run {
                hashMapOf(
                    "type" to "article",
                    "data" to arrayListOf(entity)
                )
            }
        }
        wxCircle?.setOnClickListener {
            run {
                hashMapOf(
                    "type" to "article",
                    "data" to arrayListOf(entity)
                )
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
    }

    /**
     * WeChatHelper calls this group back for the shares started above. Success, cancel,
     * sent-failed and error each show a toast, while start and auth-denied do nothing.
     */
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
        this.showToast(R.string.text_share_ok)
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {
        this.showToast(R.string.text_share_no)
    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {
        this.showToast(R.string.text_share_failed)
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {
        this.showToast(R.string.text_share_failed)
    }
}
