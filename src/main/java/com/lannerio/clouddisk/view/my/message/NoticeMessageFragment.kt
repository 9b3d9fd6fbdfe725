/*
 * Lists announcements with pull-to-refresh and opens a tapped one as an HTML page. initView builds
 * the row adapter, gives it to the base class's mSuperRefreshManager, points refresh at
 * mViewModel.systemBulletins() and starts a refresh right away. Results arrive through
 * systemBulletinListLiveData in initObserver, which ends the refresh, sets the empty state and
 * loads the rows.
 */
package com.lannerio.clouddisk.view.my.message

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.SystemMessageEntity
import com.lannerio.clouddisk.ui.X5RichTextWebViewActivity
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.getTimeFormatStringYMDHMS
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.toDateString

class NoticeMessageFragment : BaseLazyListFragment() {
    @BindViewModel(isRegisterError = true, isSingle = true)
    lateinit var mViewModel: MailViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mTitleText = getString(R.string.announcement)
            mHasTitle = false
        }
    }

    var mAdapter: KotlinAdapter<SystemMessageEntity>? =null

    override fun initView(view: View) {
        super.initView(view)
        mAdapter = KotlinAdapter.Builder<SystemMessageEntity>(R.layout.item_system_msg_layout)
            .addBindView { holder, item ->
                holder.setGone(R.id.imageView2, TextUtils.isEmpty(item.img))
                holder.getView<ImageView>(R.id.imageView).setImageResource(R.mipmap.ic_logo)
                // imageView2 is hidden above when img is empty, and a failed load shows the
                // default picture.
                holder.getView<ImageView>(R.id.imageView2).loadUrl(item.getImageUrl(), error = R.mipmap.ic_img_default)
                holder.setText(R.id.tvTitle, item.title)
                holder.setText(R.id.tvMsg, item.content)
                // createdAt is scaled by 1000 before formatting, so it is read as seconds: 90
                // becomes 90000 ms.
                holder.setText(R.id.tvTime, (item.createdAt * 1000).toDateString(this.getTimeFormatStringYMDHMS()))
            }.onItemClick { _, item ->
                val activity = requireActivity()
                // The body wraps content in a padded paragraph and adds an img tag only when img
                // is non-empty; the image URL is HTML-encoded, and a null URL gives an empty src.
                val content = "<p style='margin:20px;word-wrap:break-word; word-break:normal;'>" +
                        "${item.content}" + "</p> ${if (TextUtils.isEmpty(item.img)) {
                    ""
                } else {
                    "<img src='${TextUtils.htmlEncode(item.getImageUrl() ?: "")}' alt='图片'>"
                }}"

                // A null title is sent as an empty string.
                X5RichTextWebViewActivity.Companion.startWebView(
                    activity,
                    content,
                    "${item.title ?: ""}"
                )
            }.create()
        mSuperRefreshManager?.run {
            setAdapter(mAdapter)
            setOnRefreshListener {
                mViewModel.systemBulletins()
            }
            setEnableRefresh(true)
            // Loading starts here, not in lazyLoad, which is empty.
            autoRefresh()
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Each emission, null included, stops the refresh indicator and shows the empty view when
        // the list is null or empty.
        mViewModel.systemBulletinListLiveData.observe(this@NoticeMessageFragment) {
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_no_system_message))

            // The adapter gets a mutable copy of the emitted list, and null stays null.
            mAdapter?.setNewInstance(it?.toMutableList())
        }
    }

    override fun lazyLoad() {
    }

    companion object {

        fun newInstance(): NoticeMessageFragment {
            val args = Bundle()
            val fragment = NoticeMessageFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
