/*
 * Click action that starts registration through the fragment's user view model.
 */
package com.lannerio.clouddisk.view.resource

class RegisterAction(private val fragment: BBSDetailFragment) : () -> Unit {
    override fun invoke() {
        fragment.mUserViewModel.register()
    }
}
