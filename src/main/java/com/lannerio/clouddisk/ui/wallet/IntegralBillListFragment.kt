/*
 * Shows a paged list of bill entries for one chosen month and category, together with that
 * period's expense and income totals. initView sets year and month from the current date, builds
 * the list with its refresh and load-more callbacks, and wires the month picker and the category
 * dialog. Each filter change writes the shared fields category, year or month and then calls
 * autoRefresh, which leads to getBill. initObserver receives each result and uses currentPage to
 * decide whether to replace the list or append to it.
 */
package com.lannerio.clouddisk.ui.wallet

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
import com.lannerio.framework.core.ext.getTimeFormatStringYM
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.DatePickerUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.timmy.tdialog.TDialog
import java.util.Calendar

/**
 * 账单详情
 */
class IntegralBillListFragment : BaseLazyListFragment() {

    /**
     * Gives the base fragment the content layout and the title string through its attribute
     * holder.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bill_list_layout
        ba.mTitleText = getString(R.string.text_account_details)
    }

    var mAdapter: KotlinAdapter<BillEntity>? = null

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    /**
     * Category code sent with every request; the dialog's first entry sets it to an empty string,
     * and a null code is also stored as empty.
     */
    var category = ""
    /**
     * Placeholder values only: initView overwrites year and month with the current date before any
     * request is made.
     */
    var year = 2022
    var month = 1

    override fun initView(view: View) {
        super.initView(view)

        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH is zero-based, so March gives 2 + 1 = 3; the request expects months
        // numbered from 1 to 12.
        month = calendar[Calendar.MONTH] + 1
        requireView().findViewById<TextView>(R.id.tvMonth).text =
            (calendar.timeInMillis).toDateString(getTimeFormatStringYM())

        // The adapter, the listeners and the first load are all set up inside this block, so
        // nothing loads if mSuperRefreshManager is null.
        mSuperRefreshManager?.run {
            mAdapter = KotlinAdapter.Builder<BillEntity>(R.layout.item_bill_layout)
                .addBindView { holder, item ->
                    holder.getView<ImageView>(R.id.ivIcon)
                        .loadUrl(item.billDetail?.getImageUrl(), item.defaultImgResId, item.defaultImgResId)
                    holder.setText(R.id.tvDesc, item.categoryStr)
                    holder.setText(R.id.tvTime, item.timeShow)
                    holder.setText(R.id.tvMoney, item.showMoney)
                    holder.setTextColorRes(R.id.tvMoney, item.showMoneyColor)
                }
                .onItemClick { _, _ ->

                }
                .create();
            setAdapter(mAdapter)
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(recyclerView.context)
                    .colorResId(R.color.color_divider)
                    .size(dp2px(0.5F))
                    .margin(dp2px(15))
                    .showLastDivider()
                    .build()
            )
            setEnableRefresh(true)
            setEmptyString(getString(R.string.text_no_bill_record))
            // Going back to page 1 makes the observer replace the list rather than append to it.
            setOnRefreshListener {
                currentPage = 1
                getBill()
            }
            // The page number goes up before the request, and the observer reads the new value to
            // decide that the data should be appended.
            setOnLoadMoreListener {
                currentPage++
                getBill()
            }
            recyclerView.setBackgroundColor(
                resources.getColor(R.color.white)
            )
            // lazyLoad is empty, so this call is what starts the first load.
            autoRefresh()

        }
        requireView().findViewById<TextView>(R.id.tvBillType).onClick {
            showDialog()
        }
        requireView().findViewById<TextView>(R.id.tvMonth).onClick {
            activity?.let {
                DatePickerUtils.createYMPicker(
                    it,
                    R.string.text_ym_select,
                    object : DatePickerUtils.TimePickerviewCallBack {
                        // Receives the picked month, updates the label and the year and month
                        // fields, then refreshes so the list starts again from page 1.
                        override fun submit(time: Long) {
                            requireView().findViewById<TextView>(R.id.tvMonth).text =
                                time.toDateString(getTimeFormatStringYM())
                            val c = Calendar.getInstance()
                            c.timeInMillis = time
                            year = c[Calendar.YEAR]
                            month = c[Calendar.MONTH] + 1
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

    /**
     * Builds the request from the current filter fields and currentPage. The page size of 20 must
     * stay equal to the threshold in initObserver that turns load-more on or off.
     */
    fun getBill() {
        mViewModel.billList(
            hashMapOf(
                "category" to category,
                "year" to year,
                "month" to month,
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
    }

    override fun lazyLoad() {

    }

    override fun initObserver() {
        super.initObserver()
        // finish runs before the null check, so the loading indicators stop even when the result
        // is null.
        mViewModel.billListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            if (it != null) {
                requireView().findViewById<TextView>(R.id.tvExpense).text =
                    getString(R.string.text_expend, it.formaExpendPrice)
                requireView().findViewById<TextView>(R.id.tvIncome).text =
                    getString(R.string.text_income, it.formaIncomePrice)
            }
            // On page 1 the list is replaced, and the empty view is shown when data is null or
            // empty. On later pages a null result adds nothing.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(it?.data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
            } else {
                if (it != null) {
                    mAdapter?.addData(it.data)
                }
            }
            // A full page keeps load-more on. For example, 20 items enable it, while 7 items or a
            // null result (counted as 0) disable it.
            mSuperRefreshManager?.setEnableLoadMore((it?.data?.size ?: 0) >= 20)
        }
    }

    /**
     * Kept in a field so that an item click inside the dialog can dismiss it.
     */
    var dialog: TDialog? = null

    fun showDialog() {
        // Each call builds a new dialog, adapter and option list, so the highlight always reflects
        // the category at the time the dialog opens.
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bill_type_filter_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener {
                val recyclerView = it.getView<RecyclerView>(R.id.recyclerView)
                recyclerView.run {
                    layoutManager = GridLayoutManager(activity, 3)
                    val mAdapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bill_type_filter_layout)
                        .addBindView { holder, item ->
                            holder.setText(R.id.tvBillType, item.name)
                            // Marks the option whose code equals the current category; the empty
                            // code matches the "all" entry.
                            if (category == item.code) {
                                holder.getView<TextView>(R.id.tvBillType)
                                    .setBackgroundResource(R.drawable.corners_8_fce2c9_bg_f49336_border)
                            } else {
                                holder.getView<TextView>(R.id.tvBillType)
                                    .setBackgroundResource(R.drawable.corners_8_f9f9f9_bg)
                            }
                        }
                        .onItemClick { holder, item ->
                            requireView().findViewById<TextView>(R.id.tvBillType).text =
                                item.name ?: this@IntegralBillListFragment.getString(R.string.text_all)
                            // A null code becomes an empty string, which selects all categories. A
                            // null name falls back to the "all" label shown above.
                            category = item.code ?: ""
                            dialog?.dialog?.dismiss()
                            // Closes the dialog, then reloads from page 1 with the new category.
                            mSuperRefreshManager?.autoRefresh()
                        }
                        .create()
                    addItemDecoration(
                        GridDecoration(
                            3,
                            dp2px(20),
                            false
                        )
                    )
                    // Fixed option list sent as category codes; the first entry's empty code
                    // stands for all categories.
                    val list = ArrayList<DictEntity>()
                    list.add(DictEntity("", this@IntegralBillListFragment.getString(R.string.text_all)))
                    list.add(DictEntity("sale", this@IntegralBillListFragment.getString(R.string.text_sale)))
                    list.add(DictEntity("withdraw", this@IntegralBillListFragment.getString(R.string.text_withdraw_deposit)))
                    list.add(DictEntity("buy", this@IntegralBillListFragment.getString(R.string.text_buy)))
                    list.add(DictEntity("reward_send", this@IntegralBillListFragment.getString(R.string.text_exceptional)))
                    list.add(DictEntity("reward_receive", this@IntegralBillListFragment.getString(R.string.text_reward)))
                    mAdapter.setNewInstance(list)
                    adapter = mAdapter
                }
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { _, _, tDialog ->
                tDialog.dismiss()
            }
            .create()
            .show()
    }

}
