/*
 * Shows the wallet screen: a swipeable carousel of cash and points balances, a monthly bill list
 * for whichever account the carousel selected, and bottom sheets for withdrawing, account
 * operations and buying points. initView wires the views and the refresh manager, whose refresh
 * listener resets the page and calls getBill; initObserver turns the view-model's LiveData into
 * card text, list rows and the next dialog step. A points purchase runs as a chain: the amount
 * dialog creates an order, the created order opens the pay dialog, the pay result starts Alipay or
 * WeChat according to payType, and SDK success calls confirmPay, after which bills and balance
 * reload. currentAccountType, currentPage, year and month are shared by the card click, the
 * refresh listener and getBill, while payType is shared by the pay dialog, the pay observer and
 * the success dialog.
 */
package com.cyrelio.wallet.view

import android.content.Context
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.utils.widget.ImageFilterView
import com.google.android.flexbox.FlexboxLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cyrelio.wallet.entity.BalanceBannerEntity
import com.cyrelio.wallet.entity.IntegralOrderEntity
import com.cyrelio.wallet.event.TransferEvent
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.entity.WeChatPayEntity
import com.lannerio.clouddisk.ui.wallet.WithdrawalToBankCardFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.my.setting.password.SetPayPassordFragment
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.clouddisk.widget.DragView
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.ext.afterTextChanged
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getDouble
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.getStringExt
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.widget.LinearLayoutRadioGroup
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.pay.alipay.Alipay
import com.lannerio.wechathelper.WeChatHelper
import com.lannerio.wechathelper.listener.OnWeChatPaymentListener
import com.timmy.tdialog.TDialog
import com.youth.banner.Banner
import com.youth.banner.listener.OnPageChangeListener
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar

class WalletMainActivity : BaseViewModelActivity() {
    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Sent as pageNum; every caller in this class sets it to 1 before calling getBill.
     */
    var currentPage: Int = 1
    protected var mSuperRefreshManager: SuperRefreshManager? = null
    var mAdapter: KotlinAdapter<BillEntity>? = null
    /**
     * Replaced in initView with the current year and 1-based month, then sent with every bill
     * request; nothing else in this class changes year or month.
     */
    var year = 2022
    var month = 1
    /**
     * Picks the bill endpoint in getBill and is changed only by card clicks; any value other than
     * 1 takes the points branch.
     */
    var currentAccountType = 1//1:现金账户、2积分账户

    /**
     * Four cards alternating cash and points. They are matched later by their localized title, not
     * by index, so the balance observer fills both cash cards and both points cards; the zero
     * placeholders stay until the first balance result.
     */
    val bannerList = mutableListOf(
        BalanceBannerEntity(
            getStringExt(R.string.cash_account), "¥ 0.00", "¥ 0.00", "¥ 0.00"
        ), BalanceBannerEntity(getStringExt(R.string.score_account), "0", "0", "0"),
        BalanceBannerEntity(
            getStringExt(R.string.cash_account), "¥ 0.00", "¥ 0.00", "¥ 0.00"
        ), BalanceBannerEntity(getStringExt(R.string.score_account), "0", "0", "0")
    )
    /**
     * Null until initBanner runs, so the balance observer's notifyDataSetChanged calls are skipped
     * if a balance arrives earlier.
     */
    var mBannerAdapter: WalletBannerAdapter? = null


    /**
     * Sets the content layout and turns off the base activity's title bar through mHasTitle.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_wallet_main_layout
        ba.mHasTitle = false
    }

    /**
     * Runs on every return to the screen, so balance, bound phones, user info and bills are
     * fetched again. autoRefresh goes through the refresh listener set in initView, which resets
     * currentPage to 1 before getBill.
     */
    override fun onResume() {
        super.onResume()
        mViewModel.balance(hashMapOf())
        // The phone-list and user-info requests are made only when a stored token exists; the
        // balance request above is made either way.
        if (!TextUtils.isEmpty(GlobalSetting.getToken())){
            mUserViewModel.bindPhoneList()
            mUserViewModel.getUserInfo()
        }
        mSuperRefreshManager?.autoRefresh()
    }

    /**
     * Wires the clicks, starts the config and payment-platform requests whose results the dialogs
     * read later from LiveData, and then builds the bill list and the carousel.
     */
    override fun initView() {
        findViewById<ImageView>(R.id.ivBack).onClick {
            this.finish()
        }
        // The config supplies the enable flags and integralProportion used by the account
        // operations and amount dialogs. If it has not arrived yet, those dialogs treat every flag
        // as false and use a proportion of 500.
        mViewModel.getIntegralConfig(hashMapOf())
        // The platform list is read later through paymentPlatformLiveData.value in
        // showPayRechargeDialog.
        mViewModel.paymentPlatform()
        findViewById<ImageFilterView>(R.id.ivSetting).onClick {
            startParentActivity(WalletSettingFragment::class.java)
        }

        mSuperRefreshManager = SuperRefreshManager().apply {
            this.init(this@WalletMainActivity)
        }
        // Year and month are set here, before autoRefresh further down, so the first bill request
        // already carries the current year and month.
        val calendar = Calendar.getInstance();
        //获取现在的年份
        year = calendar[Calendar.YEAR];
        //获取现在的月份（从0开始计算）
        month = calendar[Calendar.MONTH] + 1;

        findViewById<LinearLayout>(R.id.llWithdraw).onClick {
            startParentActivity(BillDetailsWithdrawFragment::class.java)
        }
        findViewById<LinearLayout>(R.id.llBill).onClick {
            startParentActivity(IncomeAndExpenditureFragment::class.java)
        }
        // Its text follows the account shown: withdraw for cash, account operations for points
        findViewById<TextView>(R.id.tvOperation).onClick(WithdrawEntryClick(this))

        // Show all only triggers a refresh. Year, month and account type stay unchanged, so it
        // reloads page 1 of the same month and account.
        findViewById<TextView>(R.id.tvShowAll).onClick {
            mSuperRefreshManager?.autoRefresh()
        }
        mSuperRefreshManager?.apply {
            // Each row is bound from the item at its layout position. Type "in" picks the income
            // icons and text; any other type picks the expenditure ones.
            this@WalletMainActivity.mAdapter = KotlinAdapter.Builder<BillEntity>(R.layout.item_bill_layout)
                .addBindView { holder, itemView ->
                    val entity = this@WalletMainActivity.mAdapter?.getItem(holder.layoutPosition)
                    holder.setImageResource(R.id.ivType, if (entity?.type == "in") R.mipmap.ic_income else R.mipmap.ic_expenditure)
                    holder.setText(R.id.tvType, entity?.categoryStr)
                    holder.setText(R.id.tvState,
                        if (entity?.type == "in") getString(R.string.text_income, "") else getString(R.string.text_expenditure))
                    holder.setImageResource(
                        R.id.ivState,
                        if (entity?.type == "in") R.mipmap.ic_task_income else R.mipmap.ic_task_expenditure
                    )
                    // One label shows the single tab view and hides the flex layout. Several
                    // labels hide the tab and fill the flex layout through bindLabel. With no
                    // labels the flex layout is emptied, so views from a reused row do not stay
                    // visible.
                    if (entity?.label?.size == 1) {
                        holder.setText(R.id.tvProType, entity.label[0])
                        holder.setVisible(R.id.llTabLayout, true)
                        holder.setGone(R.id.flowLayout, true)
                    } else if (entity?.label?.size!! >1) {
                        holder.setGone(R.id.llTabLayout, true)
                        holder.setVisible(R.id.flowLayout, true)
                        holder.getView<FlexboxLayout>(R.id.flowLayout).bindLabel(entity.label)
                    } else {
                        holder.setVisible(R.id.llTabLayout, false)
                        holder.setGone(R.id.flowLayout, false)
                        holder.getView<FlexboxLayout>(R.id.flowLayout).removeAllViews()
                    }
                    holder.setText(R.id.tvTime, entity.timeShow)
                    // Type "in" is income, shown with "+" and green. Every other type is shown with
                    // "-" and red.
                    holder.setText(R.id.tvPrice,
                        if (entity.type == "in") "+${RequestUtils.priceDesc(entity.formaAmonunt)}" else "-${
                            RequestUtils.priceDesc(entity.formaAmonunt)
                        }")
                    holder.setTextColor(R.id.tvPrice, if (entity.type == "in") R.color._00BB87.getColor(this@WalletMainActivity) else R.color.red.getColor(this@WalletMainActivity))
                }
                .onItemClick { holder, item ->
                }.create()
            this.setAdapter(this@WalletMainActivity.mAdapter)
            // Half-dp dividers with 15dp margins, with one after the last row as well.
            this.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(recyclerView.context)
                    .colorResId(R.color.color_divider)
                    .size(dp2px(0.5f))
                    .margin(dp2px(15))
                    .showLastDivider().build()
            );
            // Pull-to-refresh is enabled, and the no-bill text appears whenever the observers
            // report an empty result.
            this.setEnableRefresh(true)
            this.setEmptyString(getString(R.string.text_no_bill_record))
            //设置下拉刷新开始结束监听
            this.setOnRefreshListener {
                // Every refresh, whether pulled or from autoRefresh, starts again at page 1 for
                // the account currently selected.
                currentPage = 1
                getBill()
            }
            this.recyclerView.setBackgroundColor(resources.getColor(com.fn.sdk.R.color.white))
            this.autoRefresh()
        }
        initBanner()
        // The draggable button opens the points amount dialog directly.
        findViewById<DragView>(R.id.ivUpload).setOnDragViewClickListener {
            showInputAmountDialog()
        }
    }

    /**
     * Builds the balance carousel from bannerList and ties it to this activity's lifecycle. The
     * page-change listener does nothing, so swiping alone never changes the account type; only a
     * card click does.
     */
    fun initBanner() {
        val banner = findViewById<Banner<BalanceBannerEntity, WalletBannerAdapter>>(R.id.bannerView)
        banner.addBannerLifecycleObserver(this)
        mBannerAdapter = WalletBannerAdapter(bannerList)
        banner.setAdapter(mBannerAdapter)
        banner.setBannerGalleryMZ(30)
        banner.setStartPosition(3)
        banner.setCurrentItem(3, false)
        banner.addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // Cards are told apart by their title text, so a title matching neither string does
        // nothing. A click sets the account type, changes the operation button's text and reloads
        // page 1 of that account's bills.
        mBannerAdapter?.setOnItemClickAction { t ->
            if (t.type == getStringExt(R.string.cash_account)) {
                currentAccountType = 1
                findViewById<TextView>(R.id.tvOperation).setText(R.string.deposit_withdraw_cash)
                currentPage = 1
                getBill()
            } else if (t.type == getStringExt(R.string.score_account)) {
                currentAccountType = 2
                findViewById<TextView>(R.id.tvOperation).setText(getString(R.string.account_operations))
                currentPage = 1
                getBill()
            }

        }
    }


    /**
     * Sends one request and returns; its result arrives through billListLiveData or
     * integralBillListLiveData in initObserver. Both requests use the same map: an empty category,
     * the current year and month, currentPage and 20 items per page.
     */
    fun getBill() {
        val pageSize = 20
        if (currentAccountType == 1) {
            mViewModel.billList(hashMapOf("category" to "", "year" to year, "month" to month, "pageNum" to currentPage,
                "pageSize" to pageSize))

        } else {
            mViewModel.integralBillList(hashMapOf("category" to "", "year" to year, "month" to month, "pageNum" to currentPage,
                "pageSize" to pageSize))
        }
    }

    /**
     * Every observer is tied to this activity's lifecycle. dismissProgress in the order and
     * payment observers closes the progress shown just before each request.
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.paymentPlatformLiveData.observe(this) {
        }
        // Both cash cards get the formatted totals with a currency sign. Both points cards get
        // plain integers, where total = available + frozen, so 120 + 30 shows "150".
        // notifyDataSetChanged runs once per matching card, which is twice per account type.
        mViewModel.balanceLiveData.observe(this) { entity ->
            bannerList.filter { it.type == getStringExt(R.string.cash_account) }.forEach {
                it.balance = "¥ ${entity.getFormatTotalBalance()}"
                it.useable = "¥ ${entity.getFormatBalance()}"
                it.freeze = "¥ ${entity.getFormatFreeze()}"
                mBannerAdapter?.notifyDataSetChanged()
            }
            bannerList.filter { it.type == getStringExt(R.string.score_account) }.forEach {
                it.balance = "${entity.integralBalance + entity.integralFrozen}"
                it.useable = "${entity.integralBalance}"
                it.freeze = "${entity.integralFrozen}"
                mBannerAdapter?.notifyDataSetChanged()
            }
        }
        val bindPhoneListLiveData = mUserViewModel.bindPhoneListLiveData.value
        // A cash result also fills the monthly expense and income header. setNewInstance replaces
        // the whole list, and the empty view shows when the result has no data.
        mViewModel.billListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            if (it != null){
                findViewById<TextView>(R.id.tvExpense).setText(getString(R.string.text_expend,it.formaExpendPrice))
                findViewById<TextView>(R.id.tvIncome).setText(getString(R.string.text_income,it.formaIncomePrice))
            }
            mAdapter?.setNewInstance(it?.data?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
        }
        // Points results carry no expense or income totals, so the header texts are cleared
        // whenever a result arrives.
        mViewModel.integralBillListLiveData.observe(this) {
            if (it != null){
                findViewById<TextView>(R.id.tvExpense).setText("")
                findViewById<TextView>(R.id.tvIncome).setText("")
            }
            mSuperRefreshManager?.finish()
            mAdapter?.setNewInstance(it?.data?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
        }

        // A created order opens the pay dialog. The same LiveData value is read again later by
        // confirmPay for the order id and by the success dialog for the price.
        mViewModel.createIntegralOrderLiveData.observe(this) {
            dismissProgress()
            showPayRechargeDialog(it)
        }
        // payType decides which field is used: "YEWU_001" passes payZhiFuBao to Alipay, and
        // "YEWU_003" passes payWeiXinJson to WeChat. A null field starts nothing.
        mViewModel.payIntegralOrderLiveData.observe(this) {
            dismissProgress()
            if (payType == "YEWU_001") {
                it.payZhiFuBao?.let { payParam -> doAlipay(payParam) }
            } else if (payType == "YEWU_003") {
                it.payWeiXinJson?.let { payParam -> doWXPay(payParam) }
            }
        }
        // Only a confirmed payment (isPay true) reloads page 1 of the bills and the balance and
        // shows the success dialog. Any other result only closes the progress.
        mViewModel.confirmPayIntegralOrderLiveData.observe(this) {
            dismissProgress()
            if (it.isPay == true) {
                currentPage = 1
                getBill()
                mViewModel.balance(hashMapOf())
                showPayRechargeSuccessDialog()
            }
        }
    }

    /**
     * A TransferEvent reloads page 1 of the current account's bills and the balance.
     */
    @Subscribe
    public fun onMessage(event: TransferEvent) {
        currentPage = 1
        getBill()
        mViewModel.balance(hashMapOf())
    }

    /**
     * Also ends the refresh indicator, which otherwise only the bill observers end.
     */
    override fun error(message: String) {
        super.error(message)
        mSuperRefreshManager?.finish()
    }

    /**
     * Setting a pay password needs a bound phone. When the bound-phone list, filled in onResume,
     * is empty, a tip is shown whose confirm opens the phone binding screen; otherwise the
     * pay-password screen opens.
     */
    fun validationBindingPhone() {
        if (Lists.isEmpty(mUserViewModel.bindPhoneListLiveData.value)) {
            DialogUtils.showTipDialog(this,
                getString(R.string.text_tip),
                getString(R.string.text_set_pay_passord_after_binding_phone),
                {}, mActionSure = {
                    startParentActivity(BindingPhoneFragment::class.java)
                })
            showToast("")
        } else {
            startParentActivity(SetPayPassordFragment::class.java)
        }
    }


    /**
     * Bank card opens the bank withdrawal screen and closes the sheet. WeChat and Alipay only show
     * a not-available toast and leave the sheet open.
     */
    fun showWithdrawalWayDialog() {
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_withdrawal_way_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->

            }
            .addOnClickListener(
                com.lannerio.clouddisk.release.R.id.ivCancel, R.id.llWithdrawalCard,
                R.id.llWithdrawalWechat, R.id.llWithdrawalAliapy
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.llWithdrawalCard -> {
                        startParentActivity(WithdrawalToBankCardFragment::class.java)
                        tDialog.dismiss()
                    }
                    R.id.llWithdrawalWechat -> {
                        showToast(getString(R.string.text_this_feature_is_not_available_yet))
                    }
                    R.id.llWithdrawalAliapy -> {
                        showToast(getString(R.string.text_this_feature_is_not_available_yet))
                    }
                    com.lannerio.clouddisk.release.R.id.ivCancel -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Each action is gated by a flag from the integral config; when no config has loaded, every
     * flag counts as false.
     */
    fun showAccountOperationsDialog() {
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_account_operations_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener {}
            .addOnClickListener(
                com.lannerio.clouddisk.release.R.id.ivCancel,
                com.lannerio.clouddisk.release.R.id.textView1,
                com.lannerio.clouddisk.release.R.id.textView2,
                com.lannerio.clouddisk.release.R.id.textView3
            )
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.textView1 -> {
                        val configEntity = mViewModel.getIntegralConfigLiveData.value
                        if (configEntity?.isWithdrawalEnable ?: false) {
                            showToast(getString(R.string.text_this_feature_is_not_available_yet))
                        } else {
                            showToast(getString(R.string.text_this_feature_is_not_available_yet))
                        }
                        tDialog.dismiss()
                    }
                    com.lannerio.clouddisk.release.R.id.textView2 -> {
                        val configEntity = mViewModel.getIntegralConfigLiveData.value
                        // When recharge is enabled the amount dialog opens; the sheet closes in
                        // both cases.
                        if (configEntity?.isRechargeEnable ?: false) {
                            showInputAmountDialog()
                        } else {
                            showToast(getString(R.string.text_this_feature_is_not_available_yet))
                        }
                        tDialog.dismiss()
                    }
                    com.lannerio.clouddisk.release.R.id.textView3 -> {
                        val configEntity = mViewModel.getIntegralConfigLiveData.value
                        // Transfer needs the feature flag, a pay password on the stored user and a
                        // points balance above zero; the target selector receives that balance.
                        if (configEntity?.isTransferEnable ?: false) {
                            val user = GlobalSetting.getUser()
                            // The user is parsed from the JSON string that GlobalSetting returns.
                            val userEntity = Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)
                            if (userEntity.hadPayPasswd) {
                                val balanceEntity = mViewModel.balanceLiveData.value
                                // A missing balance counts as 0, which leads to the
                                // insufficient-funds toast.
                                val currentBalance = balanceEntity?.integralBalance ?: 0L
                                if (currentBalance > 0) {
                                    SelectTransferTargetFragment.newInstance(currentBalance).show(this)
                                } else {
                                    showToast(getString(R.string.not_sufficient_funds))
                                }
                                tDialog.dismiss()
                            } else {
                                // Without a pay password the sheet stays open behind the tip.
                                // Confirming goes through validationBindingPhone, which may first
                                // send the user to bind a phone.
                                DialogUtils.showTipDialog(this,
                                    getString(R.string.text_tip),
                                    getString(R.string.text_go_set_pay_password),
                                    {}, mActionSure = {
                                        validationBindingPhone()
                                    })
                                showToast("")
                            }

                        } else {
                            showToast(getString(R.string.text_this_feature_is_not_available_yet))
                            tDialog.dismiss()
                        }
                    }
                    com.lannerio.clouddisk.release.R.id.ivCancel -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }


    /**
     * Opens with preset 1 (price 100) selected. ratio is integralProportion / 100 in Long division
     * and defaults to 500 / 100 = 5, so a price of 100 means 500 points; a proportion of 250 gives
     * a ratio of 2, not 2.5. costSelectIndex records the choice: 1 to 3 for the presets, 0 for a
     * typed amount and -1 after cancel.
     */
    fun showInputAmountDialog() {
        mViewModel.costSelectIndex = 1
        mViewModel.price = 100
        val configEntity = mViewModel.getIntegralConfigLiveData.value
        val ratio = (configEntity?.integralProportion ?: 500L) / 100
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_score_recharge_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                val etCost = viewHolder.getView<EditText>(R.id.etCost)
                val cost1View = viewHolder.getView<TextView>(R.id.tv_cost1)
                val cost2View = viewHolder.getView<TextView>(R.id.tv_cost2)
                val cost3View = viewHolder.getView<TextView>(R.id.tv_cost3)
                val integralView = viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.tvIntegral)
                cost1View.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
                cost2View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                cost3View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                cost1View.onClick {
                    // The typed amount is cleared so afterTextChanged falls into its empty branch.
                    // That branch also sets price to 100, so the preset's own price is set after
                    // this call, not before it.
                    etCost.setText("")
                    mViewModel.costSelectIndex = 1
                    mViewModel.price = 100
                    integralView.setText((mViewModel.price * ratio).toString())
                    cost1View.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
                    cost2View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                    cost3View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                }
                // Preset 2 is a price of 500, or 500 × 5 = 2500 points at the default ratio. The
                // text is cleared first for the same reason as with preset 1.
                cost2View.onClick {
                    etCost.setText("")
                    mViewModel.costSelectIndex = 2
                    mViewModel.price = 500
                    integralView.setText((mViewModel.price * ratio).toString())
                    cost2View.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
                    cost1View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                    cost3View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                }
                // Preset 3 is a price of 1000, or 5000 points at the default ratio.
                cost3View.onClick {
                    etCost.setText("")
                    mViewModel.costSelectIndex = 3
                    mViewModel.price = 1000
                    integralView.setText((mViewModel.price * ratio).toString())
                    cost3View.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
                    cost2View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                    cost1View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                }
                // A typed amount deselects all presets and sets costSelectIndex to 0, so "200" at
                // ratio 5 shows 1000. Clearing the field falls back to preset 1 with a price of
                // 100.
                etCost.afterTextChanged(
                    {
                        if (!TextUtils.isEmpty(it)) {
                            mViewModel.costSelectIndex = 0
                            mViewModel.price = it.getLong()
                            val amount = mViewModel.price * ratio
                            integralView.setText("$amount")
                            cost3View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                            cost2View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                            cost1View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                        } else {
                            mViewModel.costSelectIndex = 1
                            mViewModel.price = 100
                            integralView.setText((mViewModel.price * ratio).toString())
                            cost1View.setBackgroundResource(R.drawable.shape_corner_8dp_f49336_border)
                            cost2View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                            cost3View.setBackgroundResource(R.drawable.shape_corner_8_fff2f2f2_bg)
                        }
                    })
            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.ivCancel -> {
                        // Cancel resets the selection to -1 and the price to 0.
                        mViewModel.costSelectIndex = -1
                        mViewModel.price = 0
                        tDialog.dismiss()
                    }
                    R.id.btnYes -> {
                        val etCost = viewHolder.getView<EditText>(R.id.etCost)
                        // Only a typed amount is checked. Anything below 10, such as "8", shows
                        // the minimum toast and keeps the dialog open; an empty field passes and
                        // the preset price is used.
                        if (!TextUtils.isEmpty(etCost.text.toString()) && etCost.text.toString().getDouble() < 10) {
                            showToast(getString(R.string.minimum_input_is_10))
                            return@setOnViewClickListener
                        }
                        showProgress()
                        // The order request carries only the price. Its result reaches
                        // createIntegralOrderLiveData, whose observer opens the pay dialog.
                        mViewModel.createIntegralOrder(hashMapOf("totalPrice" to mViewModel.price))
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Resets payType to "YEWU_001" each time it opens, so a choice from an earlier order does not
     * carry over. The radio group then switches it, and any other checked id falls back to
     * "YEWU_001".
     */
    fun showPayRechargeDialog(order: IntegralOrderEntity?) {
        payType = "YEWU_001"
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_pay_recharge_score_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(com.lannerio.clouddisk.release.R.id.tvAmount, "¥ ${order?.formatPrice}")
                val paymentPlatformEntity = mViewModel.paymentPlatformLiveData.value
                // If no platform list has arrived yet, neither payment row is changed.
                paymentPlatformEntity?.app?.forEach {
                    if (TextUtils.equals(it.code, "YEWU_001")) {
                        viewHolder.setGone(R.id.ll_layout_alipay, true)
                    } else if (TextUtils.equals(it.code, "YEWU_003")) {
                        viewHolder.setGone(R.id.ll_layout_wechat, true)
                    }
                }

                val groupView = viewHolder.getView<LinearLayoutRadioGroup>(R.id.rg_pay_type)
                groupView.setOnCheckedChangeListener { radioGroup, checkId ->
                    when (checkId) {
                        R.id.rb_pay_alipay -> {
                            payType = "YEWU_001"
                        }
                        R.id.rb_pay_wechat -> {
                            payType = "YEWU_003"
                        }
                        else -> {
                            payType = "YEWU_001"
                        }
                    }
                }
            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.ivCancel -> {
                        tDialog.dismiss()
                    }
                    R.id.btnYes -> {

                        showProgress()
                        // The order id and the chosen payType are sent; payIntegralOrderLiveData
                        // then starts the matching payment SDK.
                        mViewModel.payIntegralOrder(hashMapOf("orderId" to order?.orderId, "payPlatform" to payType))
                        tDialog.dismiss()

                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Takes the price from the created order and the method label from payType, which both still
     * hold the values for the order just confirmed.
     */
    fun showPayRechargeSuccessDialog() {
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_score_recharge_success_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                val textView1 =
                    viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.textView1)
                val order = mViewModel.createIntegralOrderLiveData.value
                textView1.text = "¥ ${order?.formatPrice}"
                viewHolder.getView<TextView>(com.lannerio.clouddisk.release.R.id.textView2).setText(if (payType == "YEWU_001") R.string.text_alipay else R.string.text_wechat)

            }
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivCancel)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.ivCancel -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * Shown on an Alipay error, and on a WeChat error or denied authorization.
     */
    fun showPayRechargeFailDialog() {
        TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_score_recharge_fail_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener {}
            .addOnClickListener(com.lannerio.clouddisk.release.R.id.ivCancel)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    com.lannerio.clouddisk.release.R.id.ivCancel -> {
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

    /**
     * SDK success hands over to confirmPay, which asks the server to confirm the order. An error
     * closes the progress and shows the failure dialog.
     */
    private fun doAlipay(payParam: String) {
        Alipay(this, payParam, object : Alipay.AlipayResultCallBack {
            fun verifyToken() {
            }

            override fun onDealing() {
            }

            override fun onSuccess() {
                confirmPay()
            }

            override fun onCancel() {}
            fun payError() {
                showPayRechargeFailDialog()
            }

            override fun onError(error_code: Int) {
                dismissProgress()
                showPayRechargeFailDialog()
            }
        }).doPay()
    }

    /**
     * Success goes to confirmPay, the same as with Alipay. Denied authorization and errors close
     * the progress and show the failure dialog.
     */
    private fun doWXPay(payParam: WeChatPayEntity) {
        WeChatHelper.getInstance(this).payment(payParam, object : OnWeChatPaymentListener {
            override fun onWeChatPaymentStart() {
            }

            override fun onWeChatPaymentCancel() {

            }

            override fun onWeChatPaymentAuthDenied() {
                dismissProgress()
                showPayRechargeFailDialog()
            }

            override fun onWeChatPaymentError(errorCode: Int?, errorMessage: String?) {
                dismissProgress()
                showPayRechargeFailDialog()
            }

            override fun onWeChatPaymentSuccess() {
                confirmPay()
            }
        })
    }

    /**
     * The order id is read from createIntegralOrderLiveData rather than passed in, so that value
     * must still hold the current order; a null order sends a null orderId.
     */
    private fun confirmPay() {
        showProgress()
        val orderId = mViewModel.createIntegralOrderLiveData.value?.orderId
        mViewModel.confirmPayIntegralOrder(hashMapOf("orderId" to orderId))
    }

    /**
     * Payment code shared by the pay dialog, the pay-order observer and the success dialog.
     * "YEWU_001" leads to Alipay and "YEWU_003" to WeChat.
     */
    var payType = "YEWU_001"


    val rxTimerUtil: RxTimerUtil? = RxTimerUtil.newInstance()

    /**
     * Shows progress, then asks the server to confirm the current order after 3000 ms.
     */
    fun startTimer() {
        showProgress()
        rxTimerUtil!!.timer(3000) {
            confirmPay()
        }
    }

    /**
     * Stops the timer used by startTimer before the base activity's teardown runs.
     */
    override fun onDestroy() {
        rxTimerUtil?.cancel()
        super.onDestroy()
    }

    companion object {
        /**
         * Opens this screen from any Context through IntentBuilder.
         */
        fun startActivity(context: Context) {
            IntentBuilder.Builder().setClass(context, WalletMainActivity::class.java).startActivity()
        }
    }
}
