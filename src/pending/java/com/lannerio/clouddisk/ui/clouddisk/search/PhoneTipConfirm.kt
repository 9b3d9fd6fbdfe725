/*
 * A confirm callback tied to one search screen; each call builds a fresh IntentBuilder and
 * launches the binding screen with no extras.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.framework.core.utils.IntentBuilder

/**
 * Opens BindingPhoneFragment inside a parent activity started from the search screen.
 */
class PhoneTipConfirm(private val searchActivity: CloudDiskSearchActivity) : () -> Unit {
    override fun invoke() {
        IntentBuilder.Builder().startParentActivity(searchActivity, BindingPhoneFragment::class.java)
    }

}
