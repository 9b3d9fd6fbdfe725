/*
 * Scans QR codes with the camera and opens ShareResultFragment when the decoded text has the
 * expected shape; otherwise it warns and keeps scanning. initView binds the scanner view and
 * registers this activity as its delegate. onStart starts the camera preview and recognition,
 * onStop stops the camera, and onDestroy releases the view. Recognition is stopped after each
 * successful decode, so every path that does not finish the activity must call startSpot again.
 */
package com.lannerio.clouddisk.ui.scan

import android.os.Vibrator
import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ui.clouddisk.share.ShareResultFragment
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils

class ScanActivity : BaseViewModelActivity(),QRCodeView.Delegate{
    /**
     * Set in initView; onStop, onDestroy and the brightness callback dereference it with !!, so
     * they assume initView has run.
     */
    private var mZXingView:ZXingView? = null
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.activity_scan_layout
            mTitleTextStringId = R.string.text_scan
        }
    }

    override fun initView() {
        mZXingView = findViewById(R.id.zxingview)
        mZXingView?.setDelegate(this)
    }
    override fun initObserver() {
        super.initObserver()
    }

    override fun onStart() {
        super.onStart()
        mZXingView?.startCamera() // 打开摄像头开始预览
        mZXingView?.startSpotAndShowRect() // 显示扫描框并开始识别
    }

    override fun onStop() {
        mZXingView!!.stopCamera() // 关闭摄像头预览
        super.onStop()
    }

    override fun onDestroy() {
        mZXingView!!.onDestroy() // 销毁二维码扫描控件
        super.onDestroy()
    }

    /**
     * 振动
     */
    private fun vibrate() {
        val vibrator:Vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // Vibrates for 200 milliseconds as feedback for a decode.
        vibrator.vibrate(200)
    }

    override fun error(message: String) {
        super.error(message)
        // Restarts recognition after the base error handling, so a failure does not leave the
        // scanner idle.
        mZXingView?.startSpot()
    }

    /**
     * 识别扫描二维码回调, 只识别一次, 识别后关闭识别
     */
    override fun onScanQRCodeSuccess(result: String?) {
        vibrate()
        mZXingView?.stopSpot()
        handleResult(result)
    }

    /**
     * 处理结果
     */
    fun handleResult(result:String?){
        LogUtils.error("result:$result")
        val idList = IdsUtil.getList(result,"id=",true)
        // Only a list of exactly two entries is accepted, and the second entry becomes KEY_DATA.
        if (idList.size == 2) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", idList[1])
                .startParentActivity(this, ShareResultFragment::class.java)
            finish()
        }else{
            showToast(getString(R.string.text_is_not_disk_qrcode))
            // Recognition was stopped in onScanQRCodeSuccess, so it must be resumed here.
            mZXingView?.startSpot()
        }
    }

    /**
     * 识别环境明亮度回调
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        val tipText = mZXingView!!.scanBoxView.tipText
        val ambientBrightnessTip = getString(R.string.text_too_dark_to_turn_on_flash)
        if (isDark) {
            // This check keeps repeated dark callbacks from appending the tip more than once.
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView!!.scanBoxView.tipText = tipText + ambientBrightnessTip
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                // Keeps only the text before the first occurrence of the tip, so "Align code" plus
                // the dark tip goes back to "Align code".
                val temp = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                mZXingView!!.scanBoxView.tipText = temp
            }
        }
    }

    /**打开相机失败回调*/
    override fun onScanQRCodeOpenCameraError() {
        // Goes through error(), which also restarts recognition.
        error(getString(R.string.text_open_camera_error))
    }
}
