/*
 * Drives a QR-code scan screen in which the ZXingView reports back to this activity, its delegate.
 * Preview and recognition start in onStart and the camera stops in onStop, so scanning runs only
 * while the screen is visible. A decoded code pauses recognition, vibrates and goes to
 * handleResult. That either opens the share result screen with the extracted value and closes, or
 * shows a toast and resumes recognition. Camera failures pass through error, which also resumes
 * recognition.
 */
package com.lannerio.clouddisk.view.scan

import android.os.Vibrator
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.view.clouddisk.share.ShareResultFragment
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils

class ScanActivity : BaseViewModelActivity(), QRCodeView.Delegate {

    /**
     * Null until initView finds it in the layout, and the lifecycle and delegate callbacks all
     * work through it.
     */
    private var mZXingView: ZXingView? = null

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_scan_layout
        ba.mTitleTextStringId = R.string.text_scan
    }

    override fun initView() {
        mZXingView = findViewById<ZXingView?>(R.id.zxingview)
        // Registering as delegate is what makes the view call onScanQRCodeSuccess,
        // onScanQRCodeOpenCameraError and onCameraAmbientBrightnessChanged here.
        mZXingView?.setDelegate(this)
    }

    override fun onStart() {
        super.onStart()
        mZXingView?.startCamera() // 打开后置摄像头开始预览，但是并未开始识别
        mZXingView?.startSpotAndShowRect() // 显示扫描框，并开始识别

    }

    override fun onStop() {
        mZXingView!!.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        // Releases the scan view before the base activity tears down.
        mZXingView!!.onDestroy()
        super.onDestroy()
    }


    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // A 200 millisecond buzz confirms that a code was read.
        vibrator.vibrate(200)
    }

    override fun error(message: String) {
        super.error(message)
        // Recognition restarts after the base error handling so the user can keep scanning.
        mZXingView?.startSpot() // 开始识别
    }

    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        // Recognition is paused so the same code is not reported again while it is handled;
        // handleResult then either closes the activity or restarts recognition.
        mZXingView?.stopSpot()
        handleResult(result)
    }

    fun handleResult(result: String?) {
        LogUtils.error("result:" + result)
        // Only a list of exactly two entries counts as a disk code, and its second entry is handed
        // on under KEY_DATA.
        val list = IdsUtil.getList(result, "id=", true)
        if (list.size == 2) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", list[1])
                .startParentActivity(this, ShareResultFragment::class.java)
            // Closing the scanner means going back from the share result screen does not return
            // here.
            finish()
        } else {
            showToast(getString(R.string.text_is_not_disk_qrcode))
            mZXingView?.startSpot() // 开始识别
        }
    }


    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态，接入方也可以根据 isDark 的值来实现其他交互效果
        val tipText: String = mZXingView!!.scanBoxView.tipText
        val ambientBrightnessTip = getString(R.string.text_too_dark_to_turn_on_flash)
        // The dark tip is appended at most once: with tip "Scan" and dark tip "D" the text becomes
        // "ScanD", and once it is bright again everything from the first "D" onward is cut,
        // leaving "Scan".
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView!!.scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                val tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                mZXingView!!.scanBoxView.tipText = tipText
            }
        }
    }

    override fun onScanQRCodeOpenCameraError() {
        val errorMsg = getString(R.string.text_open_camera_error)
        // Going through the overridden error also restarts recognition.
        error(errorMsg)
    }


    override fun initObserver() {
        super.initObserver()
    }

}
