/*
 * Plays a remote video, passed in either as a FileEntity or as a plain URL, in an embedded GSY
 * player, and lets the user cast it to a DLNA renderer or queue it for download. The companion
 * startActivity overloads put the input under KEY_DATA or KEY_URL, and initView reads it back to
 * set up the player and its aspect ratio. For casting, showSelectDeviceDialog starts a device
 * search and lists the shared deviceList in a bottom dialog. playUrl then hands the URL to
 * mClingPlayControl and, on success, posts ScreenStatusEvent(PLAY) through EventBus. onMessage
 * reacts to that event by pausing local playback, showing viewScreenControl and starting a
 * one-second position poll. The remote buttons and the poll keep currProgress, isPause, isExit and
 * mClingPlayControl.currentState consistent with each other.
 */
package com.lannerio.clouddisk.view.clouddisk.detail

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.ScreenStatusEvent
import com.lannerio.clouddisk.event.ClingStateEvent
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.clouddisk.TransferListTabFragment
import com.lannerio.clouddisk.viewmodel.IpfsViewModel
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.add
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getDouble
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.substring
import com.lannerio.framework.core.ext.throttleLatest
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.utils.LogUtils
import com.lannerio.screen.cling.callback.ControlCallback
import com.lannerio.screen.cling.callback.ControlReceiveCallback
import com.lannerio.screen.cling.entity.ClingDevice
import com.lannerio.screen.cling.entity.ClingPlayState
import com.lannerio.screen.cling.entity.ClingPlayType
import com.lannerio.screen.cling.entity.IDevice
import com.lannerio.screen.cling.listener.ClingStateBroadcastReceiver
import com.lannerio.screen.cling.listener.DeviceListChangedListener
import com.lannerio.screen.cling.manager.ClingManager
import com.lannerio.screen.cling.playUrl
import com.lannerio.screen.cling.refreshDeviceList
import com.lannerio.screen.cling.util.XDate
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import com.timmy.tdialog.listener.OnBindViewListener
import com.timmy.tdialog.listener.OnViewClickListener

import java.io.File
import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_show_detail_video_exo_layout.*
import kotlinx.coroutines.Dispatchers

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class ShowDetailVideoGsyActivity : BaseDlanScreeActivity() {
    @JvmField
    var _nbs_trace: NBSTraceUnit? = null

    /**
     * Created in setUp and null before it; the fullscreen button, onBackPressed and
     * onConfigurationChanged read its screenType to tell landscape from portrait, and onDestroy
     * releases it.
     */
    var orientationUtils: OrientationUtils? = null
    /**
     * Holds the device picker built by showSelectDeviceDialog so that a later PLAY event can
     * dismiss it.
     */
    var mTDialog: TDialog? = null

    @BindViewModel
    lateinit var mViewModel: IpfsViewModel
    /**
     * Assigned in initView; onDestroy calls unregisterReceiver on it, so initView must have run
     * before the activity is destroyed, otherwise the lateinit access throws.
     */
    lateinit var mVolumeChangeHelper: VolumeChangeHelper

    /**
     * Rebuilt every time the picker dialog binds its views and null until then; the device
     * listeners use ?. so that changes arriving before any dialog is shown only touch deviceList.
     */
    var mAdapter: KotlinAdapter<ClingDevice>? = null
    /**
     * Empty-state label inside the picker dialog; it is assigned in bindView and toggled whenever
     * the device list changes.
     */
    var tvEmptyDevice: TextView? = null

    /**
     * Android requires requestWindowFeature to be called before the content view is set, so the
     * no-title and fullscreen window setup is done in this attribute hook rather than in initView.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mContentLayoutId = R.layout.fragment_show_detail_video_exo_layout
        ba.mHasTitle = false
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
    }

    override fun initView() {
        super.initView()

        // Registers this activity with Aria's upload and download managers; download() later
        // issues tasks through the same Aria.download(this) receiver.
        Aria.upload(this).register()

        Aria.download(this).register()

        mVolumeChangeHelper = VolumeChangeHelper(this)
        gone(viewScreenControl)
        // Switches GSY playback to MediaCodec hardware decoding before setUp creates the player.
        GSYVideoType.enableMediaCodec()
        // A portrait source keeps its own ratio: width 1080 and height 1920 give 1920/1080 ≈ 1.78
        // > 1, so the ratio becomes "1080:1920". A landscape source (1920×1080 gives 0.56) or a
        // missing size falls back to 16:9. The seek bar range starts from the entity's duration,
        // and the player's progress listener later overwrites it.
        intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            setUp(it.fileUrl)
            if (it.width.getLong() > 0f && it.height.getLong() > 0 && it.height.getDouble() / it.width.getDouble() > 1) {
                setPlayerDimensionRatio(it.width.getLong(), it.height.getLong())
            } else {
                setPlayerDimensionRatio(16, 9)
            }
            seekBar.max = it.duration.toInt()
            tvTimeLength.text = XDate.toTimeString(it.duration)
        }
        // A bare URL has no size information, so it is always shown at 16:9; if both extras were
        // present, this second setUp would replace the first.
        intent?.getStringExtra("KEY_URL")?.let {
            setUp(it)
            setPlayerDimensionRatio(16, 9)
        }
        // Casting uses the entity's fileUrl when one exists and the raw KEY_URL otherwise; an
        // entity with a null fileUrl opens no dialog.
        llScreen.onClick {
            intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
                it.fileUrl?.let { it1 -> showSelectDeviceDialog(it1) }
            }
            intent?.getStringExtra("KEY_URL")?.let {
                showSelectDeviceDialog(it)
            }
        }
        // Queues the download first, then opens the transfer list with KEY_TYPE 2.
        llDownload.onClick {
            intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
                download(it)
                IntentBuilder.Builder().putExtra("KEY_TYPE", 2)
                    .startParentActivity(this@ShowDetailVideoGsyActivity, TransferListTabFragment::class.java)
            }
            intent?.getStringExtra("KEY_URL")?.let {
                download(it)
                IntentBuilder.Builder().putExtra("KEY_TYPE", 2)
                    .startParentActivity(this@ShowDetailVideoGsyActivity, TransferListTabFragment::class.java)
            }
        }

        // Device callbacks are marshalled onto the UI thread because they touch deviceList (the
        // list handed to the adapter) and the views. They run whether or not the picker dialog is
        // open.
        setOnDeviceListChangedListener(object : DeviceListChangedListener {
            override fun onDeviceAdded(device: IDevice<*>) {
                runOnUiThread {
                    deviceList.add(device as ClingDevice)
                    mAdapter?.notifyDataSetChanged()

                    // The empty label's visibility follows whether the adapter's data is null or
                    // empty.
                    tvEmptyDevice?.let {
                        it.visibility(
                            mAdapter?.data.isNullOrEmpty()
                        )
                    }


                }
            }

            override fun onDeviceRemoved(device: IDevice<*>) {
                runOnUiThread {
                    deviceList.remove(device as ClingDevice)
                    mAdapter?.notifyDataSetChanged()
                    tvEmptyDevice?.let {
                        it.visibility(mAdapter?.data.isNullOrEmpty())
                    }
                }
            }
        })
        initControl()
        // Volume-down to the minimum mutes the renderer directly; volume-up goes through the
        // throttled onFilterVolumeChange rather than calling setVolume on every key event.
        mVolumeChangeHelper.registerVolumeChangeListener(object :
            VolumeChangeHelper.VolumeChangeListener {
            override fun onVolumeDownToMin() {
                setVolume(0)
            }

            override fun onVolumeUp(currentVolume: Int) {
                LogUtils.error("currentVolume:" + currentVolume)
                onFilterVolumeChange.invoke(currentVolume)
            }
        })


    }

    /**
     * Only receive() forwards the value; the success and fail callbacks are empty, so on failure
     * action never runs.
     */
    fun getVolume(action: (Long) -> Unit) {
        mClingPlayControl.getVolume(object : ControlReceiveCallback {
            override fun receive(response: Long) {
                action.invoke(response)
            }

            override fun success(response: Any) {

            }

            override fun fail(response: Exception) {

            }
        })
    }


    /**
     * Scales the device volume step before sending it to the renderer, using integer arithmetic: 3
     * → 3*20/3 = 20, 15 → 100, 1 → 20/3 = 6. Calls pass through throttleLatest with a 1000 ms
     * window on the main dispatcher.
     */
    val onFilterVolumeChange = throttleLatest<Int>(this, 1000L, Dispatchers.Main) { currentVolume ->

        setVolume(currentVolume * 20 / 3)
    }

    val mTimer: RxTimerUtil = RxTimerUtil.newInstance()
    /**
     * This field is separate from mClingPlayControl.currentState, which is the state that the
     * buttons, the poll and the device picker actually consult.
     */
    var currentState: ClingPlayState = ClingPlayState.PLAY
    /**
     * Sends the absolute volume to the renderer; both the success and the failure results are
     * ignored.
     */
    fun setVolume(progress: Int) {
        mClingPlayControl.setVolume(progress, object : ControlCallback {
            override fun success(response: Any) {

            }

            override fun fail(response: Exception) {

            }
        })
    }

    /**
     * Cancelling first keeps repeated PLAY events from stacking several intervals. Each second the
     * renderer's position is compared with currProgress: an unchanged value is treated as paused,
     * and a changed value as playing. After a local pause press, isPause makes the first moving
     * tick return early without touching the icon or the seek bar, since the renderer may still be
     * advancing. The tick after that sees an unchanged position and switches to PAUSE.
     */
    fun startTimer() {
        mTimer.cancel()
        mTimer.interval(1000) {
            mClingPlayControl.getPositionInfo(object : ControlReceiveCallback {
                override fun receive(response: Long) {
                    runOnUiThread {
                        LogUtils.error("size:" + response)
                        if (currProgress == response.toInt()) {
                            findViewById<ImageView>(R.id.ivPauseOrStart)
                                .setImageResource(R.mipmap.ic_screen_play)
                            mClingPlayControl.currentState = ClingPlayState.PAUSE
                        } else {
                            if (isPause) {
                                isPause = false
                                return@runOnUiThread
                            }
                            findViewById<ImageView>(R.id.ivPauseOrStart)
                                .setImageResource(R.mipmap.ic_screen_pause)
                            mClingPlayControl.currentState = ClingPlayState.PLAY
                        }
                        seekBar.progress = response.toInt()
                        currProgress = seekBar.progress
                        tvCurrentTime.text = XDate.toTimeString(currProgress)
                    }

                }

                override fun success(response: Any) {

                }

                override fun fail(response: Exception) {

                }
            })


        }
    }

    /**
     * Last position taken from the poll or from a seek-bar release, in seek-bar units; it is the
     * baseline for pause detection and for the ±30 jumps.
     */
    var currProgress = 0
    fun initControl() {
        intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            tvTitle.text = it.fileName
        }
        ivFinish.onClick {
            finish()
        }
        // Switching devices only works for launches that carry KEY_DATA; a KEY_URL launch makes
        // this button do nothing.
        ivChangeDevice.onClick {
            intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
                it.fileUrl?.let { it1 -> showSelectDeviceDialog(it1) }
            }
        }
        // The icon is changed optimistically before the remote call and put back in fail().
        // isPause is set before pause() so that the next poll tick does not flip the icon straight
        // back.
        ivPauseOrStart.onClick {
            if (mClingPlayControl.currentState == ClingPlayState.PLAY) {
                isPause = true
                ivPauseOrStart.setImageResource(R.mipmap.ic_screen_play)
                mClingPlayControl.pause(object : ControlCallback {
                    override fun success(response: Any) {
                        ivPauseOrStart.setImageResource(R.mipmap.ic_screen_play)
                    }

                    override fun fail(response: Exception) {
                        showToast("操作失败")
                        ivPauseOrStart.setImageResource(R.mipmap.ic_screen_pause)
                    }
                })
            } else {
                ivPauseOrStart.setImageResource(R.mipmap.ic_screen_pause)
                mClingPlayControl.play(object : ControlCallback {
                    override fun success(response: Any) {
                        ivPauseOrStart.setImageResource(R.mipmap.ic_screen_pause)
                    }

                    override fun fail(response: Exception) {
                        showToast("操作失败")
                        ivPauseOrStart.setImageResource(R.mipmap.ic_screen_play)
                    }
                })

            }
        }
        // Updates the label at once and seeks in milliseconds, e.g. currProgress 100 → label 70,
        // seek(70000). currProgress itself is left for the next poll to update.
        ivScreenBack.onClick {
            tvCurrentTime.text = XDate.toTimeString(currProgress - 30)
            mClingPlayControl.seek(
                (currProgress - 30) * 1000,
                object : ControlCallback {
                    override fun success(response: Any) {

                    }

                    override fun fail(response: Exception) {
                        showToast("操作失败")
                    }

                })

        }
        // Same as the back jump but forward through the add extension: currProgress 100 → label
        // 130, seek(130000).
        ivScreenForward.onClick {
            tvCurrentTime.text = XDate.toTimeString(add(currProgress, 30))
            mClingPlayControl.seek(
                add(currProgress, 30) * 1000,
                object : ControlCallback {
                    override fun success(response: Any) {

                    }

                    override fun fail(response: Exception) {
                        showToast("操作失败")
                    }

                })
        }
        // isExit is set before stop() so that a STOP or PLAY_COMPLETE event arriving through
        // onMessage also finishes the activity, even if this callback's own finish does not run.
        ivExit.onClick {
            isExit = true
            mClingPlayControl.stop(object : ControlCallback {
                override fun success(response: Any) {
                    runOnUiThread {
                        gone(viewScreenControl)
                        finish()
                        mClingPlayControl.currentState = ClingPlayState.PLAY_COMPLETE
                    }

                }

                override fun fail(response: Exception) {
                    showToast("操作失败")
                }

            })
        }
        // Only onStopTrackingTouch seeks, so dragging sends one seek per release rather than one
        // per step; releasing at 45 sends seek(45000).
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                currProgress = seekBar.progress
                tvCurrentTime.text = XDate.toTimeString(currProgress)
                mClingPlayControl.seek(
                    currProgress * 1000,
                    object : ControlCallback {
                        override fun success(response: Any) {

                        }

                        override fun fail(response: Exception) {
                            showToast("操作失败")
                        }

                    })
            }
        })

    }

    @Subscribe
    fun onMessage(event: ScreenStatusEvent) {
        when (event.status) {
            ClingPlayState.PLAY -> {
                videoPlayer.onVideoPause()
                visible(viewScreenControl)
                mTDialog?.dismiss()
                startTimer()
            }
            ClingPlayState.STOP -> {
                if (isExit) {
                    finish()
                }
                gone(viewScreenControl)
                mTimer.cancel()
            }
            ClingPlayState.PLAY_COMPLETE -> {
                if (isExit) {
                    finish()
                }
                gone(viewScreenControl)
                mTimer.cancel()
            }
            else -> {
            }
        }
    }

    /**
     * Any renderer state event pauses the local player so that the two do not play at the same
     * time.
     */
    @Subscribe
    fun onMessage(event: ClingStateEvent) {
        videoPlayer.onVideoPause()
    }

    var isExit = false


    /**
     * Queues a GET download of a bare URL to the path built by getImagePath, tagged with a fixed
     * extend-field string instead of entity data.
     */
    fun download(url: String) {
        showToast(getString(R.string.text_download_queue_added))
        Aria.download(this)
            .load(url)
            .setFilePath(getImagePath(url), true)
            .setExtendField("DOWNLOAD_IN_IMAGE_COVER")
            .option(HttpOption().apply {
                setRequestType(RequestEnum.GET)
                addHeader("Content-Type", "text/plain")
            })
            .create() //启 动下载

    }

    /**
     * Saves to the entity's own localFilePath and stores the whole entity as JSON in Aria's extend
     * field.
     */
    private fun download(fileEntity: FileEntity) {
        showToast(getString(R.string.text_download_queue_added))
        Aria.download(this)
            .load(fileEntity.fileUrl)     //读取下载地址
            .setFilePath(fileEntity.localFilePath, true) //设置文件保存的完整路径
            .setExtendField(fileEntity.toJson())
            .option(HttpOption().also {
                it.setRequestType(RequestEnum.GET)
                it.addHeader("Content-Type", "text/plain")
            })
            .create() //启 动下载
    }

    /**
     * Builds the target path under the public Downloads directory in a smallDragonDisk folder.
     * mkdir creates only that single level. The file name is the last element that the substring
     * extension returns for "/"; only when that chain yields null does the name fall back to the
     * current millis plus ".mp4".
     */
    fun getImagePath(path: String?): String {
        val downloadDir = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        )
        val appDir = File(downloadDir, "smallDragonDisk")
        if (!appDir.exists()) {
            appDir.mkdir()
        }
        val lastSplit: String? = path?.substring("/")?.last()?.toString()
        val fileName: String = lastSplit ?: System.currentTimeMillis().toString() + ".mp4"
        val relativePath = File(appDir, fileName).absolutePath
        LogUtils.error("文件保存路径：${relativePath}")
        return relativePath
    }

    /**
     * Prepares the GSY player for url: a centre-cropped thumbnail that Glide loads from the same
     * URL, a hidden title, and a visible back button. Autoplay starts right away. Rotation is
     * handed to this activity's OrientationUtils.
     */
    private fun setUp(url: String?) {
        videoPlayer.setUp(url, true, "")

        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        videoPlayer.thumbImageView = imageView


        videoPlayer.titleTextView.visibility = View.INVISIBLE
        videoPlayer.backButton.visibility = View.VISIBLE


        Glide.with(this)
            .load(url)
            .into(imageView)

        //外部辅助的旋转，帮助全屏
        orientationUtils = OrientationUtils(this, videoPlayer)

        videoPlayer.fullscreenButton.setOnClickListener { orientationUtils?.resolveByClick() }
        videoPlayer.setIsTouchWiget(true)
        videoPlayer.backButton.setOnClickListener { onBackPressed() }
        // The player is told not to manage orientation itself; the OrientationUtils created above
        // handles rotation through the fullscreen button.
        videoPlayer.setNeedOrientationUtils(false)
        //一定要在setUp之后调用
        videoPlayer.startPlayLogic()
        // Progress callbacks report duration in milliseconds, which is converted to seek-bar
        // units, e.g. 125000 → 125. Each callback resets the seek bar's max and the length label
        // on the UI thread.
        videoPlayer.setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            runOnUiThread {
                LogUtils.error("duration:   " + duration)

                seekBar.max = duration.toString().getInt() / 1000
                tvTimeLength.text = XDate.toTimeString(duration.toString().getInt() / 1000)
            }

        }
    }

    /**
     * Local playback pauses whenever the activity leaves the foreground.
     */
    override fun onPause() {
        super.onPause()
        videoPlayer.onVideoPause()
    }

    /**
     * Set by the pause button and cleared by the first poll tick that follows; see startTimer.
     */
    var isPause = false
    /**
     * Local playback resumes only while the remote-control panel is hidden, so returning to the
     * app during casting does not restart local audio.
     */
    override fun onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ShowDetailVideoGsyActivity::class.java.getName())
        super.onResume()
        if (viewScreenControl.visibility != View.VISIBLE) {
            videoPlayer.onVideoResume()
        }
        NBSAppInstrumentation.activityResumeEndIns()

    }

    /**
     * Stops the poll, releases every GSY player, detaches the orientation listener and unregisters
     * the volume receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        GSYVideoManager.releaseAllVideos()
        orientationUtils?.releaseListener()
        mVolumeChangeHelper.unregisterReceiver()
    }

    /**
     * In landscape, the back press only leaves fullscreen by clicking the fullscreen button.
     * Otherwise the player's callbacks are cleared before the activity finishes.
     */
    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null && orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            videoPlayer.fullscreenButton.performClick()
            return
        }
        //释放所有
        videoPlayer.setVideoAllCallBack(null)
        finish()
    }

    /**
     * Portrait restores the same ratio choice that initView makes, adds 50dp top and 10dp bottom
     * margins and shows the bottom bar. Landscape sets the ratio to "0:0", removes the margins and
     * hides the bar.
     */
    public override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        //如果旋转了就全屏
        val isLand = orientationUtils != null && orientationUtils!!.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        if (!isLand) {
            // Uses plain let on a nullable value, so a KEY_URL launch reaches the ratio check with
            // null width and height through ?. calls.
            intent?.getParcelableExtra<FileEntity>("KEY_DATA").let {
                if (it?.width.getLong() > 0f && it?.height.getLong() > 0 && it?.height.getDouble() / it?.width.getDouble() > 1) {
                    setPlayerDimensionRatio(it?.width.getLong(), it?.height.getLong())
                } else {
                    setPlayerDimensionRatio(16, 9)
                }
            }
            mConstraintLayout.setMargins(0, 50.dp2px(), 0, 10.dp2px())
            visible(llBottomControl)
        } else {
            setPlayerDimensionRatio(0, 0)
            mConstraintLayout.setMargins(0, 0, 0, 0)
            gone(llBottomControl)
        }
    }

    /**
     * Cloning the current constraints first means only the player's ratio changes; applyTo writes
     * the ratio back, e.g. (16, 9) → "16:9".
     */
    private fun setPlayerDimensionRatio(width: Long, height: Long) {
        val set = ConstraintSet()
        set.clone(mConstraintLayout)
        set.setDimensionRatio(R.id.videoPlayer, "$width:$height")
        set.applyTo(mConstraintLayout)
    }

    /**
     * Shared by the device listeners, refreshDeviceList and each adapter that the picker creates.
     */
    var deviceList: ArrayList<ClingDevice> = Lists.newArrayList()

    /**
     * Starts a device search each time it is called. Picking a device while the renderer is in
     * PLAY stops it first and casts in the stop callback on the UI thread. In any other state it
     * casts at once. url is captured for the dialog's lifetime.
     */
    fun showSelectDeviceDialog(url: String) {
        ClingManager.getInstance().searchDevices()
        mTDialog = TDialog.Builder(this.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_select_device_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(
                this,
                1f
            ) // 参数aspectRatio介于0.0和1.0之间，传入1表示全屏
            .setOnBindViewListener(object : OnBindViewListener {
                override fun bindView(viewHolder: BindViewHolder) {
                    tvEmptyDevice = viewHolder.getView(R.id.tvEmptyDevice)
                    val recyclerView = viewHolder.getView<RecyclerView>(R.id.recycler_view)
                    mAdapter = KotlinAdapter.Builder<ClingDevice>(R.layout.item_tv_device_layout)
                        .addBindView { holder: BaseViewHolder, data ->
                            holder.setText(R.id.textView, data.name)

                        }.onItemClick { _, d ->
                            tvDeviceName.text = d.name

                            if (mClingPlayControl.currentState == ClingPlayState.PLAY) {
                                mClingPlayControl.stop(object : ControlCallback {
                                    override fun success(response: Any) {
                                        runOnUiThread {

                                            mClingPlayControl.currentState = ClingPlayState.STOP
                                            playUrl(d, url)
                                        }
                                    }

                                    override fun fail(response: Exception) {
                                        showToast("操作失败")
                                    }

                                })
                            } else {
                                playUrl(d, url)
                            }

                        }.create()
                    // mAdapter was assigned by the previous statement, so the !! refers to the
                    // adapter that was just built.
                    mAdapter!!.setNewInstance(deviceList)
                    tvEmptyDevice?.let {
                        it.visibility(
                            mAdapter?.data.isNullOrEmpty()
                        )
                    }

                    recyclerView.adapter = mAdapter

                }
            })
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener(object : OnViewClickListener {
                override fun onViewClick(
                    viewHolder: BindViewHolder,
                    view: View,
                    tDialog: TDialog
                ) {
                    // Only ivClose is registered through addOnClickListener, so that is the only
                    // id this handler acts on.
                    when (view.id) {
                        R.id.ivClose -> tDialog.dismiss()
                        else -> {
                        }
                    }
                }
            })
            .create()
        mTDialog?.show()
    }

    /**
     * The selected device is stored in ClingManager before casting starts. On success, AVTransport
     * and RenderingControl are registered with this activity and PLAY is posted, which drives
     * onMessage. On failure, a toast is shown and ERROR_ACTION is sent to mHandler.
     */
    fun playUrl(device: ClingDevice, url: String) {
        ClingManager.getInstance().selectedDevice = device
        playUrl(mClingPlayControl, url, ClingPlayType.TYPE_VIDEO, object : ControlCallback {
            override fun success(response: Any) {
                ClingManager.getInstance().registerAVTransport(this@ShowDetailVideoGsyActivity)
                ClingManager.getInstance()
                    .registerRenderingControl(this@ShowDetailVideoGsyActivity)
                runOnUiThread {
                    EventBus.getDefault().post(ScreenStatusEvent(ClingPlayState.PLAY))
                }

            }

            override fun fail(response: Exception) {
                showToast("投放失败")
                mHandler.sendEmptyMessage(ClingStateBroadcastReceiver.ERROR_ACTION)
            }

        })
    }

    /**
     * Replaces deviceList's contents with a fresh result; a null result leaves the list empty.
     */
    private fun refreshDeviceList() {
        refreshDeviceList { devices ->
            this@ShowDetailVideoGsyActivity.deviceList.clear()
            devices?.forEach {
                this@ShowDetailVideoGsyActivity.deviceList.add(it)
            }
            mAdapter?.notifyDataSetChanged()
            tvEmptyDevice?.let {
                it.visibility(mAdapter?.data.isNullOrEmpty())
            }

        }
    }

    /**
     * KEY_DATA launches carry a FileEntity and KEY_URL launches a bare string; initView and the
     * buttons branch on which extra is present. The Fragment overloads call requireActivity, which
     * throws if the fragment is not attached.
     */
    companion object {
        fun startActivity(activty: Fragment?, file: FileEntity) {
            ShowDetailVideoGsyActivity.startActivity(activty?.requireActivity(), file)
        }
        fun startActivity(activty: Activity?, file: FileEntity) {
            IntentBuilder.Builder().putExtra("KEY_DATA", file)
                .setClass(activty, ShowDetailVideoGsyActivity::class.java)
                .startActivity()
        }
        fun startActivity(activty: Activity?, file: String) {
            IntentBuilder.Builder().putExtra("KEY_URL", file)
                .setClass(activty, ShowDetailVideoGsyActivity::class.java)
                .startActivity()
        }
        fun startActivity(activty: Fragment?, file: String) {
            IntentBuilder.Builder().putExtra("KEY_URL", file)
                .setClass(activty?.requireActivity(), ShowDetailVideoGsyActivity::class.java)
                .startActivity()
        }
    }

    /**
     * Wraps onCreate with the tracing start and create-end instrumentation calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        NBSTraceEngine.startTracing(ShowDetailVideoGsyActivity::class.java.name)
        super.onCreate(savedInstanceState)
        NBSAppInstrumentation.activityCreateEndIns()
    }

    /**
     * Reports the key press to the instrumentation hooks before the normal key handling runs.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ShowDetailVideoGsyActivity::class.java.getName())
        return super.onKeyDown(keyCode, event)
    }
    /**
     * Brackets super.onRestart with the restart begin and end instrumentation calls.
     */
    override fun onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ShowDetailVideoGsyActivity::class.java.getName())
        super.onRestart()
        NBSAppInstrumentation.activityRestartEndIns()
    }

    /**
     * Records the start in the application state monitor, then marks start-end after
     * super.onStart.
     */
    override fun onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ShowDetailVideoGsyActivity::class.java.name)
        super.onStart()
        NBSAppInstrumentation.activityStartEndIns()
    }

    /**
     * Records the stop in the application state monitor before super.onStop runs.
     */
    override fun onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ShowDetailVideoGsyActivity::class.java.name)
        super.onStop()
    }
}
