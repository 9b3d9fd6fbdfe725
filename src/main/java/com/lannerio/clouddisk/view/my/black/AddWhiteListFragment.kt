/*
 * Shows a searchable, paged list of users, lets the user tick rows, and submits the ticked users
 * as whitelist entries. Searching, pull-to-refresh and load-more each set currentPage and call
 * getUsers. getUsers sends a request through the view model, and the getUsersLiveData observer
 * either replaces the list or appends to it based on that page. The ticked ids sit in one set that
 * row binding, row clicks and the add button all share. The add button's request is answered by
 * addWhitelistsLiveData, which posts an event and closes the screen.
 */
package com.lannerio.clouddisk.view.my.black

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.AddWhiteListSuccessEvent
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.finish
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import org.greenrobot.eventbus.EventBus

class AddWhiteListFragment : BaseLazyListFragment() {

    /**
     * Holds ticked user ids. Refreshing or searching does not clear it, but the add button only
     * submits ids whose rows are in the adapter's current data.
     */
    var mutilSelectedList: MutableSet<String> = mutableSetOf()
    var mAdapter: KotlinAdapter<UserEntity>? = null

    @BindViewModel
    lateinit var mViewModel: UserViewModel


    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_add_white_list_layout
        ba.mTitleText = getString(R.string.text_adding_whitelist)
    }

    override fun initView(view: View) {
        super.initView(view)
        mSuperRefreshManager?.apply {
            val adapter = KotlinAdapter.Builder<UserEntity>(R.layout.item_add_white_list_layout)
                .addBindView { helper, item ->
                    helper.getView<ImageView>(R.id.ivSelect).apply {
                        if (mutilSelectedList.contains(item.id)) {
                            setImageResource(R.drawable.vector_checkbox_checked)
                        } else {
                            setImageResource(R.drawable.vector_checkbox_unchecked)
                        }
                    }

                    // The avatar and name view ids come from a different R class than the rest of
                    // this layout.
                    helper.getView<ImageView>(com.lannerio.clouddisk.release.R.id.ivAvator).apply {
                        Glide.with(context)
                            .load(SelfGlideUrl(item.fullAvator, item.img ?: ""))
                            .thumbnail(0.1f)
                            .error(R.mipmap.defaultavator)
                            .placeholder(R.mipmap.defaultavator)
                            .into(this)
                    }

                    helper.setText(com.lannerio.clouddisk.release.R.id.tvName, item.nickname ?: "")

                    // Returning true consumes long presses, so they trigger nothing else on the
                    // row.
                    helper.itemView.setOnLongClickListener {
                        true
                    }
                }
                .onItemClick { helper, item ->
                    val id = item.id ?: ""
                    // A null id is stored as "", so every row with a null id toggles the same
                    // entry.
                    if (mutilSelectedList.contains(id)) {
                        mutilSelectedList.remove(id)
                    } else {
                        mutilSelectedList.add(id)
                    }
                    // Only the clicked row is rebound, which redraws its checkbox from the updated
                    // set.
                    mAdapter?.notifyItemChanged(helper.layoutPosition)
                }.create()
            mAdapter = adapter
            setAdapter(adapter)
            recyclerView.addItemDecoration(
                HorizontalDividerItemDecoration.Builder(this@AddWhiteListFragment.context)
                    .colorResId(R.color.color_divider2)
                    .size(dp2px(0.5f))
                    .margin(dp2px(15), dp2px(15))
                    .build()
            )
            setOnRefreshListener {
                // Resetting to page 1 makes the observer replace the list instead of appending.
                currentPage = 1
                getUsers()
            }
            setOnLoadMoreListener {
                // The page is incremented before the request, so the observer sees a page above 1
                // and appends.
                currentPage++
                getUsers()
            }
            setEnableRefresh(true)
            mSuperRefreshManager?.setEmptyIcon(R.mipmap.ic_msg_empty)
            // Nothing is fetched automatically because lazyLoad is empty, so this hint stays until
            // the user searches or refreshes.
            mSuperRefreshManager?.setEmptyString(getString(R.string.text_input_blacklist_phone))
            mSuperRefreshManager?.setEmptyVisibility(true)
        }

        (this.view?.findViewById<View>(R.id.tvSearch) as EditText)
            .setOnEditorActionListener { _, actionId, event ->
                when (actionId) {
                    // The enter key's branch acts only when a KeyEvent is present; the soft
                    // keyboard's search action comes without one.
                    EditorInfo.IME_NULL -> {
                        if (null != event) {
                            showProgress()
                            currentPage = 1
                            getUsers()
                            return@setOnEditorActionListener true
                        }
                    }
                    EditorInfo.IME_ACTION_SEARCH -> {
                        showProgress()
                        currentPage = 1
                        getUsers()
                        return@setOnEditorActionListener true
                    }
                }
                // Other editor actions are not consumed and get their default handling.
                return@setOnEditorActionListener false
            }

        this.view?.findViewById<TextView>(R.id.tvAdd)?.onClick {
            // Each ticked row that is currently loaded becomes one map of id, nickname and image.
            // The result is null only when there is no adapter.
            val mutilList =
                (mAdapter?.data?.filter { mutilSelectedList.contains(it.id) }
                    ?.map { node ->
                        mutableMapOf<String, String?>(
                            "acceptUserId" to node.id,
                            "acceptUserName" to node.nickname,
                            "acceptUserImg" to node.img
                        )
                    })
            if (null == mutilList || mutilList.isEmpty()) {
                getString(R.string.text_select_whitelist_to_add_first).showToast()
                return@onClick
            }
            showProgress()
            // The list is sent under the single key "addWhitelists". The progress shown here is
            // dismissed only by the success observer.
            mViewModel.addWhitelists(hashMapOf("addWhitelists" to mutilList))

        }

    }


    /**
     * The search text is read again on every call. The page size of 20 must match the full-page
     * check in the observer.
     */
    private fun getUsers() {
        mViewModel.getUsers(
            hashMapOf(
                "search" to (view?.findViewById<View>(R.id.tvSearch) as EditText).text.toString(),
                "pageNum" to currentPage,
                "pageSize" to 20
            )
        )
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.getUsersLiveData.observe(this@AddWhiteListFragment) {
            dismissProgress()
            mSuperRefreshManager?.finish()
            // Load-more stays enabled only after a full page. For example, 20 results allow
            // another page, while 13 results or a null list stop it.
            mSuperRefreshManager?.setEnableLoadMore(null != it && it.size == 20)
            if (currentPage == 1) {
                // On page 1 a null result clears the list and shows the empty state.
                mAdapter?.setNewInstance(it?.toMutableList())
                mSuperRefreshManager?.setEmptyVisibility(it.isNullOrEmpty())
            } else {
                // On later pages a null result leaves the existing rows unchanged.
                it?.let { list -> mAdapter?.addData(list) }
            }
        }

        mViewModel.addWhitelistsLiveData.observe(this@AddWhiteListFragment) {
            dismissProgress()
            getString(R.string.text_add_success).showToast()
            // Other screens can listen for this event to reload their lists before this one
            // closes.
            EventBus.getDefault().post(AddWhiteListSuccessEvent())
            finish()
        }
    }

    /**
     * Left empty, so the list loads only through the search field or refresh.
     */
    override fun lazyLoad() {
    }
}
