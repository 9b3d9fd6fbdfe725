package com.lannerio.clouddisk.utils

import android.content.ClipData
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import com.hrb.library.MiniMusicView
import com.lannerio.apk.utils.FilesUtil
import com.lannerio.clouddisk.BuildConfig
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.view.my.WebViewActivity
import com.lannerio.framework.core.ext.dp2px
import com.lannerio.framework.core.ext.getClipboardManager
import com.lannerio.framework.core.ext.getString
import com.lannerio.framework.core.ext.showToast
import com.lannerio.framework.core.ext.coroutine.runOnUI
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import com.timmy.tdialog.base.BindViewHolder
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Locale

import kotlin.jvm.internal.Ref

object DialogUtils {
    /**
     * 不支持预览格式，删除图库图片提示
     */
    fun showDeleteGalleryTipDialog(
        mActivity: AppCompatActivity?, function: (() -> Unit)? = null,
        function1: (() -> Unit)? = null, isCancelableOutside: Boolean = true
    ): TDialog =
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_delete_gallery_photo_tip_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity!!, 0.85f)
            .setCancelableOutside(isCancelableOutside)
            .addOnClickListener(R.id.btnCancel, R.id.btnYes)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnYes) {
                    function?.invoke()
                } else if (view.id == com.lannerio.framework.R.id.btnCancel) {
                    function1?.invoke()
                }
                tDialog.dismiss()
            }.create().show()

    /**
     * 云盘登录页
     */

    fun showLoginDialog(
        mActivity: AppCompatActivity?,
        mActionLogin: ((text: String) -> Unit)? = null,
        mActionScan: (() -> Unit)? = null,
        mActionCreateKey: (() -> Unit)? = null,
        isCancelableOutside: Boolean = true
    ): TDialog =
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_login_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.85f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener { viewHolder ->
                val editText = viewHolder.getView<EditText>(R.id.editText)
                //测试
                if (GlobalSetting.DEBUG) {
                    // Debug builds only: non-blank build-config values override the stored key and
                    // URL, and the key is prefilled so login needs no typing.
                    if (BuildConfig.placeholderKey.isNotBlank()) CommonKey.KEY_PRIVATE = BuildConfig.placeholderKey
                    if (BuildConfig.placeholderUrl.isNotBlank()) CommonKey.URL = BuildConfig.placeholderUrl

                    if (BuildConfig.placeholderKey.isNotBlank() || BuildConfig.placeholderUrl.isNotBlank()) {
                        editText.setText(CommonKey.KEY_PRIVATE)
                    }
                }

                //使用WebSocket搜索内网云盘
                runOnUI {
                    //当内网搜索完毕，查看是否存在（存在表示内网搜索到）
                    val findIP = SearchLocalIPUtils.searchIPWeb()
                    if (findIP.isNotBlank()){
                        viewHolder.getView<EditText>(R.id.editTextIP).setText(findIP)
                    }
                }

                //检查网络模式是否改变,设置默认线上地址,使用托管模式（一般模式）
                GlobalSetting.isIntranet = false
                setBaseUrl(GlobalSetting.isIntranet, GlobalSetting.domain)
            }
            .addOnClickListener(R.id.ivScan, R.id.tvCreateKey, R.id.btnLogin, R.id.ivClose, R.id.tvPrivacy, R.id.tvDisclaimer)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                val checkBox = viewHolder.getView<CheckBox>(R.id.checkBox)
                if (view.id == R.id.ivScan) {
                    // The scan, create-key and login actions all need the disclaimer checkbox;
                    // without it a toast is shown and the dialog stays open.
                    if (!checkBox.isChecked) {
                        mActivity?.getString(R.string.text_agree_disclaimer_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    mActionScan?.invoke()
                    tDialog.dismiss()
                } else if (view.id == R.id.tvCreateKey) {
                    if (!checkBox.isChecked) {
                        mActivity?.getString(R.string.text_agree_disclaimer_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    mActionCreateKey?.invoke()
                    tDialog.dismiss()
                } else if (view.id == R.id.btnLogin) {
                    if (!checkBox.isChecked) {
                        mActivity?.getString(R.string.text_agree_disclaimer_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    val editText = (viewHolder.getView<EditText>(R.id.editText)).text.toString()
                    // An empty key keeps the dialog open; note that whitespace-only input still
                    // passes this check.
                    if (TextUtils.isEmpty(editText)) {
                        mActivity?.getString(R.string.text_input_please)?.let { showToast(it) }
                        return@setOnViewClickListener
                    }
                    mActionLogin?.invoke(editText)
                    tDialog.dismiss()
                } else if (view.id == R.id.tvPrivacy) {
                    // Any app language other than English falls back to the "zh" page.
                    val language: String =
                        if (MultiLanguages.getAppLanguage().language != Locale.ENGLISH.language) {
                            "zh"
                        } else {
                            "en"
                        }
                    WebViewActivity.startWebView(
                        mActivity,
                        "https://wx.agreements.example/agreement/index2.html?type=privacyPolicy&lang=$language"
                    )
                } else if (view.id == R.id.tvDisclaimer) {
                    val language: String =
                        if (MultiLanguages.getAppLanguage().language != Locale.ENGLISH.language) {
                            "zh"
                        } else {
                            "en"
                        }
                    WebViewActivity.startWebView(
                        mActivity,
                        "https://wx.agreements.example/agreement/index2.html?type=disclaimers&lang=$language"
                    )
                } else {
                    // Only ivClose reaches this branch; the privacy and disclaimer links leave the
                    // dialog open under the web page.
                    tDialog.dismiss()
                }
            }.create().show()

    /**
     * 登录成功后显示隐私码
     */
    fun showLoginSuccessDialog(mActivity: AppCompatActivity?, isCancelableOutside: Boolean = true): TDialog =
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_login_success_tip_layout)
            .setGravity(Gravity.CENTER)
            .setScreenWidthAspect(mActivity, 0.85f)
            .setCancelableOutside(isCancelableOutside)
            .setOnBindViewListener { viewHolder ->
                val tvPrivateKey = viewHolder.getView<TextView>(R.id.tvPrivateKey)
                val ivQrCode = viewHolder.getView<ImageView>(R.id.ivQrCode)
                val tvSave = viewHolder.getView<TextView>(R.id.loginSaveText)
                tvPrivateKey.text = mActivity?.getString(R.string.text_private_address) + GlobalSetting.token
                runOnUI {
                    // QR code of the token, 350 dp square; a null result is reported with a toast
                    // instead of an image.
                    val createQR =
                        QRCodeEncoder.syncEncodeQRCode(GlobalSetting.token, dp2px(350), 0)
                    if (createQR != null) {
                        ivQrCode.setImageBitmap(createQR)
                    } else {
                        Toast.makeText(
                            mActivity,
                            getString(R.string.text_create_qrcode_fail),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                tvSave.setOnClickListener {
                    // Saves the clQrCode container as an image; the success toast is shown
                    // whatever the save call does.
                    FilesUtil.viewSaveToImage(viewHolder.getView(R.id.clQrCode))
                    showToast(getString(R.string.text_save_qrcode_success).toString())
                }
            }
            .addOnClickListener(R.id.btnCopy, R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.btnCopy) {
                    // The token is copied with a null label; the copy toast is shown even when the
                    // activity or clipboard is null.
                    val clip = ClipData.newPlainText(null, GlobalSetting.token)
                    mActivity?.let {
                        it.getClipboardManager()?.setPrimaryClip(clip)
                    }
                    showToast(getString(R.string.text_copy_success))
                } else if (view.id == R.id.ivClose) {
                    tDialog.dismiss()
                }
            }.create().show()

    /**
     * 音频播放器
     */
    fun showAudioPlayerDialog(mActivity: AppCompatActivity?, title: String, url: String) {
        // Ref holders let the bind, click and dismiss lambdas share one mutable player and play
        // flag after this function returns.
        val mMiniMusicView = Ref.ObjectRef<MiniMusicView?>()
        var isSeekBarChanging = false
        val isPlay = Ref.BooleanRef()
        isPlay.element = true

        var totalDuration = 0
        TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.fragment_show_detail_audio_layout)
            .setGravity(Gravity.BOTTOM)
            .setDimAmount(0.5f)
            .setScreenWidthAspect(mActivity, 1.0f)
            .setScreenHeightAspect(mActivity, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(R.id.tvTitle, title)
                //播放器
                val audioView = viewHolder.getView<MiniMusicView>(R.id.audioView)
                mMiniMusicView.element = audioView
                val view = (LayoutInflater.from(mActivity)).inflate(R.layout.dialog_music_player_layout, null, false)
                // The time labels stay hidden until onPrepared, so no 00:00 placeholders are shown
                // before the duration is known.
                view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.tvMusicName).text = title
                audioView.addView(view)
                //进度条
                val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
                val ivPlayOrPause = view.findViewById<ImageView>(R.id.ivPlayOrPause)
                ivPlayOrPause.setOnClickListener {
                    // isPlay starts true because playback begins as soon as the view is bound;
                    // each tap swaps the icon and status tag, then flips the flag.
                    if (isPlay.element) {
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_play)
                        audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_STOP)
                        audioView.pausePlayMusic()
                    } else {
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                        audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                        audioView.resumePlayMusic()
                    }
                    isPlay.element = !isPlay.element
                }
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = true
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = false
                        // Percent back to milliseconds: progress 25 of a 180,000 ms track seeks to
                        // 45,000. Done in Double so the product cannot overflow Int.
                        audioView.seekToMusic((seekBar.progress * totalDuration / 100.0).toInt())
                    }
                })

                // The status tag goes INIT, then PLAY once startPlayMusic is called; on completion
                // it returns to INIT.
                audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                //开始播放音频文件
                audioView.startPlayMusic(url)
                audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                audioView.setOnMusicStateListener(object : MiniMusicView.OnMusicStateListener {
                    //准备就绪，播放音乐
                    override fun onPrepared(duration: Int) {
                        Log.i("TAG", "start prepare play music")
                        view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.VISIBLE
                        audioView.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    //音乐播放出错
                    override fun onError(what: Int, extra: Int) {
                        Log.d("onError", "what= $what  extra = $extra")
                    }

                    //音乐播放信息
                    override fun onInfo(what: Int, extra: Int) {
                        Log.i("TAG", "start play_mini_music music info")
                    }

                    //音乐播放完毕
                    override fun onMusicPlayComplete() {
                        Log.i("TAG", "start play music completed")
                        // Shows the bar full first, then resets it to 0 after 100 ms so the end of
                        // the track is briefly visible.
                        seekBar.progress = 100
                        audioView.findViewById<ImageView>(R.id.ivPlayOrPause).setImageResource(R.mipmap.ic_music_play)
                        //延迟100毫秒将进度条归零
                        seekBar.postDelayed(
                            {
                                seekBar.progress = 0
                            }, 100
                        )
                        audioView.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                    }

                    //音乐播放焦点跳转
                    override fun onSeekComplete() {
                        Log.i("TAG", "seek play music completed")
                    }

                    //播放进度更新
                    override fun onProgressUpdate(duration: Int, currentPos: Int) {
                        Log.i("TAG", "duration=$duration  currentPos= $currentPos")
                        // While the user drags the thumb, playback updates are ignored so the bar
                        // does not jump away from the finger.
                        if (!isSeekBarChanging) {
                            // Integer percent of the track played; 45,000 of 180,000 ms gives 25.
                            // A duration of 0 would throw ArithmeticException here.
                            seekBar.progress = currentPos * 100 / duration
                        }
                        // Kept for the seek bar, which maps its 0..100 progress back to
                        // milliseconds; until the first progress update this is 0 and any seek
                        // goes to position 0.
                        totalDuration = duration
                        //更新当前时间与总时间
                        audioView.findViewById<TextView>(R.id.tvCurrentTime).text = getGapTime(currentPos.toLong())
                        audioView.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    //音频播放设备出现异常，耳机被拔出时触发
                    override fun onHeadsetPullOut() {
                        Log.i("TAG", "headset pull out")
                        // Unplugging the headset stops playback, but the play/pause icon and
                        // isPlay flag are left unchanged.
                        audioView.stopPlayMusic()
                    }
                })
            }
            .setOnDismissListener {
                //关闭对话框时
                mMiniMusicView.element?.stopPlayMusic()
                // Teardown runs in this order on every dismiss, and the reference is cleared so a
                // later dismiss callback does nothing.
                mMiniMusicView.element?.release()
                mMiniMusicView.element?.onDestroy()
                mMiniMusicView.element?.releaseService()
                mMiniMusicView.element = null
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                if (view.id == R.id.ivClose) {
                    tDialog.dismiss()
                }
            }.create().show()

    }

    /**
     * 获取时间总长，格式化00:00
     */
    fun getGapTime(time: Long): String? {
        // Formats the value as a java.util.Date in the device's default time zone, so it only
        // reads as mm:ss where that zone's offset is a whole number of hours; minutes wrap at 60,
        // so 3,725,000 ms shows "02:05" and the hour is dropped.
        return try {
            val formatter: DateFormat =
                SimpleDateFormat("mm:ss", Locale.CHINA)
            formatter.format(time)
        } catch (e: Exception) {
            ""
        }
    }
}
