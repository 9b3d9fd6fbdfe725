/*
 * Handles a tap on a sorting option by passing the chosen string to the action callback and then
 * cancelling the dialog.
 */
package com.lannerio.clouddisk.view.box

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.lannerio.clouddisk.entity.Action1

internal class SortingTypeClick(private val action: Action1<String>, private val mDialog: BottomSheetDialog?) :
  (BaseViewHolder, String) -> Unit {
  override fun invoke(helper: BaseViewHolder, item: String) {
    action.call(item)
    // This runs after the callback; a null dialog skips it.
    mDialog?.cancel()
  }
}
