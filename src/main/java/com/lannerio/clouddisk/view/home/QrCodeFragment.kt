/*
 * Shows a QR code for a string passed in the launching intent and lets the user save or share it.
 * startActivity stores the content under KEY_DATA, and initView reads it back and encodes it. Both
 * buttons work on the rendered clQrCode view rather than on the raw bitmap. Saving writes that
 * view out as an image and closes the screen; sharing sends it as an image to a WeChat chat
 * session, with this fragment receiving the result.
 */
package com.lannerio.clouddisk.view.home

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import android.widget.Toast
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.widget.RoundAngleSquareImageView
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

/**
 * 功能描述：显示二维码并保存到本地
 */
class QrCodeFragment : BaseViewModelFragment() , OnWeChatShareListener {
    companion object {
        fun startActivity(
            activity: Activity?,
            content: String
        ) {
            // The key written here must match the one initView reads back.
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", content.toString())
                .startParentActivity(activity, QrCodeFragment::class.java)
        }
    }
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_qrcode_layout
        ba.mTitleText = getString(R.string.text_share_content)
    }

    override fun initView(view: View) {
        super.initView(view)
        this.createQRCode(intent?.getStringExtra("KEY_DATA"))
        this.view?.findViewById<TextView>(R.id.tvSave)?.onClick {
            FilesUtil.viewSaveToImage(this.view?.findViewById(R.id.clQrCode))
            this.finish()
        }
        this.view?.findViewById<TextView>(R.id.tvShare)?.onClick {
            WeChatHelper.getInstance(requireContext()).shareImage(FilesUtil.loadBitmapFromView(this.view?.findViewById(R.id.clQrCode)),Scene.Session,this)
        }
    }

    /**
     * A missing extra is encoded as an empty string, and the side is 150 dp converted to pixels
     * for this device. If the encoder returns null, the user gets a failure toast and the screen
     * closes instead of showing an empty image.
     */
    private fun createQRCode(content: String?) {
        runOnUI {
            val qrCodeBitmap: Bitmap? = QRCodeEncoder.syncEncodeQRCode(content ?: "", 150.dp2px())
            if (qrCodeBitmap != null) {
                (view?.findViewById<RoundAngleSquareImageView>(R.id.ivQrCode) as RoundAngleSquareImageView).setImageBitmap(qrCodeBitmap)
            } else {
                Toast.makeText(requireContext(), R.string.text_create_qrcode_fail, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onWeChatShareStart() {
    }

    /**
     * Of the WeChat callbacks only success gives feedback; start, error, cancel, auth denial and
     * send failure are ignored.
     */
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
        showToast(getString(R.string.text_share_success))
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
