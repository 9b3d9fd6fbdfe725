/*
 * Runs the shared main-screen logic of this open activity. On start it launches UploadService,
 * registers the network receiver, starts repeating log-upload and config timers, sets the push
 * alias and requests the key, notices and user info. Deep links, share events and push events
 * become view-model requests. initObserver handles their LiveData results and, after 700 ms, posts
 * sticky EventBus events; the @Subscribe handlers open ShareResultFragment or
 * CloudResourcesDetailFragment from those events and then remove them. Notices appear in one
 * TDialog with a 30-second auto-close, upload events queue non-empty files, and the back key must
 * be pressed twice to leave.
 */
package com.lannerio.clouddisk.view.main

import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Point
import android.graphics.PointF
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import cn.jpush.android.api.JPushInterface

import com.arialyy.aria.util.CommonUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.widget.longimage.ImageSource
import com.luck.picture.lib.widget.longimage.ImageViewState
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView
import com.lannerio.album.UploadBaseData
import com.lannerio.apk.utils.Lists
import com.lannerio.apk.utils.RealTimeUtil
import com.lannerio.apk.utils.VersionUtils
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.BBSEntity
import com.lannerio.clouddisk.entity.NoticeEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.PushExtraEvent
import com.lannerio.clouddisk.entity.ShareResultEntity
import com.lannerio.clouddisk.entity.UploadExtra
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.service.UploadService
import com.lannerio.clouddisk.ui.clouddisk.share.ShareResultFragment
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.network.NetStateChangeReceiver
import com.lannerio.clouddisk.view.cloudresources.CloudResourcesDetailFragment
import com.lannerio.clouddisk.view.my.ScanLoginFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.CommonViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.CircularProgressView
import com.lannerio.disk.event.UploadFileEvent
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.entity.SelfGlideUrl
import com.lannerio.framework.core.event.ShareEvent
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getVersion
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.postDelay
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.coroutine.runInBackground
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.RandomUtils
import com.lannerio.framework.core.widget.NoSwipeViewPager
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.uploadmanager.FileUploadManager
import com.lannerio.updata.UpdateFragment
import com.timmy.tdialog.TDialog

import io.reactivex.Observable

import java.io.File
import java.util.concurrent.TimeUnit

import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

open class BaseMainActivity : BaseViewModelActivity() {
    @BindViewModel
    lateinit var mFileViewModel: FileViewModel

    /**
     * One of two UserViewModel fields, the only one declared with isSingle = true and
     * isRegisterError = false. uploadLog and getUserInfo go through this field, while the key,
     * notices, invites, scan login and update check go through mViewModel.
     */
    @BindViewModel(isSingle = true, isRegisterError = false)
    lateinit var mUserViewModel: UserViewModel

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    @BindViewModel(isSingle = true,isRegisterError = true)
    lateinit var mBBSViewModel: BBSViewModel

    @BindViewModel
    lateinit var mCommonViewModel: CommonViewModel

    /**
     * Drives the repeating log upload; startUploadLogTimer cancels it first, and onDestroy cancels
     * it.
     */
    val mUploadLogTimer = RxTimerUtil.newInstance()

    /**
     * Drives the repeating config refresh; onDestroy cancels it.
     */
    val mConfigTimer = RxTimerUtil.newInstance()

    override fun initView() {

        // Builds a per-launch device id from two random lowercase letters followed by the value of
        // RealTimeUtil.getRealTime.
        GlobalSetting.deviceId = RandomUtils.getRandomLowerCaseLetters(2) + RealTimeUtil.getRealTime()

        val intent = Intent(this, UploadService::class.java)
        startService(intent)
        NetStateChangeReceiver.registerReceiver(this)
        startUploadLogTimer()
        startConfigTimer()

        // Parses the stored user JSON. Only when it has a non-null id is that id set as the push
        // alias (sequence 0) and logged along with the registration id.
        Gson().fromJson<UserEntity>(GlobalSetting.user, object : TypeToken<UserEntity>() {
        }.type).id?.run {
            JPushInterface.setAlias(App.context, 0, this)
            LogUtils.error("jiguang regid:" + JPushInterface.getRegistrationID(App.context))
            Log.e("zzz",toString())
        }
        // These requests return through the observers registered in initObserver: the key is
        // stored on mViewModel, and the notice list may open the notice dialog.
        mViewModel.encryptionKey()
        mViewModel.noticeList()
        mUserViewModel.getUserInfo()
    }


    /**
     * 上传日志
     */
    fun startUploadLogTimer() {
        // Cancelling first means a second call restarts the schedule instead of adding a parallel
        // one. The first upload runs at once, not after the first interval.
        mUploadLogTimer.cancel()
        mUserViewModel.uploadLog()
        // 1000 * 60 * 30 = 1,800,000, which is thirty minutes when read as milliseconds.
        mUploadLogTimer.interval(1000 * 60 * 30) {
            mUserViewModel.uploadLog()
        }
    }

    /**
     * 开始定时获取配置
     */
    fun startConfigTimer() {
        mCommonViewModel.config()
        // 1000 * 60 * 5 = 300,000, which is five minutes in milliseconds. The config is also
        // fetched once right away, and the result lands in configLiveData.
        mConfigTimer.interval(1000 * 60 * 5) {
            mCommonViewModel.config()
        }
    }
    @Subscribe
    fun onMessageEvent(it: ShareResultEntity) {
        // The event is sticky, posted from the getFileShareLiveData observer. Removing it stops it
        // from being delivered again to a later subscriber.
        EventBus.getDefault().removeStickyEvent(it)
        IntentBuilder.Builder()
            .putExtra("KEY_LIST", Lists.listToArrayList(it.shareFileInfo))
            .putExtra("KEY_DATA", it.shareUserInfo)
            .startParentActivity(this, ShareResultFragment::class.java)
    }
    @Subscribe
    fun onMessageEvent(it: BBSEntity) {
        IntentBuilder.Builder()
            .putExtra("KEY_DATA", it)
            .putExtra("categoryId", it.categoryId.getInt())
            .startParentActivity(this, CloudResourcesDetailFragment::class.java)
        EventBus.getDefault().removeStickyEvent(it)
    }

    /**
     * 收到极光推送
     */
    @Subscribe
    fun onMessage(event: PushExtraEvent) {
        // Only the "discussComment" type is handled, and every other type is ignored. For that
        // type the article's existence is checked first. checkExistsLiveData then either requests
        // the article detail or shows the deleted-comment toast.
        val entity = Gson().fromJson<PushDataEntity>(event.notificationExtras, object : TypeToken<PushDataEntity>() {
        }.type)
        Log.e("zzz",entity.toJson())
        when(entity.type){
            "discussComment"->{
                getString(R.string.text_comment_deleted)
                // This runs on the UI thread because it shows a progress view and the subscriber
                // thread isn't set here. The sticky push event is removed so it is not handled
                // twice.
                this.runOnUiThread {
                    showProgress()
                    mBBSViewModel.checkExists(entity.articleId,entity)
                    EventBus.getDefault().removeStickyEvent(event)
                }
            }
        }
    }

    override fun initObserver() {
        super.initObserver()
        mViewModel.encryptionKeyLiveData.observe(this) {
            mViewModel.key = it
        }
        mFileViewModel.getFileShareLiveData.observe(this) {
            dismissProgress()
            // The 700 ms delay follows dismissProgress. Posting sticky keeps the event until a
            // handler removes it, as onMessageEvent(ShareResultEntity) does.
            postDelay(700L) {
                EventBus.getDefault().postSticky(it)
            }
        }
        mBBSViewModel.articleDetailLiveData.observe(this) { it ->
            dismissProgress()
            postDelay(700L) {
                it?.let {
                    EventBus.getDefault().postSticky(it)
                }
                // Besides the article itself, any attached pushData is posted as its own sticky
                // event.
                it?.pushData?.let {
                    EventBus.getDefault().postSticky(it)
                }
            }
        }
        mViewModel.setInviterLiveData.observe(this) {
            dismissProgress()
            showToast(getString(R.string.text_invate_success))
        }
        mViewModel.userInfoLiveData.observe(this){
            GlobalSetting.userId = it?.id
        }
        mViewModel.pcLoginScanSuccessLiveData.observe(this){
            dismissProgress()
            ScanLoginFragment.start(this@BaseMainActivity, it, "")
        }
        mCommonViewModel.configLiveData.observe(this) {
            // Both flags default to true when the server sends no adv section.
            AppConfig.launchShow = it.common.adv?.isLaunchShow ?: true
            AppConfig.listShow = it.common.adv?.isListShow ?: true

            it?.common?.run {
                // A gateway list is replaced only when the server sends a non-empty one, so a null
                // or empty list keeps the previous value.
                if (!ipfsgw.isNullOrEmpty()) {
                    AppConfig.ipfsgwList = ipfsgw!!.toMutableList()
                }
                if (!crugw.isNullOrEmpty()) {
                    AppConfig.crugwList = crugw!!.toMutableList()
                }
            }
        }

        mBBSViewModel.checkExistsLiveData.observe(this){
            dismissProgress()
            // A non-null result means the article still exists: progress shows again and its
            // detail is requested, with the result passed along as context. A null result shows
            // the deleted-comment toast.
            it?.run {
                showProgress()
                mBBSViewModel.articleDetail(hashMapOf("id" to articleId),this)
            } ?: showToast(getString(R.string.text_comment_deleted))
        }

        mViewModel.noticeListLiveData.observe(this){
            it?.let {
                // An empty list ends the observer here, so noticeDatalist keeps its previous
                // value.
                if(it.isNullOrEmpty()) return@observe

                noticeDatalist = it
                val oldIdList = mutableListOf<NoticeEntity>()
                // Gathers notices whose id text is not found in the saved comma-joined id string.
                // The check is a case-insensitive substring match.
                noticeDatalist.forEach {
                        if(!shownNoticeIds.contains(it.id.toString(),true)){
                            oldIdList.add(it)
                        }
                }
                // With no unseen notices, nothing is shown because showNotice returns on an empty
                // list. Otherwise the whole list is shown, seen ones included, with the countdown
                // enabled.
                if(oldIdList.isEmpty()){
                    this.showNotice(emptyList(),true)
                }else{
                    this.showNotice(it,true)
                }

            }
        }

        mViewModel.checkUpdateLiveData.observe(this) { versionEntity->
            if(versionEntity != null && canShowUpdateDialog){
                startTimer()
                // The dialog appears only when compareVersion of the server version against the
                // installed one is positive. Its first flag is true only when upgrade equals "1",
                // and an empty content falls back to the default update text.
                if (VersionUtils.compareVersion(versionEntity.version, getVersion(this@BaseMainActivity)) > 0) {
                    UpdateFragment.showFragment(
                        this,
                        TextUtils.equals(versionEntity.upgrade,"1"),
                        versionEntity.address,
                        "xl_disk_v${versionEntity.version}.apk",
                        if (TextUtils.isEmpty(versionEntity.content)) getString(
                            R.string.text_version_updata_tip
                        ) else versionEntity.content,
                        "com.lannerio.clouddisk.release",
                        null
                    )
                }
            }
        }
    }

    /**
     * Non-null while the notice dialog is open. showNotice refuses to open a second one, and both
     * the dismiss listener and the countdown finish clear it.
     */
    var noticeDialog:TDialog?=null

    var noticeDatalist = emptyList<NoticeEntity>()

    /**
     * Persisted through Preference, this holds the comma-joined ids of the last notice list shown,
     * for example "3,5,9".
     */
    var shownNoticeIds: String by Preference("SP_SHOWN_NOTICE_IDS", "")


    private fun showNotice(dataList: List<NoticeEntity>?, flag: Boolean = false) {
        // The method stops on an empty or null list, or when a dialog is already open. Only then
        // does it overwrite the saved ids with those of this list.
        if(Lists.isEmpty(dataList)) return

        if(noticeDialog!=null) return
        shownNoticeIds = dataList?.map {it.id}?.toList()?.joinToString(",") ?: ""

        var tmpAdapter: KotlinAdapter<NoticeEntity>? = null
        var countDownTimer: CountDownTimer? = null
        // index is the selected tab position, and it is captured by the adapter's bind and click
        // lambdas. countDownTimer is shared by every handler that stops the auto-close.
        var index = 0

        noticeDialog = TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_notice_show)
            .setGravity(Gravity.CENTER)
            .setScreenHeightAspect(this, 1f)
            .setScreenWidthAspect(this, 1f)
            .setCancelableOutside(true)
            .addOnClickListener(R.id.iv_close)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.iv_close -> {
                        tDialog.dismiss()
                    }
                }
            }.setOnBindViewListener { viewHolder ->
                val recyclerView = viewHolder.getView<RecyclerView>(com.lannerio.framework.R.id.recycler_view)
                val img = viewHolder.getView<SubsamplingScaleImageView>(R.id.iv_img)
                val tvDes = viewHolder.getView<TextView>(R.id.tv_des)
                val tvTime = viewHolder.getView<TextView>(R.id.tv_time)
                val progressBar = viewHolder.getView<CircularProgressView>(R.id.progress_bar)
                // Tapping anywhere in the dialog stops the countdown, fills the progress ring to
                // 100 and hides the time text. The dialog then stays open until it is closed by
                // hand.
                viewHolder.itemView.onClick {
                    countDownTimer?.cancel()
                    countDownTimer = null
                    progressBar.progress = 100
                    tvTime.visibility = View.INVISIBLE
                }
                tmpAdapter = KotlinAdapter.Builder<NoticeEntity>(R.layout.item_notice_bottom_tab_layout)
                    .addBindView { holder, item ->
                        holder.setText(R.id.textView, item.title)
                        val textView = holder.getView<TextView>(R.id.textView)
                        // Only the row at index gets bold, highlighted styling. It also sets the
                        // description and loads the row's image file. Every other row is reset to
                        // normal styling, because recycled holders keep old styles.
                        if (index == holder.layoutPosition) {
                            textView.paint.isFakeBoldText = true
                            textView.setBackgroundResource(R.drawable.notice_item_selected_bg)
                            textView.setTextColor(Color.parseColor("#fff07724"))
                            tvDes.text = item.title
                            Glide.with(this).asFile().load(SelfGlideUrl(item.getFileUrl(),item.getFileUrl()))
                                .into(object : CustomTarget<File>() {
                                    override fun onResourceReady(
                                        resource: File,
                                        transition: Transition<in File>?
                                    ) {
                                        try {
                                            // Each dimension comes from the decoded bitmap, then
                                            // from the item's stored width or height, then 0. The
                                            // file is decoded once for each dimension.
                                            val imgWidth =
                                                BitmapFactory.decodeFile(resource.absolutePath)?.width
                                                    ?: item.width?: 0
                                            val imgHeight =
                                                BitmapFactory.decodeFile(resource.absolutePath)?.height
                                                    ?: item.height ?: 0
                                            val wm = ContextCompat.getSystemService(
                                                this@BaseMainActivity,
                                                WindowManager::class.java
                                            )!!
                                            val point = Point()
                                            wm.defaultDisplay.getSize(point)
                                            val screenHeight = point.y
                                            // The tall-image branch needs the image to be at least
                                            // screen height and at least 1.3 times as tall as
                                            // wide. Example: 1080x3000 on a 2340-pixel screen
                                            // gives 3000 ≥ 2340 and a ratio of 2.78, so the image
                                            // is shown at scale 1 from the top-left corner. A
                                            // width of 0 makes the ratio Infinity, which still
                                            // passes.
                                            if (imgHeight >= screenHeight && imgHeight.toDouble() / imgWidth >= 1.3) {
                                                // Any exception during decoding or display is
                                                // swallowed in the catch below, which leaves the
                                                // image view unchanged.
                                                img.setMinimumScaleType(2)
                                                img.setImage(
                                                    ImageSource.uri(Uri.fromFile(resource)),
                                                    ImageViewState(
                                                        1f,
                                                        PointF(0f, 0f),
                                                        0
                                                    )
                                                )
                                            } else {
                                                img.setMinimumScaleType(3)
                                                img.setImage(ImageSource.uri(Uri.fromFile(resource)))
                                                img.setDoubleTapZoomStyle(3)
                                            }
                                        } catch (ex: Exception) {
                                        }
                                    }

                                    override fun onLoadCleared(placeholder: Drawable?) {

                                    }
                                })
                        } else {
                            textView.paint.isFakeBoldText = false
                            textView.setBackgroundResource(R.drawable.notice_item_unselected_bg)
                            textView.setTextColor(resources.getColor(R.color.color_333333))
                        }
                    }.onItemClick { holder, item ->
                        countDownTimer?.cancel()
                        countDownTimer = null
                        progressBar.progress = 100
                        tvTime.visibility = View.INVISIBLE
                        // Clicking a tab stops the countdown, moves the selection to the item's
                        // position and rebinds every row. That restyles the tabs and loads the new
                        // item's image.
                        index = dataList?.indexOf(item) ?: 0
                        tmpAdapter?.notifyDataSetChanged()
                    }.create()
                recyclerView.adapter = tmpAdapter
                // The adapter gets its own mutable copy of the list.
                tmpAdapter?.setNewInstance(dataList?.toMutableList())
                if (flag) {
                    // Runs for 30 seconds, ticking each second. Example: with 18,000 ms left the
                    // text shows 18 and the ring shows (30000 − 18000) × 100 / 30000 = 40.
                    countDownTimer = object : CountDownTimer(30 * 1000, 1 * 1000) {
                        override fun onTick(millisUntilFinished: Long) {
                            tvTime.text =
                                getString(R.string.text_automatic_closing_after_x, millisUntilFinished / 1000)
                            progressBar.progress =
                                ((30 * 1000 - millisUntilFinished) * 100 / (30 * 1000)).toInt()
                        }

                        override fun onFinish() {
                            // When the countdown finishes, the dialog is dismissed only if it is
                            // still showing, and the reference is cleared.
                            noticeDialog?.dialog?.apply {
                                if (this.isShowing) {
                                    noticeDialog?.dismiss()
                                    noticeDialog = null
                                }
                            }
                        }
                    }
                    countDownTimer?.start()
                } else {
                    // Without flag there is no countdown, so the ring starts full and the time
                    // text is hidden.
                    progressBar.progress = 100
                    tvTime.visibility = View.INVISIBLE
                }
                // The listener is attached only after 500 ms. RecyclerView also calls onScrolled
                // after layout, so attaching it at once could stop the countdown before the user
                // scrolls.
                postDelay(500L) {
                    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(
                            recyclerView: RecyclerView,
                            newState: Int
                        ) {
                            super.onScrollStateChanged(recyclerView, newState)
                        }

                        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                            countDownTimer?.cancel()
                            countDownTimer = null
                            progressBar.progress = 100
                            tvTime.visibility = View.INVISIBLE
                            super.onScrolled(recyclerView, dx, dy)
                        }
                    })
                }
            }.setOnDismissListener {

                // Dismissing by any route stops the countdown and clears noticeDialog, so the next
                // notice list can open a dialog.
                countDownTimer?.cancel()
                countDownTimer = null
                noticeDialog = null
            }.create().show()
    }

    fun startTimer() {
        // Blocks update dialogs for the next interval, 1000 * 60 * 5 = 300,000, which is five
        // minutes in milliseconds. After that one tick the flag is set back to true.
        canShowUpdateDialog = false
        mTimer.interval(1000 * 60 * 5){
            canShowUpdateDialog = true
        }
    }

    val mTimer = RxTimerUtil.newInstance()

    var canShowUpdateDialog = true
    override fun onResume() {
        super.onResume()
        // A deep link in the launching intent is handled once and then cleared, so a later resume
        // does not open it again. onNewIntent swaps in newer intents, so a link that arrives while
        // the activity is running reaches this check too.
        if (intent.data != null) {
            intent.data?.run {
                handleIntent(this)
                intent.data = null
            }
        }
        // The update check runs on every resume, and checkUpdateLiveData throttles the dialog.
        mViewModel.checkUpdate()
    }

    override fun onDestroy() {
        super.onDestroy()
        mConfigTimer.cancel()
        mUploadLogTimer.cancel()
        mTimer?.cancel()
        NetStateChangeReceiver.unRegisterReceiver(this)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
    }

    @Subscribe
    fun onMessageEvent(intent: Intent) {
        // Handling of an Intent event is delayed 500 ms and posted through the view pager, so it
        // runs on that view's thread once the view is available.
        findViewById<NoSwipeViewPager>(R.id.viewPager).postDelayed({
            intent.data?.run {
                handleIntent(this)
                EventBus.getDefault().removeStickyEvent(this)
            }
        }, 500)
    }

    fun handleIntent(uri: Uri) {
        LogUtils.error(uri.toString())
        // All three scheme spellings take the same path, and other schemes are ignored. A "clouds"
        // link needs a non-empty shareId, and an "article" link needs a non-empty articleId. Links
        // with any other type, or without the matching id, do nothing.
        when (uri.scheme) {
            "loongboxdebug",
            "loongboxDebug",
            "loongbox" -> {
                val shareId = uri.getQueryParameter("shareId")
                val articleId = uri.getQueryParameter("articleId")
                val categoryId = uri.getQueryParameter("categoryId")
                val shareCode = uri.getQueryParameter("shareCode")
                val type = uri.getQueryParameter("type")
                when {
                    TextUtils.equals(
                        type,
                        "clouds"
                    ) && !TextUtils.isEmpty(shareId) -> {
                        showProgress()
                        mFileViewModel.getFileShare(
                            hashMapOf(
                                "code" to shareCode,
                                "id" to CommonUtil.decryptBASE64(shareId)
                            )
                        )
                    }
                    TextUtils.equals(
                        type,
                        "article"
                    ) && !TextUtils.isEmpty(articleId) -> {
                        showProgress()
                        // The article id is converted to an Int. The categoryId query value is
                        // passed through as a string, and null is passed where the push flow
                        // passes a checkExists result.
                        mBBSViewModel.articleDetail(hashMapOf("id" to articleId.getInt()), null, categoryId)
                    }
                }
            }
        }
    }



    /**
     * 处理分享事件
     */
    @Subscribe
    fun onMessageEvent(e: ShareEvent) {
        // Performs the same share lookup as a "clouds" deep link, which also decodes the id from
        // Base64. The result returns through getFileShareLiveData.
        showProgress()
        mFileViewModel.getFileShare(
            hashMapOf(
                "code" to e.extractionCode,
                "id" to CommonUtil.decryptBASE64(e.shareId)
            )
        )
    }

    /**
     * 上传文件
     */
    @Subscribe
    fun onMessage(event: UploadFileEvent) {
        val parentId = event.parentId
        val parentFolderName = event.parentFolderName.orEmpty()
        upload(parentId, parentFolderName, event.list)
    }

    fun upload(parentId: String, parentFolderName: String, list: List<UploadBaseData>) {
        // Each missing or zero-byte file gets its own toast, checked once per distinct path.
        var pathList = list.distinctBy { it.path }
        pathList.filter {
            !File(it.path).exists() || FileUtils.sizeOf(File(it.path)) == 0L
        }.forEach {
            showToast("文件：${it.path} 是空文件，不能上传")
        }

        // Only files that exist and are non-empty are queued. If none remain, the method returns
        // without the queued toast.
        var uploadList = list.filter {
            File(it.path).exists() && FileUtils.sizeOf(File(it.path)) != 0L
        }
        if(Lists.isEmpty(uploadList)) return
        showToast("加入上传队列成功")
        runInBackground {
            // Records are built and handed to the upload manager on a background thread, each with
            // the file hash and the same parent.
            val pathList = mutableListOf<UploadRecord>()
            FileUploadManager.instance.run {
                uploadList.forEach {
                    pathList.add(
                        UploadRecord(
                            localFilePath = it.path,
                            fileCreatedAt = System.currentTimeMillis(),
                            fileHash = it.fileHash,
                            parentFolderId = parentId
                        )
                    )
                }
                // The whole batch is handed over with an empty callback, and UploadExtra carries
                // the target folder id and name.
                uploadFileList(pathList, null,{
                }, UploadExtra(parentId, parentFolderName))
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back is intercepted and routed through onBackKeyPressed, and false is returned instead
        // of the default handling.
        return if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed()
            false
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    var isFirst = true

    /**
     * Exiting takes two presses within 3.5 s. Example: a press at 0 s shows the toast, and a press
     * at 2 s calls onBackPressed. A second press at 4 s would only show the toast again, because
     * isFirst was reset at 3.5 s.
     */
    fun onBackKeyPressed() {
        vibrate()
        // 监听返回键点击事件(连点两次退出)
        if (isFirst) {
            showToast(getString(R.string.text_click_back_key_finish))
            isFirst = false
            Observable.just(1)
                .delay(3500, TimeUnit.MILLISECONDS)
                .subscribe {
                    isFirst = true
                }
        } else {
            onBackPressed()
        }
    }

    /**
     * 触发手机震动
     */
    private fun vibrate() {
        // A 20 ms vibration runs, and only on devices that report a vibrator.
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(20)
        }
    }
}
