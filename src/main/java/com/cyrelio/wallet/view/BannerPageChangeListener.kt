/*
 * Switches the wallet screen between its cash and score accounts as banner pages are selected.
 * Only onPageSelected acts: it matches the selected banner's type against two localized strings
 * and sets the host's currentAccountType (1 for cash, 2 for score), which the bill binder, the
 * click handlers and the withdraw entry read later. The scroll callbacks are left empty.
 */
package com.cyrelio.wallet.view

import android.widget.TextView
import com.cyrelio.wallet.entity.BalanceBannerEntity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.DragView
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.getStringExt
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.youth.banner.listener.OnPageChangeListener

class BannerPageChangeListener(private val host: WalletMainActivity) : OnPageChangeListener {

    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int
    ) {
    }

    override fun onPageSelected(position: Int) {
        (host.bannerList[position] as BalanceBannerEntity?)?.let { entity ->
            when (entity.type) {
                // The type is compared with the localized resource text, so a banner whose type
                // matches neither string changes nothing.
                getStringExt(com.lannerio.clouddisk.R.string.cash_account) -> {
                    host.findViewById<DragView>(com.lannerio.clouddisk.R.id.ivUpload).gone()
                    host.currentAccountType = 1
                    host.findViewById<TextView>(com.lannerio.clouddisk.R.id.tvOperation)
                        .setText(com.lannerio.clouddisk.R.string.deposit_withdraw_cash)
                    // currentPage is reset to 1 before getBill runs, so the reload starts from the
                    // first page of the newly chosen account.
                    host.currentPage = 1
                    host.getBill()
                }
                getStringExt(com.lannerio.clouddisk.R.string.score_account) -> {
                    host.findViewById<DragView>(com.lannerio.clouddisk.R.id.ivUpload)
                        .visible()
                    host.currentAccountType = 2
                    host.findViewById<TextView>(com.lannerio.clouddisk.R.id.tvOperation)
                        .text = getString(com.lannerio.clouddisk.R.string.account_operations)
                    host.currentPage = 1
                    host.getBill()
                }
            }
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
