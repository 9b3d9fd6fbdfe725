/*
 * Callable that asks the search fragment to open the phone-binding screen in its parent activity.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

internal class InitViewBindPhoneAction(private val fragment: CloudDiskSearchSecondFragment) : () -> Unit {

    override fun invoke() {
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
