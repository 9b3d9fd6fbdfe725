package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

/**
 * Routes the user to the phone binding page.
 */
internal class ViewPhoneBindingAction(
    private val fragment: BBSDetailFragment
) {
    operator fun invoke() {
        // Opens phone binding inside the fragment's parent activity.
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
