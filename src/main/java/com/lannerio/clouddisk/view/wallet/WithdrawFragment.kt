/*
 * Collects a bank card holder's name, reserved phone, card number and branch for a withdrawal and
 * passes them to WithdrawStep2Fragment. The bank is filled in either by looking it up from the
 * card number through WalletViewModel.cardToBank or by picking it from a bottom-sheet list.
 * mCardEntity is the state they all share: the card-number watcher, the bank dialog and the Next
 * button each write to it. Every card-number edit clears the bank fields, so typing discards an
 * earlier pick. The screen closes itself when a WithdrawSuccessEvent arrives.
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

class WithdrawFragment: BaseViewModelFragment() {

    /**
     * Used only for the card-number-to-bank lookup in the text watcher.
     */
    @BindViewModel
    lateinit var mViewModel:WalletViewModel

    /**
     * Holds the form's current values between edits; an iconRes of 0 marks "no bank chosen", which
     * the Next button checks.
     */
    var mCardEntity= CardEntity()

    /**
     * Gives the base fragment this screen's content layout and title through the attribute object
     * it passes in.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId=R.layout.fragment_withdraw_layout
            mTitleText="提现到银行卡"
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // The bank icon stays hidden until a bank is known, either by lookup or by a pick.
        requireView().findViewById<View>(R.id.icBankIcon).gone()
        requireView().findViewById<Button>(R.id.btnNext).onClick{
            mCardEntity.username=requireView().findViewById<EditText>(R.id.etName).text.toString().trim()
            mCardEntity.phone=requireView().findViewById<EditText>(R.id.etPhone).text.toString().trim()
            mCardEntity.bankNumber=requireView().findViewById<EditText>(R.id.etCardNo).text.toString().trim()
            mCardEntity.subBankName=requireView().findViewById<EditText>(R.id.etSubBankName).text.toString().trim()
            // Each with() selects a value and the rules after it check that value; for example the
            // card number must be present and pass betweenLength(15,21). If isValid() is false the
            // click returns early, so nothing moves on until every check passes.
            if(!VerifyChar().with(mCardEntity.username).required("请输入账户本人姓名").with(mCardEntity.phone).isPhone("请输入正确的预留手机号").with(mCardEntity.bankNumber)
                    .required("请输入银行卡号").with(mCardEntity.bankNumber).betweenLength(15,21,"请输入正确的银行卡号").with(mCardEntity.subBankName).required("请输入所属支行").isValid())return@onClick
            // Runs only after the field checks; iconRes is reset to 0 on every card-number edit,
            // so a bank must be recognised or picked again after any change.
            if(mCardEntity.iconRes==0)return@onClick showToast("请选择银行")
            // Sends the whole mCardEntity under "KEY_DATA", including the bank fields chosen on
            // this screen.
            IntentBuilder.Builder()
                .putExtra("KEY_DATA",mCardEntity)
                .startParentActivity(this,WithdrawStep2Fragment::class.java)
        }
        // Runs after every edit. The bank fields are reset first, so a bank from an earlier number
        // never stays attached to a new one.
        requireView().findViewById<TextView>(R.id.etCardNo).afterTextChanged {
            requireView().findViewById<View>(R.id.icBankIcon).gone()
            requireView().findViewById<TextView>(R.id.tvBankName).text=""
            mCardEntity.bankCode=""
            mCardEntity.bankName=""
            mCardEntity.iconRes=0
            // Try to recognise the bank once enough digits of the card number are entered
            if(it.length>=5){
                // With four digits typed the bank stays blank; the fifth triggers a lookup. A null
                // result leaves the fields cleared.
                mViewModel.cardToBank(it)?.apply {
                    requireView().findViewById<TextView>(R.id.tvBankName).text=bankName
                    requireView().findViewById<ImageView>(R.id.icBankIcon).setImageResource(iconRes)
                    mCardEntity.bankCode=bankCode
                    mCardEntity.bankName=bankName
                    mCardEntity.iconRes=iconRes
                    requireView().findViewById<View>(R.id.icBankIcon).visible()
                }
            }
            // Keeps bankNumber in step with the raw text, although Next overwrites it with the
            // trimmed value.
            mCardEntity.bankNumber= it
        }
        // A manual pick overrides any recognised bank until the card number is edited again.
        requireView().findViewById<TextView>(R.id.tvBankName).onClick{
            showSelectBankDialog()
        }
    }

    fun showSelectBankDialog(){
        // Declared before it is assigned so that the item-click lambda can reach the dialog and
        // dismiss it.
        var dialog:TDialog?=null
        dialog= TDialog.Builder(this.activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_select_bank_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this.activity,1F)
            .setCancelableOutside(true)
            .setOnBindViewListener{
                it.getView<RecyclerView>(com.lannerio.clouddisk.release.R.id.recyclerView).adapter=KotlinAdapter.Builder<BankValidationEntity>(R.layout.item_select_bank_layout)
                    .addBindView{h, t ->
                    h.getView<TextView>(com.lannerio.clouddisk.release.R.id.tvBankName).text=t.bankName
                    h.getView<ImageView>(R.id.icon).setImageResource(t.iconRes)
                    // The check mark shows only on the row whose bankCode matches the current
                    // selection; TextUtils.equals also treats two nulls as equal.
                    h.setGone(R.id.ivChecked,!TextUtils.equals(t.bankCode,mCardEntity.bankCode))
                }
                    .onItemClick { _, t ->
                        requireView().findViewById<TextView>(R.id.tvBankName).text=t.bankName
                        // Sets the same three bank fields the watcher sets, so the iconRes check
                        // in Next passes after a pick.
                        requireView().findViewById<ImageView>(R.id.icBankIcon).setImageResource(t.iconRes)
                        mCardEntity.bankCode=t.bankCode
                        mCardEntity.bankName=t.bankName
                        mCardEntity.iconRes=t.iconRes
                        requireView().findViewById<View>(R.id.icBankIcon).visible()
                        dialog?.dialog?.dismiss()
                    }
                    .setNewData(listOf<BankValidationEntity>().toMutableList().apply {
                        // A fixed list of five banks, rebuilt each time the dialog's view is
                        // bound.
                        add(BankValidationEntity().apply {
                            bankName="中国邮政储蓄银行"
                            bankCode="PSBC"
                            iconRes=R.drawable.vector_psbc
                        })
                        add(BankValidationEntity().apply {
                            bankName="中国工商银行"
                            bankCode="ICBC"
                            iconRes=R.drawable.vector_icbc
                        })
                        add(BankValidationEntity().apply {
                            bankName="中国农业银行"
                            bankCode="ABC"
                            iconRes=R.drawable.vector_abc
                        })
                        add(BankValidationEntity().apply {
                            bankName="中国银行"
                            bankCode="BOC"
                            iconRes=R.drawable.vector_boc
                        })
                        add(BankValidationEntity().apply {
                            bankName="中国建设银行"
                            bankCode="CCB"
                            iconRes=R.drawable.vector_ccb
                        })
                    }).create()
            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivClose)
            .setOnViewClickListener {
                // The close button dismisses the sheet without changing the selection.
                _,_,t->t.dismiss()
            }
            .create()
            .show()
    }

    /**
     * Invoked when a WithdrawSuccessEvent is posted to EventBus while this fragment is registered.
     */
    @Subscribe
    fun onMessageEvent(e:WithdrawSuccessEvent){
        // Closes the form after a successful withdrawal, so the user does not land back on the
        // filled-in screen.
        finish()
    }
}
