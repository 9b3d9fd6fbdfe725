/*
 * Shows the withdrawal result page. It reads a CardEntity under KEY_DATA and an amount string
 * under KEY_INFO from the hosting intent, fills the card and money labels from them, and closes
 * the page when the finish button is pressed.
 */
package com.lannerio.clouddisk.ui.wallet

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CardEntity
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick

class WithdrawSuccessFragment : BaseViewModelFragment() {

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdraw_success_layout
        ba.mTitleText = getString(R.string.text_withdraw_result)
    }

    override fun initView(view: View) {
        super.initView(view)
        val cardEntity = intent.getParcelableExtra<CardEntity>("KEY_DATA")
        // Without a card extra, both labels keep their layout text and the amount extra is not
        // read, but the finish button below is still wired.
        if (cardEntity != null) {
            this.view!!.findViewById<TextView>(R.id.tvCard).text = cardEntity.cardShow
            // The amount is shown after a yuan sign, so a KEY_INFO of "100.00" displays as "¥
            // 100.00".
            this.view!!.findViewById<TextView>(R.id.tvMoney).text = "¥ ${intent.getStringExtra("KEY_INFO")}"
        }
        this.view!!.findViewById<Button>(R.id.btnFinish).onClick {
            finish()
        }
    }
}
