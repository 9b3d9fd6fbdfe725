/*
 * Binds one bill row, choosing the icon and the amount by the host's currentAccountType. With type
 * 2 the icon falls back to the integral mipmap and the amount shows showIntegral. Any other type
 * uses the item's defaultImgResId and showMoney. Description, time and amount colour are set the
 * same way for both.
 */
package com.cyrelio.wallet.view

import android.widget.ImageView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.release.R
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.widget.SuperRefreshManager

class BillItemBinder(
    private val manager: SuperRefreshManager,
    private val host: WalletMainActivity
) : (BaseViewHolder, BillEntity) -> Unit {

    override fun invoke(holder: BaseViewHolder, item: BillEntity) {
        // The integral mipmap is passed for both fallback arguments of loadUrl, which receives a
        // null URL when billDetail is null.
        if (host.currentAccountType == 2) {
            holder.getView<ImageView>(R.id.ivIcon).loadUrl(item.billDetail?.getImageUrl(), com.lannerio.clouddisk.R.mipmap.ic_wallet_bill_integral, com.lannerio.clouddisk.R.mipmap.ic_wallet_bill_integral)
        } else {
            holder.getView<ImageView>(R.id.ivIcon).loadUrl(item.billDetail?.getImageUrl(), item.defaultImgResId, item.defaultImgResId)
        }
        holder.setText(com.lannerio.clouddisk.R.id.tvDesc, item.categoryStr)
        holder.setText(R.id.tvTime, item.timeShow)
        if (host.currentAccountType == 2) {
            holder.setText(R.id.tvMoney, item.showIntegral)
        } else {
            holder.setText(R.id.tvMoney, item.showMoney)
        }
        holder.setTextColorRes(R.id.tvMoney, item.showMoneyColor)
    }
}
