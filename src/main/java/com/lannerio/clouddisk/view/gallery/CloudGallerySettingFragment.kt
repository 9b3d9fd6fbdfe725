/*
 * Shows the album backup settings as five checkboxes, each mirrored to a boolean in the upload
 * shared-preferences file. initView first restores every box from stored values and only then
 * attaches listeners. The picture and video switches store their flag, pass it to
 * AppUploadManager, and mark the gallery backup status when turned on. The two 4G boxes store
 * their flag and then resend the stored main switch for their media type. The background box is
 * only stored.
 */
package com.lannerio.clouddisk.view.gallery

import android.view.View
import android.widget.CheckBox
import com.lannerio.clouddisk.R
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.fileloadmanager.UploadConfig
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.putBoolean
import com.lannerio.framework.core.ext.putInt
import com.lannerio.framework.core.ext.sp

class CloudGallerySettingFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_gallery_setting_layout
        ba.mTitleText =
            getString(R.string.text_album_backup_settings)
    }

    override fun initView(view: View) {
        super.initView(view)
        // This must run before the listeners below are attached: setting isChecked here would
        // otherwise fire them and rewrite preferences and upload tasks on every screen open.
        initCheckStatus();
        // getInstance() is called with ?., so if it returns null the flag is still saved but no
        // switch call reaches the upload manager.
        requireView().findViewById<CheckBox>(R.id.cb_pic_back)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(
                    UploadConfig.PIC_BACK_SWITCH,
                    isChecked
                )
                //任务配置变更
                AppUploadManager.getInstance()?.switchPicBack(isChecked)
                //如果打开，则更新备份状态
                if (isChecked) {
                    // The status is written only when backup is switched on; switching off leaves
                    // whatever status was stored before.
                    sp(UploadConfig.UPLOAD_SP_NAME).putInt(
                        UploadConfig.GALLERY_BACK_UP_STATUS, 1
                    )
                }
            }
        requireView().findViewById<CheckBox>(R.id.cb_video_back)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(
                    UploadConfig.VIDEO_BACK_SWITCH,
                    isChecked
                )
                //任务配置变更
                AppUploadManager.getInstance()?.switchVideoBack(isChecked)
                //如果打开，则更新备份状态
                if (isChecked) {
                    sp(UploadConfig.UPLOAD_SP_NAME).putInt(
                        UploadConfig.GALLERY_BACK_UP_STATUS, 1
                    )
                }
            }
        requireView().findViewById<CheckBox>(R.id.cb_pic_4g_check)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(
                    UploadConfig.PIC_BACK_WITH_4G,
                    isChecked
                )
                // The value passed is the stored PIC_BACK_SWITCH, not isChecked. For example,
                // ticking 4G while picture backup is off saves PIC_BACK_WITH_4G = true and then
                // calls switchPicBack(false).
                AppUploadManager.getInstance()?.switchPicBack(
                    sp(UploadConfig.UPLOAD_SP_NAME).getBoolean(
                        UploadConfig.PIC_BACK_SWITCH,
                        false
                    )
                )
            }
        requireView().findViewById<CheckBox>(R.id.cb_video_4g_check)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(
                    UploadConfig.VIDEO_BACK_WITH_4G,
                    isChecked
                )
                // Same pattern as the picture 4G box: the stored VIDEO_BACK_SWITCH, default false,
                // is resent after the 4G flag is saved.
                AppUploadManager.getInstance()?.switchVideoBack(
                    sp(UploadConfig.UPLOAD_SP_NAME).getBoolean(
                        UploadConfig.VIDEO_BACK_SWITCH,
                        false
                    )
                )
            }
        // Only the preference changes here; no AppUploadManager call is made when this box is
        // toggled.
        requireView().findViewById<CheckBox>(R.id.cb_background)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                sp(UploadConfig.UPLOAD_SP_NAME).putBoolean(
                    UploadConfig.BACK_ON_BACKGROUND,
                    isChecked
                )
            }
    }

    /**
     * 设置值
     */
    private fun initCheckStatus() {
        // Missing keys read as false, so on first launch every box starts unchecked.
        requireView().findViewById<CheckBox>(R.id.cb_pic_back).isChecked =
            (sp(UploadConfig.UPLOAD_SP_NAME)).getBoolean(UploadConfig.PIC_BACK_SWITCH, false)
        requireView().findViewById<CheckBox>(R.id.cb_video_back).isChecked =
            (sp(UploadConfig.UPLOAD_SP_NAME)).getBoolean(UploadConfig.VIDEO_BACK_SWITCH, false)
        requireView().findViewById<CheckBox>(R.id.cb_pic_4g_check).isChecked =
            (sp(UploadConfig.UPLOAD_SP_NAME)).getBoolean(UploadConfig.PIC_BACK_WITH_4G, false)
        requireView().findViewById<CheckBox>(R.id.cb_video_4g_check).isChecked =
            (sp(UploadConfig.UPLOAD_SP_NAME)).getBoolean(UploadConfig.VIDEO_BACK_WITH_4G, false)
        requireView().findViewById<CheckBox>(R.id.cb_background).isChecked =
            (sp(UploadConfig.UPLOAD_SP_NAME)).getBoolean(UploadConfig.BACK_ON_BACKGROUND, false)
    }
}
