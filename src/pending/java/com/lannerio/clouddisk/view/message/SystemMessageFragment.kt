/*
 * Lists system messages in a pull-to-refresh list backed by MailViewModel. initView builds the row
 * adapter and hands it to mSuperRefreshManager. It then starts an automatic refresh, whose
 * listener requests the list. The systemMessageListLiveData observer ends the refresh, toggles the
 * empty state and replaces the adapter's rows. Tapping a row opens its content as an HTML page in
 * a web view.
 */
package com.lannerio.clouddisk.view.message

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.SystemMessageEntity
import com.lannerio.clouddisk.view.X5RichTextWebViewActivity
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.toDateString

class SystemMessageFragment :BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: MailViewModel
    var mAdapter: KotlinAdapter<SystemMessageEntity>? = null
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleText = getString(R.string.text_system_message)
    }

    override fun initView(view: View) {
        super.initView(view)
        // A tap wraps the HTML-encoded content in a padded paragraph. It appends an img tag for
        // the encoded imageUrl only when picture is non-empty. It passes userName, or an empty
        // string when null, as the title.
        mAdapter = KotlinAdapter.Builder<SystemMessageEntity>(R.layout.item_system_msg_layout).addBindView { helper, t ->
            helper.setGone(R.id.imageView2,t.picture.isNullOrEmpty())
            helper.getView<ImageView>(R.id.imageView).loadUrl(t.userImageUrl, error = R.mipmap.ic_img_default)
            helper.getView<ImageView>(R.id.imageView2).loadUrl(t.imageUrl, error = R.mipmap.ic_img_default)
            helper.setText(R.id.tvTitle,t.userName)
            helper.setText(R.id.tvMsg,t.content)
            // createdAt is in seconds, and multiplying by 1000 gives the milliseconds toDateString
            // formats. For example, 60 becomes 60000.
            helper.setText(R.id.tvTime,(t.createdAt * 1000).toDateString(getTimeFormatStringYMDHMS()))
        }.onItemClick { helper, t ->
            X5RichTextWebViewActivity.startWebView(requireActivity(),"<p style='margin:20px;word-wrap:break-word; word-break:normal;'>" + TextUtils.htmlEncode(t.content.orEmpty()) + "</p> " + if(t.picture.isNullOrEmpty()) "" else ("<img src='" + TextUtils.htmlEncode(t.imageUrl.orEmpty()) +
                    "' alt='图片'>"),t.userName ?: "")
        }.create()
        mSuperRefreshManager?.run{
            setAdapter(mAdapter)
            setOnRefreshListener {
                mViewModel.systemMessageList()
            }
            setEnableRefresh(true)
            // autoRefresh fires the refresh listener, so the first load starts here.
            autoRefresh()
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.systemMessageListLiveData.observe(this){
            mSuperRefreshManager?.finish()
            // A null or empty result shows the empty icon and message set on the next two lines.
            mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_no_system_message))
            // Each response replaces the adapter's rows with a mutable copy of the list rather
            // than appending to them.
            mAdapter?.setNewInstance(it?.toMutableList())
        }
    }

    override fun lazyLoad() {

    }
}
