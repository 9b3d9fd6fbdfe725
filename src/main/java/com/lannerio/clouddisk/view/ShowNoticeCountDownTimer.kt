/*
 * Counts down thirty seconds in one-second ticks. Each tick shows the seconds left in the shared
 * text view and fills the circular progress view. At the end it dismisses and clears the
 * activity's notice dialog if it is still showing. Both Ref holders must be filled before the
 * first tick.
 */
package com.lannerio.clouddisk.view

import android.os.CountDownTimer
import android.widget.TextView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.widget.CircularProgressView
import kotlin.jvm.internal.Ref

class ShowNoticeCountDownTimer(
  private val tvTime: Ref.ObjectRef<TextView?>,
  private val activity: MainActivity,
  private val progressBar: Ref.ObjectRef<CircularProgressView?>
) : CountDownTimer(30 * 1000L, 1000) {
  public override fun onTick(millisUntilFinished: Long) {
    tvTime.element!!.text =
        activity.getString(R.string.text_automatic_closing_after_x, millisUntilFinished / 1000)
    // Elapsed share as a percentage: with 12000 ms left, (30000 - 12000) * 100 / 30000 = 60.
    progressBar.element!!.setProgress(((30 * 1000L - millisUntilFinished) * 100 / (30 *
        1000L)).toInt())
  }

  public override fun onFinish() {
    val dialog = activity.noticeDialog?.dialog
    // The dialog is dismissed and cleared only while it is showing, so an already closed dialog
    // keeps its reference.
    if (dialog?.isShowing == true) {
      activity.noticeDialog?.dismiss()
      activity.noticeDialog = null
    }
  }
}
