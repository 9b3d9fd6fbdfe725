/*
 * Shows a paged list of wallet bill records, filtered by category, year and month. initView sets
 * the current year and month, builds the list adapter and refresh callbacks, and starts the first
 * load. The month picker and the category dialog each change the shared filter fields and then
 * call autoRefresh. The refresh listener set in initView resets currentPage to 1 and calls
 * getBill, which sends the filters and page to the view model. initObserver applies each result:
 * page 1 replaces the list, later pages are appended, and a full page of 20 keeps load-more on.
 */
package com.lannerio.clouddisk.view.wallet

import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.getTimeFormatStringYM
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.DatePickerUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.timmy.tdialog.TDialog
import kotlinx.android.synthetic.main.fragment_bill_list_layout.*
import java.util.Calendar
import java.util.Calendar.MONTH
import java.util.Calendar.YEAR

class BillListFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: WalletViewModel
    /**
     * Kept in a field so the category item click handler can dismiss the dialog it belongs to.
     */
    var dialog: TDialog? = null
    /**
     * These start values are replaced with the device's current year and month in initView, before
     * any request is sent.
     */
    var year = 2022
    var month = 1
    var mAdapter: KotlinAdapter<BillEntity>? = null
    /**
     * An empty string stands for every category. It matches the code of the first dialog entry, so
     * that entry is highlighted while no filter is set.
     */
    var category = ""

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bill_list_layout
        ba.mTitleText = getString(R.string.text_account_details)
    }

    override fun initView(view: View) {
        super.initView(view)
        val calendar = Calendar.getInstance()
        year = calendar.get(YEAR)
        // Calendar.MONTH counts from zero, so March gives 2 and the request sends 3.
        month = calendar.get(MONTH) + 1
        tvMonth.text = calendar.timeInMillis.toDateString(getTimeFormatStringYM())
        // All list setup runs only when the refresh manager exists. Without it mAdapter stays
        // null, and the observer's adapter calls do nothing.
        mSuperRefreshManager?.let {
            mAdapter = KotlinAdapter.Builder<BillEntity>(mLayoutId = R.layout.item_bill_layout)
                .addBindView { helper, item ->
                    val ivIcon = helper.getView(R.id.ivIcon) as ImageView
                    // The item's default image resource is passed for both fallback arguments
                    // after the bill's image URL.
                    ivIcon.loadUrl(
                        item.billDetail?.getImageUrl(),
                        item.defaultImgResId,
                        item.defaultImgResId
                    )
                    helper.setText(R.id.tvDesc, item.categoryStr)
                    helper.setText(R.id.tvTime, item.timeShow)
                    helper.setText(R.id.tvMoney, item.showMoney)
                    helper.setTextColorRes(R.id.tvMoney, item.showMoneyColor)
                }
                .onItemClick { helper, item ->

                }
                .create()
            it.setAdapter(mAdapter)
            val hbuilder = HorizontalDividerItemDecoration.Builder(it.recyclerView.context)
                .colorResId(R.color.color_divider)
                .size(dp2px(0.5f))
                .margin(dp2px(15))
                .showLastDivider()
            it.addItemDecoration(hbuilder.build())
            it.enableRefresh=(true)
            it.setEmptyString(it.getString(R.string.text_no_bill_record))
            // Resetting the page to 1 makes the observer replace the list instead of appending to
            // it.
            it.setOnRefreshListener {
                currentPage = 1
                getBill()
            }
            // The page is raised before the request, so the observer sees a value above 1 and
            // appends the result.
            it.setOnLoadMoreListener {
                currentPage += 1
                getBill()
            }
            it.recyclerView.setBackgroundColor(resources.getColor(R.color.white))
            it.autoRefresh()
        }

        tvBillType.onClick {
            showDialog()
        }
        tvMonth.onClick {
            activity?.let { ay ->
                DatePickerUtils.createYMPicker(ay,R.string.text_ym_select, object : DatePickerUtils.TimePickerviewCallBack {
                    // Turns the chosen time back into year and month, with the same zero-based
                    // month shift, and then reloads from the first page.
                    override fun submit(timeMills: Long) {
                        tvMonth.text = timeMills.toDateString(getTimeFormatStringYM())
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = timeMills
                        year = calendar.get(YEAR)
                        month = calendar.get(MONTH) + 1
                        mSuperRefreshManager?.autoRefresh()
                    }
                })
            }
        }
        tvExpense.onClick {

        }
        tvIncome.onClick {

        }
    }

    fun getBill() {
        val params = HashMap<String, Any?>()
        params.put("category", category)
        params.put("year", year)
        params.put("month", month)
        params.put("pageNum", currentPage)
        // The page size must match the 20 checked in the observer, or load-more would switch off
        // too early or stay on.
        params.put("pageSize", 20)
        mViewModel.billList(params)
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.billListLiveData.observe(this) {
            // Stops the refresh or load indicator for every result, null included.
            mSuperRefreshManager?.finish()
            if (it != null) {
                tvExpense.text=getString(R.string.text_expend,it.formaExpendPrice)
                tvIncome.text=getString(R.string.text_income,it.formaIncomePrice)
            }
            // Reads currentPage when the result arrives, so a page change made after the request
            // went out would change which branch runs.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.data?.toMutableList())
                // The empty view is shown when the first page has no data or the result is null.
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
            } else {
                it?.let { entity ->
                    mAdapter?.addData(entity.data)
                }
            }
            // A full page keeps loading on. For example, 20 rows turn load-more on, 7 rows turn it
            // off, and a null result counts as 0, which turns it off.
            mSuperRefreshManager?.enableLoadMore = (it?.data?.size
                ?: 0) >= 20
        }
    }

    fun showDialog() {
        // A new dialog and adapter are built on each tap, so the highlight always reflects the
        // current category.
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bill_type_filter_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1f)
            .setCancelableOutside(true)
            .setOnBindViewListener({ viewHolder ->
                val recyclerView =
                    viewHolder.getView(R.id.recyclerView) as RecyclerView
                recyclerView.layoutManager =
                    GridLayoutManager(activity, 3)
                recyclerView.addItemDecoration(GridDecoration(3, dp2px(20), false))
                val adapter = KotlinAdapter.Builder<DictEntity>(mLayoutId = R.layout.item_bill_type_filter_layout)
                    .addBindView { helper, item ->
                        helper.setText(R.id.tvBillType,item.name)
                        // The entry whose code equals the active category gets the bordered
                        // background. Every other entry is set back to the plain one, because
                        // views are recycled.
                        if(TextUtils.equals(category,item.code)){
                            val tv = (helper.getView(R.id.tvBillType) as TextView)
                            tv.setBackgroundResource(R.drawable.corners_8_fce2c9_bg_f49336_border)
                        }else{
                            val tv = (helper.getView(R.id.tvBillType) as TextView)
                            tv.setBackgroundResource(R.drawable.corners_8_f9f9f9_bg)
                        }
                    }
                    .onItemClick { helper, item ->
                        tvBillType.text=item.name?:getString(R.string.text_all)
                        category=item.code?:""
                        // The dialog is closed first, then the list is reloaded from page 1 with
                        // the new category.
                        dialog?.dialog?.dismiss()
                        mSuperRefreshManager?.autoRefresh()
                    }
                    .create()
                // These codes are sent as the category parameter. The first entry's empty code
                // clears the filter.
                val list = ArrayList<DictEntity>()
                list.add(DictEntity("", getString(R.string.text_all)))
                list.add(DictEntity("sale", getString(R.string.text_sale)))
                list.add(DictEntity("withdraw", getString(R.string.text_withdraw_deposit)))
                list.add(DictEntity("buy", getString(R.string.text_buy)))
                list.add(DictEntity("reward_send", getString(R.string.text_exceptional)))
                list.add(DictEntity("reward_receive", getString(R.string.text_reward)))
                adapter.setNewInstance(list)

                recyclerView.adapter = adapter
            })
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> tDialog.dismiss()
                }
            }
            .create()
            .show()
    }

    /**
     * Left empty because initView already starts the first load through autoRefresh.
     */
    override fun lazyLoad() {}
}
