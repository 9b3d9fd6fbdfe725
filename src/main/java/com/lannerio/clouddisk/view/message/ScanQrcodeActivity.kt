/*
 * Reads a QR code, either live from the camera or from an image picked from the gallery, then
 * hands the text back to the caller and closes. The caller's int code travels in the "KEY_CODE"
 * extra and is paired with the decoded string in a sticky QrcodeEvent. The camera starts in
 * onStart only after camera permission is granted and stops in onStop. onDestroy releases the
 * scanner view. Camera results arrive in onScanQRCodeSuccess, which vibrates, stops recognition
 * and forwards to handleResult.
 */
package com.lannerio.clouddisk.view.message

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Vibrator
import android.text.TextUtils
import android.view.View

import androidx.fragment.app.Fragment

import cn.bingoogolapple.qrcode.core.QRCodeView
import cn.bingoogolapple.qrcode.zxing.ZXingView

import com.lannerio.clouddisk.common.CommonKey
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.permission.KPermission

import org.greenrobot.eventbus.EventBus

class ScanQrcodeActivity : BaseViewModelActivity(), QRCodeView.Delegate {

    private var mZXingView: ZXingView? = null
    /**
     * Built when the field is initialized, so it exists before onStart asks for the camera
     * permission.
     */
    private var kPermission: KPermission = KPermission(this)

    companion object {
        // requireActivity throws if the fragment is not attached. A null fragment passes a null
        // activity to the builder.
        fun start(fragment: Fragment?, code: Int) {
            IntentBuilder.Builder(fragment?.requireActivity(), ScanQrcodeActivity::class.java)
                .putExtra("KEY_CODE",code)
                .startActivity()
        }

        fun start(activity: Activity, code: Int) {
            IntentBuilder.Builder(activity, ScanQrcodeActivity::class.java)
                .putExtra("KEY_CODE",code)
                .startActivity()
        }
    }

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        // This layout must hold the zxingview that initView looks up.
        ba.mContentLayoutId = R.layout.activity_scan_layout
        ba.mTitleTextStringId = R.string.text_scan
    }

    override fun initView() {
        mZXingView = findViewById(R.id.zxingview)
        mZXingView?.setDelegate(this)
        addTextButtonInTitleRight(getString(R.string.text_select_qrcode))
    }


    override fun onTitleRightButtonClicked(v: View) {
        super.onTitleRightButtonClicked(v)
        // The picked image comes back in onActivityResult under CommonKey.REQUEST_CODE_QRCODE, the
        // only request code handled there.
        PhotoUtil.selectImageOrVideo(
            this, PictureMimeType.ofImage(), false,
            CommonKey.REQUEST_CODE_QRCODE, 1, false
        )
    }

    override fun onStart() {
        super.onStart()
        // The request runs on every onStart, so the camera restarts after returning from the
        // picker. If permission is denied, the camera stays off and nothing is shown.
        kPermission.requestPermission(
            permissions = arrayOf(
                Manifest.permission.CAMERA
            ),
            onResult = { isAccess ->
                if (isAccess) {
                    mZXingView?.startCamera()
                    mZXingView?.startSpotAndShowRect() // 显示扫描框并开始识别
                }
            },
            onDenied = {

            }
        )
    }

    override fun onStop() {
        // The !! assumes initView has already assigned the view.
        mZXingView!!.stopCamera()
        super.onStop()
    }

    override fun onDestroy() {
        mZXingView!!.onDestroy()
        super.onDestroy()
    }

    private fun vibrate() {
        val vibrator = getSystemService(VIBRATOR_SERVICE) as Vibrator
        // A 200 ms buzz confirms that a code was read.
        vibrator.vibrate(200)
    }

    /**
     * 显示错误信息并重新开始识别
     */
    override fun error(message: String) {
        super.error(message)
        // Recognition resumes after any error, including a camera-open failure, so the user can
        // try again.
        mZXingView?.startSpot()    // 重新开始识别
    }

    /**
     * 处理扫描结果
     * @param result 识别结果，未识别到二维码时可能为null
     */
    override fun onScanQRCodeSuccess(result: String?) {
        LogUtils.error("result:$result")
        // A null result means no code was found. Nothing happens and scanning goes on.
        result?.let {
            vibrate()
            // Stopping recognition keeps later frames from reporting the same code again while the
            // activity finishes.
            mZXingView?.stopSpot()
            handleResult(result)
        }
    }

    fun handleResult(result: String?) {
        result?.let {
            // Sticky, so a subscriber that registers after this activity closes still gets the
            // event. A missing "KEY_CODE" gives 0.
            EventBus.getDefault().postSticky(QrcodeEvent(result,intent.getIntExtra("KEY_CODE",0)))
            finish()
        }
    }


    /**
     * 处理环境亮暗回调
     * @param isDark
     */
    override fun onCameraAmbientBrightnessChanged(isDark: Boolean) {
        // 这里是通过修改提示文案来展示环境是否过暗的状态
        var tipText: String = mZXingView!!.getScanBoxView().getTipText()
        // For tip "X", a dark scene shows "X" plus this marker. The contains check stops a second
        // copy being added. Brightness cuts the text back to "X".
        val ambientBrightnessTip = "\n环境过暗，请打开闪光灯"
        if (isDark) {
            if (!tipText.contains(ambientBrightnessTip)) {
                mZXingView!!.getScanBoxView().setTipText(tipText + ambientBrightnessTip)
            }
        } else {
            if (tipText.contains(ambientBrightnessTip)) {
                tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip))
                mZXingView!!.getScanBoxView().setTipText(tipText)
            }
        }
    }

    /**
     * 处理打开相机出错
     */
    override fun onScanQRCodeOpenCameraError() {
        // Goes through error(), which also restarts recognition.
        error("打开相机出错")
    }

    override fun initObserver() {
        super.initObserver()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick fails the RESULT_OK test and is ignored.
        if(resultCode== RESULT_OK && requestCode== CommonKey.REQUEST_CODE_QRCODE){
            val selectList = PictureSelector.obtainMultipleResult(data)
            //结果回调

            selectList?.forEach {media->
                if (media.isCompressed) {
                    LogUtils.error("filePath: ${media.compressPath}")
                    mZXingView?.decodeQRCode(media.compressPath)
                } else {
                    var filePath: String? = null
                    // An empty realPath falls back to path, then to androidQToPath. Otherwise
                    // realPath is used, even if it is empty.
                    if (TextUtils.isEmpty(media.realPath) && !TextUtils.isEmpty(media.path)) {
                        filePath = media.path
                    } else if (TextUtils.isEmpty(media.realPath) && !TextUtils.isEmpty(media.androidQToPath)) {
                        filePath = media.androidQToPath
                    } else {
                        filePath = media.realPath
                    }
                    LogUtils.error("filePath: $filePath")
                    // The uncompressed file is decoded off the main thread, while the compressed
                    // path is decoded inline.
                    runInBackground {
                        mZXingView?.decodeQRCode(filePath)
                    }
                }
            }
        }
    }
}
