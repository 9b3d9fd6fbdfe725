/*
 * Maps a floating-menu choice number to an action on the fragment: 1 and 2 open the gallery picker
 * for images or videos, 3 and 4 open the camera for a photo or a video, 5 starts file selection
 * and 6 opens the new-folder dialog.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.utils.PhotoUtil

//浮窗功能点击
private fun CloudDiskFragmentOnDragViewClick(fragment: CloudDiskFragment): (Int) -> Unit = {
    when (it) {
        // The numbers 1 to 4 are also passed on as request codes, so each result can be matched to
        // its option.
        1 -> {
            //照片
            PhotoUtil.selectImageOrVideo(
                fragment,
                PictureMimeType.ofImage(),
                false,
                1,
                99,
                false
            )
        }
        2 -> {
            //视频
            PhotoUtil.selectImageOrVideo(
                fragment,
                PictureMimeType.ofVideo(),
                false,
                2,
                99,
                false
            )
        }
        // Camera options give no count limit, while the gallery options allow up to 99 items.
        3 -> {
            //拍照
            PhotoUtil.useCamera(
                fragment,
                PictureMimeType.ofImage(),
                false,
                3
            )
        }
        4 -> {
            //拍摄
            PhotoUtil.useCamera(
                fragment,
                PictureMimeType.ofVideo(),
                false,
                4
            )
        }
        // Choices 5 and 6 call the fragment's own methods instead of PhotoUtil, so no request code
        // is passed for them.
        5 -> {
            //文件
            fragment.selectFile()
        }
        // Values outside 1 to 6 are ignored without any effect.
        6 -> {
            fragment.showNewFolderDialog()
        }
    }
}
