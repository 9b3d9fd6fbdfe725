/*
 * Shows a paged and filterable list of account bill records for one month, in a normal mode or a
 * points mode (account type 2). initView reads the account type, sets the current year and month,
 * builds the list adapter and wires refresh and load-more to getBill. getBill sends year, month,
 * category and page to one of two WalletViewModel queries. initObserver fills or extends the
 * adapter from the matching LiveData and turns load-more on or off. The month picker and the
 * category dialog change the shared year, month and category fields and then start a refresh.
 */
package com.lannerio.clouddisk.ui.wallet

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cyrelio.wallet.view.IntegralDialogs
import com.lannerio.album.GridDecoration
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.getTimeFormatStringYM
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.DatePickerUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.util.ArrayList
import java.util.Calendar

/**
 * Extends the lazy list base class; every fetch goes through mSuperRefreshManager, whose
 * currentPage is shared by the listeners, getBill and both observers.
 */
class BillListFragment : BaseLazyListFragment(){

    /**
     * Built in initView and filled by both observers, which replace it on page 1 and append to it
     * on later pages.
     */
    var mAdapter: KotlinAdapter<BillEntity>? = null

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Category code sent with each query and compared in the filter dialog to highlight the chosen
     * entry; the "all" entry uses the same initial code, so it starts highlighted.
     */
    var category = ""
    /**
     * Placeholder values; initView overwrites year and month from the current date before any
     * fetch.
     */
    var year = 2022
    var month = 1

    //账号类型，2：积分
    var currentAccountType = 0

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bill_list_layout
        ba.mTitleText = getString(R.string.text_account_details)
    }

    override fun lazyLoad() {
    }

    override fun initView(view: View) {
        super.initView(view)
        // With no extra, the type defaults to 1. Type 2 hides the category filter and the expense
        // and income totals, which only the non-points observer fills.
        currentAccountType = intent.getIntExtra("KEY_TYPE",1)
        if(currentAccountType == 2){
            requireView().findViewById<TextView>(R.id.tvBillType).gone()
            requireView().findViewById<TextView>(R.id.tvExpense).gone()
            requireView().findViewById<TextView>(R.id.tvIncome).gone()
        }
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so March gives 2 and is sent as 3.
        month = calendar.get(Calendar.MONTH) + 1
        requireView().findViewById<TextView>(R.id.tvMonth).text = calendar.timeInMillis.toDateString(this.getTimeFormatStringYM())
        mSuperRefreshManager?.apply {
            mAdapter = KotlinAdapter.Builder<BillEntity>(R.layout.item_bill_layout)
                .addBindView { holder, bean ->
                    if(currentAccountType == 2){
                        // Points rows always fall back to the points icon; other rows use the
                        // entity's own default image.
                        holder.getView<ImageView>(R.id.ivIcon).loadUrl(bean.billDetail?.getImageUrl(),R.mipmap.ic_wallet_bill_integral,R.mipmap.ic_wallet_bill_integral)
                    }else{
                        holder.getView<ImageView>(R.id.ivIcon).loadUrl(bean.billDetail?.getImageUrl(), bean.defaultImgResId,bean.defaultImgResId)
                    }
                    holder.setText(R.id.tvDesc,bean.categoryStr)
                    holder.setText(R.id.tvTime,bean.timeShow)
                    if(currentAccountType == 2){
                        holder.setText(R.id.tvMoney,bean.showIntegral)
                    }else{
                        holder.setText(R.id.tvMoney,bean.showMoney)
                    }
                    // The amount color comes from the entity in both modes, so only the amount
                    // text depends on the account type.
                    holder.setTextColorRes(R.id.tvMoney,bean.showMoneyColor)
                }
                .onItemClick { holder, item ->
                    if(currentAccountType == 2){
                        baseActivity?.apply {
                            // Only points rows open a detail dialog; any category not matched here
                            // opens the award dialog.
                            when(item.category){
                                "recharge" -> {
                                    IntegralDialogs.showRechargeBillDialog(this,item)
                                }
                                "withdraw" -> {
                                }
                                "transfer_out" -> {
                                    IntegralDialogs.showTransferBillDialog(this,item)
                                }
                                "transfer_in" -> {
                                    IntegralDialogs.showTransferReceiveBillDialog(this,item)
                                }
                                else -> {
                                    IntegralDialogs.showAwardBillDialog(this,item)
                                }
                            }
                        }
                    }
                }
                .create()
            adapter = mAdapter

            // 设置分割线
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(recyclerView.context)
                    .colorResId(R.color.color_divider)
                    .size(0.5f.dp2px())
                    .margin(15.dp2px())
                    .showLastDivider()
                    .build()
            )
            // Pull-to-refresh resets to page 1, so the observer replaces the list instead of
            // appending to it.
            enableRefresh = true
            setEmptyString(getString(R.string.text_no_bill_record))
            setOnRefreshListener {
                currentPage = 1
                getBill()
            }
            // Load-more raises currentPage before fetching, so the observer sees a page above 1
            // and appends.
            setOnLoadMoreListener {
                currentPage ++
                getBill()
            }
            recyclerView.setBackgroundColor(resources.getColor(R.color.white))
            // Both listeners are set above this call, so any refresh it starts already has getBill
            // wired.
            autoRefresh()
        }

        requireView().findViewById<TextView>(R.id.tvBillType).onClick {
            showDialog()
        }

        requireView().findViewById<TextView>(R.id.tvMonth).onClick {
            activity?.apply {
                DatePickerUtils.createYMPicker(this, R.string.text_ym_select, object : DatePickerUtils.TimePickerviewCallBack{
                    override fun submit(date: Long) {
                        requireView().findViewById<TextView>(R.id.tvMonth).text = date.toDateString(this.getTimeFormatStringYM())
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = date
                        year = calendar.get(Calendar.YEAR)
                        month = calendar.get(Calendar.MONTH) + 1
                        // Year and month are updated before the refresh, so the next query uses
                        // the picked month.
                        mSuperRefreshManager?.autoRefresh()
                    }
                })
            }
        }
        requireView().findViewById<TextView>(R.id.tvExpense).onClick {
        }
        requireView().findViewById<TextView>(R.id.tvIncome).onClick {
        }
    }

    /**
     * Builds the query map from the shared fields and the current page. Type 1 calls billList; any
     * other type calls integralBillList. The page size of 20 must match the threshold in
     * initObserver.
     */
    fun getBill(){
        val pageSize = 20
        if(currentAccountType == 1){
            mViewModel.billList(hashMapOf(
                "category" to category,
                "year" to year,
                "month" to month,
                "pageNum" to currentPage,
                "pageSize" to pageSize)
            )
        }else{
            mViewModel.integralBillList(hashMapOf(
                "category" to category,
                "year" to year,
                "month" to month,
                "pageNum" to currentPage,
                "pageSize" to pageSize,
            ))
        }
    }

    /**
     * Registers one observer per query. Each ends the refresh or load-more indicator, then
     * replaces the list on page 1 or appends on later pages.
     */
    override fun initObserver() {
        super.initObserver()
        //账单
        mViewModel.billListLiveData.observe(this){
            // Called first so the loading indicator stops even when the result is null.
            mSuperRefreshManager?.finish()
            it?.apply {
                //支出
                requireView().findViewById<TextView>(R.id.tvExpense).text = getString(R.string.text_expend,formaExpendPrice)
                //收入
                requireView().findViewById<TextView>(R.id.tvIncome).text = getString(R.string.text_income,formaIncomePrice)
            }
            // On page 1 a null or empty result clears the adapter and shows the empty text.
            if(currentPage == 1){
                mAdapter?.setNewInstance(it?.data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
            }else{
                it?.data?.apply {
                    mAdapter?.addData(this)
                }
            }
            // Load-more stays on only when a full page arrived: 20 rows enables the next page,
            // while 7 rows or a null result disables it.
            mSuperRefreshManager?.setEnableLoadMore((it?.data?.size ?: 0) >= 20)
        }
        // The points result has no expense or income totals, so this observer only updates the
        // list.
        mViewModel.integralBillListLiveData.observe(this){
            mSuperRefreshManager?.finish()
            if(currentPage == 1){
                mAdapter?.setNewInstance(it?.data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
            }else{
                it?.data?.apply {
                    mAdapter?.addData(this)
                }
            }
            mSuperRefreshManager?.setEnableLoadMore((it?.data?.size ?: 0) >= 20)
        }
    }
    /**
     * Kept so the item click handler inside the dialog can close it; each showDialog call replaces
     * it.
     */
    var dialog: TDialog? = null
    /**
     * Opens a bottom sheet that spans the screen width and shows the category choices in a
     * three-column grid. Picking one sets the label and category, closes the sheet and refreshes
     * from page 1. The close icon and tapping outside the sheet also close it.
     */
    fun showDialog(){
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bill_type_filter_layout)
            .setGravity(Gravity.BOTTOM) //可设置dialog的位置
            .setScreenWidthAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder: BindViewHolder ->
                val recyclerView = viewHolder.getView<RecyclerView>(com.fn.sdk.R.id.recyclerView).apply {
                    layoutManager = GridLayoutManager(activity,3)
                    // Spacing matches the three columns set by the layout manager.
                    addItemDecoration(GridDecoration(3,20.dp2px(),false))
                    adapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bill_type_filter_layout)
                        .addBindView { holder, bean ->
                            holder.setText(R.id.tvBillType,bean.name)
                            // Compares the row code with the current category, so the highlight
                            // follows the last pick each time the sheet opens.
                            if(TextUtils.equals(category,bean.code)){
                                holder.getView<TextView>(R.id.tvBillType).setBackgroundResource(R.drawable.corners_8_fce2c9_bg_f49336_border)
                            }else{
                                holder.getView<TextView>(R.id.tvBillType).setBackgroundResource(R.drawable.corners_8_f9f9f9_bg)
                            }
                        }
                        .onItemClick { holder, item ->
                            requireView().findViewById<TextView>(R.id.tvBillType).text = item.name ?: getString(R.string.text_all)
                            // A null code falls back to the same value as the "all" entry, so the
                            // filter resets to all.
                            category = item.code ?: ""
                            dialog?.dialog?.dismiss()
                            // autoRefresh runs after category is set, so the new filter reaches
                            // getBill.
                            mSuperRefreshManager?.autoRefresh()
                        }
                        .create().apply {
                            // The choices are a fixed list of six built here on each open, with
                            // "all" first.
                            val dicts = ArrayList<DictEntity>()
                            dicts.add(DictEntity("",getString(R.string.text_all)))
                            dicts.add(DictEntity("sale",getString(R.string.text_sale)))
                            dicts.add(DictEntity("withdraw",getString(R.string.text_withdraw_deposit)))
                            dicts.add(DictEntity("buy",getString(R.string.text_buy)))
                            dicts.add(DictEntity("reward_send",getString(R.string.text_exceptional)))
                            dicts.add(DictEntity("reward_receive",getString(R.string.text_reward)))
                            setNewInstance(dicts)
                        }
                }
            }
            .addOnClickListener(com.fn.sdk.R.id.ivClose)
            .setOnViewClickListener { viewHolder: BindViewHolder, view: View?, tDialog: TDialog ->
                tDialog.dismiss()
            }
            .create().show()
    }
}
