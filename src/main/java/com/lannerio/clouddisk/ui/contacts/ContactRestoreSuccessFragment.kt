/*
 * Shows the restore result screen with the success title. The count passed as the int extra
 * "KEY_DATA" is formatted into the summary text.
 */
package com.lannerio.clouddisk.ui.contacts

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import kotlinx.android.synthetic.main.fragment_contact_restore_success_layout.*

class ContactRestoreSuccessFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_contact_restore_success_layout
        ba.mTitleText = getString(R.string.text_restore_success)
    }

    override fun initView(view: View) {
        super.initView(view)
        // A missing extra falls back to 0, so the line reports zero contacts instead of failing.
        tvBackupNum.text = getString(
            R.string.text_retore_x_contects_this_time,
            intent.getIntExtra("KEY_DATA", 0)
        )
    }

}
