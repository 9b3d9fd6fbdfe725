/*
 * Builds a no-argument callback that keeps the fragment and launches BindingPhoneFragment from it
 * each time it runs.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

//弹框 -> 绑定手机号
private fun CloudDiskFragmentOneFileSharePhoneTipConfirm(fragment: CloudDiskFragment): () -> Unit {
    return {
        // Opens phone binding hosted in the parent activity.
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
