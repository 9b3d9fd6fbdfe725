/*
 * A one-to-one chat screen, opened with the other user's id, name and avatar as intent extras. It
 * loads message history page by page, polls every 10 seconds for unread messages, and sends text,
 * pictures and videos through MailViewModel. Older history pages are inserted at the top of the
 * adapter, while sent and polled messages are appended at the bottom, so the last index is always
 * the newest message. Picked media goes from onActivityResult to upload, whose completion callback
 * serializes a FileEntity to JSON and sends it as the chat content with type 1 for video or 2 for
 * picture. The polling timer is created at construction, started in initView and cancelled in
 * onDestroy, and blacklist status and additions go through UserViewModel.
 */
package com.lannerio.clouddisk.ui.message

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.ChatMessageEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.ui.resource.PersonalBBSFragment
import com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseListActivity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.isScrollToBottom
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.keybord.onKeyboardShowChanged
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.SortListUtil
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener
import com.lannerio.uploadmanager.FileUploadManager
import com.lannerio.clouddisk.utils.FileUtils as CloudFileUtils
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.Subscribe
import java.io.File
import java.util.Calendar
import java.util.HashMap

class ConversationActivity : BaseListActivity() {
    @BindViewModel
    lateinit var mViewModel: MailViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    /**
     * Last scroll state reported by the list's scroll listener; insertMessage auto-scrolls only
     * while this equals SCROLL_STATE_IDLE.
     */
    var currentState: Int = 0

    val mAdapter = ConversationAdapter()

    //数据一直读取，线程标志
    var mTimer: RxTimerUtil? = null

    init {
        // The timer exists from construction so startTimer and stopTimer can use it; once
        // onDestroy nulls it, the safe calls in both become no-ops.
        this.mTimer = RxTimerUtil.newInstance()
    }

    companion object{
        /**
         * KEY_ID is the other user's id and is passed to every chat request; KEY_KEY1 and KEY_KEY2
         * are read only when adding that user to the blacklist.
         */
        fun start(context: Context?, userId: String?, userName: String?, img: String?) {
            IntentBuilder.Builder()
                .putExtra("KEY_ID", userId)
                .putExtra("KEY_KEY1", userName)
                .putExtra("KEY_KEY2", img)
                .setClass(context, ConversationActivity::class.java)
                .startActivity()
        }
    }

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_conversation_layout
        ba.mTitleText = getString(R.string.text_app_message)
    }

    override fun onTitleRightButtonClicked(v: View) {
        // The confirm dialog appears when the black status is still unknown (null) or is any value
        // other than 2; when it equals 2 the button does nothing.
        if (mUserViewModel.blackStatusLiveData.value == null || mUserViewModel.blackStatusLiveData.value != 2) {
            DialogUtils.showTipDialog(this, getString(R.string.text_tip), getString(R.string.text_add_black_list_tip), {

            }, confirmAction = {
                showProgress()
                mUserViewModel.addBlacklist(hashMapOf("refuseUserId" to intent.getStringExtra("KEY_ID"),
                    "refuseUserName" to intent.getStringExtra("KEY_KEY1"),
                    "refuseUserImg" to intent.getStringExtra("KEY_KEY2")))

            })
        }
    }

    fun blackStatus(){
        showProgress()
        // A missing KEY_ID becomes an empty string here, whereas the chat calls pass the nullable
        // extra straight through.
        mUserViewModel.blackStatus(intent.getStringExtra("KEY_ID")?:"")
    }

    override fun initView() {
        super.initView()
        initImmersionBarKeyboardEnable()
        mAdapter.addAvatorAction { item ->
            if(TextUtils.equals(item.senderId,GlobalSetting.getUserId())){
                PersonalBBSFragment.start(this, item.recipientId, item.senderName, item.senderImg)
            }else{
                PersonalBBSFragment.start(this, item.senderId, item.recipientName, item.recipientImg)
            }
        }.addRetortAction { item,baseViewHolder ->
            if (item.isReportWhitelist){
                showToast(getString(R.string.text_msg_report_reject_tip))
            }else {
                ReportDialogFragment.newInstance(0, 0, item.id, null, baseViewHolder.layoutPosition)
                    .show(this)
            }
        }
        blackStatus()
        val mSuperRefreshManager = mSuperRefreshManager
        mSuperRefreshManager?.layoutManager=LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        mSuperRefreshManager?.recyclerView?.setFocusableInTouchMode(false)
        mSuperRefreshManager?.recyclerView?.requestFocus()
        mSuperRefreshManager?.adapter=mAdapter
        // Pull-to-refresh stays off until the first page arrives; the chatInfo observer enables it
        // only after a full page.
        mSuperRefreshManager?.setEnableRefresh(false)
        mSuperRefreshManager?.recyclerView?.setOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                currentState = newState
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // When scrolling stops, the whole list is rebound.
                    mAdapter.notifyDataSetChanged()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })
        // A pull here loads the next older page by advancing currentPage rather than reloading the
        // current one.
        mSuperRefreshManager?.setOnRefreshListener { refreshLayout ->
            currentPage++
            getChatInfo()
        }

        // Keeps the reply bar out of the set of views whose touches hide the keyboard.
        setCannotHideInputViews(Lists.newArrayList(findViewById<LinearLayout>(R.id.replyLayout)))
        findViewById<TextView>(R.id.tvSend).onClick {
            // A bound phone number is required before sending
            val user = GlobalSetting.getUser()
            // The stored user JSON is parsed on every tap; an empty phone opens the binding prompt
            // and aborts the send.
            val userInfo: UserEntity = Gson().fromJson(user, object : TypeToken<UserEntity>() {}.type)
            if (TextUtils.isEmpty(userInfo.phone)){
                DialogUtils.showTipDialog(this, getString(R.string.text_tip), getString(R.string.text_binding_phone_first), {

                }, confirmAction = {
                    IntentBuilder.Builder().startParentActivity(this, BindingPhoneFragment::class.java)
                })
                return@onClick
            }
            // Blank input is ignored; the progress shown next is dismissed by the sendChatLiveData
            // observer.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.etContent).text.toString())){
                return@onClick
            }
            showProgress()
            sendChat(findViewById<EditText>(R.id.etContent).text.toString())
        }

        getChatInfo()
        // Opening the keyboard hides the attachment panel and scrolls to the newest message.
        onKeyboardShowChanged { visible, keyboardHeight ->
            if (visible){
                findViewById<LinearLayout>(R.id.llFileContainer).gone()
                scrollToBottom()
            }
        }
        startTimer()
        findViewById<ImageView>(R.id.addFile).onClick {
            this.hideKeyboard()
            if (findViewById<LinearLayout>(R.id.llFileContainer).isVisible){
                findViewById<LinearLayout>(R.id.llFileContainer).gone()
            }else{
                findViewById<LinearLayout>(R.id.llFileContainer).visible()
            }
        }

        findViewById<TextView>(R.id.chatFunctionPicture).onClick {
            // The PHOTO_GALLERY and VIDEO_GALLERY request codes route the picker results into the
            // matching branches of onActivityResult.
            PhotoUtil.selectImageOrVideo(this,PictureMimeType.ofImage(),false,CommonKey.PHOTO_GALLERY,3,true,true)
        }
        findViewById<TextView>(R.id.chatFunctionVideo).onClick {
            PhotoUtil.selectImageOrVideo(this,PictureMimeType.ofVideo(),false,CommonKey.VIDEO_GALLERY,3,false)
        }
    }
    public fun getChatInfo(){
        // Fetches the page given by currentPage; the result arrives through chatInfoLiveData.
        mViewModel.chatInfo(intent.getStringExtra("KEY_ID"), currentPage)
    }

    /**
     * 此方法是让外部调用使线程开始
     */
    fun startTimer() {
        // Every 10000 ms asks for unread messages, and the unreadChatLiveData observer appends
        // each result to the bottom.
        mTimer?.interval(10000, RxTimerUtil.IRxNext { number ->
            mViewModel.unreadChat(intent.getStringExtra("KEY_ID"))
        })
    }
    /**
     * 此方法是让外部调用使线程停止
     */
    fun stopTimer() {
        mTimer?.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops the unread polling from continuing after the screen is gone.
        stopTimer()
        if (mTimer!=null)
            mTimer=null
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.chatInfoLiveData.observe(this, Observer {
            mSuperRefreshManager?.finish()
            // Exactly 20 items means older pages may exist, so loading more is enabled; a shorter
            // or null page disables it.
            mSuperRefreshManager?.setEnableRefresh(it != null && it.size==20)
            if (it!=null){
                // Sorts the page ascending by getSort before inserting it at index 0, so a page
                // that arrives as 5, 3, 4 becomes 3, 4, 5 and sits above the messages already
                // shown.
                SortListUtil<ChatMessageEntity>().Sort(it, "getSort", "asc")
                // Only the first page jumps to the bottom; older pages are prepended without
                // moving the view.
                if (currentPage==1){
                    mAdapter.addData(0,it)
                    scrollToBottom()
                }else{
                    mAdapter.addData(0,it)
                }
                mAdapter.notifyDataSetChanged()
            }
        })
        mViewModel.sendChatLiveData.observe(this, Observer {
            dismissProgress()
            findViewById<EditText>(R.id.etContent).setText("")
            // A missing or wrongly typed value in the response map falls back to type 0 and empty
            // content, and the message is then appended locally as the current user's own.
            val type = (it.get("type") ?: 0) as? Int ?: 0
            val content = (it.get("content") ?: "") as? String ?: ""
            insertMessage(content,type)
        })

        mViewModel.unreadChatLiveData.observe(this, Observer {
            it?.let {
                // Whether the list was at the bottom is checked before adding, so new messages are
                // followed only when the user was already viewing the end.
                val atBottom = mSuperRefreshManager?.recyclerView?.isScrollToBottom() == true
                if (atBottom){
                    mSuperRefreshManager?.recyclerView?.postDelayed({
                        mSuperRefreshManager?.recyclerView?.scrollToPosition(mAdapter.data.size-1)
                    }, 300)
                }

                mAdapter.addData(it)
                if (atBottom) scrollToBottom()
            }

        })
        mUserViewModel.addBlacklistLiveData.observe(this, Observer {
            dismissProgress()
            showToast(getString(R.string.text_add_blacklist_succeeded))
            blackStatus()
        })
    }

    @Subscribe
    fun onMessage(event: ReportSuccessEvent) {
        if (event.messageId>0&&event.position>-1) {
            // The position is the adapter position captured when the report dialog opened, and it
            // is acted on only with a positive message id and a non-negative position.
            mAdapter.getItem(event.position).report = true
            mAdapter.notifyItemChanged(event.position)
        }
    }

    private fun insertMessage(it: String,type: Int){
        val chatMessageEntity = ChatMessageEntity()
        var user = GlobalSetting.getUser()
        // The sender fields come from the stored current user, because the send response handled
        // here only supplies type and content.
        val userInfo: UserEntity = Gson().fromJson(user, object : TypeToken<UserEntity>() {}.type)
        chatMessageEntity.content=it
        chatMessageEntity.senderId=userInfo.id
        chatMessageEntity.senderImg=userInfo.img
        chatMessageEntity.senderName=userInfo.nickname
        chatMessageEntity.type=type
        // updatedAt is stored in whole seconds, so 12,345 ms becomes 12.
        chatMessageEntity.updatedAt=(Calendar.getInstance().timeInMillis / 1000)
        mAdapter.addData(chatMessageEntity)
        // Auto-scroll is skipped while the user is dragging or flinging, so their position is not
        // taken away.
        if (currentState== RecyclerView.SCROLL_STATE_IDLE) {
            scrollToBottom()
        }
    }

    private fun scrollToBottom(){
        // The delay lets the adapter lay out the new items before scrolling to the last index.
        mSuperRefreshManager?.recyclerView?.postDelayed({
            mSuperRefreshManager?.recyclerView?.scrollToPosition(mAdapter.data.size-1)
        }, 200)
    }

    public fun sendChat(content: String,type:Int = 0){
        // Type defaults to 0 for text; upload passes 1 for video or 2 for picture, with a
        // FileEntity JSON string as the content.
        mViewModel.sendChat(intent.getStringExtra("KEY_ID"),content,type)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed picker results are ignored.
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                CommonKey.PHOTO_GALLERY, CommonKey.VIDEO_GALLERY -> {
                    val selectList: List<LocalMedia>? = PictureSelector.obtainMultipleResult(data)
                    if (selectList!= null) {
                        for (localMedia in selectList){
                            if (requestCode == CommonKey.VIDEO_GALLERY) {
                                // Path fallback: realPath first, then path, and androidQToPath
                                // only when both earlier ones are empty.
                                var filePath=localMedia.realPath
                                if (filePath.isNullOrEmpty()&&!localMedia.path.isNullOrEmpty()){
                                    filePath=localMedia.path
                                }else if (filePath.isNullOrEmpty()&&!localMedia.androidQToPath.isNullOrEmpty()){
                                    filePath=localMedia.androidQToPath
                                }
                                upload(filePath,1)
                            } else {
                                // A compressed image uploads its compressPath instead of the
                                // original file.
                                if (localMedia.isCompressed){
                                    val filePath=localMedia.compressPath
                                    upload(filePath,2)
                                    LogUtils.error("filePath: "+localMedia.compressPath)
                                }else{
                                    var filePath=localMedia.realPath
                                    if (filePath.isNullOrEmpty()&&!localMedia.path.isNullOrEmpty()){
                                        filePath=localMedia.path
                                    }else if (filePath.isNullOrEmpty()&&!localMedia.androidQToPath.isNullOrEmpty()){
                                        filePath=localMedia.androidQToPath
                                    }
                                    upload(filePath,2)
                                    LogUtils.error("filePath: "+filePath)
                                }
                            }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun upload(filePath: String, type: Int) {
        // The network is checked before the file size checks and any upload work.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // Videos of 50*1024*1024 = 52,428,800 bytes or more are rejected, and pictures of
        // 10,485,760 bytes or more; a file exactly at the limit is refused.
        if (type == 1 && FileUtils.sizeOf(File(filePath)) >= 50*1024*1024){
            showToast("发送视频最大不超过50M")
            return
        }
        if (type == 2 && FileUtils.sizeOf(File(filePath)) >= 10*1024*1024){
            showToast("发送图片最大不超过10M")
            return
        }
        // File type 3 is video, 2 is picture
        var sizes=intArrayOf(0,0)
        // Dimensions are measured before uploading and depend on the file-name type; any other
        // type keeps 0 and 0, which are later sent as the text "0".
        if (FilesUtil.getFileType(File(filePath).getName())== 3){
            sizes = CloudFileUtils.getVideoSizeForUrl(filePath)
        }else if (FilesUtil.getFileType(File(filePath).getName())== 2){
            sizes = MediaUtils.getImageSizeForUrl(filePath)
        }
        showProgress()
        val uploadManager = FileUploadManager.getInstance()
        if (uploadManager != null) {
            val uploadRecord = UploadRecord()
            uploadRecord.localFilePath = filePath
            uploadRecord.startUploadTime = System.currentTimeMillis()
            // Progress callbacks keep the spinner visible, and retryALlError ends it with a
            // failure toast.
            uploadManager.uploadFile(uploadRecord, object : UploadListener<UploadRecord?>() {
                override fun speed(speed: Double) {}
                override fun progress(progress: Int) {
                    showProgress()
                }
                override fun uploadSuccess(t: UploadRecord?) {
                    t?.printJson()
                }
                override fun retryALlError(e: Exception?) {
                    dismissProgress()
                    showToast(this.getString(R.string.text_upload_fail))
                }
                override fun error(e: Exception?) {}
            },  { record ->
                dismissProgress()
                showProgress()
                val attachmentEntity = FileEntity()
                attachmentEntity.width = sizes[0].toString()
                attachmentEntity.height = sizes[1].toString()
                attachmentEntity.fileName = record.fileName
                attachmentEntity.thumbnailCid = record.thumbnailCid
                attachmentEntity.fileSize = record.fileSize
                attachmentEntity.fileCid = record.fileCid
                attachmentEntity.coverCid = record.coverCid
                if (type==1){
                    // The duration is extracted in milliseconds and divided by 1000, so 12,500 ms
                    // is stored as 12 seconds.
                    attachmentEntity.duration=MediaUtils.extractDuration(this, SdkVersionUtils.checkedAndroid_Q(),filePath)/1000
                }
                val files: HashMap<String, Any> = HashMap<String, Any>()
                // The attachment's JSON goes out as the message content; its response flows
                // through sendChatLiveData, which dismisses progress and appends the message.
                sendChat(attachmentEntity.toJson(),type)
            }, null, 4, 3000L, 10)
        }
    }
}
