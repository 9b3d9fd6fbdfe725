/*
 * Handles a tap on a share-menu item by closing the bottom sheet, writing the item's title into
 * the captured OnShareEntity as its type, setting encryptCode, and passing that same entity to the
 * callback. The entity is changed in place, so each tap overwrites the values from the tap before.
 */
package com.lannerio.clouddisk.utils

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action1
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.OnShareEntity
import com.lannerio.framework.core.ext.getString

internal class BbsShareItemSelected(
    private val dialog: BottomSheetDialog?,
    private val share: OnShareEntity,
    private val action: Action1<OnShareEntity>
) : Function2<BaseViewHolder, FunctonMenuEntity, Unit> {
    override fun invoke(holder: BaseViewHolder, memuItem: FunctonMenuEntity) {
        dialog?.dismiss()
        share.type = memuItem.title
        // The match is on display text, so encryptCode becomes 1 only when the title equals the
        // localized encrypted-url string; every other item sets it back to 0.
        if (memuItem.title == DialogUtils.getString(R.string.text_encrypted_url)) {
            share.encryptCode = 1
        } else {
            share.encryptCode = 0
        }
        action.call(share)
    }
}
