package com.lannerio.clouddisk.view

import com.lannerio.clouddisk.ui.ActivityWebViewActivity
import android.Manifest
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.SoundPool
import android.net.Uri
import android.os.Build
import android.os.Build.VERSION.SDK_INT
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Vibrator
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.IntRange
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import cn.jpush.android.api.JPluginPlatformInterface
import cn.jpush.android.api.JPushInterface

import com.arialyy.aria.util.CommonUtil
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.nineoldandroids.view.ViewHelper
import com.pgyer.pgyersdk.PgyerSDKManager
import com.pgyer.pgyersdk.callback.CheckoutCallBack
import com.pgyer.pgyersdk.model.CheckSoftModel
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.apk.utils.Lists
import com.lannerio.apk.utils.VersionUtils
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.OfflineUploadManager
import com.lannerio.clouddisk.entity.NoticeEntity
import com.lannerio.clouddisk.entity.PushDataEntity
import com.lannerio.clouddisk.entity.PushExtraEvent
import com.lannerio.clouddisk.entity.QrcodeEvent
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.event.CloudDiskFileChengeEvent
import com.lannerio.clouddisk.event.HiddenBottomBarEvent
import com.lannerio.clouddisk.event.LogoutEvent
import com.lannerio.clouddisk.event.NewMsgNotifyEvent
import com.lannerio.clouddisk.event.RefreshMessageRecordEvent
import com.lannerio.clouddisk.event.RefreshUserInfoEvent
import com.lannerio.clouddisk.event.SelectMainTabEvent
import com.lannerio.clouddisk.event.ShowDrawerEvent
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.clouddisk.jpush.BadgeUtils
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.utils.Utils
import com.lannerio.clouddisk.view.clouddisk.CloudDiskCollectionFragment
import com.lannerio.clouddisk.view.file.FileFragment
import com.lannerio.clouddisk.view.clouddisk.CloudDiskRecycerBinFragment
import com.lannerio.clouddisk.view.clouddisk.GalleryRecycerBinFragment
import com.lannerio.clouddisk.view.clouddisk.share.ShareResultFragment
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.view.contacts.ContactsFragment
import com.lannerio.clouddisk.view.gallery.GalleryFragment
import com.lannerio.clouddisk.view.message.MessageRecordFragment
import com.lannerio.clouddisk.view.my.MyInfoFragment
import com.lannerio.clouddisk.view.my.QrcodeUtils
import com.lannerio.clouddisk.view.my.ScanLoginFragment
import com.lannerio.clouddisk.view.my.black.BlackListTabFragment
import com.lannerio.clouddisk.view.my.setting.AboutFragment
import com.lannerio.clouddisk.view.my.setting.FeedbackFragment
import com.lannerio.clouddisk.view.my.setting.SettingFragment
import com.lannerio.clouddisk.view.resource.BBSCollectListFragment
import com.lannerio.clouddisk.view.resource.BBSDetailFragment
import com.lannerio.clouddisk.view.resource.BBSTabFragment
import com.lannerio.clouddisk.view.resource.MySharedResourceListFragment
import com.lannerio.clouddisk.view.resource.QuestionFeedbackListFragment
import com.lannerio.clouddisk.view.wallet.WalletFragment
import com.lannerio.clouddisk.viewmodel.BBSViewModel
import com.lannerio.clouddisk.viewmodel.CommonViewModel
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.clouddisk.viewmodel.MailViewModel
import com.lannerio.clouddisk.viewmodel.UserViewModel
import com.lannerio.clouddisk.widget.CircularProgressView
import com.lannerio.clouddisk.widget.XProgressBar
import com.lannerio.clouddisk.widget.tablayout.widget.MsgView
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.fileloadmanager.event.AddIpfsDistributeSuccessEvent
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.base.BaseViewModelActivity
import com.lannerio.framework.core.event.LoginEvent
import com.lannerio.framework.core.event.ShareEvent
import com.lannerio.framework.core.ext.*
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.framework.core.utils.permission.KPermission
import com.lannerio.framework.core.widget.NoSwipeViewPager
import com.lannerio.framework.core.widget.RoundAngleSquareImageView
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.updata.UpdateFragment
import com.lannerio.wechathelper.listener.OnWeChatShareListener
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.timmy.tdialog.TDialog
import com.umeng.commonsdk.UMConfigure

import io.reactivex.Observable

import java.io.Serializable
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * 主界面
 */
class MainActivity : BaseViewModelActivity(), OnWeChatShareListener {
    companion object {
        fun reStart(context: Context) {
            context.startActivity(Intent(context, MainActivity::class.java).apply {
                // Clearing the task makes this the only activity left, so a restart drops any
                // screens that were stacked above the old instance.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        }
    }

    @BindViewModel
    lateinit var mViewModel: UserViewModel

    @BindViewModel
    lateinit var mDiskViewModel: DiskViewModel

    @BindViewModel
    lateinit var mBBSViewModel: BBSViewModel

    @BindViewModel
    lateinit var mIPFSViewModel: IpfsViewModel

    @BindViewModel
    lateinit var mCommonViewModel: CommonViewModel

    @BindViewModel(isRegisterError = false, isSingle = true)
    lateinit var mMailViewModel: MailViewModel

    /**
     * Persisted across launches, so the rising-count check in the NewMsgNotifyEvent handler
     * compares against the last count seen, even one from an earlier session.
     */
    var tempUnreadNum by Preference("SP_TEMP_UNREAD_NUM", 0)

    var bottomAdapter: KotlinAdapter<String>? = null

    /**
     * Set only by the automatic registration in initView, and read by the register observer to
     * tell that path apart from a manual registration.
     */
    var isAutoRegist = false

    private val kPermission = KPermission(this)

    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.activity_main_layout
        ba.mHasTitle = false
    }

    @Subscribe
    fun onMessage(event: ShowDrawerEvent) {
        findViewById<DrawerLayout>(R.id.drawerLayout).openDrawer(Gravity.START)
    }

    override fun initView() {
        if (!Utils.isIgnoringBatteryOptimizations(this)) {
            DialogUtils.showTipDialog(
                this,
                getString(R.string.text_tip),
                getString(R.string.text_ignore_battery_optimization_tip),
                {},
                mActionSure = { Utils.requestIgnoreBatteryOptimizations(this) })
        }
        initSound()
        findViewById<DrawerLayout>(R.id.drawerLayout).setScrimColor(resources.getColor(R.color.color_55888888))
        findViewById<DrawerLayout>(R.id.drawerLayout).addDrawerListener(object :
            DrawerLayout.DrawerListener {

            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                // Shift the main content along with the opening drawer
                val mContent = findViewById<DrawerLayout>(R.id.drawerLayout).getChildAt(0)
                // Moves the content by the visible part of the drawer. For example, a 300 px
                // drawer at slideOffset 0.5 moves it by 150 px.
                ViewHelper.setTranslationX(mContent, drawerView.measuredWidth * slideOffset)
            }

            override fun onDrawerOpened(drawerView: View) {
                initUserInfo()
                if (!GlobalSetting.token.isNullOrEmpty()) {
                    mViewModel.getUserInfo()
                    mViewModel.usedSpaceSize()
                    mMailViewModel.messageUnreadNum()
                    // Shows the last cached size at once. The usedSpaceSize request above updates
                    // the text again through its own observer when it returns.
                    mViewModel.usedSpaceSizeLiveData.value?.let {
                        findViewById<TextView>(R.id.tvUsedSpaceSize).text = getString(
                            R.string.text_used_x,
                            FilesUtil.formatFileSize(it.albumUsedSize + it.fileUsedSize)
                        )
                    }
                }
            }

            override fun onDrawerClosed(drawerView: View) {//抽屉被关闭的时候调用的方法   
                initUserInfo()

            }

            override fun onDrawerStateChanged(newState: Int) {//抽屉的状态改变的时候调用的方法

            }
        })

        val user = GlobalSetting.user
        // The alias is set only when the stored user has an id, so pushes target this account only
        // after login or registration has saved it.
        val id = user.fromJson<UserEntity>().id
        if (id != null) {
            JPushInterface.setAlias(App.context, 0, id)
            LogUtils.error("jiguang regid:" + JPushInterface.getRegistrationID(App.context))
            Log.e("zzz", id)
        }
        kPermission.requestPermission(
            permissions = arrayOf(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ), onResult = {

            }, onDenied = {
            }
        )
        val rvBottomView = findViewById<RecyclerView>(R.id.rvBottomView)
        bottomAdapter = KotlinAdapter
            .Builder<String>(R.layout.item_main_bottom_tab_layout)
            .addBindView { helper, item ->
                helper.setText(R.id.textView, item)
                val itemView = helper.getView<TextView>(R.id.textView)
                // The highlight follows the pager's current page, not the tapped item, so every
                // change of page must be followed by a notifyDataSetChanged.
                if (findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem == helper.layoutPosition) {
                    itemView.setBackgroundResource(R.drawable.shape_main_bottom_tab_bg)
                    itemView.setTextColor(resources.getColor(R.color.picture_color_white))
                } else {
                    itemView.setBackgroundResource(0)
                    itemView.setTextColor(resources.getColor(R.color.color_666666))
                }

            }
            .onItemClick { helper, item ->
                findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem = helper.layoutPosition
                // Rebinds all tabs so the old tab loses its highlight and the new one gains it.
                bottomAdapter?.notifyDataSetChanged()
            }
            .create()
        rvBottomView.adapter = bottomAdapter
        // activity_main_layout also holds view/main/MainActivity's bottom bar; this screen's tabs are rvBottomView
        findViewById<View>(R.id.bottomBar).gone()
        val fragments = mutableListOf<Fragment>(
            FileFragment.newInstance(),
            GalleryFragment.newInstance(),
            ContactsFragment.newInstance(),
            BBSTabFragment.newInstance()
        )
        // The order of this list must match the order of the tab titles below. Tab position n
        // opens page n.
        setupViewPager(findViewById(R.id.viewPager), fragments)

        bottomAdapter?.setNewInstance(
            Lists.newArrayList<String>(
                *arrayOf(
                    getString(R.string.text_file),
                    getString(R.string.text_photo_album_backup), getString(R.string.text_contacts_backup),
                    getString(R.string.text_bbs)
                )
            )
        )
        // Registers automatically only once per install, and only when there is no token. The flag
        // is stored only after registration succeeds.
        if (!GlobalSetting.getIsAutoRegistered() && TextUtils.isEmpty(GlobalSetting.token)) {
            showProgress()
            mViewModel.register()
            isAutoRegist = true
        }
        jPluginPlatformInterface = JPluginPlatformInterface(this)

        EventBus.getDefault().post(RefreshMessageRecordEvent())
        findViewById<LinearLayout>(R.id.llCooperation).onClick {
            val lang =
                if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) "en" else "zh"
            ActivityWebViewActivity.startWebView(
                this,
                "http://www.partner-portal.example/cooperation.html?lang=$lang",
                "",
                HashMap(),
                true,
                false,
                false
            )
        }
        findViewById<LinearLayout>(R.id.llRecycleBin).onClick {
            IntentBuilder.Builder().startParentActivity(this, CloudDiskRecycerBinFragment::class.java)
        } //云盘回收站
        findViewById<LinearLayout>(R.id.llGalleryRecycleBin).onClick {
            IntentBuilder.Builder().startParentActivity(this, GalleryRecycerBinFragment::class.java)
        } //云相册回收站
        findViewById<LinearLayout>(R.id.llCollect).onClick {
            IntentBuilder.Builder().startParentActivity(this, CloudDiskCollectionFragment::class.java)
        } //文件收藏

        findViewById<LinearLayout>(R.id.llCollectBBS).onClick {
            IntentBuilder.Builder().startParentActivity(this, BBSCollectListFragment::class.java)
        } //收藏的灵石互动

        findViewById<LinearLayout>(R.id.llSetting).onClick {
            IntentBuilder.Builder().startParentActivity(this, SettingFragment::class.java)
        } //设置

        findViewById<LinearLayout>(R.id.llInvate).onClick {

            ActivityWebViewActivity.startWebView(
                context = this,
                url = AppConfig.getFriendUrl(),
                title = "",
                mMap = HashMap(),
                full = true,
                false,
                false
            )
        } //邀请好友

        findViewById<LinearLayout>(R.id.llFeedback).onClick {

            IntentBuilder.Builder().startParentActivity(this, FeedbackFragment::class.java)
        } //投诉反馈

        findViewById<LinearLayout>(R.id.llQuestionFeedback).onClick {
            IntentBuilder.Builder().startParentActivity(this, QuestionFeedbackListFragment::class.java)
        } //常见问题

        findViewById<LinearLayout>(R.id.llAboutUs).onClick {
            IntentBuilder.Builder().startParentActivity(this, AboutFragment::class.java)
        } //关于我们

        findViewById<TextView>(R.id.tvPcLogin).onClick {
            ScanQrcodeActivity.start(this, 1016)
        } //扫码页面

        findViewById<TextView>(R.id.tvNotice).onClick {
            if (noticeDatalist.isEmpty()) {
                getString(R.string.text_no_announcement).showToast()
                mViewModel.noticeList()
            } else {
                showNotice(noticeDatalist, false)
            }
        } //公告

        findViewById<LinearLayout>(R.id.llMyShareResouse).onClick {
            IntentBuilder.Builder().startParentActivity(this, MySharedResourceListFragment::class.java)
        } //我的分享资源

        findViewById<LinearLayout>(R.id.llPrize).onClick {
        } //奖品

        findViewById<LinearLayout>(R.id.llWallet).onClick {
            IntentBuilder.Builder().startParentActivity(this, WalletFragment::class.java)
        } //钱包

        findViewById<LinearLayout>(R.id.llActivity).onClick {
        }

        findViewById<LinearLayout>(R.id.llMessage).onClick {
            IntentBuilder.Builder().startParentActivity(this, MessageRecordFragment::class.java)
        } //消息记录

        findViewById<LinearLayout>(R.id.llBlackList).onClick {
            IntentBuilder.Builder().startParentActivity(this, BlackListTabFragment::class.java)
        } //黑名单


        // The preference is cleared before the dialog is shown, so the welcome dialog appears only
        // on the first launch.
        if (appFirstLogin) {
            appFirstLogin = false
            DialogUtils.showLoginSuccessDialog(this)
        }

        // Clears the launcher badge whenever the main screen is built.
        BadgeUtils.setCount(0, this@MainActivity)
    }

    override fun initData() {
        super.initData()
        mViewModel.noticeList()
        startConfigTimer()
    }

    @Subscribe
    fun onMessage(event: PushExtraEvent) {
        // Only "discussComment" pushes are acted on. The article is first checked for existence,
        // and its detail is then opened from checkExistsLiveData.
        val bean: PushDataEntity = event.notificationExtras.fromJson<PushDataEntity>()
        Log.e("zzz", bean.toJson())
        if (bean.type == "discussComment") {
            getString(R.string.text_comment_deleted)
            runOnUiThread {
                this.showProgress()
                mBBSViewModel.checkExists(bean.articleId, bean)
                EventBus.getDefault().removeStickyEvent(event);
            }
        }
    }

    @Subscribe
    fun onMessageEvent(e: AddIpfsDistributeSuccessEvent) {
        // Reloads the first page of up to 100 distribute records after each distribution succeeds.
        AppUploadManager.getInstance()?.ipfsViewModel?.ipfsDistributeList(
            hashMapOf(
                "pageNum" to 1,
                "pageSize" to 100
            )
        )
    }

    private fun initUserInfo() {
        val user = GlobalSetting.user
        val userEntity = user.fromJson<UserEntity>()
        userEntity?.let {
            findViewById<RoundAngleSquareImageView>(R.id.ivUserInfo2).loadUrlImage(
                it.fullAvator,
                R.mipmap.ic_avator_defalut, R.mipmap.ic_avator_defalut
            )
            findViewById<ImageView>(R.id.ivOfficialIcon).visibility(it.inWhiteList == 1)
            findViewById<ImageView>(R.id.ivOfficialIcon).onClick {
                DialogUtils.showBadgeTipDialog(this, 2)
            }
            findViewById<RoundAngleSquareImageView>(R.id.ivUserInfo2).onClick {
                if (!TextUtils.isEmpty(GlobalSetting.token)) {
                    IntentBuilder.Builder().startParentActivity(this, MyInfoFragment::class.java)
                }
            }
            if (TextUtils.isEmpty(GlobalSetting.token)) {
                findViewById<TextView>(R.id.tvUsername2).setText(R.string.text_not_login)
            } else {
                findViewById<TextView>(R.id.tvUsername2).text = it.nickname
            }
        }
        // observe is called every time this method runs. Each call adds one more observer tied to
        // this activity's lifecycle.
        mMailViewModel.messageUnreadNumLiveData.observe(this) {
            setMsgViewNumber(findViewById<MsgView>(R.id.msgCountNum), it.messageCount)
        }
    }

    /**
     * 0 hides the badge. Numbers from 1 to 99 are shown as they are, and anything larger is shown
     * as "99+".
     */
    fun setMsgViewNumber(msgView: MsgView, number: Int) {
        msgView.text = number.toString()
        if (number == 0) {
            msgView.gone()
        } else {
            msgView.visible()
            if (number > 99) {
                msgView.text = "99+"
            } else {
                msgView.text = number.toString()
            }
        }
    }

    override fun onStart() {
        // The monitor call comes before super.onStart, so it records the start before the base
        // class handles it.
        NBSApplicationStateMonitor.getInstance().activityStarted(this.javaClass.name)
        super.onStart()

        jPluginPlatformInterface?.onStart(this)
        NBSAppInstrumentation.activityStartEndIns();

    }

    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(this.javaClass.name)
        super.onStop()
        jPluginPlatformInterface?.onStop(this)

    }

    private fun vibrate() {
        val vibrator = getSystemService(Service.VIBRATOR_SERVICE) as Vibrator
        if (vibrator.hasVibrator()) {
            vibrator.vibrate(20)
        }
    }

    val mTimer = RxTimerUtil.newInstance()
    val mConfigTimer = RxTimerUtil.newInstance()
    val mUnreadMsgTimer = RxTimerUtil.newInstance()
    var canShowUpdateDialog = true
    fun startTimer() {
        // Allows at most one update dialog from checkUpdateLiveData per 300000 ms (5 minutes). The
        // flag opens again when the interval fires.
        canShowUpdateDialog = false
        mTimer.interval(300000) {
            canShowUpdateDialog = true
        }
    }

    /**
     * Fetches config once right away, then every 300000 ms (5 minutes) until onDestroy cancels the
     * timer.
     */
    fun startConfigTimer() {
        mCommonViewModel.config()
        mConfigTimer.interval(300000) {
            mCommonViewModel.config()
        }
    }

    fun startUnreadMsgTimer() {
        // onResume calls this method every time, so the old interval is cancelled first to avoid
        // running polls side by side. It polls every 50000 ms (50 s).
        mUnreadMsgTimer.cancel()
        mMailViewModel.messageUnreadNum()
        mUnreadMsgTimer.interval(50000) {
            mMailViewModel.messageUnreadNum()
        }
    }

    /**
     * @dw Viewpager适配
     */
    private fun setupViewPager(viewPager: ViewPager, fragments: MutableList<Fragment>) {
        viewPager.adapter = FragmentAdapter(supportFragmentManager, fragments)
        // A limit equal to the page count keeps all four pages alive, so switching tabs never
        // recreates a fragment.
        viewPager.offscreenPageLimit = fragments.size
        // The page FirstActivity's entry names (KEY_KEY 0..3), else the first
        viewPager.currentItem = intent.getIntExtra("KEY_KEY", 0)
    }


    /**
     * @dw 登录前认证
     */
    private fun loginAuthentication(view: View, position: Int) {
        if (TextUtils.isEmpty(GlobalSetting.token)) {//未登录
            DialogUtils.showTipDialog(
                this,
                getString(R.string.text_tip),
                getString(R.string.text_please_login_tip),
                {

                }, mActionSure = {

                })
        }

    }

    @Subscribe
    fun onMessage(event: LogoutEvent) {
        finish()
    }

    @Subscribe
    fun onMessage(event: LoginEvent) {
        DialogUtils.showLoginDialog(this, {
            this.showProgress()
            mViewModel.login(it)
        }, {
            // Request code 1001 sends the scanned code to the login branch of the QrcodeEvent
            // handler.
            ScanQrcodeActivity.start(this, 1001)
        }, {
            mViewModel.register()
        })
    }

    var appFirstLogin by Preference("APP_FIRST_LOGIN", true)

    var showGiveNft by Preference("SHOW_GIVE_NFT", false)

    var shownNoticeIds by Preference("SP_SHOWN_NOTICE_IDS", "")

    override fun initObserver() {
        super.initObserver()
        mViewModel.loginSuccessLiveData.observe(this) {
            this.dismissProgress()
            // The user JSON, id and token are all stored before RefreshUserInfoEvent is posted, so
            // listeners read the new session.
            GlobalSetting.user = it.toJson()
            GlobalSetting.userId = it.id
            GlobalSetting.token = it.token
            DialogUtils.showLoginSuccessDialog(this)
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }

        mViewModel.registerSuccessLiveData.observe(this) {
            this.dismissProgress()
            GlobalSetting.user = it?.toJson()
            GlobalSetting.userId = it?.id
            GlobalSetting.token = it.token
            // Both branches show the same dialog. Only the automatic path marks the install as
            // registered and resets the flag.
            if (isAutoRegist) {
                DialogUtils.showLoginSuccessDialog(this)
                GlobalSetting.setIsAutoRegistered()
                isAutoRegist = false
            } else {
                DialogUtils.showLoginSuccessDialog(this)
            }
            EventBus.getDefault().post(RefreshUserInfoEvent())
        }

        mDiskViewModel.getFileShareLiveData.observe(this) {
            this.dismissProgress()
            IntentBuilder.Builder().putExtra(
                "KEY_LIST",
                Lists.listToArrayList(
                    it.shareFileInfo
                ) as Serializable
            ).putExtra("KEY_DATA", it.shareUserInfo)
                .startParentActivity(this, ShareResultFragment::class.java)
        }
        mViewModel.checkUpdateLiveData.observe(this) {
            if (it != null) {
                // Stored on every update response, even when no dialog is shown.
                showGiveNft = it.extra?.givetg ?: false
                if (canShowUpdateDialog) {
                    startTimer()
                    // A dialog appears only when the server version is strictly newer than the
                    // installed one.
                    if (VersionUtils.compareVersion(it.version, getVersion(this)) > 0) {

                        UpdateFragment.showFragment(
                            this,
                            TextUtils.equals(it.upgrade, "1"),
                            it.address,
                            "xl_disk_v${it.version}.apk",
                            if (TextUtils.isEmpty(it.content)) {
                                getString(R.string.text_version_updata_tip)
                            } else {
                                it.content
                            }, "com.lannerio.clouddisk.release", null
                        )
                    }
                }

            }
        }

        mViewModel.setInviterLiveData.observe(this) {
            this.dismissProgress()
            getString(R.string.text_invate_success).showToast()
        }

        mViewModel.userInfoLiveData.observe(this) {
            GlobalSetting.userId = it?.id
            initUserInfo()
        }

        mViewModel.usedSpaceSizeLiveData.observe(this) {
            findViewById<TextView>(R.id.tvUsedSpaceSize).text =
                getString(R.string.text_cloud_used) + FilesUtil.formatFileSize(it.albumUsedSize + it.fileUsedSize)
            findViewById<XProgressBar>(R.id.progressBar).setProgress(
                if (it.albumUsedSize + it.fileUsedSize == 0L) 0 else 2
            )
        }

        mViewModel.pcLoginScanSuccessLiveData.observe(this) {
            this.dismissProgress()
            ScanLoginFragment.start(this, it, "")
        }

        mViewModel.noticeListLiveData.observe(this) {
            // An empty reply keeps the previous list, so the notice button still has something to
            // show.
            if (it.isNullOrEmpty()) return@observe
            noticeDatalist = it

            // If every notice id already appears in the stored id string, an empty list is passed
            // and showNotice returns without a dialog. If any id is new, the whole list is shown.
            showNotice(
                if (it.filter { !shownNoticeIds.contains(it.id.toString(), true) }
                        .isNullOrEmpty()) emptyList() else it, true
            )
        }

        mCommonViewModel.configLiveData.observe(this) {
            it?.common?.let { common ->
                if (!common.ipfsgw.isNullOrEmpty()) {
                    AppConfig.setIpfsgwList(common.ipfsgw!!.toMutableList())
                }
                if (!common.crugw.isNullOrEmpty()) {
                    AppConfig.setCrugwList(common.crugw!!.toMutableList())
                }
            }

        }

        mBBSViewModel.articleDetailLiveData.observe(this) {
            this.dismissProgress()
            IntentBuilder.Builder()
                .putExtra("KEY_DATA", it)
                .putExtra("categoryId", it?.categoryId.getInt())
                .startParentActivity(this, BBSDetailFragment::class.java)

            // Posted as a sticky event so a subscriber that registers after the detail screen
            // starts still gets the push data.
            if (it?.pushData != null) {
                EventBus.getDefault().postSticky(it?.pushData)
            }
        }

        mBBSViewModel.checkExistsLiveData.observe(this) {
            this.dismissProgress()
            if (it != null) {
                this.showProgress()
                // The entity returned here carries the articleId. Its detail is requested next,
                // and the dialog is dismissed in articleDetailLiveData.
                mBBSViewModel.articleDetail(hashMapOf("id" to it.articleId), it)

            } else {
                getString(R.string.text_comment_deleted).showToast()
            }
        }

    }

    var noticeDialog: TDialog? = null

    var noticeDatalist: List<NoticeEntity> = emptyList()
    private fun showNotice(dataList: List<NoticeEntity>?, flag: Boolean = false) {
        if (dataList.isNullOrEmpty()) return
        // Only one notice dialog can be open at a time. The dismiss listener clears this field so
        // the next one can open.
        if (noticeDialog != null) return

        // Replaces the stored ids with the ids of this list. For example, ids 3 and 7 are stored
        // as "3,7".
        shownNoticeIds = dataList?.map { it.id }?.joinToString(",") ?: ""

        var adapter: KotlinAdapter<NoticeEntity>? = null
        // Position of the selected notice. The bind step fills the dialog body from the item at
        // this position.
        var index = 0
        var countdownTimer: CountDownTimer? = null
        noticeDialog = TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_notice_show)
            .setGravity(Gravity.CENTER)
            .setScreenHeightAspect(this, 1f)
            .setScreenWidthAspect(this, 1f)
            .setCancelableOutside(true)
            .addOnClickListener(R.id.iv_close)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.iv_close) {
                    tDialog.dismiss()
                }
            }
            .setOnBindViewListener { viewHolder ->
                val recyclerView = viewHolder.getView<RecyclerView>(R.id.recycler_view)
                val ivImg = viewHolder.getView<ImageView>(R.id.iv_img)
                val tvDes = viewHolder.getView<TextView>(R.id.tv_des)
                val tvTime = viewHolder.getView<TextView>(R.id.tv_time)
                val progressBar = viewHolder.getView<CircularProgressView>(R.id.progress_bar)

                // Any tap on the dialog stops the auto countdown and shows the bar as full.
                viewHolder.itemView.onClick {
                    countdownTimer?.cancel()
                    countdownTimer = null
                    progressBar.progress = 100
                    tvTime.setVisibility(4)
                }
                adapter =
                    KotlinAdapter
                        .Builder<NoticeEntity>(R.layout.item_notice_bottom_tab_layout)
                        .addBindView { helper, item ->
                            // The selected tab shows its notice in the dialog body
                            helper.setText(R.id.textView, item.title)
                            val itemView = helper.getView<TextView>(R.id.textView)
                            // Only the selected item writes the shared description and image
                            // views, so the body always shows the selected notice.
                            if (helper.layoutPosition == index) {
                                itemView.setBackgroundResource(R.drawable.shape_main_bottom_tab_bg)
                                itemView.setTextColor(resources.getColor(R.color.picture_color_white))
                                tvDes.text = item.content
                                ivImg.loadUrlImage(item.image, R.mipmap.ic_logo, R.mipmap.ic_logo)
                            } else {
                                itemView.setBackgroundResource(0)
                                itemView.setTextColor(resources.getColor(R.color.color_666666))
                            }
                        }
                        .onItemClick { helper, item ->
                            countdownTimer?.cancel()
                            countdownTimer = null
                            progressBar.progress = 100
                            tvTime.setVisibility(4)
                            // Finds the tapped item's position in the source list, and then
                            // rebinds to move the highlight and the body.
                            index = dataList?.indexOf(item) ?: 0
                            adapter?.notifyDataSetChanged()

                        }
                        .create()
                recyclerView.adapter = adapter
                adapter?.setNewInstance(dataList?.toMutableList())

                // Only automatic showings (flag true) run the 5 s countdown. Showings from the
                // notice button start with the bar full.
                if (flag) {
                    countdownTimer = object : CountDownTimer(5000, 100) {
                        override fun onTick(millisUntilFinished: Long) {
                            // Rounds the remaining time up to whole seconds and maps the elapsed
                            // time to 0 to 100. For example, at 4300 ms left it shows "5s" and
                            // progress (5000-4300)*100/5000 = 14.
                            tvTime.text = "${millisUntilFinished / 1000 + 1}s"
                            progressBar.progress = ((5000 - millisUntilFinished) * 100 / 5000).toInt()
                        }

                        override fun onFinish() {
                            progressBar.progress = 100
                            tvTime.setVisibility(4)
                        }
                    }
                    countdownTimer?.start()
                } else {
                    progressBar.progress = 100
                    tvTime.setVisibility(4)
                }

                // The listener is added after 500 ms, so scroll-state changes before then do not
                // stop the countdown.
                postDelay(500L) {
                    recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                            super.onScrollStateChanged(recyclerView, newState)
                            countdownTimer?.cancel()
                            countdownTimer = null
                            progressBar.progress = 100
                            tvTime.setVisibility(4)
                        }
                    })
                }
            }
            .setOnDismissListener {
                // Stops the countdown so it does not keep updating views once the dialog is gone.
                countdownTimer?.cancel()
                countdownTimer = null
                noticeDialog = null
            }
            .create()
            .show()
    }


    @Subscribe
    fun onMessage(event: SelectMainTabEvent) {
        // Events may arrive off the main thread, so the tab switch is posted to the UI thread.
        runOnUiThread {
            setCurrentItem(event.tabPosition)
        }
    }

    private fun setCurrentItem(@IntRange(from = 0, to = 5) position: Int) {
        findViewById<RecyclerView>(R.id.rvBottomView).scrollToPosition(position)
        findViewById<NoSwipeViewPager>(R.id.viewPager).currentItem = position
        // Rebinds the tabs so the highlight follows the new page.
        bottomAdapter?.notifyDataSetChanged()
    }

    @Subscribe
    fun onMessage(event: HiddenBottomBarEvent) {
        findViewById<RecyclerView>(R.id.rvBottomView).visibility(event.isShow)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        kPermission.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    var isSelectHome = true
    var isFirst = true
    fun onBackKeyPressed() {
        vibrate()
        if (isFirst) {
            getString(R.string.text_click_back_key_finish).showToast()
            isFirst = false
            // A second Back press within 3500 ms leaves the app. After that delay the next press
            // shows the hint again.
            Observable.just(1).delay(3500, TimeUnit.MILLISECONDS).subscribe {
                isFirst = true
            }
        } else {
            // Finishes every activity of this task and then brings up the home screen.
            ActivityCompat.finishAffinity(this)
            val home = Intent(Intent.ACTION_MAIN)
            home.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP

            home.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
            home.addCategory(Intent.CATEGORY_HOME)
            startActivity(home)
            overridePendingTransition(R.anim.abc_fade_in, R.anim.abc_fade_out)
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, this@MainActivity.javaClass.name);
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackKeyPressed()
            // Back is fully handled here. Returning before super means the default finish never
            // runs.
            return false
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(this@MainActivity.javaClass.name)
        super.onResume()

        intent.data?.let {
            handleIntent(it)
            // Clearing the data stops the same deep link from being handled again on the next
            // resume.
            intent.data = null
        }
        mViewModel.checkUpdate()
        checkVersionUpdate()
        val notificationManager =
            this.notificationManager
        notificationManager?.cancelAll()
        // Upload timers run only while this screen is resumed. onPause stops them.
        OfflineUploadManager.getInstance().startUploadTimer()
        OfflineUploadManager.getInstance().startPublishDynamicTimer()
        if (!TextUtils.isEmpty(GlobalSetting.token)) {
            initUserInfo()
        }
        BadgeUtils.setCount(0, this@MainActivity)

        startUnreadMsgTimer()

        NBSAppInstrumentation.activityResumeEndIns();
    }

    override fun onPause() {
        super.onPause()
        OfflineUploadManager.getInstance().stopAllTimer()
    }

    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        mConfigTimer.cancel()
        mUnreadMsgTimer.cancel()
    }

    /**
     * 检查是否需要更新
     */
    private fun checkVersionUpdate() {
        PgyerSDKManager.checkVersionUpdate(this, object : CheckoutCallBack {
            override fun onNewVersionExist(model: CheckSoftModel?) {//新版本会返回版本信息
                if (model != null) {
                    model.printJson("onNewVersionExist")
                    UpdateFragment.showFragment(
                        this@MainActivity,
                        model.isNeedForceUpdate,
                        model.downloadURL,
                        "xl_disk_v${model.buildVersion}.apk",
                        if (TextUtils.isEmpty(model.buildUpdateDescription)) {
                            getString(R.string.text_version_updata_tip)
                        } else {
                            model.buildUpdateDescription
                        }, "com.lannerio.clouddisk.release", null
                    )
                }
                getString(R.string.text_version_updata_tip)
            }

            override fun onNonentityVersionExist(error: String?) {//没有新版本，会返回错误信息

                error?.printJson()

            }

            override fun onFail(msg: String?) {//手动检测版本失败回调(非自动检测失败)

                msg?.printJson()
            }
        })
    }

    fun launchBrowse(url: String) {
        val uri: Uri = Uri.parse(url)
        startActivity(Intent(Intent.ACTION_VIEW, uri))
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so that onResume reads the new deep link data.
        setIntent(intent)
    }

    var jPluginPlatformInterface: JPluginPlatformInterface? = null

    @Subscribe
    fun onMessageEvent(intent: Intent) {
        // Handling is delayed by 500 ms and posted through a view, so it runs on the UI thread
        // once the view is laid out.
        findViewById<RecyclerView>(R.id.rvBottomView).postDelayed({
            val intentData = intent.data
            intentData?.let {
                handleIntent(it)
                EventBus.getDefault().removeStickyEvent(it)
            }
        }, 500)
    }

    fun handleIntent(uri: Uri) {
        LogUtils.error(uri.toString())
        /*scheme://host/path?param1=value1&param2=value2*/
        if (uri.scheme == "loongboxdebug" || uri.scheme == "loongboxDebug" || uri.scheme == "loongbox") {
            val shareId = uri.getQueryParameter("shareId")
            val articleId = uri.getQueryParameter("articleId")
            val categoryId = uri.getQueryParameter("categoryId")
            val extractionCode = uri.getQueryParameter("extractCode")
            val shareType = uri.getQueryParameter("type")
            // A file share needs a non-empty shareId. The id is Base64-decoded before it is sent,
            // and extractCode may be null.
            if (TextUtils.equals(shareType, "clouds") && !shareId.isNullOrEmpty()) {
                this.showProgress()

                mDiskViewModel.getFileShare(
                    hashMapOf(
                        "code" to extractionCode,
                        "id" to CommonUtil.decryptBASE64(shareId)
                    )
                )
            } else if (TextUtils.equals(shareType, "article") && !articleId.isNullOrEmpty()) {
                this.showProgress()
                mBBSViewModel.articleDetail(
                    hashMapOf("id" to articleId.getInt()), null, categoryId
                )
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(this@MainActivity.javaClass.name);
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns();
    }

    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(this@MainActivity.javaClass.name)
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns();
    }

    override fun onWeChatShareStart() {

    }

    @Subscribe
    fun onMessageEvent(e: ShareEvent) {
        this.showProgress()
        mDiskViewModel.getFileShare(
            hashMapOf(
                "code" to e.extractionCode,
                "id" to CommonUtil.decryptBASE64(e.shareId)
            )
        )
    }

    @Subscribe
    fun onMessageEvent(e: CloudDiskFileChengeEvent) {
        findViewById<View>(R.id.viewBackground).visibility(!e.isEmpty)
    }

    @Subscribe
    fun onMessageEvent(e: QrcodeEvent) {

        // Request codes match the scanner launches: 1001 comes from the login dialog and 1016 from
        // the PC-login button.
        if (e.requestCode == 1001) {
            EventBus.getDefault().removeStickyEvent(e);
            this.showProgress()
            mViewModel.login(e.qrcode)
        } else if (e.requestCode == 1016) {
            // decrypt returns a pair: first is the code type, second is its payload. Types not
            // listed below are ignored.
            val decrypt = QrcodeUtils.decrypt(e.qrcode)
            val type = decrypt.first
            when (type) {
                "scLogin" -> {
                    this.showProgress()
                    val token = decrypt.second
                    mViewModel.pcLoginScan(token)
                }
                "invateFriends" -> {
                    this.showProgress()
                    mViewModel.setInviter(
                        hashMapOf("inviteCode" to decrypt.second)
                    )
                }
                "POPULARIZE" -> {
                    this.showProgress()
                    mViewModel.marketingBind(
                        GlobalSetting.deviceId,
                        UMConfigure.getUMIDString(BaseApp.context),
                        decrypt.second
                    )
                }
            }

        }

    }

    override fun onWeChatShareCancel(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareAuthDenied(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareError(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSentFailed(resp: SendMessageToWX.Resp) {
    }

    override fun onWeChatShareSuccess(resp: SendMessageToWX.Resp) {
    }

    @Subscribe
    fun onMessage(event: NewMsgNotifyEvent) {
        // Notifies only when the unread count rises. For example, 3 to 5 notifies, but 5 to 5 or 5
        // to 2 does not. The new count is stored either way.
        if (tempUnreadNum < event.unreadMsg) {
            notification()
        }
        tempUnreadNum = event.unreadMsg
    }

    fun playSound() {
        soundPool?.play(newMessageSound, 0.8f, 0.8f, 1, 0, 1f);
    }

    var soundPool: SoundPool? = null
    /**
     * -1 until load returns a sound id.
     */
    var newMessageSound = -1
    fun initSound() {
        try {
            val pool = SoundPool.Builder().build()
            // soundPool is assigned only after load succeeds, so if load fails, playSound does
            // nothing.
            newMessageSound = pool.load(App.context, R.raw.raw_new_msg, 1)
            soundPool = pool
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    var notifyId = 1

    fun notification() {
        playSound()
        // The sound plays in all cases. The system notification is shown only when the app is in
        // the background.
        if (App.context.isAppOnForeground()) {
            return;
        }
        val intent = Intent(this, MainActivity::class.java)
        val pendingIntent =
            PendingIntent.getActivity(this, 0, intent, 0)

        // From Android O on, a notification must name a channel, so the channel is created before
        // the notification is built.
        val notification = if (SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = "小龙云消息提醒";
            val importance = NotificationManager.IMPORTANCE_HIGH;
            val NOTIFICATION_CHANNEL_ID = "channelId";
            val notificationChannel = NotificationChannel(
                NOTIFICATION_CHANNEL_ID, channelName, importance
            );
            notificationManager?.createNotificationChannel(
                notificationChannel
            );

            Notification.Builder(this)
                .setChannelId(NOTIFICATION_CHANNEL_ID)
                .setContentTitle(getString(R.string.text_msg_tip))
                .setContentText(getString(R.string.text_receive_a_new_msg))
                .setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources, R.mipmap.ic_logo
                    )
                )
                .setVibrate(longArrayOf(0, 1000, 1000, 1000))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        } else {
            NotificationCompat.Builder(this)
                .setContentTitle(getString(R.string.text_msg_tip))
                .setContentText(getString(R.string.text_receive_a_new_msg))
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ic_logo)
                .setLargeIcon(
                    BitmapFactory.decodeResource(
                        resources, R.mipmap.ic_logo
                    )
                )
                .setVibrate(longArrayOf(0, 1000, 1000, 1000))
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build()
        }
        // Each notification gets a new id, so earlier ones stay in the shade instead of being
        // replaced.
        notificationManager?.notify(notifyId++, notification)
    }
}
