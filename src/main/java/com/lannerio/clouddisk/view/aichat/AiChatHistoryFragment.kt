/*
 * Shows past AI chat sessions in a lazily loaded list that supports pull-to-refresh, load-more,
 * swipe-to-delete and clear-all. initView builds the adapter, the swipe menu and the refresh
 * handlers. Those handlers set currentPage and then call mViewModel.chatList(). The LiveData
 * observers in initObserver fill or shrink the adapter and switch the empty state. Delete and
 * clear requests show a progress indicator that only their matching observers dismiss. Tapping a
 * row opens AiChatFragment with that session's id and role.
 */
package com.lannerio.clouddisk.view.aichat

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.AiChatListEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.aichat.viewmodel.AiChatViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.utils.IntentBuilder
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView

class AiChatHistoryFragment : BaseLazyListFragment() {
    companion object {
        /**
         * The arguments Bundle stays empty; it is attached so the fragment still has an arguments
         * object.
         */
        fun newInstance(): AiChatHistoryFragment {
            val args = Bundle()
            val fragment = AiChatHistoryFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * This is assigned in initView, and every observer in initObserver reads it, so it must be set
     * before any LiveData emission reaches those observers.
     */
    lateinit var mAdapter: BaseQuickAdapter<AiChatListEntity,BaseViewHolder>

    @BindViewModel
    lateinit var mViewModel: AiChatViewModel

    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_ai_chat_history_layout
    }

    override fun initView(view: View) {
        super.initView(view)
        mAdapter = KotlinAdapter.Builder<AiChatListEntity>(R.layout.item_ai_chat_history_layout)
            .addBindView { holder, item ->
                val avatar = holder.getView<ImageView>(R.id.ivImage)
                // A row with no role shows the bundled assistant icon. Otherwise Glide loads the
                // role's avatar URL and uses the same icon as both placeholder and error fallback.
                if(item.role == null){
                    avatar.setImageResource(R.mipmap.ic_ai_chat_assistant)
                }else{
                    Glide.with(avatar.context)
                        .load(SelfGlideUrl(item.role?.getAvatarUrl(),item.role?.getAvatarUrl()))
                        .error(R.mipmap.ic_ai_chat_assistant)
                        .placeholder(R.mipmap.ic_ai_chat_assistant)
                        .into(avatar)
                }
                holder.setText(R.id.textView,item.role?.name)
                holder.setText(com.fn.sdk.R.id.tvTitle,item.title)
                // The time text is always set to empty, so a recycled row never keeps an earlier
                // row's time.
                holder.setText(com.lannerio.clouddisk.release.R.id.tvTime,"")

            }
            .onItemClick { _, item ->
                IntentBuilder.Builder()
                    .putExtra("KEY_ID",item.id)
                    .putExtra("KEY_DATA",item.role as Parcelable?)
                    .startParentActivity(this@AiChatHistoryFragment,
                        AiChatFragment::class.java)
            }
            .create()
        // The creator and listener are attached before the adapter is set, so swipe menus are in
        // place when the first rows bind.
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).setSwipeMenuCreator(swipeMenuCreator)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).setOnItemMenuClickListener(mMenuItemClickListener)
        requireView().findViewById<SwipeRecyclerView>(R.id.recyclerView).adapter = mAdapter
        mSuperRefreshManager?.apply {
            emptyIcon.setImageResource(R.mipmap.ic_bbs_empty)
            emptyString = "暂无AI聊天记录"
            addBackgroundBgItemDecoration(1.dp2px())
            setOnRefreshListener {
                // A refresh goes back to page 1 before reloading, so refreshing after several
                // load-mores starts the paging over.
                currentPage = 1
                mViewModel.chatList()
            }
            enableRefresh = true
            autoRefresh()
            setOnLoadMoreListener {
                // Each load-more moves ahead one page, for example from 1 to 3 after two loads.
                currentPage ++
                mViewModel.chatList()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClear).onClick {
            // Clearing runs only after the user confirms. The cancel action does nothing.
            // showProgress here is closed by dismissProgress in the chatClearLiveData observer.
            DialogUtils.showTipDialog(baseActivity as FragmentActivity, getString(R.string.text_tip), "确定全部清除对话？", {}, mActionSure = {
                showProgress()
                mViewModel.chatClear()
            })
        }
    }

    /**
     * The first lazy load also starts from page 1 and follows the same path as a refresh.
     */
    override fun lazyLoad() {
        currentPage = 1
        mViewModel.chatList()
    }

    /**
     *  监听
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.chatListLiveData.observe(this) {
            // A null result becomes a null list, and the empty view is shown when the list is null
            // or empty.
            mAdapter.setNewInstance(it?.toMutableList())
            mSuperRefreshManager?.finish()
            mSuperRefreshManager?.setEmptyVisibility(it?.isEmpty()?:true)
        }
        mViewModel.chatDeleteLiveData.observe(this) {
            dismissProgress()
            // The emitted value goes straight to mAdapter.remove. chatDelete is given the row's
            // adapter position as its second argument.
            mAdapter.remove(it)
            mSuperRefreshManager?.setEmptyVisibility(mAdapter.data?.isEmpty()?:true)
        }
        mViewModel.chatClearLiveData.observe(this) {
            dismissProgress()
            // The adapter gets a fresh empty list instead of reloading from the server, and the
            // empty view is forced on.
            mAdapter.setNewInstance(arrayListOf())
            mSuperRefreshManager?.setEmptyVisibility(true)
        }
    }


    /**
     * 侧滑菜单
     */
    private val swipeMenuCreator: SwipeMenuCreator = SwipeMenuCreator { _, swipeRightMenu, _ ->

        val width = 77.dp2px()

        //设置右侧的删除
        val rightDeleteItem = SwipeMenuItem(requireContext())
            .setBackground(R.drawable.selector_msg_delete)
            .setText(R.string.text_delete)
            .setTextColor(Color.WHITE)
            .setTextTypeface(Typeface.DEFAULT_BOLD)
            .setWidth(width)
            .setHeight(ViewGroup.LayoutParams.MATCH_PARENT)

        // The right menu holds exactly one item, so menu position 0 in the click listener is this
        // delete item.
        swipeRightMenu.addMenuItem(rightDeleteItem)

    }

    /*
     * 侧滑菜单点击
     **/
    private val mMenuItemClickListener =
        OnItemMenuClickListener { menuBridge, adapterPosition ->
            menuBridge.closeMenu()

            // The menu is closed before handling the click, so the row slides back even when no
            // action follows.
            val direction: Int = menuBridge.direction // 左侧还是右侧菜单。
            val menuPosition: Int = menuBridge.position // 菜单在RecyclerView的Item中的Position。

            // Only the first item of the right-hand menu triggers a delete; any other direction or
            // position is ignored.
            if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
                if (menuPosition == 0) {
                    showProgress()
                    // The swiped row's id and its adapter position are read from mAdapter.data at
                    // click time.
                    mViewModel.chatDelete(mAdapter.data[adapterPosition].id,adapterPosition)
                }
            }
        }

}
