/*
 * Collects an Alipay account name and checks it with VerifyChar. If the check passes, it starts
 * WithdrawStep2Fragment in a parent activity with a CardEntity under KEY_DATA. This page stays
 * behind that step and closes itself when a WithdrawSuccessEvent is delivered to its subscriber
 * method.
 */
package com.lannerio.clouddisk.ui.wallet

import android.view.View
import android.widget.Button
import android.widget.EditText
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.CardEntity
import com.lannerio.clouddisk.event.WithdrawSuccessEvent
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.VerifyChar
import org.greenrobot.eventbus.Subscribe

class WithdrawalToAlipayFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Held across clicks, so each Next press overwrites its username with the latest input before
     * the entity is sent on.
     */
    var mCardEntity = CardEntity()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdrawal_to_alipay_layout
        ba.mTitleText = getString(R.string.text_withdraw_cash_to_alipay)
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view!!.findViewById<Button>(R.id.btnNext).onClick {
            // Trimmed first, so surrounding spaces in the typed account are never stored or passed
            // to the next step.
            mCardEntity.username = this.view!!.findViewById<EditText>(R.id.etAccount).text.toString().trim()
            val verify  = VerifyChar()
            verify.with(mCardEntity.username).required(getString(R.string.text_input_alipay_account))
            // Only a passing check opens the next step; a failing one leaves this page as it is.
            if (verify.isValid()) {
                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", mCardEntity)
                    .startParentActivity(this@WithdrawalToAlipayFragment, WithdrawStep2Fragment::class.java)
            }
        }
    }

    // Close this page once the withdrawal has completed
    @Subscribe
    fun onMessageEvent(e: WithdrawSuccessEvent) {
        finish()
    }
}
