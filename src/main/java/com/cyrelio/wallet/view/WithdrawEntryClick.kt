/*
 * Routes the withdraw or operations entry by account type. For the cash account (type 1) it reads
 * the stored user JSON and opens the withdrawal-way dialog only when a pay password exists.
 * Otherwise a tip dialog leads to host.validationBindingPhone. Any other account type opens the
 * account-operations dialog instead.
 */
package com.cyrelio.wallet.view

import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting

class WithdrawEntryClick(private val host: WalletMainActivity) : (View) -> Unit {

    override fun invoke(it: View) {
        if (host.currentAccountType == 1) {
            // The user is parsed anew from GlobalSetting.user on each tap rather than taken from
            // the view model.
            val user = Gson().fromJson<UserEntity>(
                GlobalSetting.user,
                object : TypeToken<UserEntity>() {}.getType())
            if (user.hadPayPasswd) {
                host.showWithdrawalWayDialog()
            } else {
                DialogUtils.showTipDialog(
                    host,
                    host.getString(com.lannerio.clouddisk.R.string.text_tip),
                    host.getString(com.lannerio.clouddisk.R.string.text_go_set_pay_password),
                    NoOpAction,
                    mActionSure = { host.validationBindingPhone() }
                )
                showToast("")
            }
        } else {
            host.showAccountOperationsDialog()
        }
    }
}
