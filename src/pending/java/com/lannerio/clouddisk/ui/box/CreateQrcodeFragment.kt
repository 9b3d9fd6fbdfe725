/*
 * Sets up a screen by assigning only its content layout and title string resource, with no
 * behavior of its own.
 */
package com.lannerio.clouddisk.ui.box

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment

class CreateQrcodeFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_create_qrcode_layout
            mTitleTextStringId = R.string.text_qrcode
        }
    }
}
