package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

/**
 * Routes the user to phone binding from comment dialog.
 */
internal class CommentDialogPhoneBindingAction(
    private val fragment: BBSDetailFragment
) {
    operator fun invoke() {
        // Uses the fragment's parent activity to host the phone binding screen.
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
