/*
 * Robolectric tests that start each screen, dialog or manager on its own and check how it ends up
 * when no ad can be had: which page it loads, whether it closes, which intent it starts, or which
 * YdError codes reach its listener. Each test builds a fresh host activity with Robolectric's
 * setup() and then acts through clicks or request calls. Results are read either through shadows
 * (last loaded URL, started intents, the simulated network) or through listeners that collect
 * errors into lists. Tests whose work goes through the main looper idle it before asserting, and
 * the others assert straight after the call.
 */
package com.yd.common.h5

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.bravavik.android.download.DownloadDialogFragment
import com.mbridge.msdk.appwall.entry.WallEntry
import com.mbridge.msdk.shell.MBActivity
import com.yd.base.interfaces.AdViewNativeListener
import com.yd.base.interfaces.AdViewSpreadListener
import com.yd.base.interfaces.AdViewVideoListener
import com.yd.base.manager.AdViewNativeManager
import com.yd.base.manager.AdViewSpreadManager
import com.yd.common.pojo.YdNativePojo
import com.yd.config.exception.YdError
import com.yd.ydsdk.R
import com.yd.ydsdk.YdVideo
import com.yd.ydsdk.extra.VideoConetentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The ad-SDK fragments' screens start without any ad network and take their error paths. */
@RunWith(RobolectricTestRunner::class)
class AdFragmentScreensTest {

    /**
     * A getter rather than a stored value, so each use reads the application Robolectric created
     * for the test that is running.
     */
    private val app: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun landingPageLoadsItsUrlAndClosesFromTheNavBar() {
        val intent = Intent(app, YdH5Activity::class.java).putExtra("url", "https://landing.example/page")
        // setup() runs create, start, resume and visible, so the whole view tree exists before the
        // test reads it.
        val activity = Robolectric.buildActivity(YdH5Activity::class.java, intent).setup().get()
        // The casts fix the expected tree: a LinearLayout holding the RelativeLayout bar at index
        // 0 and the WebView at index 1. Reordering those views makes this test fail with a
        // ClassCastException rather than an assertion.
        val root = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as LinearLayout
        val web = root.getChildAt(1) as WebView
        // Robolectric's WebView fetches nothing and only records loadUrl, so this checks which URL
        // was asked for, not any page content.
        assertEquals("https://landing.example/page", shadowOf(web).lastLoadedUrl)

        val closeButton = (root.getChildAt(0) as RelativeLayout).getChildAt(1) as ImageView
        // performClick runs the click listener synchronously, so isFinishing can be checked on the
        // next line without idling.
        closeButton.performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rewardVideoReportsFailureWithAndWithoutNetwork() {
        // Every onAdFailed is appended here, so both the count and the order of failures can be
        // asserted.
        val errors = mutableListOf<YdError>()
        val listener = object : AdViewVideoListener {
            override fun onAdShow() {}
            override fun onVideoPrepared() {}
            override fun onAdClick(landingUrl: String?) {}
            override fun onVideoReward(amount: Double) {}
            override fun onVideoCompleted() {}
            override fun onSkipVideo() {}
            override fun onAdClose() {}
            override fun onAdFailed(error: YdError) { errors.add(error) }
        }
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val video = YdVideo.Builder(activity).setKey("slot").setVideoListener(listener).build()

        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // A null active network makes the connectivity check see no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null)
        video.requestRewardVideo()
        // single() also fails the test unless exactly one error has arrived so far.
        assertEquals("no network: code 0, no request", 0, errors.single().code)
        assertFalse(video.isReady)

        // Arguments in order: detailed state, WIFI type, subtype 0, available, state CONNECTED, so
        // the same video object now sees a connection.
        shadowOf(cm).setActiveNetworkInfo(
            org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED))
        video.requestRewardVideo()
        // The check follows the call without idling the main looper, so it counts only failures
        // delivered by then: one from each request, two in all.
        assertEquals("the network answers no ad", 2, errors.size)
        assertFalse(video.isReady)
    }

    @Test
    fun videoContentScreenKeepsAnEmptyContainerWithoutContent() {
        val intent = Intent(app, VideoConetentActivity::class.java).putExtra("channelId", "c1")
        val activity = Robolectric.buildActivity(VideoConetentActivity::class.java, intent).setup().get()
        // Both the container and the fragment manager must stay empty: with only a channel id, no
        // content fragment is added.
        assertEquals(0, activity.findViewById<ViewGroup>(R.id.container)!!.childCount)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun appWallScreenClosesWhenNoWallCanBeShown() {
        val intent = Intent(app, MBActivity::class.java).putExtra("unit_id", "u1")
        val activity = Robolectric.buildActivity(MBActivity::class.java, intent).setup().get()
        // Finishing during setup(), with no fragment added, is the outcome expected when no wall
        // can be shown.
        assertTrue(activity.isFinishing)
        assertTrue(activity.supportFragmentManager.fragments.isEmpty())
    }

    @Test
    fun downloadDialogShowsItsOfferAndClosesFromItsCloseArea() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // An empty Bundle gives the dialog no offer data, so the label checked below is its
        // default text.
        val dialog = DownloadDialogFragment.newInstance(android.os.Bundle())
        dialog.showInManager(activity.supportFragmentManager, "download")
        // Showing the dialog is a fragment transaction posted to the main looper, and it takes
        // effect only once the looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(dialog.dialog!!.isShowing)
        assertEquals("Download", dialog.tvAppDownloadBar.text.toString())

        dialog.reDownloadClose.performClick()
        // Removal is also posted, so the fragment leaves the manager only after this idle.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(activity.supportFragmentManager.findFragmentByTag("download") == null)
    }

    @Test
    fun wallEntryClickOpensTheAppWallScreenForItsUnit() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val container = android.widget.FrameLayout(activity)
        val entry = WallEntry(container, mutableMapOf<String, Any>("unit_id" to "u1", "wall_entry" to ImageView(activity)), null)
        entry.loadEntry()
        // The click is on the container, not on the ImageView passed in the map, so the test
        // expects the entry's listener to sit on the container.
        container.performClick()
        shadowOf(android.os.Looper.getMainLooper()).idle()

        // nextStartedActivity takes the latest intent the activity recorded; the following lines
        // check its target class and the "unit_id" and "type" extras.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(MBActivity::class.java.name, started.component!!.className)
        assertEquals("u1", started.getStringExtra("unit_id"))
        assertEquals("wall", started.getStringExtra("type"))
    }

    @Test
    fun splashAndNativeManagersReportNoAdThroughTheirListeners() {
        val activity = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        val container = android.widget.FrameLayout(activity)
        val splashErrors = mutableListOf<YdError>()
        val splash = object : AdViewSpreadListener {
            override fun onAdDisplay() {}
            override fun onAdClick(url: String?) {}
            override fun onAdFailed(error: YdError) { splashErrors.add(error) }
            override fun onAdClose() {}
        }
        AdViewSpreadManager().request(java.lang.ref.WeakReference(activity), "key", container, 0, 0, 3, 5, 0, true,
            splash, null, null, null)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        // Exactly one failure with code 7423 is expected for the splash request.
        assertEquals(7423, splashErrors.single().code)
        assertEquals("no splash is shown", 0, container.childCount)

        val nativeErrors = mutableListOf<YdError>()
        AdViewNativeManager().requestAd(java.lang.ref.WeakReference(activity), "key", 1, 0, 0, 5, false, true,
            object : AdViewNativeListener {
                override fun onAdDisplay(nativePojos: MutableList<YdNativePojo>?) {}
                override fun onAdFailed(error: YdError) { nativeErrors.add(error) }
                override fun onAdClick(position: Int, landingUrl: String?) {}
            })
        // Advancing the main looper's clock by six seconds runs every delayed message due in that
        // span, so a late timeout callback would add a second error.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6))
        assertEquals("the plan request's failure, and no timeout after it", 1, nativeErrors.size)
    }
}
