/*
 * Plays a cloud-disk video locally in a GSY player and can cast the same address to a renderer
 * found through ClingManager. The input is either a FileEntity under "KEY_DATA" or a plain address
 * under "KEY_URL". initView starts local playback, sets a provisional aspect ratio through a
 * ConstraintSet and asks the view model to probe the real size, which the LiveData observer
 * applies later. Casting runs from showSelectDeviceDialog to playUrl, whose success posts
 * ScreenStatusEvent(PLAY). onMessage handles that event by pausing the local player, showing the
 * control overlay and starting a one-second poller that drives the seek bar. The poller and the
 * overlay buttons share currProgress, isPause, isExit and mClingPlayControl.currentState.
 */
package com.lannerio.clouddisk.ui.clouddisk.detail

import android.app.Activity
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Environment
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.arialyy.aria.core.Aria
import com.arialyy.aria.core.common.HttpOption
import com.arialyy.aria.core.common.RequestEnum
import com.bumptech.glide.Glide
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.shuyu.gsyvideoplayer.utils.OrientationUtils
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer
import com.lannerio.apk.utils.Lists
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.ScreenStatusEvent
import com.lannerio.clouddisk.event.ClingStateEvent
import com.lannerio.clouddisk.utils.GetwaySignUtil
import com.lannerio.clouddisk.utils.RxTimerUtil
import com.lannerio.clouddisk.view.transfer.TransferTabFragment
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.disk.view.file.viewmodel.getVideoWidthAndHeightAndVideoTimes
import com.lannerio.framework.core.adapter.KotlinAdapter
import com.lannerio.framework.core.annotation.BindViewModel
import com.lannerio.framework.core.base.BaseUIActivity
import com.lannerio.framework.core.ext.add
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getDouble
import com.lannerio.framework.core.ext.getInt
import com.lannerio.framework.core.ext.getLong
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.gone
import com.lannerio.framework.core.ext.setMargins
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.printJson
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.substring
import com.lannerio.framework.core.ext.throttleLatest
import com.lannerio.framework.core.ext.toJson
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.ext.visible
import com.lannerio.framework.core.ext.coroutine.runInBackground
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
import java.io.File
import kotlinx.coroutines.Dispatchers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * Relies on mClingPlayControl, mHandler and setOnDeviceListChangedListener, which this class uses
 * but does not declare.
 */
class ShowDetailVideoGsyActivity : BaseDlanScreeActivity() {

    companion object {
        /**
         * Puts the address under "KEY_URL", so initView plays it through setUpVideo at 16:9 and
         * casts it unchanged; no title, duration or entity download is available on this path.
         */
        fun startActivity(
            context: Activity?,
            file: String,
            isShowDownload: Boolean = true,
            hasHeader: Boolean = false
        ) {
            IntentBuilder
                .Builder()
                .putExtra("KEY_URL", file)
                .putExtra("isShowDownload", isShowDownload)
                .putExtra("hasHeader", hasHeader)
                .setClass(context, ShowDetailVideoGsyActivity::class.java)
                .startActivity()
        }

        /**
         * Resolves the host activity with requireActivity, which throws if the fragment is not
         * attached, then uses the FileEntity overload.
         */
        fun startActivity(
            fragment: Fragment?,
            file: FileEntity,
            isShowDownload: Boolean = true,
            hasHeader: Boolean = false
        ) {
            // The FileEntity argument selects the Activity overload below, not the String one.
            Companion.startActivity(fragment?.requireActivity(), file, isShowDownload, hasHeader)
        }

        /**
         * "isShowDownload" decides whether the bottom bar is shown; "hasHeader" makes setUpVideo
         * send a Referer header and skip the cache proxy.
         */
        fun startActivity(
            it: Activity?,
            file: FileEntity,
            isShowDownload: Boolean = true,
            hasHeader: Boolean = false
        ) {
            IntentBuilder
                .Builder()
                .putExtra("KEY_DATA", file)
                .putExtra("isShowDownload", isShowDownload)
                .putExtra("hasHeader", hasHeader)
                .setClass(it, ShowDetailVideoGsyActivity::class.java)
                .startActivity()
        }

        /**
         * Same extras as the Activity/String overload, with the activity taken from the fragment
         * through requireActivity.
         */
        fun startActivity(
            fragment: Fragment?,
            file: String,
            isShowDownload: Boolean = true,
            hasHeader: Boolean = false
        ) {
            IntentBuilder
                .Builder()
                .putExtra("KEY_URL", file)
                .putExtra("isShowDownload", isShowDownload)
                .putExtra("hasHeader", hasHeader)
                .setClass(fragment?.requireActivity(), ShowDetailVideoGsyActivity::class.java)
                .startActivity()
        }
    }

    /**
     * requestWindowFeature only takes effect before the content view is set, so this setup has to
     * stay in this early hook together with the fullscreen window flags.
     */
    override fun onInitAttribute(ba: BaseUIActivity.BaseAttribute) {
        super.onInitAttribute(ba)
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_show_detail_video_exo_layout
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

    }

    @BindViewModel(isRegisterError = false, isSingle = true)
    lateinit var mViewModel: FileViewModel

    lateinit var mVolumeChangeHelper: VolumeChangeHelper

    /**
     * Created in setUpVideo. While it is null, onBackPressed and onConfigurationChanged take the
     * portrait branch.
     */
    var orientationUtils: OrientationUtils? = null

    /**
     * The observed value's first and second fields are width and height. A size is applied only if
     * both are positive, so a failed probe keeps the provisional ratio. For example, 1920 and 1080
     * become the ratio "1920:1080".
     */
    override fun initObserver() {
        super.initObserver()
        mViewModel.videoWidthAndHeightAndVideoTimesLiveData.observe(this) {
            it.printJson()
            val videoWidth = it.first
            val videoHeight = it.second
            if (videoWidth > 0 && videoHeight > 0) {
                setPlayerDimensionRatio(videoWidth.toLong(), videoHeight.toLong())
            }
        }
    }

    override fun initView() {
        super.initView()
        // Registers this activity with Aria for upload and download task callbacks, before any
        // download is created.
        Aria.upload(this).register()
        Aria.download(this).register()
        mVolumeChangeHelper = VolumeChangeHelper(this)
        // Hidden at start. onResume later reads this overlay's visibility to decide whether local
        // playback may resume.
        findViewById<View>(R.id.viewScreenControl).gone()
        findViewById<LinearLayout>(R.id.llBottomControl).visibility(
            intent?.getBooleanExtra("isShowDownload", true) ?: true
        )
        GSYVideoType.enableMediaCodec()
        //设置要播放的视频
        val file = intent?.getParcelableExtra<FileEntity>("KEY_DATA")
        // The entity is played through its signed address from getFileUrl(commonDurationDays, 0).
        // The same address is probed in the background, and that result later replaces the ratio
        // set here.
        file?.apply {
            setUpVideo(
                getFileUrl(GetwaySignUtil.commonDurationDays, 0),
                this.getPreviewImageUrl()
            )
            runInBackground { mViewModel.getVideoWidthAndHeightAndVideoTimes(getFileUrl(GetwaySignUtil.commonDurationDays, 0)) }
            // Portrait entities use their own size, anything else uses 16:9. A width of 1080 and
            // height of 1920 give 1920/1080 ≈ 1.78 > 1, so the ratio is "1080:1920". A width of
            // 1920 and height of 1080 give 0.56, so the ratio is 16:9. A zero dimension also gives
            // 16:9.
            if (file.width.getLong() > 0 && file.height.getLong() > 0 && (file.height.getDouble() / file.width.getDouble(
                )) > 1.0
            ) setPlayerDimensionRatio(
                file.width.getLong(),
                file.height.getLong()
            )
            else setPlayerDimensionRatio(16, 9)
            // The seek bar scale is multiplied by 1000 in every seek command below, and
            // setUpVideo's listener later overwrites this max with duration / 1000.
            findViewById<SeekBar>(R.id.seekBar).max = file.duration.toInt()
            findViewById<TextView>(R.id.tvTimeLength).text = XDate.toTimeString(file.duration)
        }
        // Checked independently of "KEY_DATA". If both extras are present, this block runs last,
        // so its setUpVideo call and its 16:9 ratio win.
        val link = intent?.getStringExtra("KEY_URL")
        link?.let {
            runInBackground { mViewModel.getVideoWidthAndHeightAndVideoTimes(it) }
            setUpVideo(it)
            setPlayerDimensionRatio(16, 9)
        }
        // For an entity, the cast button first counts an access through addAccessNum, then opens
        // the device picker with the signed address.
        findViewById<LinearLayout>(R.id.llScreen).onClick {
            intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
                mViewModel.addAccessNum(it.id)
                val url = it.getFileUrl(GetwaySignUtil.commonDurationDays, 0)
                url?.let { it1 -> showSelectDeviceDialog(it1) }
            }
            intent?.getStringExtra("KEY_URL")?.let { it1 -> showSelectDeviceDialog(it1) }
        }
        // Queues the download, then opens TransferTabFragment as a parent activity with "KEY_TYPE"
        // 1.
        findViewById<LinearLayout>(R.id.llDownload).onClick {
            intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
                download(it)
                IntentBuilder.Builder()
                    .putExtra("KEY_TYPE",1)
                    .startParentActivity(this,TransferTabFragment::class.java)
            }
            intent?.getStringExtra("KEY_URL")?.let {
                download(it)
                IntentBuilder.Builder()
                    .putExtra("KEY_TYPE",1)
                    .startParentActivity(this,TransferTabFragment::class.java)
            }
        }
        // Device callbacks are moved onto the UI thread because they change deviceList and notify
        // the adapter. The empty-device label is shown whenever the adapter data is null or empty.
        // Until the dialog has created mAdapter, only deviceList changes.
        setOnDeviceListChangedListener(object : DeviceListChangedListener {
            override fun onDeviceAdded(device: IDevice<*>) {
                runOnUiThread {
                    deviceList.add(device as ClingDevice)
                    mAdapter?.notifyDataSetChanged()
                    tvEmptyDevice?.visibility(mAdapter?.data.isNullOrEmpty())
                }
            }

            override fun onDeviceRemoved(device: IDevice<*>) {
                runOnUiThread {
                    deviceList.remove(device as ClingDevice)
                    mAdapter?.notifyDataSetChanged()
                    tvEmptyDevice?.visibility(mAdapter?.data.isNullOrEmpty())
                }
            }
        })
        initControl()
        // Volume-up presses go through the throttled lambda below. Reaching the minimum sends 0 at
        // once, without throttling.
        mVolumeChangeHelper.registerVolumeChangeListener(object : VolumeChangeHelper.VolumeChangeListener {
            override fun onVolumeUp(currentVolume: Int) {
                LogUtils.error("currentVolume:" + currentVolume)
                onFilterVolumeChange(currentVolume)
            }

            override fun onVolumeDownToMin() {
                setVolume(0)
            }

        })
    }
    /**
     * Each value passes through throttleLatest with 1000 and Dispatchers.Main before setVolume
     * runs. The multiplication comes before the integer division: 7 * 20 / 3 = 140 / 3 = 46,
     * whereas 7 * (20 / 3) would give 42.
     */
    val onFilterVolumeChange: (Int) -> Unit = throttleLatest<Int>(this,1000, Dispatchers.Main){
        setVolume(it*20/3)
    }

    /**
     * Only receive passes a value to action; success and fail are ignored, so on failure action is
     * never called.
     */
    fun getVolume(action: (current: Long) -> Unit) {
        mClingPlayControl.getVolume(object : ControlReceiveCallback {
            override fun receive(size: Long) {
                action(size)
            }

            override fun success(response: Any) {
            }

            override fun fail(response: Exception) {
            }
        })
    }

    /**
     * Sends the volume to the renderer without feedback, because both callbacks are empty.
     */
    fun setVolume(pos: Int) {
        mClingPlayControl.setVolume(pos, object : ControlCallback {
            override fun success(response: Any) {

            }

            override fun fail(response: Exception) {

            }
        })
    }

    /**
     * A single timer is shared by startTimer, the STOP and PLAY_COMPLETE events and onDestroy, so
     * cancelling it anywhere stops the one poller.
     */
    val mTimer = RxTimerUtil.newInstance()

    fun startTimer() {
        // Cancelling first means that repeated PLAY events restart one poller instead of stacking
        // several.
        mTimer.cancel()
        mTimer.interval(1000) {
            mClingPlayControl.getPositionInfo(object : ControlReceiveCallback {
                override fun success(response: Any) {
                }

                override fun receive(size: Long) {
                    runOnUiThread {
                        LogUtils.error("size:" + size)
                        // An unchanged position since the last tick is taken as pause. A changed
                        // position means play, unless the pause button has just set isPause. In
                        // that case one tick is skipped entirely, including the progress update,
                        // so the play icon is not flipped back while the pause command is still
                        // under way. For example, currProgress is 40, the user taps pause, and the
                        // next tick returns 41: that tick is skipped. If the tick after that
                        // returns 41 again, it is read as PAUSE.
                        if (currProgress == size.toInt()) {
                            findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_play)
                            mClingPlayControl.currentState = ClingPlayState.PAUSE
                        } else {
                            if (isPause) {
                                isPause = false
                                return@runOnUiThread
                            }
                            findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_pause)
                            mClingPlayControl.currentState = ClingPlayState.PLAY
                        }
                        // currProgress is read back from the seek bar, which clamps to [0, max].
                        // With max 100 and a reported position of 120, currProgress becomes 100.
                        findViewById<SeekBar>(R.id.seekBar).progress = size.toInt()
                        currProgress = findViewById<SeekBar>(R.id.seekBar).progress
                        findViewById<TextView>(R.id.tvCurrentTime).text =
                            XDate.toTimeString(currProgress)
                    }

                }

                override fun fail(response: Exception) {

                }
            })
        }
    }

    /**
     * isExit is set by the exit button so that STOP and PLAY_COMPLETE events also finish the
     * activity. isPause is a one-shot flag that the poller consumes. currProgress is the last
     * known renderer position on the seek bar's scale.
     */
    var isExit = false
    var isPause = false
    var currProgress = 0
    /**
     * Wires the cast overlay. Every seek converts the seek bar value to the renderer's unit by
     * multiplying by 1000.
     */
    fun initControl() {
        intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
            findViewById<TextView>(R.id.tvTitle).text = it.fileName
        }
        findViewById<ImageView>(R.id.ivFinish).onClick {
            finish()
        }
        // Only handles "KEY_DATA", and it uses getFileUrl() with no arguments, unlike the cast
        // button in initView.
        findViewById<ImageView>(R.id.ivChangeDevice).onClick {
            intent?.getParcelableExtra<FileEntity>("KEY_DATA")?.let {
                val url = it.getFileUrl()
                url?.let { it1 -> showSelectDeviceDialog(it1) }
            }
        }
        // The icon is changed optimistically before the command is sent, and a failed command
        // changes it back. Any state other than PLAY counts as paused, so tapping in that state
        // sends play.
        findViewById<ImageView>(R.id.ivPauseOrStart).onClick {
            if (mClingPlayControl.currentState === ClingPlayState.PLAY) {
                isPause = true
                findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_play)
                mClingPlayControl.pause(object : ControlCallback {
                    override fun success(response: Any) {
                        findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_play)
                    }

                    override fun fail(response: Exception) {
                        showToast(getString(R.string.text_operate_failure))
                        findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_pause)
                    }
                })
            } else {
                findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_pause)
                mClingPlayControl.play(object : ControlCallback {
                    override fun success(response: Any) {
                        findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_pause)
                    }

                    override fun fail(response: Exception) {
                        showToast(getString(R.string.text_operate_failure))
                        findViewById<ImageView>(R.id.ivPauseOrStart).setImageResource(R.mipmap.ic_screen_play)
                    }
                })
            }
        }
        findViewById<ImageView>(R.id.ivScreenBack).onClick {
            // Goes back 30 from the last polled position: currProgress 100 gives 70, which is sent
            // as seek(70000).
            val progress = currProgress - 30
            findViewById<TextView>(R.id.tvCurrentTime).text = XDate.toTimeString(progress)
            mClingPlayControl.seek(progress * 1000, object : ControlCallback {
                override fun success(response: Any) {
                }

                override fun fail(response: Exception) {
                    showToast(getString(R.string.text_operate_failure))
                }
            })
        }
        findViewById<ImageView>(R.id.ivScreenForward).onClick {
            val progress = currProgress
            // Goes forward by adding 30 with the framework add extension; the sum is shown and
            // then multiplied by 1000 for the seek.
            findViewById<TextView>(R.id.tvCurrentTime).text = XDate.toTimeString(progress.add(30))
            mClingPlayControl.seek(progress.add(30) * 1000, object : ControlCallback {
                override fun success(response: Any) {
                }

                override fun fail(response: Exception) {
                    showToast(getString(R.string.text_operate_failure))
                }
            })
        }
        findViewById<ImageView>(R.id.ivExit).onClick {
            // Set before stopping, so a STOP or PLAY_COMPLETE event that arrives afterwards also
            // finishes the activity.
            isExit = true
            mClingPlayControl.stop(object : ControlCallback {
                override fun success(response: Any) {
                    runOnUiThread {
                        findViewById<View>(R.id.viewScreenControl).gone()
                        finish()
                        mClingPlayControl.currentState = ClingPlayState.PLAY_COMPLETE
                    }
                }

                override fun fail(response: Exception) {
                    showToast(getString(R.string.text_operate_failure))
                }
            })

        }
        findViewById<SeekBar>(R.id.seekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            // Only releasing the thumb sends a seek; dragging alone only moves the bar.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                currProgress = seekBar.progress
                findViewById<TextView>(R.id.tvCurrentTime).text = XDate.toTimeString(currProgress)
                mClingPlayControl.seek(currProgress * 1000, object : ControlCallback {
                    override fun success(response: Any) {
                    }

                    override fun fail(response: Exception) {
                        showToast(getString(R.string.text_operate_failure))
                    }
                })
            }
        })
    }

    /**
     * Saves into the path built by getImagePath. The extended field holds the fixed marker
     * "DOWNLOAD_IN_IMAGE_COVER" instead of entity data.
     */
    fun download(url: String) {
        showToast(getString(R.string.text_download_queue_added))
        val downloadTarget = Aria.download(this)
            .load(url)
            .setFilePath(
                getImagePath(url),
                true
            ) //true表示如果任务不存在，会创建，如果任务存在，会修改整个任务的所有属性，但是会保留原来的下载进度
            .setExtendField("DOWNLOAD_IN_IMAGE_COVER")
        val httpOption = HttpOption()
        httpOption.setRequestType(RequestEnum.GET)
        httpOption.addHeader("Content-Type", "text/plain")
        downloadTarget.option(httpOption).create()
    }

    /**
     * Saves to the entity's localFilePath, and the extended field carries the entity serialized
     * with toJson.
     */
    private fun download(file: FileEntity) {
        showToast(getString(R.string.text_download_queue_added))
        val downloadTarget = Aria.download(this)
            .load(file.getFileUrl(GetwaySignUtil.commonDurationDays, 0))
            .setFilePath(
                file.localFilePath,
                true
            ) //true表示如果任务不存在，会创建，如果任务存在，会修改整个任务的所有属性，但是会保留原来的下载进度
            .setExtendField(file.toJson())
        val httpOption = HttpOption()
        httpOption.setRequestType(RequestEnum.GET)
        httpOption.addHeader("Content-Type", "text/plain")
        downloadTarget.option(httpOption).create()
    }

    /**
     * mkdir creates only the last folder, so the public Downloads directory has to exist already.
     */
    fun getImagePath(path: String?): String {
        //创建文件夹
        val dirs =
            File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        if (!dirs.exists()) {
            dirs.mkdir()
        }
        // Takes the last element of the framework substring extension's result for "/". If that
        // yields null, the name falls back to the current millisecond timestamp plus ".mp4".
        var fileName = path?.substring("/")?.last()?.toString()
        fileName = fileName ?: (System.currentTimeMillis().toString() + ".mp4")
        val file = File(dirs, fileName)
        val savePath = file.absolutePath
        LogUtils.error("文件保存路径：" + savePath)
        return savePath
    }

    /**
     * The branch order matters. With "hasHeader", the Referer header is sent and the cache is
     * skipped, whatever the address. Other http(s) addresses that contain the loopback host,
     * ".m3u8" or ".mp4" are played directly, and any other http(s) address goes through
     * App.getProxy. Non-http input, such as a local path, is played as given. Because the default
     * cover is "", the address-only callers show no cover image.
     */
    private fun setUpVideo(url: String, cover: String? = "") {
        val headers = hashMapOf<String, String>()
        if (intent.getBooleanExtra("hasHeader", false)) {
            headers["Referer"] = "https://share.example"
            findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setUp(url, false, null, headers, "")
        } else if (url.startsWith("https") || url.startsWith("http")) {
            //如果url为网络流地址
            if (url.contains("127.0.0.1") || url.contains(".m3u8") || url.contains(".mp4")) {
                //已是代理地址或可直接播放的地址，不走缓存
                findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setUp(url, false, "")
            } else {
                //启用缓存，把网络流地址转换为代理地址进行播放
                val proxyUrl = App.getProxy(this)?.getProxyUrl(url)
                LogUtils.error("视频缓存地址：" + proxyUrl)
                // If App.getProxy returns null, proxyUrl is null and that null is what gets passed
                // to setUp.
                findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setUp(proxyUrl, false, "")
            }
        } else {
            findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setUp(url, false, "")
        }

        // A new thumbnail view is built on each call. Glide loads into it only when the cover is
        // non-empty, and CENTER_CROP fills the player area.
        val imageView = ImageView(this)
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).thumbImageView = imageView
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).titleTextView.visibility = View.INVISIBLE
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).backButton.visibility = View.VISIBLE
        if (!TextUtils.isEmpty(cover)) {
            Glide.with(this)
                .load(cover)
                .into(imageView)
        }
        // Each call creates a new OrientationUtils, and the fullscreen button toggles it.
        // setNeedOrientationUtils(false) keeps the player from handling orientation itself.
        orientationUtils = OrientationUtils(this, findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer))
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).fullscreenButton.setOnClickListener { orientationUtils?.resolveByClick() }
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setIsTouchWiget(true)
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).backButton.setOnClickListener { onBackPressed() }
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setNeedOrientationUtils(false)
        // Playback starts immediately, before the background size probe returns.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).startPlayLogic()
        // Runs on every progress tick and resets the seek bar max each time. A duration of 125000
        // gives 125, so the max is 125 and toTimeString(125) is shown.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setGSYVideoProgressListener { progress, secProgress, currentPosition, duration ->
            runOnUiThread {
                LogUtils.error("duration:" + "   " + duration)
                findViewById<SeekBar>(R.id.seekBar).max = duration.toString().getInt() / 1000
                findViewById<TextView>(R.id.tvTimeLength).text = XDate.toTimeString(duration.toString().getInt() / 1000)
            }

        }
    }

    override fun onPause() {
        super.onPause()
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).onVideoPause()
    }

    override fun onResume() {
        super.onResume()
        // While the cast overlay is visible, the local player stays paused after coming back to
        // the foreground.
        if (findViewById<View>(R.id.viewScreenControl).visibility != View.VISIBLE) {
            findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).onVideoResume()
        }
    }

    /**
     * Stops the position poller, releases every GSY player, then drops the orientation and volume
     * listeners. mVolumeChangeHelper must have been set in initView.
     */
    override fun onDestroy() {
        super.onDestroy()
        mTimer.cancel()
        GSYVideoManager.releaseAllVideos()
        if (orientationUtils != null) orientationUtils?.releaseListener()
        mVolumeChangeHelper.unregisterReceiver()
    }

    override fun onBackPressed() {
        //先返回正常状态
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).fullscreenButton.performClick()
            return
        }
        //释放所有
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).setVideoAllCallBack(null)
        finish()
    }

    /**
     * In landscape, the ratio is set to "0:0" and the bottom bar is hidden. In portrait, the
     * bottom bar returns and a positive measured size is preferred. Without one, the size is
     * probed again and the same portrait-entity rule as in initView applies.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (orientationUtils?.screenType == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            //横屏全屏时清除宽高比并隐藏底部操作栏
            setPlayerDimensionRatio(0, 0)
            findViewById<ConstraintLayout>(R.id.mConstraintLayout).setMargins(0,0,0,
                if (intent.getBooleanExtra("isShowDownload", true)) dp2px(10) else 0
            )
            findViewById<LinearLayout>(R.id.llBottomControl).gone()
        } else {
            findViewById<ConstraintLayout>(R.id.mConstraintLayout).setMargins(0,0,0,
                if (intent.getBooleanExtra("isShowDownload", false)) dp2px(10) else 0
            )
            findViewById<LinearLayout>(R.id.llBottomControl).visibility(
                intent?.getBooleanExtra("isShowDownload", true) ?: true
            )
            val videoData = mViewModel.videoWidthAndHeightAndVideoTimesLiveData.value
            videoData?.apply {
                val videoWidth = this.first
                val videoHeight = this.second
                if (videoWidth > 0 && videoHeight > 0) {
                    setPlayerDimensionRatio(videoWidth.toLong(), videoHeight.toLong())
                    return
                }
            }
            val file = intent?.getParcelableExtra<FileEntity>("KEY_DATA")
            file?.apply {
                // This probe uses getFileUrl(360, 0), not commonDurationDays as in initView.
                runInBackground { mViewModel.getVideoWidthAndHeightAndVideoTimes(getFileUrl(360, 0)) }
            }
            val link = intent?.getStringExtra("KEY_URL")
            link?.let {
                runInBackground { mViewModel.getVideoWidthAndHeightAndVideoTimes(it) }
            }
            if (file?.width.getLong() > 0 && file?.height.getLong() > 0 && (file?.height.getDouble() / file?.width.getDouble()) > 1.0)
                setPlayerDimensionRatio(
                    file?.width.getLong(),
                    file?.height.getLong()
                )
            else setPlayerDimensionRatio(16, 9)
        }
    }

    /**
     * Clones the layout's current constraints so that only the player's ratio changes: arguments
     * 16 and 9 give "16:9".
     */
    private fun setPlayerDimensionRatio(videoWidth: Long, videoHeight: Long) {
        ConstraintSet().apply {
            this.clone(findViewById<ConstraintLayout>(R.id.mConstraintLayout))
            this.setDimensionRatio(R.id.videoPlayer, "$videoWidth:$videoHeight")
            this.applyTo(findViewById<ConstraintLayout>(R.id.mConstraintLayout))
        }
    }

    /**
     * The dialog, its device list and its empty label are kept in fields so that the device
     * listener and refreshDeviceList can update an open dialog.
     */
    var mTDialog: TDialog? = null
    var deviceList: ArrayList<ClingDevice> = Lists.newArrayList()
    var tvEmptyDevice: TextView? = null

    /**
     * Starts a device search before the dialog shows; devices found later arrive through the
     * listener set in initView. The url is captured for every item click. If the renderer is
     * playing, it is stopped first, and playUrl runs on the UI thread after the stop succeeds.
     * Otherwise playUrl runs at once.
     */
    fun showSelectDeviceDialog(url: String) {
        ClingManager.getInstance().searchDevices()
        mTDialog = TDialog.Builder(supportFragmentManager)
            .setLayoutRes(R.layout.dialog_select_device_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(this, 1.0f)
            .setOnBindViewListener {
                tvEmptyDevice = it.getView<TextView>(R.id.tvEmptyDevice)
                val recycler_view = it.getView<RecyclerView>(R.id.recycler_view)
                mAdapter = KotlinAdapter.Builder<ClingDevice>(R.layout.item_tv_device_layout)
                    .addBindView { holder, item ->
                        holder.setText(R.id.textView, item.name)
                    }
                    .onItemClick { holder, item ->
                        findViewById<TextView>(R.id.tvDeviceName).text = item.name
                        if (mClingPlayControl.currentState === ClingPlayState.PLAY) {
                            mClingPlayControl.stop(object : ControlCallback {
                                override fun success(response: Any) {
                                    runOnUiThread {
                                        mClingPlayControl.currentState = ClingPlayState.STOP
                                        playUrl(item, url)
                                    }
                                }

                                override fun fail(response: Exception) {
                                    showToast("操作失败")
                                }
                            })
                        } else {
                            playUrl(item, url)
                        }
                    }
                    .create()
                    .apply {
                        setNewInstance(deviceList)
                    }
                tvEmptyDevice?.visibility(mAdapter?.data.isNullOrEmpty())
                recycler_view.adapter = mAdapter
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { baseViewHolder, view, tDialog ->
                if (view.id == R.id.ivClose) {
                    tDialog.dismiss()
                }
            }
            .create()
        mTDialog?.show()
    }

    /**
     * Stays null until the dialog is first bound, so every access goes through ?. and does nothing
     * before then.
     */
    var mAdapter: KotlinAdapter<ClingDevice>? = null

    var currentState: ClingPlayState = ClingPlayState.PLAY

    /**
     * Makes the chosen device ClingManager's selected device, then asks mClingPlayControl to play
     * the address as video. On success, this activity is registered for AVTransport and
     * RenderingControl, and ScreenStatusEvent(PLAY) is posted on the UI thread, which onMessage
     * below handles.
     */
    internal fun playUrl(item: ClingDevice, url: String) {
        ClingManager.getInstance().selectedDevice = item
        mClingPlayControl.playUrl(url, ClingPlayType.TYPE_VIDEO, object : ControlCallback {
            override fun success(response: Any) {
                ClingManager.getInstance().registerAVTransport(this@ShowDetailVideoGsyActivity)
                ClingManager.getInstance().registerRenderingControl(this@ShowDetailVideoGsyActivity)
                runOnUiThread {
                    EventBus.getDefault().post(ScreenStatusEvent(ClingPlayState.PLAY))
                }
            }

            override fun fail(response: Exception) {
                showToast(getString(R.string.screencasting_failed))
                // A failure, besides showing the toast, sends ERROR_ACTION to mHandler.
                mHandler.sendEmptyMessage(ClingStateBroadcastReceiver.ERROR_ACTION)
            }
        })
    }

    /**
     * Replaces deviceList with the complete result instead of merging it, then refreshes the
     * adapter and the empty label.
     */
    private fun refreshDeviceList() {
        refreshDeviceList { devices ->
            deviceList.clear()
            for (device in devices) {
                deviceList.add(device as ClingDevice)
            }
            mAdapter?.notifyDataSetChanged()
            tvEmptyDevice?.visibility(mAdapter?.data.isNullOrEmpty())
        }
    }

    @Subscribe
    fun onMessage(event: ScreenStatusEvent) {
        // PLAY moves the user from local playback to the cast overlay and starts polling. STOP and
        // PLAY_COMPLETE hide the overlay and stop polling. Other states are ignored.
        when (event.status) {
            ClingPlayState.PLAY -> {
                findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).onVideoPause()
                findViewById<View>(R.id.viewScreenControl).visible()
                mTDialog?.dismiss()
                startTimer()
            }
            ClingPlayState.STOP -> {
                // finish() does not return, so the overlay is still hidden and the timer cancelled
                // in the same call.
                if (isExit) finish()
                findViewById<View>(R.id.viewScreenControl).gone()
                mTimer.cancel()
            }
            ClingPlayState.PLAY_COMPLETE -> {
                if (isExit) finish()
                findViewById<View>(R.id.viewScreenControl).gone()
                mTimer.cancel()
            }
            else -> {
            }
        }
    }

    @Subscribe
    fun onMessage(event: ClingStateEvent) {
        // Every ClingStateEvent pauses local playback, whatever the event carries.
        findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer).onVideoPause()
    }
}
