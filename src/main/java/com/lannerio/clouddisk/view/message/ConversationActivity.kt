/*
 * Runs a one-to-one chat screen with the user whose id, name and avatar arrive as extras set by
 * start(). History is loaded page by page into a shared adapter, new messages are polled every ten
 * seconds and appended, and sent text or media is echoed locally once the view model reports
 * success. Picked images and videos go through onActivityResult, are size-checked and uploaded,
 * and the upload result is sent as a JSON chat message. A blacklist status query sets the title
 * button label and the adapter's blackStatus, and report events mark single items as reported.
 */
package com.lannerio.clouddisk.view.message

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.AriaConfig
import com.arialyy.aria.util.NetUtils
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.tools.MediaUtils
import com.luck.picture.lib.tools.SdkVersionUtils
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.ChatMessageEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.ReportSuccessEvent
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.PhotoUtil
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.my.setting.BindingPhoneFragment
import com.lannerio.clouddisk.view.resource.PersonalBBSFragment
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseListActivity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.isVisible
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.isScrollToBottom
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.keybord.hideKeyboard
import com.lannerio.framework.core.ext.keybord.onKeyboardShowChanged
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.SortListUtil
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.common.listener.UploadListener

import java.io.File
import java.util.Calendar

import kotlinx.android.synthetic.main.activity_conversation_layout.*

import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.Subscribe
import com.lannerio.clouddisk.ui.message.ConversationAdapter

class ConversationActivity : BaseListActivity() {

    @BindViewModel
    lateinit var mViewModel: MailViewModel

    @BindViewModel
    lateinit var mUserViewModel: UserViewModel

    val mAdapter = ConversationAdapter()
    /**
     * Last scroll state seen by the list's scroll listener; insertMessage reads it and only
     * auto-scrolls when the list is idle.
     */
    var currentState = 0

    /**
     * Title-bar text button created in initView; the blackStatusLiveData observer swaps its label
     * between the defriend and blocked texts.
     */
    var rightView: View? = null

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_conversation_layout
        ba.mTitleText = getString(R.string.text_app_message)
    }

    override fun onTitleRightButtonClicked(v: View) {
        // A blacklist status of 2 makes the button do nothing; any other value, including null,
        // opens the confirm dialog.
        if (mUserViewModel.blackStatusLiveData.value == 2) return
        DialogUtils.showTipDialog(this, getString(R.string.text_tip), getString(R.string.text_add_black_list_tip), {}, mActionSure = {
            showProgress()
            mUserViewModel.addBlacklist(hashMapOf(
                "refuseUserId" to intent.getStringExtra("KEY_ID"),
                "refuseUserName" to intent.getStringExtra("KEY_KEY1"),
                "refuseUserImg" to intent.getStringExtra("KEY_KEY2")
            ))
        })
    }

    fun blackStatus() {
        showProgress()
        val userId = intent.getStringExtra("KEY_ID")
        // A missing KEY_ID extra is sent as an empty id rather than null.
        mUserViewModel.blackStatus(userId ?: "")
    }

    override fun initView() {
        super.initView()
        initImmersionBarKeyboardEnable()
        mAdapter.addAvatorAction {
            // Tapping an avatar opens the other party's profile: if the current user sent the
            // message, the recipient is shown, otherwise the sender.
            if (TextUtils.equals(it.senderId, GlobalSetting.userId)) {
                PersonalBBSFragment.start(this@ConversationActivity,
                    it.recipientId, it.recipientName, it.recipientImg)
            } else {
                PersonalBBSFragment.start(this@ConversationActivity,
                    it.senderId, it.senderName, it.senderImg)
            }
        }.addRetortAction { item, h ->
            if (item.isReportWhitelist) {
                showToast(getString(R.string.text_msg_report_reject_tip))
            } else {
                val report = ReportDialogFragment.newInstance(
                    messageId = item.id, position = h.layoutPosition)
                report.show(this)
            }
        }
        rightView = addTextButtonInTitleRight(getString(R.string.text_defriend))
        blackStatus()
        mSuperRefreshManager?.let { refreshLayout ->
            refreshLayout.setLayoutManager(LinearLayoutManager(this))
            refreshLayout.recyclerView?.isFocusableInTouchMode = false
            refreshLayout.recyclerView?.requestFocus()
            refreshLayout.setAdapter(mAdapter)
            refreshLayout.recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    currentState = newState
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // A full rebind happens each time scrolling stops, so rows changed while
                        // the list moved are drawn again.
                        mAdapter.notifyDataSetChanged()
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })
            // Pull-down stays off until the first page arrives; the chatInfoLiveData observer
            // turns it on only when that page was full.
            refreshLayout.setEnableRefresh(false)
            // Pulling down loads the next (older) page of messages
            refreshLayout.setOnRefreshListener {
                currentPage++
                getChatInfo()
            }
        }
        setCannotHideInputViews(Lists.newArrayList(replyLayout))
        tvSend.onClick {
            val user = GlobalSetting.user
            val userEntity = Gson().fromJson(user, UserEntity::class.java)
            // Sending needs a bound phone number; without one the dialog offers the binding screen
            // and nothing is sent.
            if (TextUtils.isEmpty(userEntity.phone)) {
                DialogUtils.showTipDialog(this,
                    getString(R.string.text_tip),
                    getString(R.string.text_binding_phone_first),
                    {},
                    mActionSure = {
                        IntentBuilder.Builder().startParentActivity(this,
                            BindingPhoneFragment::class.java)
                    }
                )
                return@onClick
            }
            // Empty input is ignored; otherwise the progress stays up until sendChatLiveData
            // fires.
            if (TextUtils.isEmpty(etContent.text.toString()))
                return@onClick
            showProgress()
            sendChat(etContent.text.toString())
        }
        getChatInfo()
        onKeyboardShowChanged { visible, _ ->
            if (visible) {
                // Showing the keyboard closes the attachment panel so the two do not overlap, then
                // jumps to the newest message.
                llFileContainer.gone()
                scrollToBottom()
            }
        }
        startTimer()

        addFile.onClick {
            this.hideKeyboard()
            // The attachment button toggles the panel and hides the keyboard first.
            if (llFileContainer.isVisible())
                llFileContainer.gone()
            else
                llFileContainer.visible()
        }
        chatFunctionPicture.onClick {
            PhotoUtil.selectImageOrVideo(this, PictureMimeType.ofImage(), false,
                CommonKey.PHOTO_GALLERY, 3, true, true)
        }
        chatFunctionVideo.onClick {
            PhotoUtil.selectImageOrVideo(this, PictureMimeType.ofVideo(), false,
                CommonKey.VIDEO_GALLERY, 3, false)
        }
    }

    fun getChatInfo() {
        // Fetches the page named by currentPage; the result arrives in chatInfoLiveData.
        mViewModel.chatInfo(intent.getStringExtra("KEY_ID"), currentPage)
    }

    var mTimer = RxTimerUtil.newInstance()

    // Polls for new messages every 10 seconds
    fun startTimer() {
        // Every 10000 ms asks for unread messages from this conversation; results arrive in
        // unreadChatLiveData and are appended.
        mTimer.interval(10000) {
            mViewModel.unreadChat(intent.getStringExtra("KEY_ID"))
        }
    }

    fun stopTimer() {
        mTimer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The polling timer is cancelled when the screen is destroyed so it stops requesting.
        stopTimer()
        mTimer?.let {
            mTimer = null
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.chatInfoLiveData.observe(this,
            Observer {
                mSuperRefreshManager?.finish()
                // A page of exactly 20 means older pages may exist, so pull-down is enabled; for
                // example 13 items disables it, as does null.
                mSuperRefreshManager?.setEnableRefresh(it != null && it.size == 20)
                it?.let { data ->
                    SortListUtil<ChatMessageEntity>().Sort(data as MutableList<ChatMessageEntity>?, "getSort", "asc")
                    if (currentPage == 1) {
                        mAdapter.addData(0, it)
                        // Only the first page jumps to the bottom; older pages keep the current
                        // scroll position.
                        scrollToBottom()
                    } else {
                        mAdapter.addData(0, it)
                    }
                    mAdapter.notifyDataSetChanged()
                }
            })

        mViewModel.sendChatLiveData.observe(this, Observer {
            dismissProgress()
            etContent.setText("")
            // The map returned by the send call gives the content and type for the local echo; a
            // missing or mistyped value falls back to "" and 0.
            insertMessage((it["content"] ?: "") as? String ?: "", (it["type"] ?: 0) as? Int ?: 0)
        })

        mViewModel.unreadChatLiveData.observe(this, Observer {
            if (it != null) {
                // The bottom check is taken before appending, because after addData the list is no
                // longer at its end.
                val atBottom = mSuperRefreshManager?.recyclerView?.isScrollToBottom() == true
                mSuperRefreshManager?.recyclerView?.let { rc ->
                    if (rc.isScrollToBottom()) {
                        rc.postDelayed({
                            mSuperRefreshManager?.recyclerView?.scrollToPosition(mAdapter.data.size - 1)
                        }, 300)
                    }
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

        mUserViewModel.blackStatusLiveData.observe(this, Observer {
            dismissProgress()
            // A null status is stored in the adapter as 0; only 1 keeps the defriend label, every
            // other value shows the blocked label.
            mAdapter.blackStatus = it ?: 0
            if (it == 1) {
                (rightView as? TextView)?.setText(R.string.text_defriend)
            } else {
                (rightView as? TextView)?.text = getString(R.string.text_has_been_blocked)
            }
        })
    }

    @Subscribe
    fun onMessage(event: ReportSuccessEvent) {
        // Ignores events with no message id or a negative position, so an invalid position is
        // never looked up in the adapter.
        if (event.messageId > 0 && event.position > -1) {
            mAdapter.getItem(event.position).isReport = true
            mAdapter.notifyItemChanged(event.position)
        }
    }

    private fun insertMessage(content: String, type: Int) {
        // Builds the local echo from the stored user JSON; the timestamp is in seconds, from
        // milliseconds divided by 1000.
        val entity = ChatMessageEntity()
        val user = GlobalSetting.user
        val userEntity = Gson().fromJson(user, UserEntity::class.java)
        entity.content = content
        entity.senderId = userEntity.id
        entity.senderImg = userEntity.img
        entity.senderName = userEntity.nickname
        entity.type = type
        entity.updatedAt = Calendar.getInstance().timeInMillis / 1000
        mAdapter.addData(entity)
        // If the user is scrolling or flinging, the new message is added without moving the list.
        if (currentState == RecyclerView.SCROLL_STATE_IDLE) {
            scrollToBottom()
        }
    }

    private fun scrollToBottom() {
        // The 200 ms delay lets the adapter lay out newly added rows before the list scrolls to
        // the last index.
        mSuperRefreshManager?.recyclerView?.postDelayed({
            mSuperRefreshManager?.recyclerView?.scrollToPosition(mAdapter.data.size - 1)
        }, 200)
    }

    fun sendChat(content: String, type: Int = 0) {
        // Type 0 is plain text; upload() sends 1 for video and 2 for image with a JSON file
        // description as content.
        mViewModel.sendChat(intent.getStringExtra("KEY_ID"), content, type)
    }

    companion object {
        fun start(context: Context, userId: String?, userName: String?, img: String?) {
            // The three extras are read back by the blacklist, status, history, polling and send
            // calls.
            IntentBuilder.Builder()
                .putExtra("KEY_ID", userId)
                .putExtra("KEY_KEY1", userName)
                .putExtra("KEY_KEY2", img)
                .setClass(context, ConversationActivity::class.java)
                .startActivity()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                CommonKey.PHOTO_GALLERY, CommonKey.VIDEO_GALLERY -> {
                    // Both request codes share the selection parsing; the inner when picks video
                    // or image handling per item.
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList?.forEach {
                        when (requestCode) {
                            CommonKey.VIDEO_GALLERY -> { //视频
                                // The path falls back from realPath to path, then to
                                // androidQToPath; for example an empty realPath with a non-empty
                                // path uses path.
                                var filePath = it.realPath
                                if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.path)) {
                                    filePath = it.path
                                } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.androidQToPath)) {
                                    filePath = it.androidQToPath
                                }
                                upload(filePath, 1)
                            }
                            else -> { //图片
                                // Compressed images upload the compressed file; others use the
                                // same path fallback as videos.
                                if (it.isCompressed) {
                                    val filePath = it.compressPath
                                    upload(filePath, 2)
                                    LogUtils.error("filePath: " + it.compressPath)
                                } else {
                                    var filePath = it.realPath
                                    if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.path)) {
                                        filePath = it.path
                                    } else if (TextUtils.isEmpty(filePath) && !TextUtils.isEmpty(it.androidQToPath)) {
                                        filePath = it.androidQToPath
                                    }
                                    upload(filePath, 2)
                                    LogUtils.error("filePath: " + filePath)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    fun upload(filePath: String, type: Int) {
        // Without a connection nothing is checked or uploaded; only a toast is shown.
        if (!NetUtils.isConnected(AriaConfig.getInstance().getAPP())) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        // Videos of 50 MiB (52,428,800 bytes) or more are rejected, images of 10 MiB (10,485,760
        // bytes) or more; the check uses >=, so a file of exactly the limit is refused.
        if (type == 1 && FileUtils.sizeOf(File(filePath)) >= 50 * 1024 * 1024) {
            showToast("发送视频最大不超过50M")
            return
        }
        if (type == 2 && FileUtils.sizeOf(File(filePath)) >= 10 * 1024 * 1024) {
            showToast("发送图片最大不超过10M")
            return
        }
        // Width and height of the media: 3 is a video file, 2 an image
        val sizes = when {
            FilesUtil.getFileType(File(filePath).name) == 3 ->
                com.lannerio.clouddisk.utils.FileUtils.getVideoSizeForUrl(filePath)
            FilesUtil.getFileType(File(filePath).name) == 2 ->
                MediaUtils.getImageSizeForUrl(filePath)
            else -> intArrayOf(0, 0)
        }
        // The progress shown here is hidden on upload error, and on success after the chat message
        // is sent, by the sendChatLiveData observer.
        showProgress()
        AppUploadManager.getInstance()?.backupUploadFile(
            UploadBaseData().apply {
                path = filePath
                date = System.currentTimeMillis()
            },
            object : UploadListener<HttpResponse<UploadChunkEntry>> {
                override fun speed(speed: Double) {
                }

                override fun uploadSuccess(t: HttpResponse<UploadChunkEntry>?) {
                    t?.printJson()
                }

                override fun retryALlError(e: Exception?) {
                }

                // Each progress callback shows the progress indicator again.
                override fun progress(progress: Int) {
                    showProgress()
                }

                override fun error(e: Exception?) {
                    dismissProgress()
                    showToast(getString(R.string.text_upload_fail))
                }

            },
            {
                // On upload completion the returned ids, the dimensions measured before upload,
                // and for video the extracted duration divided by 1000 are packed into a
                // FileEntity, serialized to JSON and sent as a chat message of the same type.
                showProgress()
                val file = FileEntity()
                file.width = sizes[0].toString()
                file.height = sizes[1].toString()
                file.fileName = it.fileName
                file.thumbnailCid = it.thumbnailCid
                file.fileSize = it.fileSize
                file.fileCid = it.fileCid
                file.coverCid = it.coverCid
                if (type == 1) {
                    file.duration = MediaUtils.extractDuration(this,
                        SdkVersionUtils.checkedAndroid_Q(), filePath).toLong() / 1000
                }
                val map = HashMap<String, Any>()
                sendChat(file.toJson(), type)
            },
            null,
            4
        )
    }
}
