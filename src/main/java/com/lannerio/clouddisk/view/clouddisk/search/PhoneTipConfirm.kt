/*
 * Confirm callback that starts the phone-binding screen in a parent activity built by
 * IntentBuilder, with no extras; the search screen stays beneath it.
 */
package com.lannerio.clouddisk.view.clouddisk.search

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.framework.core.utils.IntentBuilder

/**
 * Confirm of the "bind your phone first" tip: opens the phone-binding screen.
 */
internal class PhoneTipConfirm(private val activity: CloudDiskSearchActivity) : () -> Unit {
    override fun invoke() {
        IntentBuilder.Builder().startParentActivity(activity, BindingPhoneFragment::class.java)
    }
}
