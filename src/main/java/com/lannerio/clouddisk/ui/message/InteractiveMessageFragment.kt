/*
 * Shows the signed-in user's interactive messages (replies tied to forum articles) as a
 * refreshable list, and opens an article's detail when a row is tapped. initView builds the row
 * adapter and starts the first refresh, which asks MailViewModel for the list. initObserver then
 * fills the adapter and empty state from that result. Row taps show a progress indicator and ask
 * BBSViewModel for article detail. Its observer dismisses the progress and hands the result to
 * other screens as sticky EventBus events.
 */
package com.lannerio.clouddisk.ui.message

import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.InteractMessageEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus

class InteractiveMessageFragment : BaseLazyListFragment() {

    /**
     * Built in initView; the list observer uses safe calls, so it does nothing while this is still
     * null.
     */
    var mAdapter : KotlinAdapter<InteractMessageEntity>? = null

    @BindViewModel
    lateinit var mViewModel: MailViewModel

    @BindViewModel
    lateinit var mBBSViewModel: BBSViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_interactive_message)
    }

    override fun initView(view: View) {
        super.initView(view)
        val user = GlobalSetting.getUser()
        // The stored user JSON is parsed once per initView, and its nickname is highlighted in
        // every row.
        val entity = Gson().fromJson<UserEntity>(user, object : TypeToken<UserEntity>() {}.type)
        mAdapter = KotlinAdapter.Builder<InteractMessageEntity>(R.layout.item_interactive_message_layout)
            .addBindView { holder, item ->

                holder.setGone(R.id.tvReplayComment, TextUtils.isEmpty(item.replyContent))

                holder.setText(R.id.tvReplayComment, Html.fromHtml("${getString(R.string.text_reply2)}<font color='#2234e0'>@${entity.nickname}：</font>${item.customerReplyContent}"))

                // With no replyContent, the topic shows the reply label, then @nickname, then
                // customerReplyContent; otherwise it shows @nickname followed by replyContent.
                val topic: String? = if (TextUtils.isEmpty(item.replyContent)) "${getString(R.string.text_reply2)}<font color='#2234e0'>@${entity.nickname}：</font>${item.customerReplyContent}" else "<font color='#2234e0'>@${entity.nickname}：</font>${item.replyContent}"
                holder.setText(R.id.tvReplayTopic, Html.fromHtml(topic))

                holder.setText(R.id.tvDate, item.time)

                holder.setText(R.id.tvName, item.customerName)

                holder.setText(R.id.tvName2, item.articleUserName)

                holder.setText(R.id.tvContent, item.articleContent)

                // articleImg holds a JSON list of files, and only the first is shown; a null
                // string or an empty list gives no image, which hides the icon.
                val images = if (item.articleImg == null) null else Gson().fromJson<List<FileEntity>>(item.articleImg, object : TypeToken<List<FileEntity>>() {}.type)
                val image = if (images == null) null else images.getOrNull(0)

                holder.getView<ImageView>(R.id.ivAvator).loadUrl(item.getFullAvator())

                holder.getView<ImageView>(R.id.ivIcon).run {
                    loadUrl(image?.getFileUrl())
                    visibility(image != null)
                }

                // The card and the reply button send the same detail request. Only the reply
                // button adds PushDataEntity (article, comment and root ids), so the detail can
                // point at that comment. The progress shown here is dismissed in the
                // articleDetailLiveData observer.
                holder.getView<ViewGroup>(R.id.clBBS).onClick {
                    showProgress()
                    mBBSViewModel.articleDetail(hashMapOf<String, Any?>("id" to item.articleId), null)
                }

                holder.getView<TextView>(R.id.tvReplay).onClick {
                    showProgress()
                    mBBSViewModel.articleDetail(hashMapOf<String, Any?>("id" to item.articleId), pushData = PushDataEntity(articleId = item.articleId, commentId = item.commentId, rootId = item.rootId, type = ""))
                }

            }
            .onItemClick{holder : BaseViewHolder, item : InteractMessageEntity ->

            }
            .create()
        // Every refresh reloads the whole list, with no paging; autoRefresh triggers the first
        // load.
        mSuperRefreshManager?.run {
            setAdapter(mAdapter)
            setOnRefreshListener {
                mViewModel.interactMessageList()
            }
            setEnableRefresh(true)
            autoRefresh();
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Each emission replaces the adapter's data entirely and stops the refresh animation; a
        // null or empty list shows the empty view.
        mViewModel.interactMessageListLiveData.observe(this) {
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEmptyVisibility(it == null || it.isEmpty())
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_no_interactive_message))
            mAdapter?.setNewInstance(it?.toMutableList())
        }

        // Posting sticky means a receiver registered after this still gets the detail. The
        // pushData, when present, is posted as a separate sticky event after it.
        mBBSViewModel.articleDetailLiveData.observe(this) {
            dismissProgress()
            if (it != null) {
                it.isScrollToComment = true
                // The main screen below opens the detail of a posted article (BaseMainActivity).
                EventBus.getDefault().postSticky(it)
                if (it.pushData != null) {
                    EventBus.getDefault().postSticky(it.pushData)
                }
            }

        }

    }

    /**
     * Left empty because loading starts from autoRefresh in initView.
     */
    override fun lazyLoad() {

    }
}
