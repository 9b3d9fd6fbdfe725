/*
 * Confirms a finished backup by showing how many contacts arrived in the "KEY_DATA" extra. Tapping
 * that count opens CloudContactsDetailFragment with the same list under "KEY_LIST" and
 * HIDDEN_HISTORY set to true, then closes this screen. With no extra, the count stays unset and no
 * click handler is attached.
 */
package com.lannerio.clouddisk.view.contacts

import android.view.View
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.entity.ContactsEntity
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import java.io.Serializable

class ContactBackupSuccessFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_contact_backup_success_layout
        ba.mTitleText = getString(R.string.text_backup_successful)
    }

    override fun initView(view: View) {
        super.initView(view)
        val contactsEntityList =
            intent.getParcelableArrayListExtra<ContactsEntity>("KEY_DATA")
        contactsEntityList?.let { data ->
            requireView().findViewById<TextView>(R.id.tvBackupNum).text =
                getString(R.string.text_backup_x_contacts, data.size)
            requireView().findViewById<TextView>(R.id.tvBackupNum).onClick {
                IntentBuilder.Builder()
                    .putExtra("KEY_LIST", data as Serializable)
                    .putExtra("HIDDEN_HISTORY", true)
                    .startParentActivity(this, CloudContactsDetailFragment::class.java)
                // Closing here keeps this confirmation screen from staying under the detail screen
                // after it opens.
                finish()
            }
        }
    }
}
