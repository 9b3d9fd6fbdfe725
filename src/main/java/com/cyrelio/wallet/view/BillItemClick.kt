/*
 * Opens a detail dialog for a tapped bill, but only while the host shows the score account
 * (currentAccountType 2). In the cash account a tap does nothing. The bill's category string picks
 * the IntegralDialogs method, and each is given the host and the item.
 */
package com.cyrelio.wallet.view

import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.framework.core.widget.SuperRefreshManager

class BillItemClick(
    private val manager: SuperRefreshManager,
    private val host: WalletMainActivity
) : (BaseViewHolder, BillEntity) -> Unit {

    override fun invoke(holder: BaseViewHolder, item: BillEntity) {
        if (host.currentAccountType == 2) {
            when (item.category) {
                "recharge" -> {
                    IntegralDialogs.showRechargeBillDialog(
                        host,
                        item
                    )
                }
                "transfer_in" -> {
                    IntegralDialogs.showTransferReceiveBillDialog(
                        host,
                        item
                    )
                }
                "withdraw" -> {

                }
                "transfer_out" -> {
                    IntegralDialogs.showTransferBillDialog(
                        host,
                        item
                    )
                }
                else -> {
                    // Every category other than the four named strings, including null, opens the
                    // award dialog. "withdraw" is caught earlier and opens nothing.
                    IntegralDialogs.showAwardBillDialog(
                        host,
                        item
                    )
                }
            }
        }
    }
}
