/*
 * Reports another registered user from ReportFragment. The test waits for the server's reasons to
 * fill the list, picks the first reason and submits. Success is the commit-success toast followed
 * by the page finishing.
 */
package com.lannerio.clouddisk.view.message

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.release.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A user is reported from the chat's report page, with one of the reasons the server offers. */
@RunWith(RobolectricTestRunner::class)
class ReportUserJobsTest : ServerJobTest() {
    /**
     * Each idle advances the main looper's clock by 20 ms, so tasks posted with a short delay get
     * to run while until polls.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun aUserIsReportedFromTheReportPage() {
        val other = registered()
        signedIn()
        val page = screen(ReportFragment::class.java) { putExtra("KEY_ID", other.id) }
        val reasons = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter may still be null before the reasons load, so a missing adapter counts as
        // zero items.
        until("the reasons") { (reasons.adapter?.itemCount ?: 0) > 0 }
        // The decor view is laid out so that a view holder exists for position 0 before it is
        // looked up and tapped.
        page.window.decorView.laidOut()
        tap(reasons.findViewHolderForAdapterPosition(0)!!.itemView)
        tap(page.findViewById(R.id.button))
        until("the report sent") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.text_commit_success) }
        assertTrue(page.isFinishing)
    }
}
