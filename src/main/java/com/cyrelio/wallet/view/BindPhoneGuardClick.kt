/*
 * Guards the pay-password entry behind phone binding. If the user view model's bind-phone list is
 * empty, a tip dialog offers to open BindingPhoneFragment, and its cancel action does nothing.
 * Otherwise the cached user info decides which screen opens. With a pay password set, the
 * retrieve-password verification screen opens. Without one, or with no user loaded yet, the
 * set-pay-password screen opens.
 */
package com.cyrelio.wallet.view

import androidx.constraintlayout.utils.widget.ImageFilterView
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.my.setting.password.RetrievePasswordVerifyFragment
import com.lannerio.clouddisk.view.my.setting.password.SetPayPassordFragment

class BindPhoneGuardClick(private val host: WalletMainActivity) :
    (ImageFilterView) -> Unit {

    override fun invoke(it: ImageFilterView) {
        if (Lists.isEmpty(host.mUserViewModel.bindPhoneListLiveData.value)) {
            DialogUtils.showTipDialog(
                host,
                host.getString(com.lannerio.clouddisk.R.string.text_tip),
                host.getString(com.lannerio.clouddisk.R.string.text_please_bind_phone_first), NoOpAction,
                mActionSure = {
                    host.startParentActivity(BindingPhoneFragment::class.java)
                }
            )
        } else {
            val userEntity = host.mUserViewModel.userInfoLiveData.value
            if (userEntity != null && userEntity.hadPayPasswd) {
                host.startParentActivity(RetrievePasswordVerifyFragment::class.java)
            } else {
                host.startParentActivity(SetPayPassordFragment::class.java)
            }
        }
    }
}
