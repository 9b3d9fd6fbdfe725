/*
 * Confirm action of the tip that PostCommentAction shows when the stored user has no phone. It
 * starts the binding screen from this fragment.
 */
package com.lannerio.clouddisk.view.cloudresources

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.framework.core.utils.IntentBuilder

/**
 * Confirm action of the bind-phone prompt: opens BindingPhoneFragment in a parent activity.
 */
internal class CommentBindingPhoneAction(private val fragment: CloudResourcesDetailFragment) : () -> Unit {
  override fun invoke() {
    IntentBuilder.Builder().startParentActivity(fragment, BindingPhoneFragment::class.java)
  }
}
