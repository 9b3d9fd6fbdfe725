/*
 * Shows the current user's own published posts as a paged list with pull-to-refresh and load-more,
 * backed by BBSViewModel. initView builds the adapter and wires refresh and load-more to set
 * lastId and call getData. initObserver then either replaces or appends the returned page
 * depending on lastId. Deleting a post from its row, or receiving a RefreshBBSListEvent, triggers
 * a fresh reload. The add button prompts the user to bind a phone number when the stored user has
 * none.
 */
package com.lannerio.clouddisk.ui.resource

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshBBSListEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.loadUrl
import com.lannerio.framework.core.ext.onClick
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.Subscribe

class MySharedResourceListFragment : BaseLazyListFragment() {

    /**
     * Left empty because the first load comes from autoRefresh in initView.
     */
    override fun lazyLoad() {
        //do nothing
    }

    @BindViewModel
    lateinit var mViewModel: BBSViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_my_share_res_layout
        ba.mTitleTextStringId = R.string.text_my_publish_resouse
    }

    override fun initView(view: View) {
        super.initView(view)
        // The stored user JSON is parsed on every click, so the check uses whatever GlobalSetting
        // holds at that moment.
        this.view!!.findViewById<ImageView>(R.id.ivAdd).onClick {
            val gson = Gson()
            val user = GlobalSetting.getUser()
            //1.判断是否已经绑定手机号
            val userEntity: UserEntity = gson.fromJson(
                user,
                object : TypeToken<UserEntity?>() {}.type
            )

            // TextUtils.isEmpty treats a null phone the same as an empty one, so both show the
            // bind-phone prompt.
            if (TextUtils.isEmpty(userEntity.phone)) {
                DialogUtils.showTipDialog(
                    baseActivity, getString(R.string.text_tip),
                    getString(R.string.text_binding_phone_first), {},
                    confirmListener = {
                        startParentActivity(BindingPhoneFragment::class.java)
                    }
                )
            }
        }
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager!!.getEmptyIcon().setImageResource(R.mipmap.ic_bbs_empty)
            mSuperRefreshManager!!.setEmptyString(getString(R.string.text_no_bbs_data))
            // The adapter starts with an empty list; rows arrive through myArticleListLiveData.
            mAdapter =
                KotlinAdapter.Builder<BBSEntity>(R.layout.item_bbs_list_layout).setNewData(Lists.newArrayList())
                    .addBindView { holder, bbsEntity ->
                        holder.getView<ImageView>(R.id.ivReport).apply {
                            // The ivReport icon acts as a delete button here. Confirming shows
                            // progress and requests deletion by id, and the deleteArticleLiveData
                            // observer later dismisses progress and reloads.
                            this.onClick {
                                DialogUtils.showTipDialog(
                                    baseActivity, getString(R.string.text_tip),
                                    getString(R.string.text_delete_tip),
                                    {},
                                    confirmListener = {
                                        showProgress()
                                        mViewModel.deleteArticle(hashMapOf("id" to bbsEntity.id))
                                    }
                                )
                            }
                            this.setImageResource(R.drawable.vector_delete_15)
                        }
                        holder.setText(R.id.tvTitle, bbsEntity.title ?: "")
                        // Title and content views are hidden when their text is null or empty, so
                        // a post without a title shows no blank line.
                        holder.setGone(R.id.tvTitle, TextUtils.isEmpty(bbsEntity.title))
                        holder.setText(R.id.tvContent, bbsEntity.content ?: "")
                        holder.setGone(R.id.tvContent, TextUtils.isEmpty(bbsEntity.content))
                        holder.setText(R.id.tvName, bbsEntity.author?.nickname ?: "")
                        holder.getView<ImageView>(R.id.ivAvator).loadUrl(
                            bbsEntity.author?.getFullAvator(),
                            R.mipmap.ic_avator_defalut,
                            R.mipmap.ic_avator_defalut
                        )
                        holder.setText(R.id.tvTime, bbsEntity.time)

                    }
                    .onItemClick { holder, bbsEntity ->
                        showProgress()
                        // The progress shown here is dismissed by the articleDetailLiveData
                        // observer.
                        mViewModel.articleDetail(hashMapOf("id" to bbsEntity.id))
                    }.create()
            mSuperRefreshManager!!.setAdapter(mAdapter!!)
            mSuperRefreshManager!!.setOnRefreshListener {
                // A lastId of 0 tells the list observer to replace the data rather than append.
                lastId = 0
                getData()
            }
            mSuperRefreshManager!!.setEnableRefresh(true)
            // The refresh listener is registered above before autoRefresh, so this call runs that
            // listener and loads the first page.
            mSuperRefreshManager!!.autoRefresh()
            mSuperRefreshManager!!.setOnLoadMoreListener {
                // Paging works by cursor: if the last loaded item has id 57, the next request
                // sends lastId 57. The fallback of 0 makes the reply count as a first page.
                lastId = mAdapter?.data?.last()?.id ?: 0
                getData()
            }
        }
    }

    @Subscribe
    fun onMessageEvent(e: RefreshBBSListEvent) {
        // Does nothing when the refresh manager is null.
        mSuperRefreshManager?.autoRefresh()
    }

    var mAdapter: KotlinAdapter<BBSEntity>? = null
    fun getData() {
        // The page size of 20 must match the 20 checked in the list observer when it decides
        // whether more pages exist.
        mViewModel.myArticleList(hashMapOf("lastId" to lastId, "pageSize" to 20))
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.articleDetailLiveData.observe(this, Observer {
            dismissProgress()

        })

        mViewModel.myArticleListLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            // A first page replaces the list and toggles the empty view. A later page is appended
            // without touching the empty view.
            if (lastId == 0) {
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            } else {
                mAdapter?.addData(Lists.listToArrayList(it))
            }
            // Load-more stays on only after a full page. For example, 20 items keep it enabled, 13
            // items turn it off, and a null list gives null == 20, which is false.
            mSuperRefreshManager?.setEnableLoadMore(it?.size == 20)

        })

        mViewModel.deleteArticleLiveData.observe(this, Observer {
            dismissProgress()
            mSuperRefreshManager?.autoRefresh()
        })

    }

    /**
     * This is the paging cursor shared by both listeners, getData and the list observer. A value
     * of 0 means the first page.
     */
    var lastId = 0

}
