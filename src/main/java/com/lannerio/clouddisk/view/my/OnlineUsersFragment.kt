/*
 * Shows online users in a pull-to-refresh list of avatars, names and locations, with an area
 * filter. initView builds the KotlinAdapter, gives it to mSuperRefreshManager and calls
 * autoRefresh, whose refresh listener calls mViewModel.onlineUsers(). lazyLoad is empty, so data
 * arrives only through refresh. The observer in initObserver stops the refresh indicator, shows
 * the full list and resets the area label. A MapLocatiionEvent narrows the list already held by
 * onlineUsersLiveData to users whose province or country contains the locale, without a new
 * request.
 */
package com.lannerio.clouddisk.view.my

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.MapLocatiionEvent
import com.lannerio.clouddisk.view.message.ConversationActivity
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.onClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineUsersFragment : BaseLazyListFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    /**
     * Stays null until initView builds it, so the observer and the event handler use ?. and do
     * nothing before then.
     */
    var mAdapter: KotlinAdapter<UserEntity>? = null

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_online_users
        ba.mContentLayoutId = R.layout.fragment_online_users_layout
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MapLocatiionEvent) {
        view?.findViewById<TextView>(R.id.tvLocation)!!.text = event.entity.locale

        // Works on the last loaded list. If nothing has loaded yet, nearbyUsers is null, and
        // isNullOrEmpty below shows the empty view.
        val nearbyUsers = mViewModel.onlineUsersLiveData.value?.let {
            it.userList?.filter { entity ->
                entity.province?.contains(event.entity.locale!!) == true || entity.country?.contains(event.entity.locale!!) == true
            }
        }
        mAdapter?.setNewInstance(nearbyUsers?.toMutableList())

        mSuperRefreshManager?.setEmptyVisibility(nearbyUsers.isNullOrEmpty())
    }

    override fun initView(view: View) {
        super.initView(view)

        view.findViewById<TextView>(R.id.tvLocation).onClick{
            OnlineUsersMapActivity.startWebView(baseActivity as Activity, AppConfig.activeMapUrl, "")
        }

        // Each row loads its avatar through SelfGlideUrl, with the default image as both
        // placeholder and error fallback. Tapping a row opens ConversationActivity with that
        // user's id, nickname and img.
        mAdapter = KotlinAdapter.Builder<UserEntity>(R.layout.item_online_user_layout)
            .addBindView { itemHolder: BaseViewHolder, bean: UserEntity ->
                Glide.with(itemHolder.getView<ImageView>(R.id.ivAvator).context!!)
                    .load(SelfGlideUrl(bean.fullAvator, bean.img))
                    .thumbnail(0.1f)
                    .error(R.mipmap.defaultavator)
                    .placeholder(R.mipmap.defaultavator)
                    .into(itemHolder.getView<ImageView>(R.id.ivAvator))

                // orEmpty passes an empty string to setText when the nickname or location is null.
                itemHolder.setText(R.id.tvName, bean.nickname.orEmpty())
                itemHolder.setText(R.id.tvLocation, bean.getLocationStr().orEmpty())
            }
            .onItemClick { itemHolder, bean ->
                ConversationActivity.start(requireActivity(), bean.id, bean.nickname, bean.img)
            }
            .create()
        // The adapter and the refresh listener are set before autoRefresh, so the refresh it
        // triggers already has a listener to call.
        mSuperRefreshManager?.apply {
            setAdapter(mAdapter)

            setEnableRefresh(true)
            setOnRefreshListener {
                mViewModel.onlineUsers()
            }
            autoRefresh()
            // 15 dp is converted to pixels for the gap between rows.
            addDefaultItemDecoration(15.dp2px(), R.color.background_color)
        }
    }

    override fun lazyLoad() {
        //do nothing
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.onlineUsersLiveData.observe(this) {
            // Ends the refresh started by autoRefresh or by a pull, whether or not the result has
            // any users.
            mSuperRefreshManager?.finish()
            mAdapter?.setNewInstance(it.userList?.toMutableList())
            view?.findViewById<TextView>(R.id.tvLocation)!!.setText(R.string.text_all_area)

            // Here the empty view follows the unfiltered list; onMessageEvent sets it from the
            // filtered list instead.
            mSuperRefreshManager?.setEmptyVisibility(it.userList.isNullOrEmpty())
        }
    }
}
