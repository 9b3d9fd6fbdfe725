/*
 * Shows online users in an auto-scrolling list that can be narrowed by area. initView asks
 * UserViewModel for the users, and the observer in initObserver passes each result to the
 * InfiniteAutoScrollRecyclerView and resets the area label. A MapLocatiionEvent filters the last
 * loaded list by province or country. When the list comes to rest after a scroll, mTimer schedules
 * scrolling to restart; the timer is cancelled before each new schedule and when the view is
 * destroyed.
 */
package com.lannerio.clouddisk.view.my

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.event.MapLocatiionEvent
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.infinitescrollrecyclerview.view.InfiniteAutoScrollRecyclerView
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.BaseViewModelFragment
import com.lannerio.framework.core.ext.onClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineUsersAutoScrollFragment : BaseViewModelFragment() {

    @BindViewModel
    lateinit var mViewModel: UserViewModel
    /**
     * One timer per fragment, shared by startTimer and onDestroyView, so a pending restart can
     * always be cancelled.
     */
    val mTimer = RxTimerUtil.newInstance()
    var isDraged = false

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mTitleTextStringId = R.string.text_online_users
        ba.mContentLayoutId = R.layout.fragment_auto_scroll_online_users_layout
    }

    override fun initView(view: View) {
        super.initView(view)

        onlineUsers()

        view.findViewById<TextView>(R.id.tvLocation).onClick{
            OnlineUsersMapActivity.startWebView(baseActivity as Activity, AppConfig.activeMapUrl, "")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MapLocatiionEvent) {
        // The label shows the chosen locale, and the same string drives the filter below.
        view?.findViewById<TextView>(R.id.tvLocation)!!.text = event.entity.locale

        // Filters the list that onlineUsersLiveData last delivered rather than making a new
        // request. If nothing has loaded yet, nearbyUsers is null and the scroller gets an empty
        // list. A user is kept when either the province or the country contains the locale.
        val nearbyUsers = mViewModel.onlineUsersLiveData.value?.let {
            it.userList?.filter { entity ->
                entity.province?.contains(event.entity.locale!!) == true || entity.country?.contains(event.entity.locale!!) == true
            }
        }

        isDraged = false
        view?.findViewById<InfiniteAutoScrollRecyclerView>(R.id.rvOnlineUser)!!.startScrolling(
            nearbyUsers?.toMutableList() ?: mutableListOf()
        )
    }

    fun startTimer() {
        // Cancelling first means repeated idle events leave only the latest 5000 delay pending,
        // not several restarts stacked up.
        mTimer.cancel()
        mTimer.timer(5000) {
            isDraged = false
            view?.findViewById<InfiniteAutoScrollRecyclerView>(R.id.rvOnlineUser)!!.startScrolling()
        }
    }

    fun onlineUsers() {
        mViewModel.onlineUsers()
    }

    override fun initObserver() {
        super.initObserver()

        mViewModel.onlineUsersLiveData.observe(this) {
            isDraged = false
            view?.findViewById<InfiniteAutoScrollRecyclerView>(R.id.rvOnlineUser)!!.startScrolling(
                it.userList ?: mutableListOf()
            )

            view?.findViewById<TextView>(R.id.tvLocation)!!.setText(R.string.text_all_area)
        }

        view?.findViewById<InfiniteAutoScrollRecyclerView>(R.id.rvOnlineUser)!!
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)

                }

                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)

                    // 0 is RecyclerView.SCROLL_STATE_IDLE, so the restart is scheduled only once a
                    // drag or fling has fully stopped.
                    if (newState == 0) {
                        startTimer()
                    }
                }
            })
    }

    override fun onDestroyView() {
        // Cancel before super tears down the view, because the timer callback looks up
        // rvOnlineUser through view.
        mTimer.cancel()

        super.onDestroyView()
    }


}
