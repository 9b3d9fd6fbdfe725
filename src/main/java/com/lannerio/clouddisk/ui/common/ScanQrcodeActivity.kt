/*
 * Lets the user scan a QR code with the camera through a ZXingView, or pick an image to decode,
 * and passes the decoded text on by posting a sticky QrcodeEvent that carries the caller's
 * KEY_CODE, then finishes. Callers go through the companion start methods, which ask for camera
 * and storage permissions before launching. Once initView registers the activity as the view's
 * delegate, results and errors come back through the QRCodeView.Delegate callbacks. A camera scan
 * and a decoded image both end in handleResult, while onStart and onStop turn the camera on and
 * off.
 */
package com.lannerio.clouddisk.ui.common

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Vibrator
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils

import org.greenrobot.eventbus.EventBus

class ScanQrcodeActivity : BaseViewModelActivity(), QRCodeView.Delegate {
    /**
     * Stays null until initView runs, yet onStop, onDestroy and the brightness callback use it
     * with !!, so they depend on initView having already set it.
     */
    private var mZXingView: ZXingView? = null

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_scan_layout
        ba.mTitleTextStringId = R.string.text_scan
    }

    override fun initView() {
        mZXingView = findViewById<ZXingView>(R.id.zxingview)
        // Without this delegate, scan results, camera errors and brightness changes would never
        // reach this activity.
        mZXingView?.setDelegate(this)
        addTextButtonInTitleRight(getString(R.string.text_select_qrcode))
    }

    override fun onTitleRightButtonClicked(v: View) {
        super.onTitleRightButtonClicked(v)
        // Opens an image picker whose result comes back to onActivityResult under request code
        // 1008, so the two values must stay equal.
        PhotoUtil.selectImageOrVideo(
            this,
            PictureMimeType.ofImage(),
            false,
            1008,
            1,
            false
        )
    }

    override fun onStart() {
        super.onStart()
        // Because the camera starts here and stops in onStop, returning from the picker brings the
        // preview and spotting back.
        mZXingView?.startCamera()
        mZXingView?.startSpotAndShowRect()
    }

    override fun onStop() {
        mZXingView!!.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        mZXingView!!.onDestroy()
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(200)
    }

    /**
     * After the base class reports the message, spotting starts again so scanning goes on after a
     * failure such as a camera that would not open.
     */
    override fun error(message: String) {
        super.error(message)
        mZXingView?.startSpot()
    }

    /**
     * A null result is ignored here, while a non-null one vibrates for 200 ms and stops spotting
     * before it is handed on.
     */
    override fun onScanQRCodeSuccess(result: String?) {
        LogUtils.error("result:$result")
        if (result != null) {
            vibrate()
            mZXingView?.stopSpot()
            handleResult(result)
        }
    }

    fun handleResult(result: String?) {
        if (result != null) {
            // A sticky post is still delivered to a subscriber that registers after this activity
            // has finished, and the KEY_CODE (0 when absent) tells the receiver which request the
            // result answers.
            EventBus.getDefault().postSticky(QrcodeEvent(result, intent.getIntExtra("KEY_CODE", 0)))
            finish()
        }
    }

    /**
     * The flash hint is added only once while dark and removed when light returns, and its leading
     * newline marks where the original tip ends: "Align code" becomes "Align code\n<hint>", then
     * goes back to "Align code" through substring up to indexOf.
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tip = mZXingView!!.scanBoxView.tipText
        val ambientBrightnessTip =
            "\n" + getString(R.string.text_please_turn_on_the_flash)
        if (isDark) {
            if (!tip.contains(ambientBrightnessTip)) {
                mZXingView!!.scanBoxView.tipText = tip + ambientBrightnessTip
            }
        } else {
            if (tip.contains(ambientBrightnessTip)) {
                mZXingView!!.scanBoxView.tipText = tip.substring(
                    0,
                    tip.indexOf(ambientBrightnessTip)
                )
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        error(getString(R.string.text_open_camera_error))
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful picks made with request code 1008 are handled, and every selected item
        // is decoded in turn.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                1008 -> {
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList?.let {
                        for (media in selectList) {
                            if (media.isCompressed) {
                                LogUtils.error("filePath: " + media.compressPath)
                                // The compressed path is decoded on the calling thread, unlike the
                                // uncompressed branch below.
                                mZXingView?.decodeQRCode(media.compressPath)
                            } else {
                                // Fall back to the other paths when the real path is empty
                                var filePath: String? = media.realPath
                                // The path is chosen in order: realPath, then path, then
                                // androidQToPath. If all are empty, filePath stays as realPath.
                                if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.path)) {
                                    filePath = media.path
                                } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(media.androidQToPath)) {
                                    filePath = media.androidQToPath
                                }
                                LogUtils.error("filePath: $filePath")
                                // Decoding the file runs through runInBackground, and its outcome
                                // still comes back through the delegate callbacks.
                                runInBackground({
                                    mZXingView?.decodeQRCode(filePath)
                                })
                            }
                        }
                    }
                }
            }
        }
    }

    companion object {
        fun start(fragment: Fragment?, code: Int) {
            // The fragment's host activity is used for both the permission request and the launch,
            // so a null fragment passes null to both.
            requestPermission(fragment?.activity) {
                IntentBuilder.Builder(fragment?.activity, ScanQrcodeActivity::class.java)
                    .putExtra("KEY_CODE", code)
                    .startActivity()
            }
        }

        fun start(activity: FragmentActivity?, code: Int) {
            requestPermission(activity) {
                IntentBuilder.Builder(activity, ScanQrcodeActivity::class.java)
                    .putExtra("KEY_CODE", code)
                    .startActivity()
            }
        }

        /**
         * Asks for camera, read storage and write storage together, and runs mAction only when the
         * request was fully granted and the camera permission is confirmed.
         */
        private fun requestPermission(activity : FragmentActivity?, mAction:() -> Unit) {
            XXPermissions.with(activity)
                .permission(
                    arrayOf(
                        Permission.CAMERA,
                        Permission.READ_EXTERNAL_STORAGE,
                        Permission.WRITE_EXTERNAL_STORAGE
                    )
                )
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                        // A partial grant returns without launching anything.
                        if (!all) {
                            return
                        }
                        val isGranted = XXPermissions.isGranted(activity,Permission.CAMERA)
                        if (!isGranted) {
                            return
                        }
                        mAction()
                    }

                    override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                        // Only a permanent denial gets a response: a tip dialog with an action
                        // that opens the permission settings for the same three permissions. An
                        // ordinary denial does nothing.
                        if (never) {
                            DialogUtils.showTipDialog(
                                activity,
                                this.getString(R.string.text_tip),
                                this.getString(R.string.text_camera_permssopn_rejected_tip),
                                {}, 0,
                                {
                                    XXPermissions.startPermissionActivity(
                                        activity,
                                        arrayOf(
                                            Permission.CAMERA,
                                            Permission.READ_EXTERNAL_STORAGE,
                                            Permission.WRITE_EXTERNAL_STORAGE
                                        )
                                    )
                                }
                            )
                        }
                    }

                })
        }
    }
}
