package com.lannerio.clouddisk.view.resource

import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.CommentEntry
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.ui.common.AddPhotoViewHolder
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseLazyListFragment
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.widget.SuperRefreshManager
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.timmy.tdialog.TDialog

class BBSDetailFragment : BaseLazyListFragment(), OnWeChatShareListener {
    @BindViewModel
    lateinit var mViewModel: DiskViewModel
    @BindViewModel
    lateinit var mBBSViewModel:BBSViewModel  //帖子数据模型
    @BindViewModel
    lateinit var mUserViewModel:UserViewModel
    @BindViewModel
    lateinit var mIpfsViewModel: IpfsViewModel


    private var currentDialog: TDialog? = null
    var imgListAdapter:BaseQuickAdapter<FileEntity,BaseViewHolder>? = null
    var commentListAdapter:BaseQuickAdapter<CommentEntry,BaseViewHolder>? = null
    var listAdapter:BaseQuickAdapter<CommentEntry,BaseViewHolder>? = null
    private var mDialog: TDialog? = null
    private var mTextButtonInTitleRight: TextView? = null
    var dialog:TDialog? = null
    private lateinit var mCommentSuperRefreshManager: SuperRefreshManager
    var mPushDataEntity:PushDataEntity?=null
    private var mAddPhotoViewHolder: AddPhotoViewHolder? = null

    private var expanded: Boolean = true
    private val rxTimerUtil = RxTimerUtil.newInstance()
    /**
     * Comment pages are counted from 1, so reloading the list has to reset this to 1 and not 0.
     */
    private var commentCurrentPage = 1
    /**
     * Kept as Long because it holds the comment total rather than a position in the list.
     */
    private var commentCount = 0L
    private var isViewAuthor = false
    private var isSort = false
    internal var currentChildCommentEntry:CommentEntry? = null
    internal var currentBbsEntry: BBSEntity? = null
    internal var keyBoardShow = false
    /**
     * Starts as an empty list instead of null, so code that reads the attached files can loop over
     * it without a null check.
     */
    internal var currentFileEntry: List<FileEntity> = ArrayList()
    private var mDialogCommentEntry:CommentEntry? = null

    // Created on first use
    private val keyboardX by lazy { KeyboardX() }

    /**
     * Calls the base class first and then sets the layout, so the base defaults are in place
     * before this screen overrides them.
     */
    override fun onInitAttribute(ba: BaseUIFragment.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_forum_detail_layout
        // Sets the title to an empty string so that no title text shows.
        ba.mTitleText = ""
    }

}
