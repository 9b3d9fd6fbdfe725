package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

/**
 * Actions of the reply dialog's "bind a phone first" tip: cancel does nothing, confirm opens
 * phone binding.
 */
internal val CommentTipDismissAction = { }

internal class CommentTipBindAction(private val fragment: BBSDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
