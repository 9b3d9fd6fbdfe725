/*
 * Passes the QR code creation layout and title string to the base fragment's attribute hook; all
 * other screen behaviour comes from the base class.
 */
package com.lannerio.clouddisk.view.box

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment

class CreateQrcodeFragment : BaseViewModelFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            this.mContentLayoutId = R.layout.fragment_create_qrcode_layout
            this.mTitleTextStringId = R.string.text_qrcode
        }
    }
}
