/*
 * Binds five check boxes to backup settings held on the FileUploadManager singleton, so the screen
 * both shows and changes the picture and video backup switches, their mobile-data options and
 * background backup. initCheckStatus copies the stored values into the boxes first. initView then
 * attaches listeners that write each change back and, for the two backup switches, start or stop
 * the matching backup.
 */
package com.lannerio.clouddisk.ui.gallery

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.uploadmanager.FileUploadManager
import kotlinx.android.synthetic.main.fragment_cloud_gallery_setting_layout.*

/**
 * @ClassName:      CloudGallerySettingFragment
 * @Description:    相册备份设置
 */
class CloudGallerySettingFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_cloud_gallery_setting_layout
        ba.mTitleText = getString(R.string.text_album_backup_settings)
    }

    override fun initView(view: View) {
        super.initView(view)
        // Runs before the listeners are attached, so restoring the saved states does not call
        // switchPictureBackup or switchVideoBackup, or delete uploads.
        initCheckStatus()

        cb_pic_back.setOnCheckedChangeListener { buttonView, isChecked ->
            FileUploadManager.getInstance().picBackUpSwitch = isChecked
            FileUploadManager.getInstance().switchPictureBackup(isChecked)
            if (isChecked) {
                FileUploadManager.getInstance().galleryBackupStatus = 1
            } else {
                // Turning picture backup off pauses and then deletes every in-progress upload
                // whose uploadType is 1; the video box does the same for uploadType 2.
                AppDatabase.getInstance().uploadDao().queryBackupingList().filter { it.uploadType == 1 }.forEach { localMediaEntity ->
                    FileUploadManager.getInstance().pauseUpload(localMediaEntity)
                    FileUploadManager.getInstance().deleteUpload(localMediaEntity)
                }
            }
        }

        cb_video_back.setOnCheckedChangeListener { buttonView, isChecked ->
            FileUploadManager.getInstance().videoBackUpSwitch = isChecked
            FileUploadManager.getInstance().switchVideoBackup(isChecked)
            if (isChecked) {
                FileUploadManager.getInstance().galleryBackupStatus = 1
            } else {
                AppDatabase.getInstance().uploadDao().queryBackupingList().filter { it.uploadType == 2 }.forEach { localMediaEntity ->
                    FileUploadManager.getInstance().pauseUpload(localMediaEntity)
                    FileUploadManager.getInstance().deleteUpload(localMediaEntity)
                }
            }
        }
        cb_pic_4g_check.setOnCheckedChangeListener { buttonView, isChecked ->
            FileUploadManager.getInstance().picBackupWith4G = isChecked
            // Re-applies the current picture backup switch so the new mobile-data choice takes
            // effect without toggling backup itself; the video box mirrors this.
            FileUploadManager.getInstance().switchPictureBackup(FileUploadManager.getInstance().picBackUpSwitch)
        }
        cb_video_4g_check.setOnCheckedChangeListener { buttonView, isChecked ->
            FileUploadManager.getInstance().videoBackupWith4G = isChecked
            FileUploadManager.getInstance().switchVideoBackup(FileUploadManager.getInstance().videoBackUpSwitch)
        }

        // Only the flag is stored here; nothing on this screen restarts backup when it changes.
        cb_background.setOnCheckedChangeListener { buttonView, isChecked ->
            FileUploadManager.getInstance().backupOnBackground = isChecked
        }
    }

    private fun initCheckStatus() {
        cb_pic_back.isChecked = FileUploadManager.getInstance().picBackUpSwitch
        cb_video_back.isChecked = FileUploadManager.getInstance().videoBackUpSwitch
        cb_pic_4g_check.isChecked = FileUploadManager.getInstance().picBackupWith4G
        cb_video_4g_check.isChecked = FileUploadManager.getInstance().videoBackupWith4G
        cb_background.isChecked = FileUploadManager.getInstance().backupOnBackground
    }
}
