/*
 * Returns a callback capturing the fragment; running it starts BindingPhoneFragment through the
 * fragment's startParentActivity, with no extras.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

//弹框 -> 绑定手机号
private fun CloudDiskFragmentOneFileShareToBbsPhoneTipConfirm(fragment: CloudDiskFragment): () -> Unit {
    return {
        // Sends the user to phone binding within the parent activity.
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
