/*
 * Stops the notice auto-close countdown on any scroll. It cancels and drops the shared timer,
 * fills the progress view to 100 and hides the countdown text.
 */
package com.lannerio.clouddisk.view

import android.os.CountDownTimer
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.widget.CircularProgressView
import kotlin.jvm.internal.Ref

class ShowNoticeScrollListener(
  private val countDownTimer: Ref.ObjectRef<CountDownTimer?>,
  private val progressBar: Ref.ObjectRef<CircularProgressView?>,
  private val tvTime: Ref.ObjectRef<TextView?>
) : RecyclerView.OnScrollListener() {
  public override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
    super.onScrollStateChanged(recyclerView, newState)
  }

  public override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
    countDownTimer.element?.cancel()
    // With the reference cleared, later scroll callbacks skip the cancel, but they still repeat
    // the progress and visibility updates.
    countDownTimer.element = null
    // Both progressBar and tvTime must be set before the first scroll, or the !! throws.
    progressBar.element!!.setProgress(100)
    tvTime.element!!.visibility = View.INVISIBLE
    super.onScrolled(recyclerView, dx, dy)
  }
}
