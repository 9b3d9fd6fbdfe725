/*
 * Callable that asks the search fragment to open the phone-binding screen in its parent activity.
 */
package com.lannerio.clouddisk.ui.clouddisk.search

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

internal class ShowOneFileDialogBindPhoneAction(private val fragment: CloudDiskSearchSecondFragment) : Function0<Unit> {

    override fun invoke() {
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
