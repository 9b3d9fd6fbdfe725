package com.lannerio.clouddisk.view.message

import android.app.Application
import android.text.TextUtils
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.ChatRecordEntity
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.tablayout.widget.MsgView
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.toDateString
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.clouddisk.release.R as ReleaseR

class CustomerServiceRecordFragment : BaseLazyListFragment() {
    @BindViewModel(isRegisterError = true, isSingle = true)
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel(isRegisterError = false, isSingle = true)
    lateinit var mViewModel: MailViewModel
    var mAdapter: KotlinAdapter<ChatRecordEntity>? = null
    var mChatListTimer: RxTimerUtil? = RxTimerUtil.newInstance()

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_customer_service_record_layout
        ba.mTitleText = getString(R.string.text_online_custemer_service)
    }

    override fun lazyLoad() {
    }

    /**
     * Zero hides the view; values above 99 are shown as "99+".
     */
    fun setMsgViewNumber(msgView: MsgView, number: Int){
        msgView.text = "$number"
        if (number == 0){
            msgView.gone()
        }
        else{
            msgView.visible()
            if (number > 99){
                msgView.text = "99+"
            }
            else{
                msgView.text = "$number"
            }
        }
    }

    fun startChatListTimer() {
        // Polls the chat list every 10 seconds for as long as the view exists; stopChatListTimer
        // must run when the view goes away or the poll keeps hitting the view model.
        mChatListTimer?.interval(10000L) {
            mViewModel.customerServiceChats()
        }
    }

    fun stopChatListTimer() {
        mChatListTimer?.cancel()
    }
    override fun initObserver() {
        super.initObserver()
        mViewModel.customerServiceChatsLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            // Runs on every poll and every pull to refresh, so the refresh indicator is always
            // ended and the empty state follows the latest list; a null list counts as empty.
            mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_no_msg))
            // A mutable copy is handed to the adapter so it can own the list it is given.
            mAdapter?.setNewInstance(it?.toMutableList())
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        // Content transitions are enabled app wide before the exit slide is set, so the slide can
        // play when a conversation opens.
        XShareElement.enableContentTransition(App.context as Application)
        XShareElement.setExitTransition(activity, Slide(Gravity.LEFT))

        mAdapter = KotlinAdapter.Builder<ChatRecordEntity>(R.layout.item_message_record_layout)
            .addBindView { holder, item ->
                with(holder) {
                    val ivAvator = getView<ImageView>(ReleaseR.id.ivAvator)
                    // When the current user sent the last message the row shows the recipient,
                    // otherwise the sender, so the row always names the other party.
                    if (TextUtils.equals(GlobalSetting.userId, item.senderId)) {
                        Glide.with(ivAvator.context)
                            .load(SelfGlideUrl(item.getRecipientImgUrl(), item.getRecipientImgUnique()))
                            .thumbnail(0.1f)
                            .error(R.mipmap.defaultavator)
                            .placeholder(R.mipmap.defaultavator)
                            .into(ivAvator)
                    } else {
                        Glide.with(ivAvator.context)
                            .load(SelfGlideUrl(item.getSenderImgUrl(), item.getSenderImgUnique()))
                            .thumbnail(0.1f)
                            .error(R.mipmap.defaultavator)
                            .placeholder(R.mipmap.defaultavator)
                            .into(ivAvator)
                    }

                    if (TextUtils.equals(GlobalSetting.userId, item.senderId)) {
                        setText(ReleaseR.id.tvName, item.recipientName ?: "")
                    } else {
                        setText(ReleaseR.id.tvName, item.senderName ?: "")
                    }

                    val officialRole = item.isOfficialRole()
                    setGone(ReleaseR.id.ivOfficialIcon, !officialRole)

                    // Type 1 shows a bracketed video label and type 2 a bracketed image label
                    // instead of the raw content; any other type shows the text content.
                    val content = if (item.type == 1) "[" + getString(R.string.text_video) + "]" else if (item.type == 2) "[" + getString(R.string.text_image) + "]" else item.content
                    setText(R.id.tvNewMsg, content)
                    // updatedAt is in seconds and 0 means no time, so the time view is hidden
                    // rather than showing the epoch; the multiply by 1000 converts to milliseconds
                    // for toDateString.
                    setGone(ReleaseR.id.tvTime, item.updatedAt == 0L)
                    setText(ReleaseR.id.tvTime, (item.updatedAt * 1000).toDateString(this@CustomerServiceRecordFragment.getTimeFormatStringYMDHMS()))

                    setVisible(R.id.viewBadge, item.unreadNum > 0)
                    // Counts above 99 are capped as "99+", e.g. 150 shows "99+", 42 shows "42";
                    // the badge is hidden at 0 by the line above.
                    setText(R.id.viewBadge, "${if(item.unreadNum > 99) "99+" else item.unreadNum}")

                    // Consume long presses so they do nothing
                    itemView.setOnLongClickListener {
                        true
                    }
                }
            }
            .onItemClick { _, item ->
                // Open the conversation with the other party of the chat
                val senderId = if (TextUtils.equals(GlobalSetting.userId, item.senderId)) item.recipientId else item.senderId
                val senderName = if (TextUtils.equals(GlobalSetting.userId, item.senderId)) item.recipientName else item.senderName
                val senderImg = if (TextUtils.equals(GlobalSetting.userId, item.senderId)) item.recipientImg else item.senderImg
                ConversationActivity.start(this@CustomerServiceRecordFragment.requireActivity(), senderId, senderName, senderImg)
            }
            .create()

        requireView().findViewById<RecyclerView>(R.id.rcCustomerService).adapter = mAdapter

        mSuperRefreshManager?.let {
            it.setOnRefreshListener { _ ->
                mViewModel.customerServiceChats()
            }
            it.setEnableRefresh(true)
            // The first load comes from this auto refresh and the timer below, not from lazyLoad,
            // which is empty.
            it.autoRefresh()
        }
        startChatListTimer()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The timer is cancelled before the reference is dropped, so a later startChatListTimer
        // call on this instance does nothing because the safe call sees null.
        stopChatListTimer()
        mChatListTimer?.let {
            mChatListTimer = null
        }
    }
}
