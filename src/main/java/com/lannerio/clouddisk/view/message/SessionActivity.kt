/*
 * Runs a one-to-one chat screen: it finds or creates the server-side conversation record, loads
 * its messages in pages of 20 and keeps the list current from EventBus pushes and a short poll
 * after each send. Started with a user, it calls chatCreateRecord and loads only once the returned
 * record id arrives. Started with an existing record, it takes the ids from the record and loads
 * at once. currentPage, recordId and toId are shared by loading, sending and push filtering, and
 * page 1 means the newest messages. Voice notes are uploaded with Aria first; the upload callback
 * posts a SendMsgEvent, which is what sends the message, while file downloads go to a folder under
 * public Downloads.
 */
package com.lannerio.clouddisk.view.message

import android.Manifest
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.transformerstip.TransformersTip
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.arialyy.aria.core.task.DownloadTask
import com.arialyy.aria.core.task.UploadTask
import com.arialyy.aria.util.NetUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.ChatMsgPushEntity
import com.lannerio.clouddisk.entity.FileUploadExtendsEntity
import com.lannerio.clouddisk.entity.IpfsClusterAddResEntity
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.entity.MessageEntity
import com.lannerio.clouddisk.entity.MessageRecordEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.RefreshMessageRecordEvent
import com.lannerio.clouddisk.event.SendMsgEvent
import com.lannerio.clouddisk.utils.LocationCache
import com.lannerio.clouddisk.utils.MediaManager
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.framework.core.utils.SortListUtil
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailVideoFragment
import com.lannerio.clouddisk.view.home.ImageDownloadCoverLoader
import com.lannerio.clouddisk.view.message.adapter.CommonFragmentPagerAdapter
import com.lannerio.clouddisk.view.message.adapter.SessionAdapter
import com.lannerio.clouddisk.view.message.adapter.holder.OnSessionItemClickListener
import com.lannerio.clouddisk.viewmodel.SessionViewModel
import com.lannerio.clouddisk.widget.RecordButton
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseListActivity
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.ext.keybord.onKeyboardShowChanged
import com.lannerio.framework.core.ext.urlEncode
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.permission.KPermission
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.android.synthetic.main.activity_session_layout.*
import net.mikaelzero.mojito.Mojito
import org.greenrobot.eventbus.EventBus
import core.ChatFailMessageHandler
import core.ChatListenHandler
import org.greenrobot.eventbus.Subscribe
import java.io.File

class SessionActivity : BaseListActivity() {

    companion object {
        /**
         * Puts the peer user under KEY_INFO; initView reads it into toUser and asks the server to
         * create a chat record with that user.
         */
        fun start(context: Context?, user: UserEntity?) {
            IntentBuilder.Builder()
                .putExtra("KEY_INFO", user)
                .setClass(context, SessionActivity::class.java).startActivity()
        }

        /**
         * Puts an existing record under KEY_DATA; initView reuses its id and creates no new
         * record, so toUser stays null on this path.
         */
        fun start(activity: Activity?, record: MessageRecordEntity) {
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", record)
                .setClass(activity, SessionActivity::class.java).startActivity()
        }
    }

    @BindViewModel
    lateinit var mViewModel: SessionViewModel

    /**
     * Holds the permission helper; onRequestPermissionsResult forwards results to it so its
     * callbacks in initView fire.
     */
    private var kPermission: KPermission? = KPermission(this)

    /**
     * Server id of the open conversation, set from the chatCreateRecord result or from msgRecord;
     * it stays null until then, so getChatMsgList and sendMessage send a null recordId if called
     * earlier.
     */
    var recordId: String? = null
    var msgRecord: MessageRecordEntity? = null

    /**
     * Id of the other participant, used to create the record, as the send target and for the
     * report screen.
     */
    var toId: String? = null

    var toNikeName: String? = null
    var fullAvator: String? = null
    var toUser: UserEntity? = null

    var mSheetDialog: BottomSheetDialog? = null
    var rxTimer: RxTimerUtil? = null
    private var chatAdapter: SessionAdapter? = null
    private var adapter: CommonFragmentPagerAdapter? = null

    private lateinit var layoutManager: LinearLayoutManager
    private var mDetector: EmotionInputDetector? = null
    private var fragments: ArrayList<Fragment>? = null
    private var chatEmotionFragment: ChatEmotionFragment? = null
    private var chatFunctionFragment: ChatFunctionFragment? = null

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.apply {
            mContentLayoutId = R.layout.activity_session_layout
            mTitleText = getString(R.string.text_session)
        }
    }

    override fun initObserver() {
        super.initObserver()
        // Creating the record is asynchronous and the message list is keyed by the record id, so
        // loading starts only once this result arrives.
        mViewModel.chatCreateRecordLiveData.observe(this) {
            dismissProgress()
            this.recordId = it.id
            this.fullAvator = it.fullAvatorUrl
            getChatMsgList()
        }

        //发送成功
        mViewModel.chatSendMsgLiveData.observe(this) {
            // Each successful send restarts a single 2-second poll; cancelling first keeps
            // repeated sends from stacking up timers. The poll reloads the newest page only, and
            // pauses while older pages are loaded so they are not prepended again.
            rxTimer?.cancel()
            currentPage = 1
            rxTimer = RxTimerUtil.getInstance()
            rxTimer?.interval(2 * 1000) {
                if (currentPage == 1) getChatMsgList()
            }
        }

        //消息列表
        mViewModel.chatMsgListLiveData.observe(this) {
            // After the page is rendered, the ids of its unread messages (isRead == 0) are
            // reported as read. filter and map return a list even when nothing matches, so the
            // call is made for any non-null response.
            handleMessageList(it)

            it?.filter {
                it.isRead == 0
            }?.map {
                it.id
            }?.apply {
                mViewModel.chatReadMsg(hashMapOf("token" to GlobalSetting.token, "ids" to this))
            }
        }

        //消息删除
        mViewModel.chatMsgDelLiveData.observe(this) {
            // it is the adapter position handed to chatMsgDel in showPopup; the record list
            // elsewhere is told to refresh through RefreshMessageRecordEvent.
            chatAdapter?.removeAt(it)
            EventBus.getDefault().post(RefreshMessageRecordEvent())
        }

        // Offline messages were stored on the server, so the current page is reloaded to show
        // them.
        mViewModel.chatSaveOfflineMsgsLiveData.observe(this) {
            getChatMsgList()
        }

        // Marking messages read changes unread counts, so listeners of RefreshMessageRecordEvent
        // are told to refresh.
        mViewModel.chatReadMsglLiveData.observe(this) {
            EventBus.getDefault().post(RefreshMessageRecordEvent())
        }

        //消息撤回
        mViewModel.chatWithdrawMsgLiveData.observe(this) {
            // it is the position given to chatWithdrawMsg; the item is flagged in place and only
            // that row is rebound instead of reloading the page.
            chatAdapter?.getItem(it)?.apply {
                isWithdraw = 1
                chatAdapter?.notifyItemChanged(it)
            }
        }
    }

    /**
     * EventBus may deliver on a background thread, so the insert is moved to the UI thread before
     * touching the adapter.
     */
    @Subscribe
    fun onMessage(event: MessageEntity) {
        runOnUI {
            insertMessage(event)
        }
    }

    /**
     * Sorts the page ascending through SortListUtil with the getter name getSort, so the newest
     * message ends up last. Page 1 replaces all data and scrolls to the bottom after 100 ms so the
     * list has laid out first. Later pages hold older messages and are inserted at index 0. For
     * example, a 20-item page 2 occupies positions 0 to 19 and pushes the existing items down by
     * 20.
     */
    private fun handleMessageList(mList: List<MessageEntity>?) {
        if (Lists.isNotEmpty(mList)) {
            // The cast lets SortListUtil reorder the list in place before it is handed to the
            // adapter.
            SortListUtil<MessageEntity>().Sort(mList as MutableList<MessageEntity>?, "getSort", "asc")
            if (currentPage == 1) {
                chatAdapter?.setNewInstance(mList?.toMutableList())
                mSuperRefreshManager?.recyclerView?.postDelayed({
                    mSuperRefreshManager?.recyclerView?.scrollToPosition(chatAdapter!!.data.size - 1)
                }, 100)
            } else {
                chatAdapter?.apply {
                    chatAdapter?.addData(0, mList!!)
                }
            }
        } else {
            chatAdapter?.apply {
                val list = Lists.newArrayList<MessageEntity>()
                chatAdapter?.addData(0, list)
            }
        }
        chatAdapter?.apply {
            notifyItemChanged(data.size - 1)
        }
        // Reached on both the empty and non-empty paths, so the pull-to-refresh indicator always
        // stops.
        mSuperRefreshManager?.finishRefresh()
    }

    /**
     * Appends at the end, where the newest message belongs, then rebinds everything and scrolls
     * down after the same 100 ms delay as the first page.
     */
    private fun insertMessage(msgEntity: MessageEntity) {
        chatAdapter?.addData(msgEntity)
        chatAdapter?.notifyDataSetChanged()
        mSuperRefreshManager?.recyclerView?.postDelayed({
            mSuperRefreshManager?.recyclerView?.scrollToPosition(chatAdapter!!.data.size - 1)
        }, 100)
        LogUtils.error("insertMessage:" + chatAdapter?.data?.size)
    }

    /**
     * Builds the long-press menu for one message. item is read once when the menu opens, and its
     * id is what the delete, withdraw and download actions use. Delete has no visibility rule.
     * Withdraw appears only for itemType 2 messages that report isCanWithDraw, and download only
     * when isShowDown is true.
     */
    fun showPopup(anchorView: View, position: Int) {
        val item = chatAdapter?.getItem(position)

        object : TransformersTip(anchorView, R.layout.pop_delete_layout) {
            override fun initView(contentView: View) {

                //删除
                contentView.findViewById<View>(R.id.tvDelete).apply {
                    this?.setOnClickListener {
                        dismissTip()
                        mViewModel.chatMsgDel(
                            position,
                            hashMapOf("token" to GlobalSetting.token, "id" to item?.id)
                        )
                    }
                }

                //撤回
                contentView.findViewById<View>(R.id.tvWithdraw).apply {
                    this?.visibility(item != null && item.itemType == 2 && item.isCanWithDraw() == true)
                    this?.setOnClickListener {
                        dismissTip()
                        mViewModel.chatWithdrawMsg(
                            position,
                            hashMapOf(
                                "token" to GlobalSetting.token,
                                "fromId" to item?.fromId,
                                "toId" to item?.toId,
                                "id" to item?.id
                            )
                        )
                    }
                }

                //下载
                contentView.findViewById<View>(R.id.tvDownload)?.apply {
                    visibility(item != null && item.isShowDown())
                    setOnClickListener {
                        dismissTip()
                        item?.apply { download(this) }
                    }
                }

            }
        }.setTipGravity(129)
            .setBgColor(Color.WHITE)
            .setShadowColor(Color.parseColor("#33000000"))
            .setArrowHeightDp(6)
            .setRadiusDp(4)
            .setTipOffsetXDp(0)
            .setTipOffsetYDp(-6)
            .setBackgroundDimEnabled(true)
            .setDismissOnTouchOutside(true)
            .show()
    }

    /**
     * Dispatches pushed chat events by type. receiveMsgWithDraw flags the matching message, and
     * ack reloads the current page. Any other type is treated as a new message: the peer avatar is
     * taken from its JSON content first, then it is inserted and marked read only when its record
     * matches the open conversation.
     */
    @Subscribe
    fun onMessage(event: ChatMsgPushEntity<MessageEntity>) {
        if (TextUtils.equals(event.type, "receiveMsgWithDraw")) {
            event.data?.apply {
                runOnUiThread {
                    handleWithDraw(this)
                }
            }
        } else if (TextUtils.equals(event.type, "ack")) {
            getChatMsgList()
        } else {
            event.data?.apply {
                content?.apply {
                    // This runs for every pushed message, before the record check, so a message
                    // from another conversation can still change the avatar shown here.
                    chatAdapter?.otherAvator = (
                        Gson().fromJson<MessageContentEntity>(
                            this,
                            object : TypeToken<MessageContentEntity>() {}.type
                        )?.fullAvator
                    )
                }
                runOnUiThread {
                    // Inside apply, an unqualified recordId resolves to the pushed message's
                    // property when MessageEntity has one, while the qualified one is this
                    // screen's. This comparison decides whether the push belongs here.
                    if (TextUtils.equals(recordId, this@SessionActivity.recordId)) {
                        insertMessage(this)
                        mViewModel.chatReadMsg(
                            hashMapOf(
                                "token" to GlobalSetting.token,
                                "ids" to Lists.newArrayList(id)
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Scans the loaded messages for the pushed id and flags each match as withdrawn. The whole
     * list is rebound, since the match position is not passed on.
     */
    fun handleWithDraw(item: MessageEntity) {
        chatAdapter?.data?.apply {
            forEachIndexed { index, messageEntity ->
                if (messageEntity.id == item.id) {
                    chatAdapter?.getItem(index)?.apply {
                        isWithdraw = 1
                        chatAdapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * Requests one page of 20 messages for recordId. currentPage is 1 for the newest page and is
     * raised by pull-to-refresh for older ones.
     */
    fun getChatMsgList() {
        mViewModel.chatMsgList(
            hashMapOf(
                "token" to GlobalSetting.token,
                "pageSize" to 20,
                "pageNum" to currentPage,
                "recordId" to recordId
            )
        )
    }

    /**
     * Opens the report screen for the peer; toId is null if neither the user nor the record gave
     * one.
     */
    override fun onTitleRightButtonClicked(v: View) {
        IntentBuilder.Builder().putExtra("KEY_ID", toId).startParentActivity(
            this,
            ReportFragment::class.java
        )
    }

    /**
     * Registers this activity with Aria for uploads and downloads so task callbacks reach
     * taskComplete and taskFail through the listener proxies. initWidget must run before the
     * record branches below, because they set chatAdapter.otherAvator and load messages into the
     * adapter it creates.
     */
    override fun initView() {
        super.initView()
        Aria.upload(this).register()
        Aria.download(this).register()

        val reportTips = getString(R.string.text_report)
        addTextButtonInTitleRight(reportTips)
        toUser = intent.getParcelableExtra("KEY_INFO")
        toId = toUser?.id

        msgRecord = intent.getParcelableExtra("KEY_DATA")

        kPermission?.requestPermission(
            arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO
            ), { isAllow ->
                Log.i("TAG", "isAllow---$isAllow")
            },
            { permission ->
                Log.i("TAG", "permission---$permission")
            }
        )

        initWidget()

        // Only the user path has toId at this point. The sender id comes from the logged-in user
        // JSON in GlobalSetting.user.
        toId?.apply {
            mViewModel.chatCreateRecord(
                hashMapOf(
                    "fromId" to Gson().fromJson<UserEntity>(
                        GlobalSetting.user,
                        object : TypeToken<UserEntity>() {}.type
                    ).id,
                    "toId" to toId,
                    "token" to GlobalSetting.token
                )
            )
        }

        msgRecord?.apply {
            val user = Gson().fromJson<UserEntity>(
                GlobalSetting.user,
                object : TypeToken<UserEntity>() {}.type
            )
            // The record may have been started by either side, so the peer is whichever id is not
            // the logged-in user. For example, with user B and a record from A to B, toId becomes
            // A.
            this@SessionActivity.toId = if (TextUtils.equals(user.id, toId)) fromId else toId
            this@SessionActivity.recordId = id
            toNikeName = name
            fullAvator = fullAvatorUrl
            chatAdapter?.otherAvator = (fullAvatorUrl)
            updateTitle(name ?: getString(R.string.text_session))
            //获取消息
            getChatMsgList()
        }

        // Stores the latest keyboard height in LocationCache each time the keyboard is shown or
        // hidden.
        onKeyboardShowChanged { visible, height ->
            LocationCache.instance.setKeybordHeight(height)
        }

        // The node pushes what peers send (posted for onMessage) and hands back what it could not
        // deliver, which goes to the chat server as an offline message.
        mViewModel.chatListenMsgBlocked(ChatListenHandler {
            EventBus.getDefault().post(Gson().fromJson<ChatMsgPushEntity<MessageEntity>>(it,
                object : TypeToken<ChatMsgPushEntity<MessageEntity>>() {}.type))
        })
        mViewModel.chatFailMsgHandler(ChatFailMessageHandler {
            mViewModel.uploadOffline(Gson().fromJson(it, MessageEntity::class.java))
        })
        // What peers sent while this device was offline, kept by the chat server.
        mViewModel.downloadOffline()
    }

    /**
     * Refuses to send without a network connection, showing a toast. Otherwise it stamps the
     * logged-in user's avatar and nickname into the content and sends it with the peer details. A
     * successful send triggers the 2-second reload poll set up in initObserver.
     */
    fun sendMessage(msg: MessageContentEntity?, msgType: Int) {
        if (!NetUtils.isConnected(this)) {
            showToast(getString(R.string.text_network_not_connected_tip))
            return
        }
        val user = Gson().fromJson<UserEntity>(
            GlobalSetting.user,
            object : TypeToken<UserEntity>() {}.type
        )
        if (user != null) {
            msg?.avatar = user.img
            msg?.name = user.nickname
        }

        mViewModel.chatSendMsg2(
            hashMapOf(
                "contentType" to msgType,
                "content" to msg?.toJson(),
                "fromId" to Gson().fromJson<UserEntity>(
                    GlobalSetting.user,
                    object : TypeToken<UserEntity>() {}.type
                ).id,
                "toId" to this.toId,
                "recordId" to recordId,
                "token" to GlobalSetting.token,
                "peer" to getPeer()
            )
        )
    }

    /**
     * Built only from toUser, which is set only when the screen was started with a user; when
     * started with a record, every value is null.
     */
    fun getPeer(): HashMap<String, Any?> {
        val map = HashMap<String, Any?>()
        map["id"] = toUser?.id
        map["peerId"] = toUser?.peerId
        map["name"] = toUser?.userName
        map["sex"] = toUser?.sex
        map["nickname"] = toUser?.nickname
        map["img"] = toUser?.img
        return map
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        kPermission?.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * taskComplete(UploadTask) posts one of these after a voice upload, and every event received
     * here is sent through sendMessage.
     */
    @Subscribe
    fun onMessage(event: SendMsgEvent) {
        sendMessage(event.msg, event.msgType)
    }

    /**
     * 初始化表情控件
     */
    private fun initWidget() {
        // Pager order matters: the emotion page is index 0, which is selected below, and the
        // function page is index 1.
        fragments = ArrayList()
        chatEmotionFragment = ChatEmotionFragment().also {
            fragments?.add(it)
        }

        chatFunctionFragment = ChatFunctionFragment().also {
            fragments?.add(it)
        }

        adapter = CommonFragmentPagerAdapter(supportFragmentManager, fragments)
        viewPager.adapter = adapter
        viewPager.currentItem = 0

        //获取EmotionInputDetector实例
        mDetector = EmotionInputDetector.with(this)
            .setEmotionView(emotionLayout)
            .setViewPager(viewPager)
            .bindToContent(llChatContent)
            .bindToEditText(editText)
            .bindToEmotionButton(emotionButton)
            .bindToAddButton(emotionAdd)
            .bindToSendButton(emotionSend)
            .bindToVoiceButton(emotionVoice)
            .bindToVoiceText(btnAudio)
            .build()

        //语音发送监听
        btnAudio.setOnFinishedRecordListener(object : RecordButton.OnFinishedRecordListener {
            // The duration is kept in audioTime because the upload's extend field carries only the
            // message type, and taskComplete(UploadTask) reads the duration back from here. A
            // second recording finished before the first upload completes overwrites it.
            override fun onFinishedRecord(audioPath: String, time: Int) {
                audioTime = time
                showProgress()
                uploadMsgAttachment(MessageEntity.MSG_TYPE_VOICE, audioPath)
            }
        })

        val context = this;
        //创建全局监听
        GlobalOnItemClickManagerUtils.getInstance(context)
            .attachToEditText(findViewById(R.id.editText))

        initImmersionBarKeyboardEnable()
        // fullAvator and toNikeName are still null here on both start paths; the record path later
        // sets otherAvator directly.
        chatAdapter = SessionAdapter(fullAvator, toNikeName)
        mSuperRefreshManager?.apply {
            this@SessionActivity.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            setLayoutManager(this@SessionActivity.layoutManager)
            recyclerView?.isFocusableInTouchMode = false
            recyclerView?.requestFocus()
            setAdapter(chatAdapter)
            setEnableRefresh(true)
            // When scrolling stops, pending work on the adapter's handler is dropped and all rows
            // are rebound. Starting a drag also closes the emotion panel and the keyboard.
            recyclerView.setOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    when (newState) {
                        // 不滚动
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            chatAdapter?.handler?.removeCallbacksAndMessages(null)
                            chatAdapter?.notifyDataSetChanged()
                        }
                        // 滚动
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            chatAdapter?.handler?.removeCallbacksAndMessages(null)
                            mDetector?.hideEmotionLayout(false)
                            mDetector?.hideSoftInput()
                        }
                    }
                }

                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                }
            })

            // Pull-to-refresh fetches the next older page. Because currentPage leaves 1, the
            // post-send poll stops reloading until a new send resets it.
            setOnRefreshListener {
                currentPage++
                getChatMsgList()
            }
        }


        chatAdapter?.addItemClickListener(itemClickListener)

        // Touches on replyLayout are excluded from the hide-input behaviour used with
        // dispatchTouchEvent.
        setCannotHideInputViews(Lists.newArrayList(replyLayout))
    }

    private val itemClickListener = object : OnSessionItemClickListener {
        override fun onHeaderClick(position: Int) {
            chatAdapter!!.data[position].apply {

            }
        }

        // Opens the image viewer for the tapped message's URL, animating from the tapped view.
        override fun onImageClick(view: View, position: Int) {
            Mojito.start(this@SessionActivity) {
                urls(chatAdapter!!.data[position].contentFileUrl)
                setActivityCoverLoader(ImageDownloadCoverLoader())
                views(view)
            }
        }

        // Restores the previously animating icon to its static image before anything else. At that
        // moment res still holds the previous message's static drawable, since it is overwritten
        // only afterwards. itemType 1 uses left-side drawables and 2 uses right-side ones. A tap
        // pauses if anything is playing, otherwise it plays this message's file. The animation
        // starts from the second callback and reverts to the static icon when playback completes.
        override fun onVoiceClick(imageView: ImageView, position: Int) {
            //播放动画
            if (animView != null) {
                animView!!.setImageResource(res)
                animView = null
            }
            chatAdapter!!.data[position].apply {
                when (itemType) {
                    1 -> {
                        animationRes = R.drawable.voice_left
                        res = R.mipmap.icon_voice_left3
                    }
                    2 -> {
                        animationRes = R.drawable.voice_right
                        res = R.mipmap.icon_voice_right3
                    }
                }
            }
            animView = imageView
            animView!!.setImageResource(animationRes)
            // The cast expects animationRes to be an animation drawable; it relies on itemType
            // having been 1 or 2.
            animationDrawable = imageView.drawable as AnimationDrawable
            // 播放录音
            if (MediaManager.isPlaying()) {
                MediaManager.pause()
            } else {
                MediaManager.playSound(chatAdapter?.getItem(position)?.contentFileUrl,
                    MediaPlayer.OnCompletionListener {
                        animView?.setImageResource(res)
                    }, {
                        animationDrawable?.start()
                    })
            }
        }

        // Opens the video viewer only when the message has a file URL.
        override fun onVideoClick(imageView: ImageView, position: Int) {
            chatAdapter?.getItem(position)?.apply {
                contentFileUrl?.apply {
                    ShowDetailVideoFragment.startActivity(this@SessionActivity, this)
                }
            }
        }

        override fun onFileClick(imageView: ImageView, position: Int) {
        }

        override fun onItemLongClick(mView: View, position: Int) {
            showPopup(mView, position)
        }
    }

    /**
     * Stops the post-send poll and frees the shared media player, so neither outlives the screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        rxTimer?.cancel()
        MediaManager.release()
    }

    /**
     * On a finger down that isShouldHideInput accepts, it closes the emotion panel and the
     * keyboard. The event is always passed on afterwards.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isShouldHideInput(this.currentFocus, ev)) {
                chatAdapter?.handler?.removeCallbacksAndMessages(null)
                mDetector?.hideEmotionLayout(false)
                mDetector?.hideSoftInput()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Uploads a local file with Aria as a POST. The extend field records that the upload belongs
     * to a chat message and holds the message type as text; taskComplete(UploadTask) reads both
     * back to decide what to send.
     */
    fun uploadMsgAttachment(msgType: Int, filePath: String) {
        showProgress()
        val option = HttpOption()
        option.setRequestType(RequestEnum.POST)
        option.setAttachment("local")
        Aria.upload(this).load(filePath).setExtendField(
            FileUploadExtendsEntity(
                CommonKey.FILE_UPLOAD_TYPE_MSG,
                msgType.toString()
            ).toJson()
        )
            .setUploadUrl("http://upload.example:9094/add?stream-channels=true&progress=false&cid-version=1")
            .ignoreFilePathOccupy().option(option).create()
    }

    /**
     * Duration reported by RecordButton for the most recent recording, read when its upload
     * completes.
     */
    var audioTime = 0

    /**
     * Animated and static voice icons for the message being played, chosen by itemType in
     * onVoiceClick.
     */
    var animationRes = 0
    var res = 0

    private var animView: ImageView? = null

    var animationDrawable: AnimationDrawable? = null

    /**
     * Downloads a message attachment with Aria as a GET, building the URL from the message's
     * fileCid and URL-encoded fileName. The file is saved at getFilePath, and the message JSON is
     * kept as the extend field.
     */
    private fun download(it: MessageEntity) {
        showProgress()
        Aria.download(this)
            .load("http://127.0.0.1:8080/ipfs/" + it.msgContent?.fileCid + "?filename=" + it.msgContent?.fileName.urlEncode())
            .setFilePath(getFilePath(it), true)
            .setExtendField(it.toJson())
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create()
    }

    /**文件路径,路径的文件夹必须存在,否则创建文件失败*/
    fun getFilePath(netFile: MessageEntity): String {
        // Only the last folder level is created with mkdir, so this relies on the public Downloads
        // folder already existing.
        val path: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath
        //文件将被保存到公共目录的 DIRECTORY_DOWNLOADS 文件夹下
        val smallDragonDiskPath = File(path, "smallDragonDisk")
        if (!smallDragonDiskPath.exists()) {
            smallDragonDiskPath.mkdir()
        }
        // Only the last path component of fileName is kept, so "a/b.txt" becomes "b.txt". A null
        // fileName turns into the name "null" through toString.
        val fileName = File(netFile.msgContent?.fileName.toString()).name
        val filePath = File(smallDragonDiskPath, fileName).absolutePath
        LogUtils.error("文件保存路径：$filePath")
        return filePath
    }

    /**
     * Ignores callbacks that carry no task entity; otherwise it only hides the progress dialog and
     * logs the URL.
     */
    fun taskFail(task: DownloadTask?) {
        if (task == null || task.entity == null) {
            return
        }
        dismissProgress()
        LogUtils.error("下载失败 " + task.entity.realUrl)
    }

    /**
     * Hides progress, confirms with a toast, and asks FilesUtil to register the saved file with
     * the media store.
     */
    fun taskComplete(task: DownloadTask) {
        dismissProgress()
        showToast(getString(R.string.toast_download_success))
        FilesUtil.updatePhotoMedia(File(task.entity.filePath), this)
        LogUtils.error("下载完成: " + task.entity.realUrl + "    " + task.entity.filePath)
    }

    /**
     * Acts only on chat-message uploads whose type is voice. It parses the upload response and
     * posts a SendMsgEvent with the returned cid_2, size and name plus the stored audioTime.
     * onMessage(SendMsgEvent) then sends it through sendMessage.
     */
    fun taskComplete(task: UploadTask) {
        LogUtils.debug("上传完成")
        LogUtils.debug("上传成功服务端返回数据（如果有的话）：" + task.entity.responseStr)
        val fileUploadExtendsEntity = Gson().fromJson<FileUploadExtendsEntity>(
            task.extendField,
            object : TypeToken<FileUploadExtendsEntity>() {}.type
        )
        if (fileUploadExtendsEntity.type == CommonKey.FILE_UPLOAD_TYPE_MSG) {
            if (fileUploadExtendsEntity.extendsStr?.let { it.getInt() } == MessageEntity.MSG_TYPE_VOICE) {
                Gson().fromJson<IpfsClusterAddResEntity>(
                    task.entity.responseStr,
                    object : TypeToken<IpfsClusterAddResEntity>() {}.type
                )?.apply {
                    dismissProgress()
                    EventBus.getDefault()
                        .post(
                            SendMsgEvent(
                                fileUploadExtendsEntity.extendsStr!!.getInt(),
                                MessageContentEntity(
                                    this.cid_2,
                                    this.size,
                                    audioTime.toLong(),
                                    fileName = this.name,
                                    content = "[语音]",
                                    avatar = Gson().fromJson<UserEntity>(
                                        GlobalSetting.user,
                                        object : TypeToken<UserEntity>() {}.type
                                    )?.img,
                                    name = Gson().fromJson<UserEntity>(
                                        GlobalSetting.user,
                                        object : TypeToken<UserEntity>() {}.type
                                    )?.nickname
                                )
                            )
                        )
                }
            }
        }
    }
}
