/*
 * Shows a paged list of points bill entries for one year and month, which can be filtered by bill
 * category. initView sets year and month to the current date, builds the list adapter and divider
 * on the refresh manager, and has refresh and load-more set currentPage and then call getBill. The
 * month picker and the category dialog both change the shared state (year, month, category) and
 * then call autoRefresh. initObserver reads WalletViewModel.billListLiveData: page 1 replaces the
 * list, later pages are appended, and load-more stays enabled only when a page holds at least 20
 * items.
 */
package com.lannerio.clouddisk.view.wallet

import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import com.lannerio.framework.core.ext.getTimeFormatStringYM
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.utils.DatePickerUtils
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import android.widget.ImageView

import kotlinx.android.synthetic.main.fragment_bill_list_layout.*

import java.util.ArrayList
import java.util.Calendar

/**
 * 积分账单
 */
class PointsBillListFragment: BaseLazyListFragment() {

    /**
     * This lateinit property must be assigned before initObserver runs, because initObserver reads
     * billListLiveData from it.
     */
    @BindViewModel
    lateinit var mViewModel: WalletViewModel
    var mAdapter: KotlinAdapter<BillEntity>? = null
    /**
     * An empty string matches the code of the first entry built in showDialog, so that entry
     * starts highlighted.
     */
    var category: String = ""//账单类型
    /**
     * Overwritten in initView with the current year.
     */
    var year = 2022
    /**
     * One-based month, for example 1 for January, because one is added to Calendar.MONTH wherever
     * this is set.
     */
    var month = 1
    /**
     * Kept so that the item click handler inside the dialog can dismiss the dialog it belongs to.
     */
    var dialog: TDialog? = null
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_bill_list_layout
        ba.mTitleText = "积分明细"
    }

    override fun initView(view: View) {
        super.initView(view)

        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from zero, so March reads as 2 and is stored as 3.
        month = calendar[Calendar.MONTH] + 1
        tvMonth.text = calendar.timeInMillis.toDateString(getTimeFormatStringYM())

        mSuperRefreshManager?.run {//列表
            mAdapter = KotlinAdapter.Builder<BillEntity>(R.layout.item_bill_layout).addBindView { holder, item ->
                holder.getView<ImageView>(R.id.ivIcon).loadUrl(item.billDetail?.getImageUrl(), item.defaultImgResId, item.defaultImgResId, false, false)
                holder.setText(R.id.tvDesc, item.categoryStr)
                holder.setText(R.id.tvTime, item.timeShow)
                holder.setText(R.id.tvMoney, item.showMoney)
                holder.setTextColorRes(R.id.tvMoney, item.showMoneyColor)
            }.onItemClick { helper, item ->
            }.create()
            setAdapter(mAdapter)
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this.recyclerView.context)
                    .colorResId(R.color.color_divider)
                    .size(0.5f.dp2px()).margin(15.dp2px())
                    .showLastDivider().build()
            )
            setEnableRefresh(true)
            setOnRefreshListener {
                // Starting again at page 1 makes the observer replace the list contents instead of
                // appending to them.
                currentPage = 1
                getBill()
            }
            setOnLoadMoreListener {
                // The page number is raised before the call, so the observer's non-first-page
                // branch appends the result.
                currentPage++
                getBill()
            }
            recyclerView.setBackgroundColor(resources.getColor(R.color.white))

        }

        //账单类型筛选
        tvBillType.onClick {
            showDialog()
        }

        //选择月份
        tvMonth.onClick {
            activity?.let {
                DatePickerUtils.createYMPicker(it, R.string.text_ym_select, object : DatePickerUtils.TimePickerviewCallBack {
                    override fun submit(date: Long) {

                        tvMonth.text = date.toDateString(this.getTimeFormatStringYM())
                        val calendar = Calendar.getInstance()
                        calendar.timeInMillis = date
                        year = calendar[Calendar.YEAR]
                        // Year and month are updated here, then the list is reloaded for the
                        // selected month.
                        month = calendar[Calendar.MONTH] + 1
                        // Runs only after year and month have both been set, so the reload sees
                        // the newly picked month.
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

    override fun initObserver() {
        super.initObserver()
        mViewModel.billListLiveData.observe(this) {
            // Ends the refresh or load indicator on every emission, including a null one.
            mSuperRefreshManager?.finish()

            // The expense and income totals are left unchanged when the emission is null.
            if (null != it) {
                tvExpense.text = getString(R.string.text_expend, it.formaExpendPrice)
                tvIncome.text = getString(R.string.text_income, it.formaIncomePrice)
            }

            if (currentPage == 1) {
                // A null result or a null data field clears the list, and the empty state is shown
                // whenever the data is null or empty.
                mAdapter?.setNewInstance(it?.data?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it?.data))
            } else {
                // On later pages a null emission adds nothing.
                it?.let { data ->
                    mAdapter?.addData(data.data)
                }
            }
            // The elvis operator binds tighter than >=, so this reads as (size ?: 0) >= 20. For
            // example, 20 items keep load-more on, while 15 items or null data turn it off.
            mSuperRefreshManager?.setEnableLoadMore(it?.data?.size ?: 0 >= 20)
        }

    }

    fun getBill() {
    }

    override fun lazyLoad() {
    }

    fun showDialog() {
        // Bottom-anchored dialog as wide as the screen that closes on an outside tap. Its content
        // is built again each time the dialog is bound.
        dialog = TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bill_type_filter_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(activity, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder: BindViewHolder ->

                val recyclerView = viewHolder.getView<RecyclerView>(R.id.recyclerView)

                // Three-column grid of category chips, with 20dp spacing added by the decoration
                // on the next line.
                recyclerView.layoutManager = GridLayoutManager(activity, 3)
                recyclerView.addItemDecoration(GridDecoration(3, 20.dp2px(), false))
                val mAdapter = KotlinAdapter.Builder<DictEntity>(R.layout.item_bill_type_filter_layout).addBindView { holder, item ->
                    holder.setText(R.id.tvBillType, item.name)
                    // Highlights the chip whose code equals the current category. TextUtils.equals
                    // also treats two nulls as equal.
                    if (TextUtils.equals(category, item.code)) {
                        holder.getView<TextView>(R.id.tvBillType).setBackgroundResource(R.drawable.corners_8_fce2c9_bg_f49336_border)
                    } else {
                        holder.getView<TextView>(R.id.tvBillType).setBackgroundResource(R.drawable.corners_8_f9f9f9_bg)
                    }
                }.onItemClick { helper, item ->
                    tvBillType.text = item.name ?: getString(R.string.text_all)
                    // A null code becomes the empty string, which is the same value the "all"
                    // entry uses.
                    category = item.code ?: ""
                    // Dismisses through the stored field, because the builder's own dialog
                    // reference isn't in scope here.
                    dialog?.dialog?.dismiss()
                    // Reloads with the new category once the dialog has been dismissed.
                    mSuperRefreshManager?.autoRefresh()
                }.create()

                // The codes here are the values stored in category. The first entry's empty code
                // stands for all categories.
                val dataList: MutableList<DictEntity> = ArrayList()
                dataList.add(DictEntity("", getString(R.string.text_all)))
                dataList.add(DictEntity("sale", getString(R.string.text_sale)))
                dataList.add(DictEntity("withdraw", getString(R.string.text_withdraw_deposit)))
                dataList.add(DictEntity("buy", getString(R.string.text_buy)))
                dataList.add(DictEntity("reward_send", getString(R.string.text_exceptional)))
                dataList.add(DictEntity("reward_receive", getString(R.string.text_reward)))
                // The adapter is filled before it is attached, and because it is rebuilt on every
                // bind the highlight reflects the current category.
                mAdapter.setNewInstance(dataList)
                recyclerView.adapter = mAdapter
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                tDialog.dismiss()
            }
            .create()
            .show()
    }

}
