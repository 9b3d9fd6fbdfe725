/*
 * Collects the details for a withdrawal to a bank card and passes them on to the next step. A
 * single CardEntity holds the shared state. The card-number watcher and the bank picker dialog
 * fill in its bank fields. The Next button copies in the typed fields, validates them and sends
 * the entity to WithdrawStep2Fragment under "KEY_DATA". A WithdrawSuccessEvent closes the screen.
 */
package com.lannerio.clouddisk.view.wallet

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.EditText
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
import org.greenrobot.eventbus.Subscribe

/**
 * @description 提现到银行卡页
 */
class WithdrawalToBankCardFragment : BaseViewModelFragment() {

    /**
     * ViewModel
     */
    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Holds the form state across callbacks; an iconRes of 0 means no bank has been chosen yet,
     * which Next refuses.
     */
    var mCardEntity = CardEntity()

    /**
     * Sets the content layout and title through the base attributes before the view is built.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_withdrawal_to_bankcard_layout
        ba.mTitleText = getString(R.string.text_withdraw_cash_to_bank_card)
    }

    /**
     * Wires the length filters, the Next button, the card-number watcher and the bank-name tap
     * that opens the picker.
     */
    override fun initView(view: View) {
        super.initView(view)

        // 限制输入长度
        Utils.setEtFilter(getView()?.findViewById(R.id.etName), 50)
        Utils.setEtFilter(getView()?.findViewById(R.id.etSubBankName), 50)

        // 隐藏图标
        getView()!!.findViewById<View>(R.id.icBankIcon).gone()

        // 下一步
        getView()?.findViewById<Button>(R.id.btnNext)?.onClick {
            mCardEntity.apply {
                username = getView()!!.findViewById<EditText>(R.id.etName).text.toString().trim()
                phone = getView()!!.findViewById<EditText>(R.id.etPhone).text.toString().trim()
                bankNumber = getView()!!.findViewById<EditText>(R.id.etCardNo).text.toString().trim()
                subBankName = getView()!!.findViewById<EditText>(R.id.etSubBankName).text.toString().trim()
                subBankAddress = getView()!!.findViewById<EditText>(R.id.etSubBankAddress).text.toString().trim()
            }
            // 验证
            VerifyChar()
                .with(mCardEntity.username).required(getString(R.string.text_please_input_your_account_name))
                .with(mCardEntity.phone).isPhone(getString(R.string.text_input_reserved_phone))
                .with(mCardEntity.bankNumber).required(getString(R.string.text_input_bank_card))
                .with(mCardEntity.bankNumber).betweenLength(15, 21, getString(R.string.text_input_correct_bank_card))
                .with(mCardEntity.subBankName).required(getString(R.string.text_input_subbank_name))
                .with(mCardEntity.subBankAddress).required(getString(R.string.text_input_bank_address))
                .let {
                    // The checks run in chain order, each carrying its own failure message. For
                    // example, a 14-digit card number passes required but fails betweenLength(15,
                    // 21), so the click returns without navigating.
                    if (!it.isValid()) {
                        return@onClick
                    }
                }

            // The bank fields are set only by a successful lookup or a dialog pick, and every
            // card-number edit resets them. A number that no lookup recognises therefore stops
            // here until a bank is picked by hand.
            if (mCardEntity.iconRes == 0) {
                showToast(getString(R.string.text_select_bank))
                return@onClick
            }

            // Passes the whole entity, now holding both the typed and the bank fields, to the next
            // step.
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", mCardEntity)
                .startParentActivity(this, WithdrawStep2Fragment::class.java)
        }

        // Runs on every change to the card number. It first clears the bank shown and stored, so
        // no earlier bank survives an edit.
        getView()!!.findViewById<TextView>(R.id.etCardNo).afterTextChanged {
            getView()!!.findViewById<View>(R.id.icBankIcon).gone()
            getView()!!.findViewById<TextView>(R.id.tvBankName).text = ""
            mCardEntity.bankCode = ""
            mCardEntity.bankName = ""
            mCardEntity.iconRes = 0

            // Lookup starts only from five characters. For example, "6222" leaves the bank
            // cleared, while "62220" asks the view model.
            if (it.length >= 5) {
                // A null result leaves the fields cleared, and the user must then pick the bank
                // from the dialog.
                mViewModel.cardToBank(it)?.let {
                    getView()!!.findViewById<TextView>(R.id.tvBankName).text = it.bankName
                    getView()!!.findViewById<ImageView>(R.id.icBankIcon).setImageResource(it.iconRes)
                    mCardEntity.bankCode = it.bankCode
                    mCardEntity.bankName = it.bankName
                    mCardEntity.iconRes = it.iconRes
                    getView()!!.findViewById<View>(R.id.icBankIcon).visible()
                }
            }

            // Stores the text as typed. Next later overwrites it with the trimmed value from the
            // field.
            mCardEntity.bankNumber = it
        }

        getView()?.findViewById<TextView>(R.id.tvBankName)?.onClick {
            // 选择银行
            showSelectBankDialog()
        }
    }

    /**
     * Shows a full-width bottom sheet that can be closed by tapping outside or the close icon. It
     * lists a fixed set of banks, and choosing one updates the form the same way a lookup does.
     */
    fun showSelectBankDialog() {
        // Declared before it is assigned so the item-click lambda can refer to the dialog it is
        // part of.
        var tDialog: TDialog? = null
        tDialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_select_bank_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                // 创建
                val list = mutableListOf<BankValidationEntity>()
                viewHolder.getView<RecyclerView>(com.lannerio.clouddisk.release.R.id.recyclerView).adapter = KotlinAdapter
                    .Builder<BankValidationEntity>(R.layout.item_select_bank_layout)
                    .addBindView { holder, item ->
                        holder.apply {
                            getView<TextView>(com.lannerio.clouddisk.release.R.id.tvBankName).text = item.bankName
                            getView<ImageView>(R.id.icon).setImageResource(item.iconRes)

                            // Hides the check mark unless the row's code equals the stored
                            // bankCode. After a reset the code is "", so no row shows a check.
                            setGone(R.id.ivChecked, !TextUtils.equals(item.bankCode, mCardEntity.bankCode))
                        }
                    }
                    .onItemClick { _, item ->
                        view!!.findViewById<TextView>(R.id.tvBankName).text = item.bankName
                        view!!.findViewById<ImageView>(R.id.icBankIcon).setImageResource(item.iconRes)
                        mCardEntity.bankCode = item.bankCode
                        mCardEntity.bankName = item.bankName
                        mCardEntity.iconRes = item.iconRes
                        view!!.findViewById<View>(R.id.icBankIcon).visible()
                        // Closes the sheet after the choice is stored.
                        tDialog?.dialog?.dismiss()
                    }
                    .setNewData(list.apply {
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

                    })
                    .create()
            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                tDialog.dismiss()
            }
            .create()
            .show()

    }


    /*********************
     ***** Event
     ********************/
    /**
     * 提现成功
     */
    @Subscribe
    fun onMessageEvent(e: WithdrawSuccessEvent) {
        // On a WithdrawSuccessEvent, calls the framework's finish extension so this entry screen
        // does not stay behind the completed withdrawal.
        finish()
    }

}
