/*
 * Drives the report screen against the test server. reportPage registers a second user, signs in,
 * opens ReportFragment with that user's id, and waits until the reasons list has items and the
 * window is laid out. The first test submits the first reason and expects the success toast and
 * the page finishing. The second test picks a generated PNG as evidence, cuts the simulated
 * network while the upload is running, and expects the failure toast with the progress view
 * hidden.
 */
package com.lannerio.clouddisk.view.message

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.release.R
import com.lannerio.framework.core.base.BaseUIActivity
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** A user is reported from the chat's report page, with one of the reasons the server offers. */
@RunWith(RobolectricTestRunner::class)
class ReportUserJobsTest : ServerJobTest() {
    /**
     * Each idle step advances the main looper by 20 ms of simulated time, running every task
     * posted within that window.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The report page for another user, signed in, once the server's reasons are listed. */
    private fun reportPage(): FragmentActivity {
        val other = registered()
        signedIn()
        val page = screen(ReportFragment::class.java) { putExtra("KEY_ID", other.id) }
        val reasons = page.findViewById<RecyclerView>(R.id.recyclerView)
        // A missing adapter counts as zero items, so the wait also covers the time before the list
        // is bound.
        until("the reasons") { (reasons.adapter?.itemCount ?: 0) > 0 }
        // View holders exist only after layout, so findViewHolderForAdapterPosition would return
        // null without this step.
        page.window.decorView.laidOut()
        return page
    }

    @Test
    fun aUserIsReportedFromTheReportPage() {
        val page = reportPage()
        val reasons = page.findViewById<RecyclerView>(R.id.recyclerView)
        // The first reason the server listed is selected before the submit button is tapped.
        tap(reasons.findViewHolderForAdapterPosition(0)!!.itemView)
        tap(page.findViewById(R.id.button))
        until("the report sent") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.text_commit_success) }
        assertTrue(page.isFinishing)
    }

    @Test
    fun aPhotoWhoseUploadFailsTakesTheProgressAway() {
        // Aria starts a task only with these granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.INTERNET", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val page = reportPage()
        val png = File(page.cacheDir, "evidence.png")
        // A real 30x20 PNG on disk gives the picker result a readable file to upload.
        png.outputStream().use { Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // The icon in the evidence list's first row starts the gallery pick, which comes back as
        // an activity result.
        tap(page.findViewById<RecyclerView>(R.id.list).getChildAt(0).findViewById(R.id.icon))
        val pick = shadowOf(page).nextStartedActivityForResult!!
        shadowOf(page).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(png)))
        val progress = (page as BaseUIActivity).mProgressView!!
        assertTrue(progress.isShown)
        // The network drops mid-upload.
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = shadowOf(connectivity)
        // The current network info is kept so the finally block can restore it.
        val info = connectivity.activeNetworkInfo
        try {
            network.setActiveNetworkInfo(null)
            // Every registered callback hears the loss, just as the clearing of the active network
            // reports it to anything that polls.
            network.networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
            until("the failure shown") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.text_upload_failed) }
            assertFalse(progress.isShown)
        } finally {
            // Restoring the info and announcing the network again keeps the dropped state from
            // carrying into later tests on the same application.
            network.setActiveNetworkInfo(info)
            network.networkCallbacks.forEach { it.onAvailable(ShadowNetwork.newInstance(1)) }
        }
    }
}
