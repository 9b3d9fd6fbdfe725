/*
 * Shows either a blacklist or a whitelist of users in one swipeable list, chosen by the type
 * argument passed through newInstance (1 means whitelist, anything else blacklist). initView
 * builds the adapter and a single right-swipe remove button, then starts a refresh that asks
 * UserViewModel for the matching list. initObserver feeds loaded lists into the adapter and the
 * empty-state view. A remove swipe shows progress and calls the matching delete method with the
 * item's adapter position, and the delete observer then removes the emitted value from the
 * adapter.
 */
package com.lannerio.clouddisk.view.my.black

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.Observer
import com.bumptech.glide.Glide
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BlackListUserEntity
import com.lannerio.clouddisk.event.AddWhiteListSuccessEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import kotlinx.android.synthetic.main.fragment_balck_list_layout.*
import org.greenrobot.eventbus.Subscribe

class BlackListFragment : BaseLazyListFragment() {
    @BindViewModel(isSingle = true)
    lateinit var mViewModel: UserViewModel

    /**
     * Only 1 selects the whitelist; 0, any other value, or null when no arguments were set all
     * fall through the type != 1 checks to the blacklist.
     */
    var type: Int? = 0

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_balck_list_layout
        ba.mTitleText = getString(R.string.blacklist_and_whitelist)
        ba.mHasTitle = false
    }

    override fun initView(view: View) {
        super.initView(view)
        // This is read before the swipe menu and refresh listener are set up, because both choose
        // their text or request from it.
        type = arguments?.getInt("KEY_TYPE", 0)

        mAdapter =
            KotlinAdapter.Builder<BlackListUserEntity>(R.layout.item_black_list_layout).addBindView { holder, item ->
                holder.getView<ImageView>(R.id.ivAvator).also {
                    // The default avatar shows while loading and again if the load fails.
                    Glide.with(it.context).load(SelfGlideUrl(item.imgUrl, item.imgUrlUnique))
                        .error(R.mipmap.defaultavator)
                        .placeholder(R.mipmap.defaultavator)
                        .into(it)
                }
                holder.setText(R.id.tvName, item.userName ?: "")
                holder.setText(R.id.tvTime, item.time ?: "")
                // Returning true marks the long press as handled, so long presses on a row do
                // nothing further.
                holder.itemView.setOnLongClickListener { true }
            }
                .onItemClick { holder, item ->
                }.create()
        // Every row gets exactly one right-side item, 83.5 dp wide and full row height, labelled
        // remove-from-blacklist or remove-from-whitelist by type.
        recyclerView.setSwipeMenuCreator { swipeLeftMenu, swipeRightMenu, position ->
            val width = 83.5f.dp2px()
            swipeRightMenu.addMenuItem(SwipeMenuItem(requireContext()).setBackground(R.drawable.selector_blacklist_delete)
                .setText(getString(if (type != 1) R.string.text_remove_blacklist else R.string.text_remove_whitelist)).setTextColor(Color.WHITE) // 文字颜色。
                .setWidth(width)
                .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)) // 占满。
        }
        // The listener field is initialised when the fragment is constructed, so it is already set
        // by the time initView runs.
        recyclerView.setOnItemMenuClickListener(mMenuItemClickListener)
        recyclerView.adapter = mAdapter

        // If there is no refresh manager, neither the divider nor any loading is set up, so the
        // list stays empty.
        mSuperRefreshManager?.apply {
            recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.color_divider2)
                    .size(0.5f.dp2px()).margin(15.dp2px(), 15.dp2px())
                    .build()
            )
            setOnRefreshListener {
                if (type != 1) {
                    mViewModel.blacklists()
                } else {
                    mViewModel.whitelists()
                }
            }
            setEnableRefresh(true)
            // The first load starts here, since lazyLoad is empty.
            autoRefresh()
        }
    }

    override fun initObserver() {
        // A null or empty list shows the empty view; null is passed on as is to setNewInstance.
        mViewModel.whitelistsLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_add_users_who_are_allowed_to_send_msg))
            mAdapter?.setNewInstance(it?.toMutableList())
        })

        mViewModel.blacklistsLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            mSuperRefreshManager?.setEmptyVisibility(Lists.isEmpty(it))
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_no_blacklist))
            mAdapter?.setNewInstance(it?.toMutableList())
        })

        // dismissProgress closes the progress shown when the remove item was tapped.
        mViewModel.deleteWhitelistsLiveData.observe(this, Observer {
            dismissProgress()
            mAdapter?.remove(it)
            mSuperRefreshManager?.setEmptyVisibility(mAdapter?.data.isNullOrEmpty())
        })

        mViewModel.deleteBlacklistsLiveData.observe(this, Observer {
            dismissProgress()
            mAdapter?.remove(it)
            mSuperRefreshManager?.setEmptyVisibility(mAdapter?.data.isNullOrEmpty())
        })
    }


    override fun lazyLoad() {
    }

    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            // 任何操作必须先关闭菜单。
            menuBridge.closeMenu()

            // 左侧还是右侧菜单：
            val direction = menuBridge.direction
            // 菜单在Item中的Position：
            val menuPosition = menuBridge.position

            // Position 0 on the right side is the only menu item created above.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION && menuPosition == 0) {

                if (type != 1) {
                    showProgress()
                    // The request body holds a one-element id list; if no item exists at that
                    // position, the list holds null.
                    mViewModel.deleteBlacklists(hashMapOf("ids" to listOf(mAdapter?.getItem(adapterPosition)?.id)), adapterPosition)
                } else {
                    showProgress()
                    mViewModel.deleteWhitelists(hashMapOf("ids" to listOf(mAdapter?.getItem(adapterPosition)?.id)), adapterPosition)
                }
            }
        }

    var mAdapter: KotlinAdapter<BlackListUserEntity>? = null

    companion object {
        /**
         * For example, newInstance(1) builds a whitelist screen, and newInstance(0) a blacklist
         * screen.
         */
        fun newInstance(type: Int): BlackListFragment {
            val args = Bundle()
            val fragment = BlackListFragment()
            args.putInt("KEY_TYPE", type)
            fragment.arguments = args
            return fragment
        }

    }

    @Subscribe
    fun onMessageEvent(e: AddWhiteListSuccessEvent) {
        // Blacklist screens ignore this event; a whitelist screen reloads its whole list.
        if (type == 1) {
            mViewModel.whitelists()
        }
    }

}
