/*
 * Confirm callback of the share bind-phone tip. Unlike the comment variant, it goes through the
 * fragment's own startParentActivity rather than IntentBuilder.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

/**
 * Opens BindingPhoneFragment through the fragment's startParentActivity helper.
 */
internal class ShareBindingPhoneAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    fragment.startParentActivity(BindingPhoneFragment::class.java)
  }
}
