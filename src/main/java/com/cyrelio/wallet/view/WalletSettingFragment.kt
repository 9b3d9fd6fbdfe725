/*
 * Opens the pay-password flow from the wallet settings page, choosing the screen from the
 * bind-phone list and user info that UserViewModel holds. onResume asks for both again each time
 * the page returns, and the click reads their current LiveData values. No phone leads to a dialog
 * offering to bind one, an existing password leads to the verify screen, and otherwise the user
 * goes to setting a new one.
 */
package com.cyrelio.wallet.view

import android.view.View
import android.widget.TextView
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.my.setting.password.RetrievePasswordVerifyFragment
import com.lannerio.clouddisk.view.my.setting.password.SetPayPassordFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick

/**
 * Wallet settings: the pay password. Setting one needs a bound phone; a user who has one already
 * resets it through a code sent to that phone.
 */
class WalletSettingFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_wallet_setting_layout
        ba.mTitleText = getString(R.string.text_setting)
    }

    /**
     * Asking again on every resume means that after the user binds a phone or sets a password
     * elsewhere, the next click sees the new state.
     */
    override fun onResume() {
        super.onResume()
        mUserViewModel.bindPhoneList()
        mUserViewModel.getUserInfo()
    }

    override fun initView(view: View) {
        super.initView(view)
        view.findViewById<TextView>(R.id.tvPayPassword).onClick {
            // The values are read as they stand, so a click before the requests answer uses
            // whatever the LiveData held at that moment.
            if (Lists.isEmpty(mUserViewModel.bindPhoneListLiveData.value)) {
                DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip),
                    getString(R.string.text_please_bind_phone_first), {},
                    mActionSure = { startParentActivity(BindingPhoneFragment::class.java) })
            } else if (mUserViewModel.userInfoLiveData.value?.hadPayPasswd == true) {
                startParentActivity(RetrievePasswordVerifyFragment::class.java)
            } else {
                startParentActivity(SetPayPassordFragment::class.java)
            }
        }
    }
}
