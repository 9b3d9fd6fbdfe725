/*
 * Click action that cancels the bottom sheet if present, then opens the media picker from the
 * fragment with PictureMimeType.ofAll, the fragment's PHOTO_GALLERY code and 9.
 */
package com.lannerio.clouddisk.view.box

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.luck.picture.lib.config.PictureMimeType
import com.lannerio.clouddisk.utils.PhotoUtil

internal class BoxFragmentPickMediaAction(
    private val dialog: BottomSheetDialog?,
    private val fragment: BoxFragment
) : (View) -> Unit {
    override fun invoke(it: View) {
        dialog?.cancel()
        PhotoUtil.selectImageOrVideo(
            fragment, PictureMimeType.ofAll(),
            fragment.PHOTO_GALLERY, 9
        )
    }
}
