/*
 * Collects an account name for a withdrawal. Tapping Next trims the etAccount text into
 * mCardEntity and checks it as required with VerifyChar. It then passes the entity as KEY_DATA to
 * WithdrawStep2Fragment in the parent activity. A later WithdrawSuccessEvent closes this screen.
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

class WithdrawalToWechatFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * One instance is kept across clicks, and each tap on Next overwrites its username with the
     * latest input.
     */
    var mCardEntity = CardEntity()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdrawal_to_wechat_layout
        ba.mTitleText = getString(R.string.text_withdraw_cash_to_wechat)
    }

    override fun initView(view: View) {
        super.initView(view)
        getView()!!.findViewById<Button>(R.id.btnNext)
            .onClick {

                mCardEntity.username = getView()!!.findViewById<EditText>(R.id.etAccount).text.toString().trim()

                val vc = VerifyChar()
                vc.with(mCardEntity.username)
                    .required(getString(R.string.text_input_wechat_account))

                // When the required rule fails, return@onClick leaves only the click lambda, so no
                // next step is started and the form stays open.
                if (!vc.isValid) return@onClick

                IntentBuilder.Builder()
                    .putExtra("KEY_DATA", mCardEntity)
                    .startParentActivity(this@WithdrawalToWechatFragment, WithdrawStep2Fragment::class.java)
            }
    }

    /**
     * Finishes this page once a withdrawal succeeds, so the user does not come back to the account
     * form.
     */
    @Subscribe
    fun onMessageEvent(e: WithdrawSuccessEvent) {
        finish()
    }
}
