/*
 * Shows the stored token as text, as a QR code and as a copyable value, next to the user's avatar.
 * onInitAttribute supplies the layout and title before initView reads GlobalSetting.token for each
 * of these views. The QR bitmap is built inside a runOnUI block, and if encoding returns null the
 * user is told and the page closes. Long-pressing the code saves the clQrCode view as an image,
 * and the copy button puts the token on the clipboard.
 */
package com.lannerio.clouddisk.view.my.setting

import android.content.ClipData
import android.view.View
import android.widget.Toast
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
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
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_account_private_key_layout.*

/**
 * 账户私钥
 */
class AccountPrivateKeyFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_account_private_key_layout
        ba.mTitleTextStringId = R.string.text_account_private_key
    }

    override fun initView(view: View) {
        super.initView(view)
        tvPrivateKey.text = "${GlobalSetting.token}"
        runOnUI {
            //生成二维码图，生成失败则提示并关闭页面
            val bitmap = QRCodeEncoder.syncEncodeQRCode(GlobalSetting.token, dp2px(350), 0)
            if (bitmap != null) {
                ivQrCode.setImageBitmap(bitmap)
            } else {
                Toast.makeText(requireContext(), getString(R.string.text_create_qrcode_fail), Toast.LENGTH_SHORT).show()
                finish()
            }
        }
        ivQrCode.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                //保存图片时临时替换提示文字，保存后恢复
                tvSaveQrcodeTip.setText(R.string.text_account_private_key)
                // The tip text is swapped before this call and restored right after it because the
                // save renders clQrCode at that moment; the returned path is appended to the
                // success toast.
                val imageSavePath = FilesUtil.viewSaveToImage(clQrCode)
                tvSaveQrcodeTip.setText(R.string.text_long_press_save_to_phone)
                showToast(getString(R.string.text_save_qrcode_success) + imageSavePath)
                // Returning true consumes the long press, so no ordinary click is delivered after
                // it.
                return true
            }
        })
        btnCopy.onClick {
            // The clip label is null, so only the token text itself is stored.
            val clipData = ClipData.newPlainText(null, GlobalSetting.token)
            requireActivity().getClipboardManager()?.setPrimaryClip(clipData);
            showToast(getString(R.string.text_copy_success))
        }
        val user = GlobalSetting.user
        // GlobalSetting.user is parsed as a JSON string into UserEntity through the anonymous
        // TypeToken; getFullAvator gives the image URL, and the default mipmap is passed as both
        // the placeholder and the error image.
        val userEntity: UserEntity = Gson().fromJson(user, object : TypeToken<UserEntity>() {}.type)
        ivAvator.loadUrlImage(userEntity.getFullAvator(), R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
    }

}
