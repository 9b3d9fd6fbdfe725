/*
 * Collects the details of the bank card a withdrawal goes to, checks them and hands them to the
 * next withdrawal step. Every input ends up in the shared mCardEntity. The form fields are copied
 * in when Next is tapped. The bank fields are filled either by a lookup on the typed card number
 * or by a pick from a bottom-sheet dialog of five fixed banks. Next only moves on once every text
 * rule passes and a bank is set, meaning iconRes is non-zero. The screen closes when a
 * WithdrawSuccessEvent is delivered.
 */
package com.lannerio.clouddisk.ui.wallet

import android.os.Parcelable
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BankValidationEntity
import com.lannerio.clouddisk.entity.CardEntity
import com.lannerio.clouddisk.event.WithdrawSuccessEvent
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.VerifyChar
import com.timmy.tdialog.TDialog
import kotlinx.android.synthetic.main.fragment_withdrawal_to_bankcard_layout.*
import org.greenrobot.eventbus.Subscribe

class WithdrawalToBankCardFragment : BaseViewModelFragment() {
    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Shared by the Next handler, the card-number watcher and the bank dialog; an iconRes of 0 is
     * how the code tells that no bank has been resolved or picked yet.
     */
    var mCardEntity = CardEntity()
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdrawal_to_bankcard_layout
        ba.mTitleText = getString(R.string.text_withdraw_cash_to_bank_card)
    }

    override fun initView(view: View) {
        super.initView(view)
        Utils.setEtFilter(etName, 50)
        Utils.setEtFilter(etSubBankName, 50)
        // The bank icon stays hidden until a lookup or a dialog pick supplies a bank.
        icBankIcon.gone()

        btnNext.onClick {
            // Inputs are read and trimmed only at click time, so whatever is on screen then
            // overwrites the entity, including the bankNumber the watcher stored untrimmed.
            mCardEntity.username = etName.text.toString().trim()
            mCardEntity.phone = etPhone.text.toString().trim()
            mCardEntity.bankNumber = etCardNo.text.toString().trim()
            mCardEntity.subBankName = etSubBankName.text.toString().trim()
            mCardEntity.subBankAddress = etSubBankAddress.text.toString().trim()

            val verifyChar = VerifyChar()
            // Each with() sets the value the following rule tests. The card number is tested
            // twice: required first, then betweenLength with 15 and 21, so a 12-digit number
            // passes the first check but fails the second.
            verifyChar.with(mCardEntity.username)
                    .required(getString(R.string.text_please_input_your_account_name))
                    .with(mCardEntity.phone)
                    .isPhone(getString(R.string.text_input_reserved_phone))
                    .with(mCardEntity.bankNumber)
                    .required(getString(R.string.text_input_bank_card))
                    .with(mCardEntity.bankNumber)
                    .betweenLength(15, 21, getString(R.string.text_input_correct_bank_card))
                    .with(mCardEntity.subBankName)
                    .required(getString(R.string.text_input_subbank_name))
                    .with(mCardEntity.subBankAddress)
                    .required(getString(R.string.text_input_bank_address))
            if (!verifyChar.isValid()) return@onClick
            // Checked after the text rules, so this toast only appears once all fields are valid
            // but neither the card-number lookup nor the dialog has set a bank.
            if (mCardEntity.iconRes == 0) {
                showToast(getString(R.string.text_select_bank))
                return@onClick
            }
            // The entity is sent as a Parcelable under KEY_DATA; this screen stays open behind the
            // next step until the success event finishes it.
            IntentBuilder.Builder()
                    .putExtra("KEY_DATA", mCardEntity as Parcelable)
                    .startParentActivity(this, WithdrawStep2Fragment::class.java)
        }

        // Every edit first clears the bank fields, so a bank matched for an earlier prefix, or
        // picked by hand in the dialog, never sticks to a changed number.
        etCardNo.afterTextChanged {
            icBankIcon.gone()
            tvBankName.text = ""
            mCardEntity.bankCode = ""
            mCardEntity.bankName = ""
            mCardEntity.iconRes = 0
            // Resolve the bank from the card number once enough digits are typed
            if (it.length >= 5) {
                // The lookup only runs at 5 or more characters, so typing "6222" does nothing and
                // the fifth digit triggers it; a null result leaves the cleared state, and the
                // user must then pick a bank from the dialog.
                mViewModel.cardToBank(it)?.let {
                    tvBankName.text = it.bankName
                    icBankIcon.setImageResource(it.iconRes)
                    mCardEntity.bankCode = it.bankCode
                    mCardEntity.bankName = it.bankName
                    mCardEntity.iconRes = it.iconRes
                    icBankIcon.visible()
                }
            }
            mCardEntity.bankNumber = it
        }

        tvBankName.onClick {
            showSelectBankDialog()
        }
    }

    fun showSelectBankDialog() {
        // Declared before the builder chain so the item-click lambda can refer to it; that lambda
        // only runs on a tap, after the assignment has finished.
        var bankDialog: TDialog? = null
        bankDialog = TDialog.Builder(activity?.supportFragmentManager)
                .setLayoutRes(R.layout.dialog_select_bank_layout)
                .setGravity(Gravity.BOTTOM)
                .setScreenWidthAspect(activity, 1.0f)
                .setCancelableOutside(true)
                .setOnBindViewListener { viewHolder ->
                    val recyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)
                    val builder = KotlinAdapter.Builder<BankValidationEntity>(R.layout.item_select_bank_layout)
                            .addBindView { holder, item ->
                                holder.getView<TextView>(R.id.tvBankName).text = item.bankName
                                holder.getView<ImageView>(R.id.icon).setImageResource(item.iconRes)
                                // The check mark shows only on the row whose bankCode equals the
                                // one currently in mCardEntity.
                                holder.setGone(R.id.ivChecked, !TextUtils.equals(item.bankCode, mCardEntity.bankCode))
                            }
                            .onItemClick { holder, item ->
                                tvBankName.text = item.bankName
                                icBankIcon.setImageResource(item.iconRes)
                                // Writes the same three fields as the card-number lookup, so the
                                // iconRes check in the Next handler passes after a pick.
                                mCardEntity.bankCode = item.bankCode
                                mCardEntity.bankName = item.bankName
                                mCardEntity.iconRes = item.iconRes
                                icBankIcon.visible()
                                bankDialog?.dialog?.dismiss()
                            }
                    // The choice is a fixed list of five banks, rebuilt each time the dialog binds
                    // its view.
                    val list = ArrayList<BankValidationEntity>().apply {
                        add(BankValidationEntity().apply {
                            bankName = getString(R.string.text_psbc)
                            bankCode = "PSBC"
                            iconRes = R.drawable.vector_psbc
                        })
                        add(BankValidationEntity().apply {
                            bankName = getString(R.string.text_icbc)
                            bankCode = "ICBC"
                            iconRes = R.drawable.vector_icbc
                        })
                        add(BankValidationEntity().apply {
                            bankName = getString(R.string.text_abc)
                            bankCode = "ABC"
                            iconRes = R.drawable.vector_abc
                        })
                        add(BankValidationEntity().apply {
                            bankName = getString(R.string.text_boc)
                            bankCode = "BOC"
                            iconRes = R.drawable.vector_boc
                        })
                        add(BankValidationEntity().apply {
                            bankName = getString(R.string.text_ccb)
                            bankCode = "CCB"
                            iconRes = R.drawable.vector_ccb
                        })
                    }
                    recyclerView.adapter = builder.setNewData(list).create()
                }
                .addOnClickListener(R.id.ivClose)
                .setOnViewClickListener { viewHolder, view, tDialog ->
                    tDialog.dismiss()
                }
                .create()
                .show()
    }

    /**
     * On a WithdrawSuccessEvent the hosting screen is finished, taking this form away once the
     * withdrawal has gone through.
     */
    @Subscribe
    fun onMessageEvent(e: WithdrawSuccessEvent) {
        finish()
    }
}
