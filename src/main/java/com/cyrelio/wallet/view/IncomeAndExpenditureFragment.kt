/*
 * Shows one month of cash-account bills as a paged list, using the base list fragment's refresh
 * manager for refresh and load-more. initView sets the year and month to today and builds the row
 * adapter. It also wires refresh to page 1 and load-more to the next page, and both call getBill.
 * The view model answers through billListLiveData, whose observer replaces or appends rows by
 * currentPage and decides whether more pages may load.
 */
package com.cyrelio.wallet.view

import android.view.View
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BillEntity
import com.lannerio.clouddisk.viewmodel.WalletViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import java.util.Calendar

/**
 * The cash account's bills of the current month, income and expenditure alike, 20 a page.
 * A subclass narrows the list to one category.
 */
open class IncomeAndExpenditureFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: WalletViewModel

    var mAdapter: KotlinAdapter<BillEntity>? = null
    /**
     * initView sets year and month from the device clock before any request is made, so these
     * starting values never reach the server.
     */
    var year = 2022
    var month = 1

    /** The bill category asked for; empty means all. */
    open val category = ""

    open val titleRes = R.string.text_account_details

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(titleRes)
    }

    override fun initView(view: View) {
        super.initView(view)
        val calendar = Calendar.getInstance()
        year = calendar[Calendar.YEAR]
        // Calendar.MONTH counts from 0, so January reads 0 and is sent as 1.
        month = calendar[Calendar.MONTH] + 1
        mAdapter = KotlinAdapter.Builder<BillEntity>(R.layout.item_bill_layout)
            .addBindView { holder, item ->
                holder.setImageResource(R.id.ivIcon, item.defaultImgResId)
                holder.setText(R.id.tvDesc, item.categoryStr)
                holder.setText(R.id.tvTime, item.timeShow)
                holder.setText(R.id.tvMoney, item.showMoney)
                holder.setTextColorRes(R.id.tvMoney, item.showMoneyColor)
            }.create()
        mSuperRefreshManager?.apply {
            setAdapter(mAdapter)
            setEnableRefresh(true)
            setEmptyString(getString(R.string.text_no_bill_record))
            setOnRefreshListener {
                currentPage = 1
                getBill()
            }
            setOnLoadMoreListener {
                currentPage++
                getBill()
            }
            // Called last, once the adapter and both listeners are in place.
            autoRefresh()
        }
    }

    fun getBill() {
        mViewModel.billList(hashMapOf("category" to category, "year" to year, "month" to month,
            "pageNum" to currentPage, "pageSize" to PAGE_SIZE))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.billListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            val bills = it?.data ?: emptyList()
            // The first page replaces the list; later pages are appended.
            if (currentPage == 1) {
                mAdapter?.setNewInstance(bills.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(bills.isEmpty())
            } else {
                mAdapter?.addData(bills)
            }
            // Only a full page of 20 leaves load-more on. With 45 bills the pages hold 20, 20 and
            // 5, and the third page turns it off. With exactly 40, a third, empty request is made
            // before it turns off.
            mSuperRefreshManager?.setEnableLoadMore(bills.size == PAGE_SIZE)
        }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
