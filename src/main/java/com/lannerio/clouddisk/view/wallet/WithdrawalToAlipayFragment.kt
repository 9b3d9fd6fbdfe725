/*
 * Collects the Alipay account for a withdrawal. On the next button it trims the typed account into
 * mCardEntity and checks it with VerifyChar. If that passes, it opens WithdrawStep2Fragment with
 * the entity under KEY_DATA. The form stays open behind the next step and closes itself when a
 * WithdrawSuccessEvent arrives, so a finished withdrawal does not leave the user back on it.
 */
package com.lannerio.clouddisk.view.wallet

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
     * One entity lives as long as the fragment, so every click overwrites its username and passes
     * the same object on again.
     */
    var mCardEntity: CardEntity = CardEntity()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdrawal_to_alipay_layout
        ba.mTitleText = getString(R.string.text_withdraw_cash_to_alipay)
    }

    override fun initView(view: View) {
        super.initView(view)
        this.view?.findViewById<Button>(R.id.btnNext)?.onClick {
            mCardEntity.username =
                requireView().findViewById<EditText>(R.id.etAccount).text.toString().trim()
            // The validator gets the account and the prompt text for its required rule; when
            // isValid fails, the click stops before anything is started.
            val vc = VerifyChar()
            vc.with(mCardEntity.username)
                .required(getString(R.string.text_input_alipay_account))
            if (!vc.isValid()) {
                return@onClick
            }

            IntentBuilder.Builder()
                .putExtra("KEY_DATA", mCardEntity)
                .startParentActivity(this@WithdrawalToAlipayFragment, WithdrawStep2Fragment::class.java)
        }

    }


    /**
     * Closes this form once a withdrawal has succeeded further along the flow.
     */
    @Subscribe
    fun onMessageEvent(e: WithdrawSuccessEvent) {
        finish()
    }

}
