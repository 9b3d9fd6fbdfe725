/*
 * Shows the user's digital collection orders in a tabbed, pull-to-refresh list and lets each row
 * act on its order according to its status. A refresh asks IpfsViewModel for one large page of
 * orders. The mineOrderAllList observer copies that result into mdataList, and tabChange then
 * filters the full list by the selected tab into a fresh list for the adapter. handleBind styles
 * each row and wires its two action buttons by status: they open payment or product screens, or
 * call the view model to cancel or delete. Cancel and delete results arrive through their own
 * observers, which hide the progress indicator and trigger another refresh.
 */
package com.lannerio.clouddisk.view.digital

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.tabs.TabLayout
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.DigitalCollectionOrderEntry
import com.lannerio.clouddisk.event.PaySuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.digital.model.OrderStatus
import com.lannerio.clouddisk.view.digital.model.Orientation
import com.lannerio.clouddisk.view.digital.model.TimeLineModel
import com.lannerio.clouddisk.view.digital.model.TimelineAttributes
import com.lannerio.clouddisk.view.nft.DetailGoodsNFTFragment
import com.lannerio.clouddisk.view.nft.OrderConfirmFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.timmy.tdialog.TDialog
import org.greenrobot.eventbus.Subscribe

class DigitalCollectionOrderFragment : BaseLazyListFragment() {
    /**
     * Position of the selected tab, 0 to 4; tabChange maps it to a status filter, and 4 means no
     * filter. It starts at 0, so the first load shows tab 0's orders before any tab event fires.
     */
    var currentTab = 0
    /**
     * Null until initView builds it, which is why every use goes through ?.
     */
    var listAdapter:  BaseQuickAdapter<DigitalCollectionOrderEntry, BaseViewHolder>? = null

    /**
     * Unfiltered orders from the last load. Tabs only read it and only the list observer writes
     * it, so switching tabs needs no new request.
     */
    var mdataList = arrayListOf<DigitalCollectionOrderEntry>()
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    /**
     * Uses the order layout and turns off the base class title bar; the layout's own back icon,
     * wired in initView, handles leaving the screen.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.fragment_digital_collection_order_layout
            mHasTitle = false
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        findViewById<View>(mBaseAttribute.mTitleLayoutId)?.visible()
        getView()!!.findViewById<View>(R.id.ivBack).onClick { finish() }
        // Only selection changes matter here: reselecting the current tab does nothing, since its
        // filtered list is already showing.
        getView()!!.findViewById<TabLayout>(R.id.mTabLayout2).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                currentTab = tab?.position ?: 0
                tabChange()
            }
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })
        // Binding goes through handleBind, so all per-status styling and button wiring lives in
        // one method.
        listAdapter =  KotlinAdapter.Builder<DigitalCollectionOrderEntry>(R.layout.item_mine_digital_collection_order)
            .addBindView { holder, item -> handleBind(holder, item) }
            .onItemClick { holder, item -> itemOnclick(holder, item) }
            .create()
        // Load-more is off from the start and is switched off again after every result, so the
        // single page fetched by refresh is the whole list. autoRefresh fires the refresh listener
        // for the first load.
        mSuperRefreshManager?.apply {
            adapter = listAdapter
            setEnableRefresh(true)
            setEnableLoadMore(false)
            val manager = LinearLayoutManager(requireContext())
            recyclerView.layoutManager = manager
            recyclerView.adapter = listAdapter
            setOnRefreshListener { refresh() }
            setOnLoadMoreListener { loadMore() }
            autoRefresh()
        }
    }

    // Tabs: awaiting payment (1), cancelled (2), processing (4), completed (5), all
    private fun tabChange(){
        // A new list on each call means the adapter never holds mdataList itself, so a later
        // clear-and-refill in the observer cannot change rows already on screen.
        val list = arrayListOf<DigitalCollectionOrderEntry>()
        when(currentTab) {
            0 -> {
                list.addAll(mdataList.filter { it.status == CommonKey.ORDER_TYPE_WAIT_PAY })
                listAdapter?.setNewInstance(list)
                // Each branch also sets the empty-state message for its tab, which shows when the
                // filtered list is empty.
                getView()!!.findViewById<TextView>(R.id.empty).text =  "您还没有待付款订单"
            }
            1 -> {
                list.addAll(mdataList.filter { it.status == CommonKey.ORDER_TYPE_CANCEL })
                listAdapter?.setNewInstance(list)
                getView()!!.findViewById<TextView>(R.id.empty).text =  "您还没有已取消订单"
            }
            2 -> {
                list.addAll(mdataList.filter { it.status == CommonKey.ORDER_TYPE_SERVICE })
                listAdapter?.setNewInstance(list)
                getView()!!.findViewById<TextView>(R.id.empty).text =  "您还没有处理中订单"
            }
            // This tab matches only ORDER_TYPE_DEAL_FINISH, so ORDER_TYPE_PAY orders, which
            // handleBind draws the same way as finished ones, appear only under tab 4.
            3 -> {
                list.addAll(mdataList.filter { it.status == CommonKey.ORDER_TYPE_DEAL_FINISH })
                listAdapter?.setNewInstance(list)
                getView()!!.findViewById<TextView>(R.id.empty).text =  "您还没有已完成订单"
            }
            4 -> {
                list.addAll(mdataList)
                listAdapter?.setNewInstance(list)
                getView()!!.findViewById<TextView>(R.id.empty).text =  "您还没有订单"
            }
        }
        // The check uses the filtered list, not mdataList. With 3 cancelled orders and none
        // awaiting payment, tab 0 shows the empty view while tab 1 does not.
        mSuperRefreshManager?.setEmptyVisibility(list.isEmpty())
    }

    /**
     * Resetting to page 1 makes the list observer replace mdataList instead of appending to it.
     * With pageSize 1000, up to 1000 orders arrive in a single page.
     */
    private fun refresh() {
        currentPage = 1
        mIpfsViewModel.getMineDigitalOrderList(hashMapOf("pageNum" to currentPage, "pageSize" to 1000, "status" to listOf(1,2,4,5,3)))
    }

    /**
     * Advances the page so that the observer appends; this runs only while load-more is enabled,
     * and both initView and the observer turn it off.
     */
    private fun loadMore() {
        currentPage = currentPage+1
        mIpfsViewModel.getMineDigitalOrderList(hashMapOf("pageNum" to currentPage, "pageSize" to 1000, "status" to listOf(1,2,4,5,3)))
    }

    /**
     * Reloads each time the fragment returns to the foreground, for example after the order
     * confirmation screen opened by the pay button, so status changes made there show up.
     */
    override fun onResume() {
        super.onResume()
        refresh()
    }

    @SuppressLint("SetTextI18n")
    private fun handleBind(holder: BaseViewHolder, item: DigitalCollectionOrderEntry) {
        holder.getView<ImageView>(R.id.iv_img).loadUrl(item.previewUrl, R.mipmap.ic_img_default, R.mipmap.ic_img_default)
        holder.setText(com.lannerio.clouddisk.release.R.id.tvName, item.name)
        // Unit price and count come from the first order product only; if orderProducts is null or
        // empty, the price falls back to "¥ 0".
        holder.setText(com.lannerio.clouddisk.release.R.id.tv_cost, "¥ ${item.orderProducts?.getOrNull(0)?.formatPrice ?: "0"}")
        holder.setText(R.id.tv_sum_price, "¥ ${item.formatTotalPrice}")
        holder.setText(R.id.tv_pay, "¥ ${item.formatPrice}")
        holder.setText(com.lannerio.clouddisk.release.R.id.tv_count, "X${item.orderProducts?.getOrNull(0)?.quantity}")
        val layoutStatus1 = holder.getView<ConstraintLayout>(R.id.layout_status1)
        val layoutStatus2 = holder.getView<ConstraintLayout>(R.id.layout_status2)
        val tvStatus = holder.getView<TextView>(R.id.tv_status)
        layoutStatus1.visibility(true)
        layoutStatus2.visibility(false)
        tvStatus.visibility(true)
        val tvAction1 = holder.getView<TextView>(R.id.tv_action1)
        val tvAction2 = holder.getView<TextView>(R.id.tv_action2)
        tvAction1.setTextColor(resources.getColor(R.color.color_999999))
        tvAction2.setTextColor(resources.getColor(R.color.color_999999))
        tvAction1.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
        tvAction2.setBackgroundResource(R.drawable.shape_corner_25dp_white_with_gray_border)
        holder.setTextColor(R.id.tv_action2, Color.parseColor("#999999"))
        tvAction1.visibility(true)
        tvAction1.onClick {  }
        tvAction2.onClick {  }
        // Statuses not matched below keep the reset state: layout_status1 visible, both buttons
        // grey, and click handlers that do nothing.
        when (item.status) {

            // awaiting payment
            CommonKey.ORDER_TYPE_WAIT_PAY -> {
                holder.setText(R.id.tv_status, "待付款")
                holder.setText(R.id.tv_action2, "付款")
                holder.setTextColor(R.id.tv_action2, Color.parseColor("#ffffff"))
                tvAction2.setBackgroundResource(R.drawable.shape_corner_17_white_border_fff49336_bg)
                holder.setTextColor(R.id.tv_status, Color.parseColor("#ff666666"))
                holder.setText(R.id.tv_action1, "取消订单")
                // Shows progress straight away; the cancelProductOrder observer dismisses it,
                // reloads the list and switches to the cancelled tab.
                tvAction1.onClick {
                    showProgress()
                    mIpfsViewModel.cancelProductOrder(hashMapOf("orderId" to item.id))
                }
                tvAction2.onClick {
                    OrderConfirmFragment.start(baseActivity as AppCompatActivity,item.id,1)
                }
            }

            // cancelled
            CommonKey.ORDER_TYPE_CANCEL -> {
                holder.setText(R.id.tv_status, "已取消")
                holder.setText(R.id.tv_action1, "删除订单")
                holder.setText(R.id.tv_action2, "重新购买")
                holder.setTextColor(R.id.tv_status, Color.parseColor("#ff666666"))
                tvAction1.onClick {
                    // Deleting needs confirmation. The first callback, tied to the cancel text,
                    // does nothing, while the confirm callback shows progress and asks the view
                    // model to delete; the deleteProductOrder observer then reloads.
                    DialogUtils.showTipDialog(
                        baseActivity as AppCompatActivity,
                        "删除订单",
                        "确认删除吗？",
                        {
                        },
                        R.string.text_publish_cancel,
                        {
                            showProgress()
                            mIpfsViewModel.deleteProductOrder(hashMapOf("orderId" to item.id))
                        },
                        R.string.text_publish_confirm
                    )
                }
                // The buy-again button gets a highlighted background and white text, overriding
                // the grey reset applied above.
                tvAction2.setBackgroundResource(R.drawable.shape_main_bottom_tab_bg)
                tvAction2.setTextColor(resources.getColor(R.color.white))
                tvAction2.onClick {
                    // Opens the product page of the first ordered product; if the order has no
                    // products, the button does nothing.
                    item.orderProducts?.getOrNull(0)?.let {
                        DetailGoodsNFTFragment.start(baseActivity as AppCompatActivity, it.productId, Bundle(), 0)
                    }
                }
            }

            // processing
            CommonKey.ORDER_TYPE_SERVICE -> {
                // Processing orders switch to the second status layout and hide the status text;
                // their buttons keep the empty listeners set during the reset.
                layoutStatus1.visibility(false)
                layoutStatus2.visibility(true)
                tvStatus.visibility(false)
            }
            CommonKey.ORDER_TYPE_PAY, CommonKey.ORDER_TYPE_DEAL_FINISH ->{
                holder.setText(R.id.tv_status, "交易完成")
                holder.setText(R.id.tv_action2, "删除订单")
                holder.setTextColor(R.id.tv_status, Color.parseColor("#ff1ea81a"))
                // Finished orders show a single button, and it is used for deletion.
                tvAction1.visibility(false)
                tvAction2.onClick {
                    DialogUtils.showTipDialog(
                        baseActivity as AppCompatActivity,
                        "删除订单",
                        "确认删除吗？",
                        {
                        },
                        R.string.text_publish_cancel,
                        {
                            mIpfsViewModel.deleteProductOrder(hashMapOf("orderId" to item.id))
                        },
                        R.string.text_publish_confirm
                    )
                }
            }
            else ->{}
        }
    }
    /**
     * Each PaySuccessEvent delivered through EventBus closes this screen via finish().
     */
    @Subscribe
    fun onMessageEvent(e: PaySuccessEvent) {
        finish()
    }
    /**
     * Opens DigitalCollectionServiceFragment in a parent activity with a title extra. service()
     * opens the same fragment with another title, so the KEY_TITLE value is the only difference
     * between the two launches.
     */
    private fun modifyPayCertificate() {
        IntentBuilder.Builder().putExtra("KEY_TITLE", "修改支付凭证")
            .startParentActivity(this, DigitalCollectionServiceFragment::class.java)
    }

    private fun service() {
        IntentBuilder.Builder().putExtra("KEY_TITLE", "售后")
            .startParentActivity(this, DigitalCollectionServiceFragment::class.java)
    }

    /**
     * Opens the refund content screen with no extras.
     */
    private fun refundContent() {
        IntentBuilder.Builder().startParentActivity(
            this,
            DigitalCollectionRefundContentFragment::class.java
        )
    }

    override fun initObserver() {
        super.initObserver()

        mIpfsViewModel.mineOrderAllList.observe(this@DigitalCollectionOrderFragment) {
            // finish() here ends the running refresh or load-more animation.
            mSuperRefreshManager?.finish()
            // Pull-to-refresh is disabled after a null or empty result. onResume still calls
            // refresh() directly, so the list can reload later.
            mSuperRefreshManager?.setEnableRefresh(!(it.isNullOrEmpty()))
            // Page 1 replaces mdataList and later pages append. For example, a refresh returning
            // 12 orders after an earlier load of 20 leaves 12, not 32.
            if (currentPage == 1) {
                mdataList.clear()
                it?.apply {
                    mdataList.addAll(this)
                }
            } else {
                it?.apply {
                    mdataList.addAll(this)
                }
            }
            tabChange()
            mSuperRefreshManager?.setEnableLoadMore(false)
        }
        // After a cancel, reloads and selects tab index 1, the cancelled filter. If another tab
        // was showing, onTabSelected filters the current mdataList at once, and tabChange runs
        // again when the refreshed data arrives.
        mIpfsViewModel.cancelProductOrder.observe(this@DigitalCollectionOrderFragment) {
            dismissProgress()
            refresh()
            val tabLayout = getView()!!.findViewById<TabLayout>(R.id.mTabLayout2)
            tabLayout.selectTab(tabLayout.getTabAt(1))
        }
        // A delete keeps the current tab; the reload drops the order from mdataList and from the
        // filtered view.
        mIpfsViewModel.deleteProductOrder.observe(this@DigitalCollectionOrderFragment) {
            dismissProgress()
            refresh()
        }
    }

    private fun itemOnclick(holder: BaseViewHolder, item: DigitalCollectionOrderEntry) {

    }

    /**
     * Loading is driven by autoRefresh in initView and by onResume, not by this lazy-load hook.
     */
    override fun lazyLoad() {

    }

    /**
     * Builds a timeline of five fixed steps, the first two COMPLETED, the third ACTIVE and the
     * last two INACTIVE. It shows them in a bottom dialog that spans the full screen width.
     */
    private fun orderStatus(order: DigitalCollectionOrderEntry){
        // Positional arguments: sizes go through dpToPx so they scale with screen density, e.g. 20
        // dp becomes 60 px at density 3. All three colour arguments use #4AB747.
        val mAttributes = TimelineAttributes(
            Utils.dpToPx(context, 20f).toInt(),
            Color.parseColor("#4AB747"),
            true,
            Utils.dpToPx(context, 0f).toInt(),
            Utils.dpToPx(context, 0f).toInt(),
            Utils.dpToPx(context, 0f).toInt(),
            Utils.dpToPx(context, 0f).toInt(),
            Utils.dpToPx(context, 0f).toInt(),
            Utils.dpToPx(context, 4f).toInt(),
            Color.parseColor("#4AB747"),
            Color.parseColor("#4AB747"),
            0,
            0,
            Utils.dpToPx(context, 0f).toInt(),
            Utils.dpToPx(context, 0f).toInt()
        )
        // Set after construction; the dialog binding below reads it to choose the scroll
        // direction.
        mAttributes.orientation = Orientation.VERTICAL
        var mTimeLineModel = ArrayList<TimeLineModel>()
        mTimeLineModel.clear()

        mTimeLineModel.add(
            TimeLineModel(
                "订单提交成功",
                "2017-02-11 21:00",
                OrderStatus.COMPLETED
            )
        )
        mTimeLineModel.add(
            TimeLineModel(
                "订单确认成功",
                "2017-02-11 18:00",
                OrderStatus.COMPLETED
            )
        )
        mTimeLineModel.add(
            TimeLineModel(
                "审核人员确认",
                "2017-02-11 09:30",
                OrderStatus.ACTIVE
            )
        )
        mTimeLineModel.add(
            TimeLineModel(
                "确认完成",
                "2017-02-11 08:00",
                OrderStatus.INACTIVE
            )
        )
        mTimeLineModel.add(
            TimeLineModel(
                "订单完成",
                "",
                OrderStatus.INACTIVE
            )
        )
        TDialog.Builder(activity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_order_status_list_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(context, 1.0f)
            .setCancelableOutside(true)
            .setOnBindViewListener { viewHolder ->
                var linearLayoutManager =
                    if (mAttributes.orientation === Orientation.HORIZONTAL)
                        // With VERTICAL set above, the vertical branch is the one taken here.
                        LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
                    else
                        LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                var timeLineRecyclerView=viewHolder.getView<RecyclerView>(R.id.timeline_recyclerView)
                timeLineRecyclerView.layoutManager = linearLayoutManager
                // The adapter receives both the steps and mAttributes, so the same attribute
                // object configures its drawing.
                timeLineRecyclerView.adapter = TimeLineAdapter(mTimeLineModel, mAttributes)
            }
            .addOnClickListener(R.id.btn_cancel)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when(view.id){
                    R.id.btn_cancel -> {
                        // Closes the dialog; tapping outside also closes it because
                        // setCancelableOutside(true) is set.
                        tDialog.dismiss()
                    }
                }
            }
            .create()
            .show()
    }

}
