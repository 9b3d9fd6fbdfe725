/*
 * Shows a QR code for data migration, lets the user save or share it, and can scan a code to start
 * a migration. When the view is set up, a progress indicator appears and the view model is asked
 * for all data. The observer parses the returned JSON and encodes its cid_2 field as a QR image.
 * The title button opens the scanner, and a QrcodeEvent with request code 1011 starts
 * syncDatabaseMigration, whose boolean result is reported by toast.
 */
package com.lannerio.clouddisk.view.my

import android.app.Activity
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.IpfsClusterAddResEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.enums.Scene
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import kotlinx.android.synthetic.main.fragment_qrcode_layout.*
import org.greenrobot.eventbus.Subscribe

class MigrationQrCodeFragment : BaseViewModelFragment(), OnWeChatShareListener {

    @BindViewModel
    lateinit var mViewModel: IpfsViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_qrcode_layout
        ba.mTitleText = getString(R.string.text_data_migration)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Saving renders the clQrCode container to an image and then closes the screen at once.
        tvSave.onClick {
            FilesUtil.viewSaveToImage(clQrCode)
            finish()
        }
        tvShare.onClick {
            val bitmap = FilesUtil.loadBitmapFromView(clQrCode)
            // This fragment is the share listener, and only a successful share produces any
            // feedback.
            WeChatHelper.getInstance(requireContext()).shareImage(bitmap, Scene.Session, this)
        }
        addTextButtonInTitleRight(getString(R.string.text_scan))
        // The progress shown here is dismissed in the syncQueryAllDataLiveData observer, whether
        // the query succeeds or fails.
        showProgress()
        mViewModel.syncQueryAllData()
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.syncQueryAllDataLiveData.observe(this) {
            dismissProgress()
            // A non-null result is parsed as JSON; a null result skips this block and is handled
            // below.
            it?.apply {
                val entity = Gson().fromJson<IpfsClusterAddResEntity>(it, object : TypeToken<IpfsClusterAddResEntity>() {}.type)
                // If Gson yields no entity, no QR code is drawn, but the screen stays open without
                // a failure toast.
                entity?.apply {
                    createQRCode(cid_2)
                }
            }
            // A null query result shows a load failure and closes the screen.
            if (it == null) {
                showToast(getString(R.string.text_load_fail))
                finish()
            }
        }
        // The progress shown in onMessageEvent is dismissed here; true means the migration
        // succeeded.
        mViewModel.syncDatabaseMigrationLiveData.observe(this) {
            dismissProgress()
            if (it) {
                showToast(getString(R.string.text_migration_success))
            } else {
                showToast(getString(R.string.text_migration_fail))
            }
        }
    }

    override fun onTitleRightButtonClicked(v: View) {
        // Request code 1011 must match the check in onMessageEvent, or scan results are ignored.
        ScanQrcodeActivity.start(this, 1011)
    }

    // Result of the scan started from the title button
    @Subscribe
    fun onMessageEvent(e: QrcodeEvent) {
        // Events carrying other request codes are ignored, so scans started elsewhere cannot start
        // a migration.
        if (e.requestCode == 1011) {
            showProgress()
            mViewModel.syncDatabaseMigration(e.qrcode)
        }
    }

    private fun createQRCode(content: String?) {
        runOnUI {
            // Null content is encoded as an empty string, and the 150 dp size is converted to
            // pixels.
            val bitmap = QRCodeEncoder.syncEncodeQRCode(content ?: "", dp2px(150))
            bitmap?.let {
                ivQrCode.setImageBitmap(bitmap)
            } ?: run {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.text_qrcode_create_fail),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }
        }
    }

    companion object {
        fun startActivity(activity: Activity) {
            // Opens this fragment through IntentBuilder from the given activity.
            IntentBuilder.Builder().startParentActivity(
                activity,
                MigrationQrCodeFragment::class.java
            )
        }
    }

    override fun onWeChatShareStart() {}

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp?) {
        showToast(getString(R.string.text_share_success))
    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp?) {}

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp?) {}

    override fun onWeChatShareError(resp: SendMessageToWX.Resp?) {}

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp?) {}
}
