/*
 * Reports how many contacts were just backed up, using the list found in the intent. Tapping the
 * count opens CloudContactsDetailFragment with that list under "KEY_LIST" and with
 * "HIDDEN_HISTORY" set, then closes this screen.
 */
package com.lannerio.clouddisk.ui.contacts

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import java.io.Serializable
import kotlinx.android.synthetic.main.fragment_contact_backup_success_layout.*

class ContactBackupSuccessFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_contact_backup_success_layout
            mTitleText = getString(R.string.text_backup_successful)
        }
    }

    override fun initView(view: View) {
        super.initView(view)

        // If the list is absent, the count text is left as the layout sets it and no click handler
        // is attached.
        val adapterList = intent.getParcelableArrayListExtra<ContactsEntity>("KEY_DATA")

        if(adapterList!=null){
            // A list of 12 contacts fills the format string with 12.
            tvBackupNum.text = getString(R.string.text_backup_x_contacts, adapterList.size)
            tvBackupNum.onClick {
                IntentBuilder.Builder()
                    .putExtra("KEY_LIST", adapterList as Serializable)
                    .putExtra("HIDDEN_HISTORY", true)
                    .startParentActivity(this, CloudContactsDetailFragment::class.java)
                // Finishing after the start keeps this screen from remaining beneath the detail
                // screen.
                finish()
            }
        }
    }
}
