/*
 * Opens BillListFragment when the layout is tapped, passing the host's currentAccountType under
 * KEY_TYPE. The type is read at tap time, so it follows the banner last selected.
 */
package com.cyrelio.wallet.view

import android.widget.LinearLayout
import com.lannerio.clouddisk.view.wallet.BillListFragment
import com.lannerio.framework.core.utils.IntentBuilder

class BillListLinearClick(private val host: WalletMainActivity) : (LinearLayout) -> Unit {

    override fun invoke(it: LinearLayout) {
        IntentBuilder.Builder().putExtra("KEY_TYPE", host.currentAccountType).startParentActivity(
            host, BillListFragment::class.java
        )
    }
}
