/*
 * Collects a WeChat account for a withdrawal, checks that it is filled in, and passes it inside a
 * CardEntity to WithdrawStep2Fragment under the "KEY_DATA" extra. A WithdrawSuccessEvent delivered
 * through EventBus closes this screen.
 */
package com.lannerio.clouddisk.view.wallet

import android.view.View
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
import kotlinx.android.synthetic.main.fragment_withdrawal_to_wechat_layout.*
import org.greenrobot.eventbus.Subscribe

/**
 * <pre>
 * desc   : 提现至微信
 *
</pre> *
 */
class WithdrawalToWechatFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * One instance is kept for the fragment's lifetime, and each tap overwrites its username
     * before it is sent on.
     */
    var mCardEntity = CardEntity()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdrawal_to_wechat_layout
        ba.mTitleText = getString(R.string.text_withdraw_cash_to_wechat)
    }

    override fun initView(view: View) {
        super.initView(view)
        btnNext.onClick {
            // Trimming means an entry of only spaces becomes empty and fails the required check
            // below.
            mCardEntity.username = etAccount.text.toString().trim()
            VerifyChar().with(mCardEntity.username).required(getString(R.string.text_input_wechat_account)).apply {
                // Navigation to the next step happens only when validation passes.
                if (isValid()) {
                    IntentBuilder.Builder().putExtra("KEY_DATA",mCardEntity)
                            .startParentActivity(this@WithdrawalToWechatFragment,WithdrawStep2Fragment::class.java)
                }
            }

        }
    }

    @Suppress("unused")
    @Subscribe
    fun onMessageEvent(e: WithdrawSuccessEvent) {
        // Ends this screen once a withdrawal has succeeded.
        finish()
    }
}
