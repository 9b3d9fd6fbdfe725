/*
 * Works as a zero-argument callback that opens BindingPhoneFragment by passing it to
 * IntentBuilder's startParentActivity, with the search activity as the starting context.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.framework.core.utils.IntentBuilder

class ShowOneFileDialogBindPhone(private val searchActivity: CloudDiskSearchActivity) : () -> Unit {
    override fun invoke() {
        IntentBuilder.Builder().startParentActivity(searchActivity, BindingPhoneFragment::class.java)
    }

}
