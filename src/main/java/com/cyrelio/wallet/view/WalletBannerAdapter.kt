/*
 * Supplies BalanceBannerEntity items to a banner as cards, inflating item_cash_account and
 * wrapping each card in a BalanceHolder. Each bind copies the entity's text fields, picks the
 * background image, amount visibility and labels by comparing type against two string resources,
 * and installs a tap that hands the bound entity to an optional callback.
 */
package com.cyrelio.wallet.view

import android.view.ViewGroup

import com.cyrelio.wallet.entity.BalanceBannerEntity
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.Action1
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.util.BannerUtils

class WalletBannerAdapter(accounts: List<BalanceBannerEntity> ) : BannerAdapter<BalanceBannerEntity, BalanceHolder>(accounts) {
    var itemClickAction : Action1<BalanceBannerEntity>? = null
    override fun onCreateHolder(parent: ViewGroup?, viewType: Int): BalanceHolder {
        val cardView = BannerUtils.getView(parent!!, R.layout.item_cash_account)
        return BalanceHolder(cardView)
    }

    override fun onBindView(holder: BalanceHolder, data: BalanceBannerEntity, position: Int, size: Int) {
        holder.tvTitle.text = data.type
        holder.tvBalance.text = data.balance
        holder.tvCNYAmount.text = data.rmbBalance
        holder.tvUseable.text = data.useable
        holder.tvFreeze.text = data.freeze
        // Default labels are set on every bind because holders are reused. Without this, a card
        // bound after a digital account would keep that card's custom labels.
        holder.textView1.setText(R.string.text_usable)
        holder.textView2.setText(R.string.text_freeze)
        // The match compares type with the resource text for the current locale, so a type string
        // that differs from it falls through to the default branch.
        if(data.type == getString(R.string.digital_account)){
            holder.tvCNYAmount.visible()
            holder.imageView2.setImageResource(R.mipmap.ic_coin_wallet_main_bg)
            holder.textView1.text = "币种数量"
            holder.textView2.text = "NFT数量"
        }else  if(data.type == getString(R.string.score_account)){
            holder.tvCNYAmount.visible()
            holder.imageView2.setImageResource(R.mipmap.ic_score_wallet_main_bg)
        }else{
            holder.tvCNYAmount.gone()
            holder.imageView2.setImageResource(R.mipmap.ic_wallet_main_bg)
        }

        // The click reads itemClickAction when tapped, so a handler set after binding still applies.
        holder.itemView.onClick {
            itemClickAction?.call(data)
        }
    }

    fun setOnItemClickAction(action : Action1<BalanceBannerEntity>){
        this.itemClickAction = action
    }
}
