/*
 * Shows the user's own published posts in a paged, pull-to-refresh list backed by BBSViewModel.
 * initView builds the adapter and hooks refresh and load-more to getData, which asks for 20 items
 * after lastId. The list observer in initObserver replaces the rows when lastId is 0 and appends
 * them otherwise. Tapping a row fetches its detail and opens BBSDetailFragment when the detail
 * arrives. The delete icon asks for confirmation, deletes, then refreshes, and a
 * RefreshBBSListEvent also triggers a refresh.
 */
package com.lannerio.clouddisk.view.resource

import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder

import org.greenrobot.eventbus.Subscribe

class MySharedResourceListFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    /**
     * Paging cursor shared by the listeners and the list observer: 0 means the next result
     * replaces the list, any other value means it is appended, so it must be set before getData
     * runs.
     */
    var lastId = 0
    var mAdapter: KotlinAdapter<BBSEntity>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_my_publish_resouse
    }

    /**
     * Nothing loads here; the first request comes from autoRefresh in initView.
     */
    override fun lazyLoad() {

    }

    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager?.run {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            emptyString = getString(R.string.text_no_bbs_data)
            mAdapter = KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_list_layout)
                .setNewData(Lists.newArrayList())
                .addBindView { holder, item ->
                    var ivReport = holder.getView<View>(R.id.ivReport) as ImageView
                    ivReport.onClick {
                        val activity = baseActivity as FragmentActivity
                        val title = getString(R.string.text_tip)
                        val message = getString(R.string.text_delete_tip)
                        // Only the confirm action deletes; progress stays visible until
                        // deleteArticleLiveData fires and its observer dismisses it.
                        DialogUtils.showTipDialog(activity, title, message, {}, mActionSure = {
                            showProgress()
                            mViewModel.deleteArticle(hashMapOf(
                                Pair("id", item.id)
                            ))
                        })
                    }
                    // The row's ivReport view acts as a delete button in this list.
                    ivReport.setImageResource(R.drawable.vector_delete_15)
                    holder.setText(R.id.tvTitle, item.title ?: "")
                    holder.setText(R.id.tvContent, item.content ?: "")
                    // Hides the content line when content is null or empty, so the row collapses
                    // instead of showing a blank text view.
                    holder.setGone(R.id.tvContent, item.content.isNullOrEmpty())
                    holder.setText(R.id.tvName, item.author?.nickname ?: "")
                    (holder.getView<View>(R.id.ivAvator) as ImageView).loadUrl(item.author?.getFullAvator(),
                            R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut)
                    holder.setText(R.id.tvTime, item.getTime())
                }
                .onItemClick { holder, item ->
                    showProgress()
                    mViewModel.articleDetail(hashMapOf(
                        Pair("id", item.id)
                    ))
                }.create()

            setAdapter(mAdapter)
            
            setOnRefreshListener {
                // Resetting to 0 makes the observer replace the rows instead of appending to stale
                // data.
                lastId = 0
                getData()
            }
            setEnableRefresh(true)
            autoRefresh()

            // next page starts after the id of the last loaded item
            setOnLoadMoreListener {
                lastId = mAdapter?.data?.last()?.id ?: 0
                getData()
            }
        }
    }

    /**
     * Any RefreshBBSListEvent reloads from the first page through the refresh listener.
     */
    @Subscribe
    fun onMessageEvent(e : RefreshBBSListEvent) {
        mSuperRefreshManager?.run {
            autoRefresh()
        }
    }

    fun getData() {
        mViewModel.myArticleList(hashMapOf(
            Pair("lastId", lastId),
            Pair("pageSize", 20)
        ))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.run {
            articleDetailLiveData.observe(this@MySharedResourceListFragment) {
                dismissProgress()
                // The detail object is passed to BBSDetailFragment under the key "KEY_DATA".
                IntentBuilder.Builder().putExtra("KEY_DATA", it)
                    .startParentActivity(this@MySharedResourceListFragment, BBSDetailFragment::class.java)
            }

            myArticleListLiveData.observe(this@MySharedResourceListFragment) {
                mSuperRefreshManager?.finish()
                // Example: a refresh gives 20 items and replaces the list; load-more then sets
                // lastId to the 20th item's id, and the next 20 are appended.
                if(lastId == 0) {
                    mAdapter?.setNewInstance(it?.toMutableList())
                    // The empty view shows only after a first-page load that returned nothing or
                    // null.
                    mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
                }else {
                    mAdapter?.addData(Lists.listToArrayList(it))
                }
                // Load-more stays on only after a full page, so 20 items enable it while 13 items
                // or a null result turn it off.
                mSuperRefreshManager?.setEnableLoadMore(it != null && it.size == 20)
            }

            deleteArticleLiveData.observe(this@MySharedResourceListFragment) {
                dismissProgress()
                mSuperRefreshManager?.run {
                    // Refreshing resets lastId to 0, so the list is rebuilt without the deleted
                    // post.
                    autoRefresh()
                }
            }
        }
    }
}
