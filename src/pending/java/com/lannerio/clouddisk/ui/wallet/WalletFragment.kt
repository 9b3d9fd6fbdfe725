/*
 * Drives a wallet screen with two tabs: a money balance and a points view. The visibility of the
 * first tab's underline (line1) is the only record of which tab is active. onResume requests the
 * balance and, when a token is set, the bound-phone list. The balance observer writes the amounts
 * only while the first tab is shown. The withdraw button reads the stored user's pay-password flag
 * and either opens a bottom sheet of withdrawal methods or leads the user through binding a phone
 * and setting a pay password.
 */
package com.lannerio.clouddisk.ui.wallet

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import cn.bingoogolapple.transformerstip.TransformersTip
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.my.setting.password.SetPayPassordFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.invisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.visible
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog

class WalletFragment : BaseViewModelFragment() {
    /**
     * lateinit, so any use before it is assigned throws UninitializedPropertyAccessException;
     * onResume and initObserver both depend on it being set.
     */
    @BindViewModel
    lateinit var mViewModel: WalletViewModel
    @BindViewModel
    lateinit var mUserViewModel : UserViewModel
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_wallet_layout
        ba.mHasTitle = false
    }
    override fun onResume() {
        super.onResume()
        // Requests the balance with an empty parameter map on every resume, so coming back from a
        // withdrawal or bill screen refreshes the amounts through balanceLiveData.
        mViewModel.balance(HashMap())
        // The bound-phone list is fetched only when a token exists. Without one,
        // bindPhoneListLiveData keeps whatever value it had, and validationBindingPhone later
        // decides from that value.
        if (!TextUtils.isEmpty(GlobalSetting.token)){
            mUserViewModel.bindPhoneList()
        }
    }
    override fun initObserver() {
        super.initObserver()
        mViewModel.balanceLiveData.observe(this) {
            // A visible line1 means the balance tab is active. On the points tab an arriving
            // balance is not shown, but it stays in balanceLiveData for llTab1 to read later.
            if (requireView().findViewById<View>(R.id.line1).visibility == View.VISIBLE) {
                requireView().findViewById<TextView>(R.id.tvBalance).text = "¥ ${it.formatTotalBalance}"
                requireView().findViewById<TextView>(R.id.tvUseable).text = "¥ ${it.formatBalance}"
                requireView().findViewById<TextView>(R.id.tvFreeze).text = "¥ ${it.formatFreeze}"
            }
            // The freeze-explanation tip is wired only after the first balance arrives, and it is
            // wired again on each later emission.
            requireView().findViewById<TextView>(R.id.tvFreeze).onClick {
                showTip(requireView().findViewById<TextView>(R.id.tvFreeze))
            }
        }
        mUserViewModel.bindPhoneListLiveData.value
    }
    override fun initView(view: View) {
        super.initView(view)

        val llWithdraw = requireView().findViewById<ConstraintLayout>(R.id.llWithdraw)
        llWithdraw.onClick {
            // The stored user is a JSON string that is parsed on every click, so the pay-password
            // flag reflects the last saved state. A null or empty string yields no user and the
            // click does nothing.
            val type = object : TypeToken<UserEntity>() {}.type
            val user = GlobalSetting.user
            
            val userEntity = Gson().fromJson<UserEntity>(user, type) ?: return@onClick
            if (userEntity.hadPayPasswd){
                showWithdrawalWayDialog()
            }else {
                // Without a pay password the user is asked to set one. Confirming goes through
                // validationBindingPhone, which may first require a bound phone.
                DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip),getString(R.string.text_go_set_pay_password),{}, confirm = {
                    validationBindingPhone()
                })
                showToast("")
            }

        }

        val llBill = requireView().findViewById<ConstraintLayout>(R.id.llBill)
        llBill.onClick {
            // The bill list that opens follows the active tab, which is read from line1's
            // visibility.
            if (requireView().findViewById<View>(R.id.line1).visibility == View.VISIBLE) {
                startParentActivity(BillListFragment::class.java)
            } else {
                startParentActivity(PointsBillListFragment::class.java)
            }
        }

        val ivBack = requireView().findViewById<ImageView>(R.id.ivBack)
        ivBack.onClick {
            finish()
        }

        val llTab1 = requireView().findViewById<LinearLayout>(R.id.llTab1)
        llTab1.onClick {
            setChecked(requireView().findViewById<TextView>(R.id.textView1), requireView().findViewById<View>(R.id.line1))
            setUnchecked(requireView().findViewById<TextView>(R.id.textView2), requireView().findViewById<View>(R.id.line2))
            // The amounts are reset to ¥ 0 before the cached balance is applied. If no balance has
            // loaded yet, the tab shows zeros instead of the values left over from the points tab.
            requireView().findViewById<ConstraintLayout>(R.id.llWithdraw).visible()
            requireView().findViewById<TextView>(R.id.tvBalanceTitle).setText(R.string.text_account_balance)
            requireView().findViewById<TextView>(R.id.tvBalance).text = "¥ 0"
            requireView().findViewById<TextView>(R.id.tvUseable).text = "¥ 0"
            requireView().findViewById<TextView>(R.id.tvFreeze).text = "¥ 0"
            mViewModel.balanceLiveData.value?.let {
                requireView().findViewById<TextView>(R.id.tvBalance).text = "¥ ${it.formatTotalBalance}"
                requireView().findViewById<TextView>(R.id.tvUseable).text = "¥ ${it.formatBalance}"
                requireView().findViewById<TextView>(R.id.tvFreeze).text = "¥ ${it.formatFreeze}"
            }
        }

        val llTab2 = requireView().findViewById<LinearLayout>(R.id.llTab2)
        llTab2.onClick {
            setUnchecked(requireView().findViewById<TextView>(R.id.textView1), requireView().findViewById<View>(R.id.line1))
            setChecked(requireView().findViewById<TextView>(R.id.textView2), requireView().findViewById<View>(R.id.line2))
            // The points tab hides withdrawal and shows 0 amounts without the currency sign;
            // nothing here requests points data.
            requireView().findViewById<ConstraintLayout>(R.id.llWithdraw).gone()
            requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
            requireView().findViewById<TextView>(R.id.tvUseable).text = "0"
            requireView().findViewById<TextView>(R.id.tvFreeze).text = "0"
            requireView().findViewById<TextView>(R.id.tvBalanceTitle).text = "账户积分"
        }
    }
    /**
     * setChecked and setUnchecked are called in pairs by the tab handlers. invisible keeps the
     * underline's layout space, and the resulting visibility of line1 is what the observer and
     * llBill read as the tab state.
     */
    fun setChecked(textView: TextView, line: View) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        line.visible()
    }

    fun setUnchecked(textView: TextView, line: View) {
        textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL))
        line.invisible()
    }

    fun validationBindingPhone(){
        // Decides from the last loaded phone list. With no bound phone, the user is sent to bind
        // one first; otherwise they go straight to setting the pay password. Because the list is
        // loaded in onResume, it can lag behind a phone binding made since then.
        if (Lists.isEmpty(mUserViewModel.bindPhoneListLiveData.value)) {
            DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip),getString(R.string.text_set_pay_passord_after_binding_phone),{}, confirm = {
                startParentActivity(BindingPhoneFragment::class.java)
            })
            showToast("")
        }else{
            startParentActivity(SetPayPassordFragment::class.java)
        }
    }
    /**
     * Shows a dimmed tooltip explaining frozen funds, anchored to the given view and closed by a
     * touch outside. initView leaves the inflated layout unchanged.
     */
    internal fun showTip(anchorView:View) {
        object :TransformersTip(anchorView,R.layout.dialog_freeze_explain_layou){
            override fun initView(contentView: View) {
            }
        }
            // arrow and tip placement flags as understood by TransformersTip
            .setArrowGravity(144)
            .setBgColor(Color.parseColor("#80000000"))
            .setArrowHeightDp(5)
            .setTipOffsetYDp(5.dp2px())
            .setRadiusDp(17.dp2px())
            .setShadowColor(Color.parseColor("#33000000"))
            .setShadowSizeDp(15)
            .setTipGravity(129)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }

    fun showWithdrawalWayDialog(){
        // Builds a bottom sheet that spans the full screen width and lists the withdrawal methods;
        // tapping outside cancels it.
        TDialog.Builder(baseActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_withdrawal_way_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(baseActivity as Context?, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->

            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivCancel,R.id.llWithdrawalCard,R.id.llWithdrawalWechat,R.id.llWithdrawalAliapy)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.ivCancel -> tDialog.dismiss()
                    R.id.llWithdrawalCard -> {
                        // Opens the bank-card withdrawal screen and then dismisses the sheet.
                        startParentActivity(WithdrawalToBankCardFragment::class.java)
                        tDialog.dismiss()
                    }
                    R.id.llWithdrawalWechat -> {
                        // This option and the next one only show a not-available toast and leave
                        // the sheet open.
                        showToast(getString(R.string.text_this_feature_is_not_available_yet))
                    }
                    R.id.llWithdrawalAliapy -> {
                        showToast(getString(R.string.text_this_feature_is_not_available_yet))
                    }
                }
            }
            .create()
            .show()
    }
}
