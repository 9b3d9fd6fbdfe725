/*
 * Shows a paged list of articles, either for a category id or for a title search, both taken from
 * the fragment arguments. Pull-to-refresh resets currentPage to 1 and load-more advances it. Both
 * then call search, which asks DynamicViewModel for that page. Results come back through live data
 * into mSuperRefreshManagerFinishAndLoad, which replaces or appends adapter items and may roll
 * currentPage back. Liking needs a token in GlobalSetting. Without one, a login dialog offers
 * credential login, QR scan (request code 1013, answered through a QrcodeEvent) or register. Each
 * of these ends in the UserViewModel observers, which store the user and token and post
 * RefreshUserInfoEvent.
 */
package com.lannerio.clouddisk.view.home

import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.transition.Slide
import android.view.Gravity
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.tools.OnArticleItemClickListener
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.message.PersonalSpaceFragment
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.viewmodel.DynamicViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.like.OnLikeClickListener
import com.lannerio.clouddisk.widget.like.OnViewClickListener
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.shareelement.XShareElement
import com.lannerio.framework.core.utils.shareelement.transition.ShareElementInfo
import com.lannerio.kernel.config.GlobalSetting

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class SearchResultListFragment : BaseLazyListFragment() {
    @BindViewModel
    lateinit var mViewModel: DynamicViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    var mAdapter: HomeBrowserAdapter? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.search_fragment
            mHasTitle = true
            mTitleText = getString(R.string.text_search_result)
        }
    }

    override fun initView(view: View) {
        super.initView(view)
        XShareElement.enableContentTransition(App.context as Application?)
        XShareElement.setExitTransition(requireActivity(), Slide(Gravity.LEFT))
        val adapter = HomeBrowserAdapter(baseActivity!!)
        // Bumps the play count locally and redraws only that row before opening the detail screen,
        // so the list shows the new count without reloading.
        adapter.setOnArticleItemClickListener { position, item, bundle ->
            item.playNum = item.playNum + 1
            mAdapter?.notifyItemChanged(position)
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", item)
                .setClass(requireContext(), BrowseDetailActivity::class.java)
                .startActivity()
        }
        adapter.setOnViewClickListener { view: View, position: Int ->
            when (view.id) {
                // An avatar tap passes the tapped view as a shared element so the personal space
                // screen can transition from it; if no options bundle is built, an empty one is
                // used.
                com.lannerio.clouddisk.release.R.id.ivAvator -> {
                    val item = mAdapter?.getItem(position)
                    if (item != null) {
                        val list: ArrayList<ShareElementInfo> = Lists.newArrayList()
                        list.add(ShareElementInfo(view))
                        val options = XShareElement.buildOptionsBundle(requireActivity()) { list }
                        PersonalSpaceFragment.start(baseActivity as AppCompatActivity, item, options ?: Bundle())
                    }
                }
            }
        }
        // Without a token the like is not sent and the login dialog opens instead; the position
        // goes to the view model alongside the article id.
        adapter.setOnLikeClickListener { isLike: Boolean, position: Int ->
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                showLogin()
                return@setOnLikeClickListener
            }
            mViewModel.articleLike(position, adapter.getItem(position).id, isLike)
        }
        mAdapter = adapter

        requireView().findViewById<RecyclerView>(R.id.recyclerView).apply {
            this.isNestedScrollingEnabled =
                false
        }

        // Load-more starts disabled and is switched on by the first result handled in
        // mSuperRefreshManagerFinishAndLoad. autoRefresh fires the refresh listener, so page 1 is
        // loaded here rather than in lazyLoad, which is empty.
        mSuperRefreshManager?.apply {
            val layoutManager =
                LinearLayoutManager(this@SearchResultListFragment.context, RecyclerView.VERTICAL, false)

            isEnableLoadMore = false
            setEnableRefresh(true)

            // Example: at page 2, load-more sets page 3 and searches; if page 3 comes back empty,
            // the result handler drops back to 2, so the next load-more asks for page 3 again.
            setOnLoadMoreListener {
                currentPage = currentPage.plus(1)
                search()
            }

            setOnRefreshListener {
                currentPage = 1
                search()
            }

            setLayoutManager(layoutManager)
            recyclerView.isNestedScrollingEnabled = true
            setAdapter(mAdapter)

            autoRefresh()
        }

        // Opens SearchActivity for a result under CommonKey.KEY_REQUEST_SEARCH.
        requireView().findViewById<ImageView>(R.id.search)?.setOnClickListener {
            startActivityForResult(
                Intent(context, SearchActivity::class.java),
                CommonKey.KEY_REQUEST_SEARCH
            )
        }
    }

    /**
     * The token is checked again here, so calling this while logged in does nothing. The three
     * callbacks are credential login, QR scan and register; only the first shows progress before
     * the request.
     */
    fun showLogin() {
        if (TextUtils.isEmpty(GlobalSetting.token)) {
            DialogUtils.showLoginDialog(baseActivity as AppCompatActivity,
                { value: String ->
                    showProgress()
                    mUserViewModel.login(value)
                },
                {
                    ScanQrcodeActivity.start(
                        this@SearchResultListFragment,
                        1013
                    )
                },
            {
                mUserViewModel.register()
            })
        }
    }

    @Subscribe
    fun onMessageEvent(event: QrcodeEvent) {
        // Only events carrying 1013, the request code used by showLogin, are handled; removing the
        // sticky event keeps it from being delivered again to a later subscriber.
        if (event.requestCode == 1013) {
            EventBus.getDefault().removeStickyEvent(event)
            showProgress()
            mUserViewModel.login(event.qrcode)
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.apply {
            articleSearchLiveData.observe(
                this@SearchResultListFragment
            ) { list: List<DynamicEntity>? ->
                mSuperRefreshManagerFinishAndLoad(
                    list
                )
            }
            articleList.observe(this@SearchResultListFragment) { list: List<DynamicEntity>? ->
                mSuperRefreshManagerFinishAndLoad(
                    list
                )
            }
        }
        mUserViewModel.apply {
            loginSuccessLiveData.observe(
                this@SearchResultListFragment
            ) { userEntity: UserEntity? ->
                dismissProgress()
                // The user is stored as JSON and the token taken from the same entity; the posted
                // event lets other subscribers reload user info.
                GlobalSetting.user = if (userEntity == null) null else userEntity.toJson()
                GlobalSetting.token = userEntity!!.token
                EventBus.getDefault().post(RefreshUserInfoEvent())
            }
            registerSuccessLiveData.observe(
                this@SearchResultListFragment
            ) { userEntity: UserEntity? ->
                dismissProgress()
                // Same storage as the login path, plus a success dialog after registering.
                GlobalSetting.user = if (userEntity == null) null else userEntity.toJson()
                GlobalSetting.token = userEntity!!.token
                EventBus.getDefault().post(RefreshUserInfoEvent())
                DialogUtils.showLoginSuccessDialog(baseActivity as AppCompatActivity)
            }
        }
    }

    // Finishes the refresh and either replaces (first page) or appends the loaded items
    private fun mSuperRefreshManagerFinishAndLoad(dynamicList: List<DynamicEntity>?) {
        // Finishing comes before the null check, so the refresh or load indicator stops even when
        // no list arrives.
        mSuperRefreshManager?.isEnableLoadMore = true
        mSuperRefreshManager?.finish()
        if (dynamicList == null) {
            return
        }
        // The empty view is toggled only for page 1; an empty later page instead undoes the page
        // increment made by the load-more listener.
        if (currentPage == 1) {
            mSuperRefreshManager?.setEmptyVisibility(dynamicList.isEmpty())
        } else if (dynamicList.isEmpty()) {
            currentPage = currentPage.minus(1)
        }
        if (dynamicList.isEmpty()) {
            return
        }
        // Page 1 replaces the adapter contents with a mutable copy, and later pages append to
        // them.
        if (currentPage == 1) {
            mAdapter?.setNewInstance(dynamicList.toMutableList())
            return
        }
        mAdapter?.addData(dynamicList)
    }

    fun search() {
        // A positive type selects the category listing. Otherwise the title is searched, using ""
        // when there are no arguments or the stored title is null. Example: newInstance(null, 5)
        // lists category 5, and newInstance("cat", 0) searches "cat".
        if (arguments != null) {
            if (requireArguments().getInt("type") > 0) {
                mViewModel.articleCategory(
                    requireArguments().getInt("type"),
                    currentPage
                )
                return
            }
        }
        mViewModel.articleSearch(
            if (arguments == null) "" else requireArguments().getString("title", ""),
            currentPage
        )
    }

    override fun lazyLoad() {
    }

    companion object {
        /**
         * Both values are always written, so search can read them back.
         */
        fun newInstance(title: String?, type: Int): SearchResultListFragment {
            val args = Bundle()
            val fragment = SearchResultListFragment()
            args.putString("title", title)
            args.putInt("type", type)
            fragment.arguments = args
            return fragment
        }
    }
}
