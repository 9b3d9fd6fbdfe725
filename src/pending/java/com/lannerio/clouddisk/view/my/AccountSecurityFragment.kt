/*
 * Shows the token from GlobalSetting as text and as a QR code, next to the stored user's avatar.
 * initView does all the wiring. It encodes the QR image and closes the screen if encoding fails.
 * It also sets up saving the QR card on long press, copying the token to the clipboard, and a
 * close button. The user record is read from GlobalSetting as JSON and parsed with Gson.
 */
package com.lannerio.clouddisk.view.my

import android.content.ClipData
import android.view.View
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.kernel.config.GlobalSetting
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import kotlinx.android.synthetic.main.fragment_account_security_layout.*

class AccountSecurityFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        // The layout has its own close button, ivFinish, in place of a title bar.
        ba.mContentLayoutId = R.layout.fragment_account_security_layout
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        tvPrivateKey.text = getString(R.string.text_private_address) + GlobalSetting.getToken()
        runOnUI {
            val mBitmap =
                QRCodeEncoder.syncEncodeQRCode(GlobalSetting.getToken(), dp2px(350))
            if (mBitmap != null) {
                ivQrCode.setImageBitmap(mBitmap)
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.text_create_qrcode_fail),
                    Toast.LENGTH_SHORT
                ).show()
                // Closes the screen after the failure toast rather than showing an empty code.
                finish()
            }
        }
        // Long press saves the QR code card as an image
        ivQrCode.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View): Boolean {
                // Saves the whole clQrCode view, not just the bitmap, and adds the returned path
                // to the toast.
                val mPath = FilesUtil.viewSaveToImage(clQrCode)
                showToast(getString(R.string.text_save_qrcode_success) + mPath)
                // Returning true consumes the long press, so no click is delivered after it.
                return true
            }
        })
        btnCopy.onClick {
            // The null label leaves the clip without a description.
            val mClipData = ClipData.newPlainText(null, GlobalSetting.getToken())
            requireActivity().getClipboardManager()?.setPrimaryClip(mClipData)
            showToast(getString(R.string.text_copy_success))
        }
        ivFinish.onClick {
            finish()
        }
        val userStr = GlobalSetting.getUser()
        val data: UserEntity =
            Gson().fromJson<UserEntity>(userStr, object : TypeToken<UserEntity>() {}.type)
        ivAvator.loadUrlImage(
            data.fullAvator,
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut
        )
    }
}
