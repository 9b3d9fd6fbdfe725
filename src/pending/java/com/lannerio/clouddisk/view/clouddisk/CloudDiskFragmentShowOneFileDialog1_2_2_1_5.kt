package com.lannerio.clouddisk.view.clouddisk

import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment

//弹框 -> 绑定手机号
private fun CloudDiskFragmentShowOneFileDialog1_2_2_1_5(fragment: CloudDiskFragment): () -> Unit {
    return {
        // Opens phone binding hosted in the parent activity.
        fragment.startParentActivity(BindingPhoneFragment::class.java)
    }
}
