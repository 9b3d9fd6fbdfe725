package com.lannerio.clouddisk.utils

import android.content.Context
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.hrb.library.MiniMusicView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.Action1
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.visibility
import com.timmy.tdialog.TDialog
import kotlin.jvm.internal.Ref

object DialogUtils {

    fun showAudioPlayerDialog(mActivity: AppCompatActivity?, list: List<FileEntity?>, position: Int = 0) {
        // The index, current item and play flag are captured and changed by the click listeners
        // below, so they live for as long as the dialog does.
        var currentPosition = position
        // Indexing throws when position is outside list, including on an empty list.
        var item: FileEntity? = list[currentPosition]
        var isSeekBarChanging = false
        var totalDuration = 0
        var musicView: MiniMusicView? = null
        var isPlay = true
        // The activity is cast to Context further down, so a null mActivity throws there.
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.fragment_show_detail_audio_layout)
            .setGravity(Gravity.BOTTOM)
            .setDimAmount(0.5f)
            .setScreenWidthAspect(mActivity as Context, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                viewHolder.setText(R.id.tvTitle, item?.fileName ?: "")
                val deleteMusicPlayer = viewHolder.getView(R.id.audioView) as MiniMusicView
                musicView = deleteMusicPlayer
                val view = LayoutInflater.from(mActivity as Context)
                    .inflate(R.layout.dialog_music_player_layout, null, false)
                // Time labels stay hidden until onPrepared supplies a duration.
                view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.INVISIBLE
                view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.INVISIBLE
                deleteMusicPlayer.addView(view)
                view.findViewById<TextView>(R.id.tvMusicName).text = item?.fileName ?: ""
                val ivPlayOrPause = view.findViewById<ImageView>(R.id.ivPlayOrPause)

                val ivLeft = view.findViewById<ImageView>(R.id.ivBack)
                // Back shows only when an earlier track exists; next shows only when a later one
                // does. Both are recomputed after every move.
                ivLeft.visibility(currentPosition > 0)
                ivLeft.onClick {
                    if (currentPosition > 0) {
                        currentPosition--
                        view.findViewById<ImageView>(R.id.ivBack).visibility(currentPosition > 0)
                        view.findViewById<ImageView>(R.id.ivNext).visibility(currentPosition < list.size - 1)
                        item = list[currentPosition]
                        view.findViewById<TextView>(R.id.tvMusicName).text = item?.fileName ?: ""
                        deleteMusicPlayer.startPlayMusic(item?.getFileUrl())
                        // A new track starts playing, so the icon shows pause even if playback was
                        // paused before, though isPlay is left unchanged.
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                    }
                }
                val ivRight = view.findViewById<ImageView>(R.id.ivNext)
                ivRight.visibility(currentPosition < list.size - 1)
                ivRight.onClick {
                    if (currentPosition < list.size - 1) {
                        currentPosition++
                        view.findViewById<ImageView>(R.id.ivBack).visibility(currentPosition > 0)
                        view.findViewById<ImageView>(R.id.ivNext).visibility(currentPosition < list.size - 1)
                        item = list[currentPosition]
                        view.findViewById<TextView>(R.id.tvMusicName).text = item?.fileName ?: ""
                        deleteMusicPlayer.startPlayMusic(item?.getFileUrl())
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                    }
                }

                val seekBar = view.findViewById<SeekBar>(R.id.seekBar)
                ivPlayOrPause.setOnClickListener {
                    // isPlay starts true because playback begins as soon as the views are bound.
                    if (isPlay) {
                        isPlay = false
                        deleteMusicPlayer.pausePlayMusic()
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_play)
                    } else {
                        isPlay = true
                        deleteMusicPlayer.resumePlayMusic()
                        ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                    }
                }
                seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = true
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        isSeekBarChanging = false
                        // The seek bar progress is a percentage of the total duration
                        deleteMusicPlayer.seekToMusic((seekBar.progress * totalDuration / 100.0).toInt())
                    }
                })
                // The tag is set to init before startPlayMusic and to play after it, so the tag
                // reads as playing once the call returns.
                deleteMusicPlayer.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                deleteMusicPlayer.startPlayMusic(item?.getFileUrl())
                deleteMusicPlayer.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_PLAY)
                ivPlayOrPause.setImageResource(R.mipmap.ic_music_pause)
                deleteMusicPlayer.setOnMusicStateListener(object : MiniMusicView.OnMusicStateListener {
                    override fun onPrepared(duration: Int) {
                        Log.i("TAG", "start prepare play music")
                        view.findViewById<TextView>(R.id.tvCurrentTime).visibility = View.VISIBLE
                        view.findViewById<TextView>(R.id.tvTotalTime).visibility = View.VISIBLE
                        deleteMusicPlayer.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    override fun onMusicPlayComplete() {
                        Log.i("TAG", "start play music completed")
                        seekBar.progress = 100
                        deleteMusicPlayer.findViewById<ImageView>(R.id.ivPlayOrPause).setImageResource(R.mipmap.ic_music_play)
                        // Shows the bar full for 100 ms, then resets it to 0 so the next play
                        // starts from an empty bar.
                        seekBar.postDelayed({ seekBar.progress = 0 }, 100)
                        // The status tag returns to the init value after completion, matching the
                        // value set before the first start.
                        deleteMusicPlayer.setTag(R.id.KEY_AUDIO_STATUS, CommonKey.KEY_AUDIO_INIT)
                    }

                    override fun onSeekComplete() {
                        Log.i("TAG", "seek play music completed")
                    }

                    override fun onHeadsetPullOut() {
                        Log.i("TAG", "headset pull out")
                        deleteMusicPlayer.stopPlayMusic()
                    }

                    override fun onProgressUpdate(duration: Int, currentPos: Int) {
                        Log.i("TAG", "duration=$duration  currentPos= $currentPos")
                        // Progress is a percentage of duration, e.g. 30000 ms into 120000 ms gives
                        // 25; skipped while dragging so the update doesn't fight the user's thumb.
                        if (!isSeekBarChanging) seekBar.progress = currentPos * 100 / duration
                        // Stored for onStopTrackingTouch; until the first progress update it is 0,
                        // so a seek before then goes to position 0.
                        totalDuration = duration
                        deleteMusicPlayer.findViewById<TextView>(R.id.tvCurrentTime).text = getGapTime(currentPos.toLong())
                        deleteMusicPlayer.findViewById<TextView>(R.id.tvTotalTime).text = getGapTime(duration.toLong())
                    }

                    override fun onError(what: Int, extra: Int) {
                        Log.d("onError", "what= $what  extra = $extra")
                    }

                    override fun onInfo(what: Int, extra: Int) {
                        Log.i("TAG", "start play_mini_music music info")
                    }
                })
            }
            .setOnDismissListener {
                // Pause then stop on close so playback doesn't outlive the dialog; musicView is
                // set only once the views are bound.
                musicView?.let {
                    it.pausePlayMusic()
                    it.stopPlayMusic()
                }
                // Clearing the reference means a second dismiss callback does nothing.
                musicView = null
            }
            .addOnClickListener(R.id.ivClose)
            .setOnViewClickListener { viewHolder, view, tDialog ->
                when (view.id) {
                    R.id.ivClose -> {
                        tDialog.dismiss()
                    }
                }
            }.create()
        dialog.show()
    }

    /**
     * Formats milliseconds as h:mm:ss with hours unpadded, e.g. 3725000 gives "1:02:05" and 59000
     * gives "0:00:59".
     */
    fun getGapTime(time: Long): String {
        var dateStr = ""
        // 3600000 ms per hour and 60000 ms per minute; each step subtracts the larger units first.
        val hour: Long = time / 3600000
        val min: Long = (time - hour * 3600000) / 60000
        val second: Long = (time - hour * 3600000 - min * 60000) / 1000
        dateStr = if (min < 10) {
            "$hour:0$min"
        } else {
            "$hour:$min"
        }
        dateStr += if (second < 10) {
            ":0$second"
        } else {
            ":$second"
        }
        return dateStr
    }

    fun selectCostDialog(
        mActivity: AppCompatActivity?,
        title: Int = R.string.text_set_premium_price,
        action: Action1<Long>
    ) {
        // The selection lives in an IntRef so the bind and click handlers share one mutable index;
        // -1 means nothing chosen yet.
        val costSelectIndex = Ref.IntRef()
        costSelectIndex.element = -1
        val dialog = TDialog.Builder(mActivity?.supportFragmentManager)
            .setLayoutRes(R.layout.dialog_bbs_cost_select_layout)
            .setGravity(Gravity.BOTTOM)
            .setScreenWidthAspect(mActivity as Context, 1.0f)
            .setCancelableOutside(false)
            .setOnBindViewListener { viewHolder ->
                bindCostSelectView(title, costSelectIndex, viewHolder)
            }
            .addOnClickListener(R.id.ivClose, R.id.btnYes)
            .setOnDismissListener {
                onCostDialogDismissed(it)
            }
            .setOnViewClickListener { viewHolder, view, tDialog ->
                onCostOptionClicked(costSelectIndex, action, viewHolder, view, tDialog)
            }.create()
        dialog.show()
    }

}
