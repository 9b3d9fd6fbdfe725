/*
 * Does the same navigation as BillListLinearClick but for a TextView. It starts BillListFragment
 * with the current account type under KEY_TYPE, taken at the moment of the tap.
 */
package com.cyrelio.wallet.view

import android.widget.TextView
import com.lannerio.clouddisk.view.wallet.BillListFragment
import com.lannerio.framework.core.utils.IntentBuilder

class BillListTextClick(private val host: WalletMainActivity) : (TextView) -> Unit {

    override fun invoke(it: TextView) {
        IntentBuilder.Builder().putExtra("KEY_TYPE", host.currentAccountType)
            .startParentActivity(host, BillListFragment::class.java)
    }
}
