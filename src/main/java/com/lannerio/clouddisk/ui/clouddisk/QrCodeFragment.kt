/*
 * Shows a QR code for the text passed in the "KEY_DATA" extra and lets the user save or share it
 * as an image. The companion's startActivity puts the text into an intent extra and opens a host
 * activity for this fragment. initView reads the text back, encodes it on the UI thread and wires
 * the two buttons. Both buttons capture the whole clQrCode container, not just the bitmap, so
 * anything drawn around the code is part of the image. Share results come back through the
 * OnWeChatShareListener callbacks, and only the success callback shows anything.
 */
package com.lannerio.clouddisk.ui.clouddisk

import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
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

class QrCodeFragment : BaseViewModelFragment(), OnWeChatShareListener {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_qrcode_layout
        ba.mTitleText = getString(R.string.text_share_content)
    }

    override fun initView(view: View) {
        super.initView(view)
        // The extra may be absent; createQRCode then encodes an empty string.
        createQRCode(intent?.getStringExtra("KEY_DATA"))
        requireView().findViewById<TextView>(R.id.tvSave).onClick {
            // The saved image is drawn from the container as it is laid out at click time, and the
            // screen closes as soon as the save call returns.
            FilesUtil.viewSaveToImage(requireView().findViewById<ConstraintLayout>(R.id.clQrCode))
            finish()
        }
        requireView().findViewById<TextView>(R.id.tvShare).onClick {
            val weChatHelper =
                WeChatHelper.getInstance(requireContext())
            // The bitmap is captured at tap time, so it reflects the rendered code and its
            // surrounding layout.
            val bitmap: Bitmap =
                FilesUtil.loadBitmapFromView(requireView().findViewById<ConstraintLayout>(R.id.clQrCode))
            // Passing this fragment as the listener routes the outcome into the callbacks below,
            // and Scene.Session sends the image to a chat session.
            weChatHelper.shareImage(bitmap, Scene.Session, this@QrCodeFragment)
        }
    }

    /**
     * The encoder returns null when it cannot build the code; the user then gets a toast and the
     * screen closes instead of showing an empty image view.
     */
    private fun createQRCode(content: String?) {
        runOnUI {
            // apply returns the bitmap itself, so the run branch below is reached only when the
            // encoder returns null. The size dp2px(150) converts 150 dp to pixels for the current
            // screen.
            QRCodeEncoder.syncEncodeQRCode(content ?: "", dp2px(150), 0)?.apply {
                requireView().findViewById<RoundAngleSquareImageView>(R.id.ivQrCode)
                    .setImageBitmap(this)
            } ?: run {
                Toast.makeText(requireContext(), R.string.text_create_qrcode_fail, Toast.LENGTH_SHORT)
                    .show()
                finish()
            }
        }
    }

    /**
     * Only success gives feedback; start, cancel, send failure, auth denial and error are handled
     * silently by the empty overrides below.
     */
    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
        showToast(getString(R.string.text_share_success))
    }

    override fun onWeChatShareStart() {
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
    }

    companion object {

        /**
         * The extra key must match the one read in initView, or the code is built from an empty
         * string.
         */
        fun startActivity(activity: Activity?, content: String) {
            IntentBuilder.Builder().putExtra("KEY_DATA", content)
                .startParentActivity(activity, QrCodeFragment::class.java)
        }
    }
}
