/*
 * Lists the user's chat sessions through SessionViewModel. lazyLoad, pull-to-refresh and a
 * RefreshMessageRecordEvent all call chatRecordList, which sends a request carrying only the
 * token. The list observer stops the refresh indicator and replaces the adapter's data. Deleting
 * is a round trip: a long press asks for confirmation, sends the session id with the row's
 * position, and the delete observer removes the row at the position the view model posts back.
 */
package com.lannerio.clouddisk.view.message

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.MessageRecordEntity
import com.lannerio.clouddisk.event.RefreshMessageRecordEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.SessionViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe

/**
 * The chat sessions (the node's chat records) of the signed-in user, newest first: a tap opens the
 * session, a long press offers to delete it. Reloads when a session reports a change.
 */
class MessageRecordFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: SessionViewModel

    private var mAdapter: BaseQuickAdapter<MessageRecordEntity, BaseViewHolder>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_message_record)
    }

    override fun initView(view: View) {
        super.initView(view)
        mAdapter = KotlinAdapter.Builder<MessageRecordEntity>(R.layout.item_message_record_layout)
            .addBindView { holder, item ->
                holder.getView<ImageView>(R.id.ivAvator)
                    .loadUrl(item.fullAvatorUrl, R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut, true)
                holder.setText(R.id.tvName, item.name ?: "")
                holder.setText(R.id.tvContent, item.lastMsg ?: "")
                // ptime is multiplied by 1000 before formatting, so a ptime of 60 is formatted as
                // 60000.
                holder.setText(R.id.tvTime, (item.ptime * 1000).toDateString())
                holder.setText(R.id.tvUnread, item.unreadMsgNum.toString())
                // The count text is set even when it is zero, so a recycled row never keeps an old
                // number; the badge is shown only when the count is above zero.
                holder.getView<View>(R.id.tvUnread).visibility(item.unreadMsgNum > 0)
            }
            .onItemClick { _, item -> SessionActivity.start(activity, item) }
            .onItemLongClick { holder, item ->
                val position = holder.layoutPosition
                // The position is read when the long press happens and travels with the request,
                // so the row removed later is the one at that index when the reply arrives; the
                // empty lambda makes cancel do nothing.
                DialogUtils.showTipDialog(activity, getString(R.string.text_tip),
                    getString(R.string.text_delete_session_tip), {}, mActionSure = {
                        mViewModel.chatRecordDel(position, hashMapOf("token" to GlobalSetting.token, "id" to item.id))
                    })
            }
            .create()
        mSuperRefreshManager?.apply {
            setLayoutManager(LinearLayoutManager(requireContext()))
            setAdapter(mAdapter)
            setEnableRefresh(true)
            // Load more is off because the list request sends no paging values; a refresh reloads
            // the whole list.
            setEnableLoadMore(false)
            setOnRefreshListener { chatRecordList() }
        }
    }

    override fun lazyLoad() {
        chatRecordList()
    }

    private fun chatRecordList() {
        mViewModel.chatRecordList(hashMapOf("token" to GlobalSetting.token))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.chatRecordListLiveData.observe(this) {
            // finish ends the refresh animation whether the load came from a pull, from lazyLoad
            // or from an event.
            mSuperRefreshManager?.finish()
            // A null result is passed through as null, and the empty view is shown for both null
            // and an empty list.
            mAdapter?.setNewInstance(it?.toMutableList())
            mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
        }
        mViewModel.chatRecordDelLiveData.observe(this) {
            mAdapter?.removeAt(it)
        }
    }

    @Subscribe
    fun onMessage(event: RefreshMessageRecordEvent) {
        // Any session change reported on the event bus reloads the whole list, not just that
        // session's row.
        chatRecordList()
    }
}
