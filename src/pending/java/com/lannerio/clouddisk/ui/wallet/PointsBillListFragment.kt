/*
 * Shows a paged list of points bills with expense and income totals, filtered by a month picker
 * and a bill-category dialog. Picking a month or category stores it in year, month or category and
 * calls autoRefresh on the refresh manager. The refresh listener sets currentPage to 1 and the
 * load-more listener increments it, each before calling getBill. The observer of billListLiveData
 * fills the totals, then replaces or appends adapter data depending on currentPage, so currentPage
 * must already match the page that is arriving.
 */
package com.lannerio.clouddisk.ui.wallet

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.album.GridDecoration
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.entity.BillResEntity
import com.lannerio.clouddisk.entity.DictEntity
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getTimeFormatStringYM
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.DatePickerUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.timmy.tdialog.TDialog
import java.util.Calendar

class PointsBillListFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: WalletViewModel
    /**
     * Built only inside the mSuperRefreshManager block of initView, so it stays null when that
     * manager is null and every ?. call on it in the observer then does nothing.
     */
    var mAdapter: KotlinAdapter<BillEntity>? = null
    /**
     * Code of the selected bill category. The empty string is the code of the "all" entry, so that
     * entry is highlighted when the dialog first opens.
     */
    var category = ""

    /**
     * Kept so the category item click can dismiss the dialog it was opened from.
     */
    var dialog: TDialog? = null

    /**
     * These starting values are replaced in initView with the current year and month.
     */
    var year = 2022
    var month = 1

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bill_list_layout
        ba.mTitleText = "积分明细"
    }

    override fun initView(view: View) {
        super.initView(view)

        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so March gives 2 and is stored as 3, making month run
        // from 1 to 12.
        month = calendar[Calendar.MONTH]+1

        // Shows the current month at start, matching the year and month stored above.
        requireView().findViewById<TextView>(R.id.tvMonth).text =
            calendar.timeInMillis.toDateString(getTimeFormatStringYM())

        // Adapter, divider and listeners are all attached only when the refresh manager exists.
        mSuperRefreshManager?.apply {
            mAdapter = KotlinAdapter.Builder<BillEntity>(R.layout.item_bill_layout)
                .addBindView { viewHolder, item ->
                    viewHolder.getView<ImageView>(R.id.ivIcon)!!
                        .loadUrl(
                            item.billDetail?.getImageUrl(),
                            placeHolder = item.defaultImgResId, error = item.defaultImgResId
                        )
                    // Text and colour come ready-made from the entity, so the binder does no
                    // formatting of its own.
                    viewHolder.setText(R.id.tvDesc, item.categoryStr)
                    viewHolder.setText(R.id.tvTime, item.timeShow)
                    viewHolder.setText(R.id.tvMoney, item.showMoney)
                    viewHolder.setTextColorRes(R.id.tvMoney, item.showMoneyColor)
                }
                .onItemClick { baseQuickAdapter, _ ->
                }
                .create()
            setAdapter(mAdapter)
            // Half-dp divider inset 15dp, also drawn after the last row.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(recyclerView.context)
                    .colorResId(R.color.color_divider).size(0.5f.dp2px())
                    .margin(15.dp2px()).showLastDivider().build()
            )
            setEnableRefresh(true)
            // Going back to page 1 makes the observer replace the list instead of appending to it.
            setOnRefreshListener {
                currentPage = 1
                getBill()
            }
            // The page is incremented before the call, so the observer sees a page above 1 and
            // appends the result.
            setOnLoadMoreListener {
                currentPage++
                getBill()
            }
            recyclerView.setBackgroundColor(resources.getColor(R.color.white))
        }
        // Opens the category filter dialog.
        requireView().findViewById<TextView>(R.id.tvBillType).onClick {
            showDialog()
        }

        requireView().findViewById<TextView>(R.id.tvMonth).onClick {
            activity?.let {
                // Year-month picker; only submit changes state, so closing it without a choice
                // leaves the filter as it was.
                DatePickerUtils.createYMPicker(
                    it, R.string.text_ym_select,
                    object : DatePickerUtils.TimePickerviewCallBack{
                        override fun submit(millis: Long) {
                            requireView().findViewById<TextView>(R.id.tvMonth).text =
                                millis.toDateString(getTimeFormatStringYM())

                            val calendar = Calendar.getInstance()
                            calendar.timeInMillis = millis
                            year = calendar[Calendar.YEAR]
                            // Same zero-based offset as in initView; year and month only change
                            // here, and the list is then reloaded from page 1.
                            month = calendar[Calendar.MONTH]+1
                            mSuperRefreshManager?.autoRefresh()
                        }
                    }
                )
            }
        }

        requireView().findViewById<TextView>(R.id.tvExpense).onClick {
        }

        requireView().findViewById<TextView>(R.id.tvIncome).onClick {
        }
    }
    fun getBill(){

    }
    override fun initObserver() {
        super.initObserver()

        mViewModel.billListLiveData.observe(this, Observer { resEntity ->
            mSuperRefreshManager?.finish()
            // A null result keeps the totals already shown.
            if(resEntity != null){
                requireView().findViewById<TextView>(R.id.tvExpense).text =
                    getString(R.string.text_expend, resEntity.formaExpendPrice)
                requireView().findViewById<TextView>(R.id.tvIncome).text =
                    getString(R.string.text_income, resEntity.formaIncomePrice)
            }
            // Page 1 replaces the whole list, and the empty view is shown when the data is null or
            // empty.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(resEntity?.data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(resEntity?.data))
            } else {
                // Later pages are appended only when a result arrived; a null result adds nothing.
                resEntity?.let {
                    mAdapter?.addData(it.data)
                }
            }
            // A page with fewer than 20 items is the last one
            mSuperRefreshManager?.setEnableLoadMore(resEntity?.data?.size?:0 >= 20)
        })
    }

    /**
     * Bottom sheet at full screen width that closes on an outside touch or the close icon, and
     * lists categories in a three-column grid.
     */
    fun showDialog(){
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bill_type_filter_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                viewHolder.getView<RecyclerView>(R.id.recyclerView).apply {
                    layoutManager = GridLayoutManager(activity, 3)
                    addItemDecoration(GridDecoration(3, 20.dp2px(), false))
                    val typeAdapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bill_type_filter_layout)
                        .addBindView { viewHolder, item ->
                            viewHolder.setText(R.id.tvBillType, item.name)
                            // Gives the chip of the active category the bordered background; every
                            // other chip gets the plain one, since rows are recycled.
                            if(TextUtils.equals(category, item.code)){
                                viewHolder.getView<TextView>(R.id.tvBillType)!!.setBackgroundResource(R.drawable.corners_8_fce2c9_bg_f49336_border)
                            }else{
                                viewHolder.getView<TextView>(R.id.tvBillType)!!.setBackgroundResource(R.drawable.corners_8_f9f9f9_bg)
                            }
                        }
                        .onItemClick { baseQuickAdapter, item ->
                            requireView().findViewById<TextView>(R.id.tvBillType).text = item!!.name?: getString(R.string.text_all)
                            category = item!!.code?: ""
                            // The dialog is dismissed before the refresh, which reloads the list
                            // from page 1 with the new category.
                            dialog?.dialog?.dismiss()

                            mSuperRefreshManager?.autoRefresh()
                        }
                        .create()
                    // Fixed set of options. The first entry's empty code equals the initial
                    // category, so "all" is selected by default.
                    val dataList = arrayListOf<DictEntity>()
                    dataList.add(DictEntity("", getString(R.string.text_all)))
                    dataList.add(DictEntity("sale", getString(R.string.text_sale)))
                    dataList.add(DictEntity("withdraw", getString(R.string.text_withdraw_deposit)))
                    dataList.add(DictEntity("buy", getString(R.string.text_buy)))
                    dataList.add(DictEntity("reward_send", getString(R.string.text_exceptional)))
                    dataList.add(DictEntity("reward_receive", getString(R.string.text_reward)))
                    typeAdapter.setNewInstance(dataList)
                    adapter = typeAdapter
                }
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { baseQuickAdapter, view, tDialog -> tDialog.dismiss() }
            .create()
            .show()
    }

    override fun lazyLoad() {
    }
}
