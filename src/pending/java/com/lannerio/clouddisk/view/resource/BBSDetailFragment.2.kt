package com.lannerio.clouddisk.view.resource

import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.SoftKeyBoardListener
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toString
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.wechathelper.listener.OnWeChatShareListener

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {

    /**
     * 文章评论Adapter
     */
    lateinit var listAdapter: BaseQuickAdapter<CommentEntry, BaseViewHolder>
        private set

    /**
     * 文章图片Adapter
     */
    private var imgListAdapter: BaseQuickAdapter<FileEntity, BaseViewHolder>? = null

    /**
     * Ipfs ViewModel
     */
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel

    //当前帖子信息
    var currentBbsEntry: BBSEntity? = null

    //当前帖子相关附件信息
    var currentFileEntry: MutableList<FileEntity>? = mutableListOf()

    //键盘是否显示
    var keyBoardShow = false

    override fun initView(view: View) {
        super.initView(view)
        //获取广告信息
        getMBBSViewModel().getSingleBannerInArticle(hashMapOf("platformName" to "ANDROID", "categoryId" to intent.getIntExtra("categoryId", 0)))
        //评论列表
        this.listAdapter = KotlinAdapter.Builder<CommentEntry>(R.layout.item_forum_comment)
                .addBindView { holder, item -> handleBind(holder, item, 1) }
                .onItemClick { holder, item -> onItemClicked(holder, item) }
                .create()
        //帖子相关图片附件
        this.imgListAdapter = KotlinAdapter.Builder<FileEntity>(R.layout.item_forum_img)
                .addBindView { holder, item -> handleImgBind(holder, item, 1) }
                .onItemClick { _, _ -> }
                .create()

        val manager = LinearLayoutManager(requireContext())
        getView()?.findViewById<RecyclerView>(R.id.img_recyclerView)!!.layoutManager = manager
        getView()?.findViewById<RecyclerView>(R.id.img_recyclerView)!!.adapter = imgListAdapter
        //设置当前的adapter
        this.mSuperRefreshManager?.apply {
            this.setAdapter(listAdapter)
            //设置是否可以刷新
            this.setEnableRefresh(true)
            //设置是否可以加载更多
            this.setEnableLoadMore(false)
            // Each RecyclerView gets its own LinearLayoutManager, because a LayoutManager instance
            // cannot be attached to two RecyclerViews.
            val manager = LinearLayoutManager(
                    requireContext()
            )
            this.recyclerView.layoutManager = manager
            this.recyclerView.adapter = listAdapter
            //加载默认的分隔线
            this.recyclerView.addItemDecoration(
                    HorizontalDividerItemDecoration.Builder(
                            this@BBSDetailFragment.getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.context
                    )
                            .colorResId(R.color.color_recycle_view_divider)
                            .size(1)
                            .showLastDivider()
                            .withoutHeaderDivider(false)
                            .withoutFooterDivider(true)
                            .build()
            )
            //添加下拉刷新
            this.setOnRefreshListener {
                // Pull-to-refresh always restarts from page 1 before requesting.
                mPageIndex = 1
                doRequestList()
            }
            //添加加载更多
            this.setOnLoadMoreListener {
                // This listener only fires if load-more is enabled again, since it is switched off
                // above.
                mPageIndex = mPageIndex + 1
                doRequestList()
            }
            //自动刷新
            this.autoRefresh()
        }

        // Only a fully expanded app bar (offset 0) counts as expanded. Any partial collapse is
        // recorded as not expanded.
        getView()?.findViewById<AppBarLayout>(R.id.app_bar_layout)!!.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout, verticalOffset ->
            if (verticalOffset == 0) {
                setExpanded(true)
            } else {
                setExpanded(false)
            }
        })
        SoftKeyBoardListener.setListener(activity, object : SoftKeyBoardListener.OnSoftKeyBoardChangeListener {
            override fun keyBoardShow(softKeybardHeight: Int, height: Int) {
                // The keyBoardShow flag changes 200 ms after the event, while the views below
                // switch at once. Code that reads the flag right after a keyboard change still
                // sees the old value.
                postDelay(200) {
                    keyBoardShow = true
                }
                getView()?.findViewById<TextView>(R.id.tv_comment_push)?.visibility(true)
                getView()?.findViewById<LinearLayout>(R.id.bottom_comment_layout)?.visibility(false)
                getView()?.findViewById<LinearLayout>(R.id.forum_detail_bottom_layout)?.visibility(false)

            }

            override fun keyBoardHide(softKeybardHeight: Int) {
                // The 200 ms delay here mirrors keyBoardShow, so both transitions update the flag
                // with the same lag.
                postDelay(200) {
                    keyBoardShow = false
                }
                // When the keyboard hides, the push button and the bottom comment bar are kept
                // mutually exclusive. Non-empty input keeps the push button; empty input brings
                // back the bar.
                getView()?.findViewById<TextView>(R.id.tv_comment_push)?.visibility(!getView()?.findViewById<XEditText>(R.id.et_input)!!.text.isNullOrEmpty())
                getView()?.findViewById<LinearLayout>(R.id.bottom_comment_layout)?.visibility(getView()?.findViewById<XEditText>(R.id.et_input)!!.text.isNullOrEmpty())

                //显示附件Layout
                if (currentFileEntry?.size?:0 > 0) {
                    getView()?.findViewById<LinearLayout>(R.id.forum_detail_bottom_layout)?.visibility(true)
                } else {
                    getView()?.findViewById<LinearLayout>(R.id.forum_detail_bottom_layout)?.visibility(false)
                }

            }
        })
        // The app bar is set to the current expanded value, and only then is the flag flipped. The
        // next tap therefore applies the opposite state.
        getView()?.findViewById<LinearLayout>(R.id.bottom_comment_layout).onClick {
            //点击list
            getView()?.findViewById<AppBarLayout>(R.id.app_bar_layout)!!.setExpanded(expanded)
            getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.stopScroll()
            getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
            expanded = !expanded
        }
        getView()?.findViewById<TextView>(R.id.tv_comment_push).onClick {
            val userJson: String = GlobalSetting.user
            val userInfo: UserEntity? = Gson().fromJson(userJson, object : TypeToken<UserEntity?>() {}.type)
            // Posting needs a bound phone number. Without one, only a tip dialog is shown, both of
            // its callbacks are no-ops, and nothing is sent.
            if (TextUtils.isEmpty(userInfo!!.phone)){
                //没有绑定电话号码先绑定电话号码
                DialogUtils.showTipDialog(baseActivity, getString(R.string.text_tip), getString(R.string.text_binding_phone_first), {}, listenerConfirm = {})
                return@onClick
            }
            //发评论
            if (getView()?.findViewById<XEditText>(R.id.et_input)!!.text.isNullOrEmpty()) {
                //评论内容为空
                showToast(getString(R.string.text_please_input_comments))
                return@onClick
            }
            // Only lengths above 100 are rejected, so a comment of exactly 100 characters is
            // posted. Empty input never reaches this check, because the branch above returns
            // first.
            if (!(getView()?.findViewById<XEditText>(R.id.et_input)?.text?.length?:0 > 100)) {
                // The comment is sent with parentId 0 and the current post's id. If
                // currentBbsEntry is still null, articleId goes out as null.
                mIpfsViewModel.postComment(hashMapOf("articleId" to currentBbsEntry?.id, "content" to getView()?.findViewById<XEditText>(R.id.et_input)!!.text.toString(), "parentId" to 0))
            } else {
                //评论过长
                showToast(getString(R.string.text_comment_text_too_long))
            }
        }

        getView()?.findViewById<ConstraintLayout>(R.id.avatar_layout).onClick {
            PersonalBBSFragment.start(baseActivity, currentBbsEntry?.userId, currentBbsEntry?.author?.nickname, currentBbsEntry?.author?.img)
        }

        // This step starts the page with the app bar expanded and the comment list at its first
        // item.
        getView()?.findViewById<AppBarLayout>(R.id.app_bar_layout)!!.setExpanded(true)
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.stopScroll()
        getView()?.findViewById<RecyclerView>(R.id.recyclerView)!!.scrollToPosition(0)
        (activity as BaseUIActivity).setCannotHideInputViews(arrayListOf(getView()?.findViewById<ConstraintLayout>(R.id.ll_forum_bottom_input_layout)))

        getView()?.findViewById<TextView>(R.id.tvPositive).onClick {
            //顺序查看
            (this as TextView).setBackgroundResource(R.drawable.corners_22_white_bg)
            (this as TextView).setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tvReverse)!!.setBackgroundResource(0)
            getView()?.findViewById<TextView>(R.id.tvReverse)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            //重新请求评论列表
            showProgress()
            // isSort false selects the ascending order. The flag is set before refresh() so the
            // new request uses it.
            isSort = false
            refresh()
        }

        getView()?.findViewById<TextView>(R.id.tvReverse).onClick {
            //降序
            (this as TextView).setBackgroundResource(R.drawable.corners_22_white_bg)
            (this as TextView).setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tvPositive)!!.setBackgroundResource(0)
            getView()?.findViewById<TextView>(R.id.tvPositive)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            //重新请求评论列表
            showProgress()
            // isSort true selects the descending order. The highlight swaps to this tab and the
            // other tab's background is cleared.
            isSort = true
            refresh()
        }

        getView()?.findViewById<TextView>(R.id.tvSeeBlogger).onClick {
            //仅楼主可看
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTypeface(Typeface.DEFAULT_BOLD)
            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTypeface(Typeface.DEFAULT)
            // The text is written back unchanged.
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.text = getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.text.toString()

            // The author-only filter flag must be set before refresh() so the reloaded list is
            // filtered.
            isViewAuthor = true
            showProgress()
            refresh()
        }

        getView()?.findViewById<TextView>(R.id.tv_comment_list_count).onClick {
            //回复八卦
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_999999))
            getView()?.findViewById<TextView>(R.id.tvSeeBlogger)!!.setTypeface(Typeface.DEFAULT)

            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTextColor(this@BBSDetailFragment.resources.getColor(R.color.color_333333))
            getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.setTypeface(Typeface.DEFAULT_BOLD)
            // The top count label is given the same text as the comment list count tab.
            getView()?.findViewById<TextView>(R.id.tv_top_comment_count)!!.text = getView()?.findViewById<TextView>(R.id.tv_comment_list_count)!!.text.toString()

            // Clearing the flag brings back all comments on the next refresh.
            isViewAuthor = false
            showProgress()
            refresh()
        }
    }

}
