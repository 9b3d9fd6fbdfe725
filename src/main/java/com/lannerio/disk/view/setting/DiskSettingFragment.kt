/*
 * Shows the user's cloud-disk settings screen: download-folder usage against total storage, a
 * cache-clear action, the account token as text and as a QR code, and the user's avatar. The
 * storage figures load only after read-storage permission is granted, and they fill both a text
 * label and a progress view. The QR code is encoded from GlobalSetting.token, and a long press
 * saves the QR area as an image. The avatar comes from the user JSON kept in GlobalSetting, which
 * Gson parses.
 */
package com.lannerio.disk.view.setting

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.os.Bundle
import android.view.View
import android.widget.Toast

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.CacheDataManager
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.disk.view.file.AlreadyDownloadFileDialog
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getFormatFileSize
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.loadUrlImage
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.kernel.config.GlobalSetting
import com.zlylib.fileselectorlib.utils.FileSizeUtil

import kotlinx.android.synthetic.main.fragment_disk_setting_layout.*

class DiskSettingFragment : BaseLazyFragment() {

    companion object {
        /**
         * Creates the fragment with an empty argument bundle, because the screen reads everything
         * it needs from global settings instead.
         */
        fun newInstance(): DiskSettingFragment {
            val args = Bundle()
            val fragment = DiskSettingFragment()
            fragment.arguments = args
            return fragment
        }
    }

    // Turns off the base class title bar and sets the content layout that the synthetic view
    // references below depend on.
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mHasTitle = false
            mContentLayoutId = R.layout.fragment_disk_setting_layout
        }
    }

    @SuppressLint("SetTextI18n")
    fun getStorageSize() {
        XXPermissions.with(baseActivity)
            .permission(
                listOf(
                    Permission.READ_EXTERNAL_STORAGE
                )
            )
            .request(object : OnPermissionCallback {

                @SuppressLint("SetTextI18n")
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    val folder = AppConfig.getDownloadFolder()
                    val size = Utils.getTotalSize().getFormatFileSize()
                    textView3.text =
                        FileSizeUtil.getAutoFileOrFilesSize(folder) + "/" + size
                    // Gets the percentage by dividing the download folder's bytes by the total
                    // size and truncating; for example, 512 MB of 4096 MB gives 12.5, which shows
                    // as 12.
                    val progress = (FileSizeUtil.getFolderOrFileSize(folder).toDouble()
                            / Utils.getTotalSize().toDouble() * 100).toInt()
                    progressView.progress = progress
                    tvProgress.text = progress.toString()
                }
            })

    }

    // Refreshes storage usage each time the base class triggers its lazy load.
    override fun lazyLoad() {
        getStorageSize()
    }

    override fun initView(view: View) {
        super.initView(view)
        getStorageSize()
        clDiskInfo.onClick {
            AlreadyDownloadFileDialog
                .newInstance()
                .show(baseActivity)
        }
        tvClearCache.onClick {
            CacheDataManager.cleanAppData(requireContext())
            showToast(getString(R.string.text_cache_clear_success))
        }

        tvPrivateKey.text = GlobalSetting.token.toString()

        // Encodes the token into a 350 dp square bitmap; if encoding returns null, shows a failure
        // toast and closes the screen.
        runOnUI {
            val size = dp2px(350)
            val bitmap = QRCodeEncoder.syncEncodeQRCode(
                GlobalSetting.token,
                size,
                0
            )
            if (bitmap != null) {
                ivQrCode.setImageBitmap(bitmap)
            } else {
                Toast.makeText(
                    requireContext(),
                    getString(R.string.text_create_qrcode_fail),
                    Toast.LENGTH_SHORT
                ).show()
                finish()
            }

        }

        ivQrCode.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                // Swaps the tip to the key label before clQrCode is rendered to an image, then
                // restores the long-press hint, so the capture is taken while the key label is
                // showing.
                tvSaveQrcodeTip.setText(R.string.text_account_private_key)
                FilesUtil.viewSaveToImage(clQrCode)
                tvSaveQrcodeTip.setText(R.string.text_long_press_save_to_phone)
                showToast(getString(R.string.text_save_qrcode_success))
                return true
            }
        })
        btnCopy.onClick {
            // The clipboard manager may be null, so the safe call on setPrimaryClip skips copying,
            // although the success toast still shows.
            val cmb: ClipboardManager? =
                requireActivity().getClipboardManager() //获取系统剪贴板
            val clipData = ClipData.newPlainText(null, GlobalSetting.token)
            cmb?.setPrimaryClip(clipData)
            showToast(getString(R.string.text_copy_success))
        }
        val json = GlobalSetting.user
        // Parses the stored user JSON into a UserEntity, whose full avatar URL feeds both avatar
        // views, with the default image as placeholder and error image.
        val userEntity = Gson().fromJson<UserEntity>(json, object : TypeToken<UserEntity>() {}.type)

        ivAvator.loadUrlImage(
            userEntity.getFullAvator(),
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut,
        )
        ivAvator2.loadUrlImage(
            userEntity.getFullAvator(),
            R.mipmap.ic_avator_defalut,
            R.mipmap.ic_avator_defalut,
        )
        ivAvator2.onClick {
        }
    }
}
