/*
 * Shows the account security menu, whose account row controls access to AccountPrivateKeyFragment.
 * When no disk password is stored, the key page opens directly; otherwise a password dialog must
 * first return a value equal to GlobalSetting.diskPassword.
 */
package com.lannerio.clouddisk.view.my.setting

import android.text.TextUtils
import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.fragment_account_security_layout.*

/**
 * 账户安全
 */
class AccountSecurityFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_account_security
        ba.mContentLayoutId = R.layout.fragment_account_security_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        llAccount.onClick {
            // TextUtils.isEmpty treats both null and an empty string as having no password, so
            // either case skips the dialog.
            if (TextUtils.isEmpty(GlobalSetting.diskPassword)) {
                startParentActivity(AccountPrivateKeyFragment::class.java)
            } else {
                // The dialog gets a title, an empty second argument and a hint, and its lambda
                // receives the entered text; TextUtils.equals compares it exactly, so any
                // difference in case or whitespace counts as a wrong password.
                DialogUtils.showInputPasswordDialog(baseActivity,
                    getString(R.string.text_cloud_lock),
                    "",
                    getString(R.string.text_input_disk_password)) { password ->
                    if (TextUtils.equals(password, GlobalSetting.diskPassword)) {
                        startParentActivity(AccountPrivateKeyFragment::class.java)
                    } else {
                        showToast(getString(R.string.text_password_not_correct))
                    }
                }
            }
        }
        llMigration.onClick {
        }
    }

}
