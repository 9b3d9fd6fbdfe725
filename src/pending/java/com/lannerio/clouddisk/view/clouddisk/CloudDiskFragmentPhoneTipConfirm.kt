/*
 * Produces a callback over one fragment whose only effect is launching BindingPhoneFragment, every
 * time it is invoked.
 */
package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

//弹框 -> 绑定手机号
private fun CloudDiskFragmentPhoneTipConfirm(fragment:CloudDiskFragment): () -> Unit {
    return {
        // Opens phone binding inside the parent activity host.
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
