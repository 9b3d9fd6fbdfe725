/*
 * Declares a screen that fills in the base attributes with its content layout and title from
 * resources; initView adds nothing to the base behaviour.
 */
package com.lannerio.clouddisk.view.clouddisk

import android.view.View

import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment

class UploadProcessFragment : BaseViewModelFragment() {
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_upload_process_layout
        ba.mTitleText = getString(R.string.text_upload_process)
    }

    override fun initView(view: View) {
        super.initView(view)
    }
}
