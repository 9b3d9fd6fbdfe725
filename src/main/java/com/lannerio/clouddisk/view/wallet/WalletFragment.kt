/*
 * Shows the wallet screen with a points tab and a cash tab, and routes withdrawal and bill actions
 * from it. onResume asks WalletViewModel for the balance. When a login token is stored, it also
 * asks UserViewModel for the bound phone list. The balance observer and the cash tab both fill the
 * three amount fields from balanceLiveData. No field stores which tab is active; the code reads it
 * back from whether line1 is visible. Withdrawing needs a pay password, and setting one needs a
 * bound phone, so a withdraw tap may lead to validationBindingPhone before
 * showWithdrawalWayDialog.
 */
package com.lannerio.clouddisk.view.wallet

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
import cn.bingoogolapple.transformerstip.TransformersTip

class WalletFragment : BaseViewModelFragment() {

    /**
     * Its balanceLiveData is read in two places: the observer reads each emission, and the cash
     * tab reads the last cached value.
     */
    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Supplies bindPhoneListLiveData, which validationBindingPhone reads. The list is only
     * requested in onResume when a token is stored.
     */
    @BindViewModel
    lateinit var mUserViewModel: UserViewModel


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_wallet_layout
        ba.mHasTitle = false
    }

    /**
     * Runs on every return to the screen, so amounts are requested again after coming back from
     * any screen opened here.
     */
    override fun onResume() {
        super.onResume()
        // The balance request is sent with an empty parameter map.
        val params = java.util.HashMap<String, Any?>()
        mViewModel.balance(params)
        // Skipped when no token is stored, so the phone list keeps whatever value it last held.
        if (!TextUtils.isEmpty(GlobalSetting.token)) {
            mUserViewModel.bindPhoneList()
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Each emission rewrites all three amounts while the cash tab is open (the points tab keeps
        // its figures) and reattaches the freeze tip listener, so the tip always anchors to the
        // current tvFreeze.
        mViewModel.balanceLiveData.observe(this){
            if(requireView().findViewById<View>(R.id.line1).visibility != View.VISIBLE){
                requireView().findViewById<TextView>(R.id.tvBalance).text = "¥ ${it.getFormatTotalBalance()}"
                requireView().findViewById<TextView>(R.id.tvUseable).text = "¥ ${it.getFormatBalance()}"
                requireView().findViewById<TextView>(R.id.tvFreeze).text = "¥ ${it.getFormatFreeze()}"
            }

            requireView().findViewById<TextView>(R.id.tvFreeze).onClick {
                showTip(it)
            }
        }
        mUserViewModel.bindPhoneListLiveData.value
    }

    override fun initView(view: View) {
        super.initView(view)
        requireView().findViewById<ConstraintLayout>(R.id.llWithdraw)?.onClick {
            val gson = Gson()
            // GlobalSetting.user is parsed on every tap, so the pay-password check reflects the
            // latest stored user; if no user is stored, userEntity may be null and is treated as
            // having no pay password.
            val userEntity = gson.fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {}.type)
            // Only an explicit true opens the withdrawal choice. A false flag, a missing flag or a
            // null user all lead to the pay-password prompt.
            if(userEntity?.hadPayPasswd == true){
                showWithdrawalWayDialog()
            }else{
                // Confirming this prompt does not open the pay-password screen directly;
                // validationBindingPhone first checks for a bound phone.
                DialogUtils.showTipDialog(
                    baseActivity as FragmentActivity, getString(R.string.text_tip), getString(R.string.text_go_set_pay_password),
                    {
                    }, mActionSure = {
                        //设置支付密码
                        validationBindingPhone()
                    }
                )
                showToast("")
            }

        }
        requireView().findViewById<ConstraintLayout>(R.id.llBill)?.onClick {
            // A visible line1 means the points tab is active, so the bill list that opens matches
            // the tab on screen.
            if(requireView().findViewById<View>(R.id.line1).visibility == View.VISIBLE){
                startParentActivity(PointsBillListFragment::class.java)
            }else{
                startParentActivity(BillListFragment::class.java)
            }

        }
        requireView().findViewById<ImageView>(R.id.ivBack)?.onClick {
            finish()
        }

        // Points tab: shows the withdraw entry, writes plain "0" placeholders without a currency
        // sign, and retitles the card. The observer skips its writes while line1 is visible, so
        // these zeros stay until the cash tab is chosen.
        requireView().findViewById<LinearLayout>(R.id.llTab1).onClick {
            setChecked(requireView().findViewById<TextView>(R.id.textView1), requireView().findViewById<View>(R.id.line1))
            setUnchecked(requireView().findViewById<TextView>(R.id.textView2), requireView().findViewById<View>(R.id.line2))
            requireView().findViewById<View>(R.id.llWithdraw)?.visible()
            requireView().findViewById<TextView>(R.id.tvBalance).text = "0"
            requireView().findViewById<TextView>(R.id.tvUseable).text = "0"
            requireView().findViewById<TextView>(R.id.tvFreeze).text = "0"
            requireView().findViewById<TextView>(R.id.tvBalanceTitle).text="账户积分"

        }
        // Cash tab: hides the withdraw entry and resets the fields to "¥ 0". It then refills them
        // from the cached balance, so no new request is needed. Example: if no balance response
        // has arrived yet, lve is null and all three fields show "¥ 0" until the observer fires.
        requireView().findViewById<LinearLayout>(R.id.llTab2).onClick {
            setUnchecked(requireView().findViewById<TextView>(R.id.textView1), requireView().findViewById<View>(R.id.line1))
            setChecked(requireView().findViewById<TextView>(R.id.textView2), requireView().findViewById<View>(R.id.line2))
            requireView().findViewById<View>(R.id.llWithdraw)?.gone()
            requireView().findViewById<TextView>(R.id.tvBalanceTitle)?.text=getString(R.string.text_account_balance)
            requireView().findViewById<TextView>(R.id.tvBalance).text = "¥ 0"
            requireView().findViewById<TextView>(R.id.tvUseable).text = "¥ 0"
            requireView().findViewById<TextView>(R.id.tvFreeze).text = "¥ 0"
            val lve=mViewModel.balanceLiveData.value
            if(lve!=null){
                requireView().findViewById<TextView>(R.id.tvBalance).text = "¥ ${lve.getFormatTotalBalance()}"
                requireView().findViewById<TextView>(R.id.tvUseable).text = "¥ ${lve.getFormatBalance()}"
                requireView().findViewById<TextView>(R.id.tvFreeze).text = "¥ ${lve.getFormatFreeze()}"
            }
        }
    }

    /**
     * Bold text plus a visible underline marks the active tab. line1's visibility is the state
     * that the observer and the bill button read.
     */
    fun setChecked(textView: TextView, line: View) {
        textView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
        line.visible()
    }

    /**
     * Uses invisible rather than gone, so the underline keeps its space and the tab row does not
     * shift. An invisible line1 is what the rest of the screen treats as the cash tab being
     * active.
     */
    fun setUnchecked(textView: TextView, line: View) {
        textView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
        line.invisible()
    }

    /**
     * Picks the next step toward a pay password from the phone list fetched in onResume. With no
     * bound phone, the user is offered the phone-binding screen first; otherwise the pay-password
     * screen opens directly.
     */
    fun validationBindingPhone() {
        if (Lists.isEmpty(mUserViewModel.bindPhoneListLiveData.value)) {
            DialogUtils.showTipDialog(
                baseActivity as FragmentActivity, getString(R.string.text_tip), getString(
                    R.string.text_set_pay_passord_after_binding_phone
                ),
                {
                }, mActionSure = {
                    //去绑定手机
                    startParentActivity(BindingPhoneFragment::class.java)
                }
            )
            showToast("")
        } else {
            //去设置支付密码
            startParentActivity(SetPayPassordFragment::class.java)
        }
    }

    /**
     * Builds a new tip anchored to the tapped view on each call, with a dimmed background and
     * dismissal on an outside touch. The content layout is shown as inflated, since initView adds
     * nothing.
     */
    fun showTip(view: View) {
        object : TransformersTip(view, R.layout.dialog_freeze_explain_layou) {
            override fun initView(contentView: View) {
            }
        }.setArrowGravity(144)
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

    /**
     * Opens a bottom dialog at full screen width for choosing a withdrawal channel; tapping
     * outside cancels it. The four registered ids are the only views whose clicks reach the
     * listener below.
     */
    fun showWithdrawalWayDialog() {
        TDialog.Builder(baseActivity?.getSupportFragmentManager())
            .setLayoutRes(R.layout.dialog_withdrawal_way_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(baseActivity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { }
            .addOnClickListener(
                R.id.ivCancel,
                R.id.llWithdrawalCard,
                R.id.llWithdrawalWechat,
                R.id.llWithdrawalAliapy
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->

                if(view.id == R.id.ivCancel){
                    // The cancel icon closes the dialog without choosing a channel.
                    tDialog?.dismiss()

                }else{
                    when (view.id) {

                        R.id.llWithdrawalCard, R.id.llWithdrawalWechat, R.id.llWithdrawalAliapy -> {
                            // The WeChat and Alipay entries only show a not-available toast and
                            // leave the dialog open; only the bank card entry moves on.
                            when (view.id) {
                                R.id.llWithdrawalWechat -> {
                                    showToast(
                                        getString(R.string.text_this_feature_is_not_available_yet)
                                    )
                                }
                                R.id.llWithdrawalAliapy -> {
                                    showToast(
                                        getString(R.string.text_this_feature_is_not_available_yet)
                                    )
                                }
                                else -> {
                                    startParentActivity(WithdrawalToBankCardFragment::class.java)
                                    // The dialog is dismissed after the bank card screen starts,
                                    // so it is closed when the user returns to the wallet.
                                    tDialog?.dismiss()
                                }
                            }
                        }

                    }
                }
            }
            .create()
            .show()
    }

}
