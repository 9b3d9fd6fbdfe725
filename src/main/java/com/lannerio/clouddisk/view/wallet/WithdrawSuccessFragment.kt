/*
 * Shows the result of a withdrawal. It reads the card passed under KEY_DATA and the amount string
 * under KEY_INFO from the intent, then fills in the card and money fields. The finish button
 * closes the screen.
 */
package com.lannerio.clouddisk.view.wallet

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
        // Both fields are filled only when a card was passed; without one, neither is written,
        // even if an amount is present.
        cardEntity?.let {
            requireView().findViewById<TextView>(R.id.tvCard).text = it.cardShow
            // The amount follows a yuan sign and a space, so a KEY_INFO of "100" shows as "¥ 100".
            requireView().findViewById<TextView>(R.id.tvMoney).text =
                "\u00a5 " + intent.getStringExtra("KEY_INFO")

        }

        this.view?.findViewById<Button>(R.id.btnFinish)?.onClick {
            finish()
        }

    }

}
