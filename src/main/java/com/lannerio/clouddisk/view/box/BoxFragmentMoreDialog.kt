/*
 * Popup tip anchored to an image view and inflated from the more-options layout, offering two
 * actions on the fragment. The style button toggles between grid and list display and stores the
 * resulting show style with putInt under KEY_SHOW_STYLE; the new-file button opens an input dialog
 * and sends the entered folder name to the view model. Each click closes the tip first and ends by
 * hiding the fragment's selection controls.
 */
package com.lannerio.clouddisk.view.box

import android.view.View
import android.widget.ImageView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.putInt
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.kernel.config.GlobalSetting

class BoxFragmentMoreDialog(
    private val fragment: BoxFragment,
    anchor: ImageView,
) : TransformersTip(anchor, R.layout.dialog_disk_more_layout) {
    override fun initView(contentView: View) {
        contentView.findViewById<View>(R.id.ivChangeShowStyle).apply {
            this.setOnClickListener {
                dismissTip()
                // Style 0 switches to grid and any other value to list; the value saved afterwards
                // is whatever showStyle holds once the switch returns.
                if (fragment.showStyle == 0) {
                    fragment.showStyleGrid()
                } else {
                    fragment.showStyleList()
                }

                val sp = this@BoxFragmentMoreDialog.sp()
                sp.putInt("KEY_SHOW_STYLE", fragment.showStyle)

                fragment.showControlView(false)

            }
        }
        contentView.findViewById<View>(R.id.tvNewFile).apply {
            this.setOnClickListener {
                dismissTip()
                // Without an activity no dialog opens, but the controls are still hidden below.
                fragment.baseActivity?.apply {
                    DialogUtils.showInputDialog(
                        this,
                        this@BoxFragmentMoreDialog.getString(R.string.text_new_folder),
                        this@BoxFragmentMoreDialog.getString(R.string.text_new_folder),
                    ) {
                        fragment.postDelay(200) {
                            fragment.hideKeyboard()
                        }
                        LogUtils.error("searchParentId is String:" + fragment.searchParentId is String)

                        fragment.showProgress()
                        fragment.mViewModel.addFolder(
                            hashMapOf(
                                "fileName" to it,
                                "parentId" to fragment.searchParentId,
                                "token" to GlobalSetting.token
                            )
                        )
                    }
                }

                fragment.showControlView(false)
            }
        }
    }
}
