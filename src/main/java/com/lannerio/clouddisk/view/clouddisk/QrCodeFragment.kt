/*
 * Shows a QR code for a string passed in the launching intent and lets the user save or share it
 * as an image. startActivity puts the string under "KEY_DATA" and opens this fragment inside a
 * parent activity, and initView reads it back and encodes it. Save writes the clQrCode view out as
 * an image and closes the screen. Share renders the same view to a bitmap and sends it to a WeChat
 * session with this fragment as listener, and only a successful share shows a toast.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.app.Activity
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
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.widget.RoundAngleSquareImageView
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX

class QrCodeFragment : BaseViewModelFragment(), OnWeChatShareListener {

    companion object {
        /**
         * The string is stored under "KEY_DATA", which is the key initView reads the content back
         * from.
         */
        fun startActivity(activity: Activity?, content: String){
            IntentBuilder
                .Builder()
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
        // If the extra is missing, null reaches createQRCode, which encodes an empty string
        // instead.
        createQRCode(intent?.getStringExtra("KEY_DATA"))

        this.view?.findViewById<TextView>(R.id.tvSave)?.onClick {
            FilesUtil.viewSaveToImage(this@QrCodeFragment.view?.findViewById<View>(R.id.clQrCode))
            // The screen closes right after the save call returns.
            finish()
        }

        this.view?.findViewById<TextView>(R.id.tvShare)?.onClick {
            val bitmap = FilesUtil.loadBitmapFromView(this@QrCodeFragment.view?.findViewById<View>(R.id.clQrCode))
            WeChatHelper.getInstance(requireContext())
                .shareImage(bitmap, Scene.Session, this@QrCodeFragment)
        }
    }

    private fun createQRCode(content: String?) {
        runOnUI {
            // Encodes on the UI thread at a size of 150dp converted to pixels; if the encoder
            // returns null, a failure toast is shown and the screen closes.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(content ?: "", dp2px(150), 0)
            if (bitmap != null) {
                view?.findViewById<RoundAngleSquareImageView>(R.id.ivQrCode)!!
                    .setImageBitmap(bitmap)
            } else {
                Toast.makeText(requireContext(), R.string.text_create_qrcode_fail, Toast.LENGTH_SHORT).show()
                finish()
            }

        }
    }


    /**
     * Of the share callbacks, only success gives feedback; start, denial, error, cancel and send
     * failure are ignored.
     */
    override fun onWeChatShareStart() {

    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
        showToast(getString(R.string.text_share_success))
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {

    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {

    }
}
