/*
 * Records microphone audio into a cache file while the button is held and hands the file to a
 * listener on release. onTouchEvent drives the gesture: a press starts a MediaRecorder, and a
 * release or cancel goes to finishRecording, which stops and releases it. recorder, file and
 * startTime are shared between the two steps. finishRecording clears recorder and file first, so a
 * second finish for the same gesture does nothing.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.media.MediaRecorder
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatButton
import java.io.File

/**
 * Hold to record a voice message: recording starts on press and ends on release; a recording of
 * at least one second is handed to the listener with its length in seconds, a shorter one or a
 * cancelled gesture is dropped.
 */
class RecordButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatButton(context, attrs) {

    interface OnFinishedRecordListener {
        fun onFinishedRecord(audioPath: String, time: Int)
    }

    private var listener: OnFinishedRecordListener? = null
    private var recorder: MediaRecorder? = null
    private var file: File? = null
    private var startTime = 0L

    fun setOnFinishedRecordListener(listener: OnFinishedRecordListener) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                isPressed = true
                startRecording()
            }
            MotionEvent.ACTION_UP -> {
                isPressed = false
                finishRecording(true)
                performClick()
            }
            MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                finishRecording(false)
            }
        }
        // Returning true for every event, ACTION_DOWN included, keeps the rest of the gesture
        // coming to this view; moves are ignored.
        return true
    }

    override fun performClick(): Boolean = super.performClick()

    private fun startRecording() {
        // The current time in the name gives each recording its own file in the app's cache
        // directory.
        val out = File(context.cacheDir, "voice_${System.currentTimeMillis()}.amr")
        try {
            recorder = MediaRecorder().apply {
                setAudioSource(MediaRecorder.AudioSource.MIC)
                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB)
                setOutputFile(out.absolutePath)
                prepare()
                start()
            }
            file = out
            startTime = System.currentTimeMillis()
        } catch (e: Exception) {
            // When setup fails no recording is kept, so the release that follows finds recorder
            // null and returns at once.
            recorder?.release()
            recorder = null
            file = null
        }
    }

    private fun finishRecording(send: Boolean) {
        val r = recorder ?: return
        recorder = null
        // Whole seconds, truncated: a 1999 ms hold gives 1, while an 800 ms hold gives 0 and the
        // file is deleted.
        val seconds = ((System.currentTimeMillis() - startTime) / 1000).toInt()
        val ok = try {
            // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded. That
            // outcome counts as failed, and release still runs in finally.
            r.stop()
            true
        } catch (e: RuntimeException) {
            false
        } finally {
            r.release()
        }
        val out = file ?: return
        file = null
        if (send && ok && seconds >= 1) {
            listener?.onFinishedRecord(out.absolutePath, seconds)
        } else {
            out.delete()
        }
    }
}
