/*
 * Drives the app's push handling on Robolectric against the ServerJobTest stub server. The first
 * case sends a tapped-notification broadcast for a comment to the manifest's receivers while the
 * app is not running. It then expects the launcher, then the main screen, then the commented
 * article's detail. The second case calls the receiver directly, checks the activity it starts and
 * that a custom message becomes an app broadcast, and checks that the older main screen clears the
 * launcher badge.
 */
package com.lannerio.clouddisk.jpush

import android.app.Application
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import cn.jpush.android.api.JPushInterface
import com.fn.sdk.common.android.receiver.JPushReceiver
import com.google.gson.Gson
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.ui.LauncherActivity
import com.lannerio.clouddisk.view.MainActivity
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.view.cloudresources.CloudResourcesDetailFragment
import com.lannerio.stubserver.ResourcesApi
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** What the push service hands the app's receiver, and the launcher badge. */
@RunWith(RobolectricTestRunner::class)
class PushJobsTest : ServerJobTest() {
    /**
     * Each idle moves the main looper's clock forward 20 ms, so tasks posted with short delays run
     * too, not only those due now.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun anOpenedPushAboutACommentOpensItsArticleFromTheAppsStart() {
        launchedBefore()
        // The id returned for the published article is the one the push extras point to; its title
        // is checked on the detail screen.
        val article = ResourcesApi.of(server).publish(account()["id"].asString, 1, "a movie", "", 0, null)
        signedIn()
        // The extras travel as one JSON string in EXTRA_EXTRA, the form the receiver reads from
        // the push service.
        val extras = Gson().toJson(mapOf("articleId" to article, "commentId" to 1, "rootId" to 0, "type" to "discussComment"))
        // the push service's broadcast for the tapped notification, to the receivers the manifest names
        RuntimeEnvironment.getApplication().sendBroadcast(Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, extras))
        // the app was not running: its start, then the main screen, which opens the article
        assertEquals(LauncherActivity::class.java, nextScreen()::class.java)
        // Two seconds of main-looper time let the launcher's delayed step start the main screen
        // before it is taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(com.lannerio.clouddisk.view.main.MainActivity::class.java, nextScreen()::class.java)
        // The third started screen is the host of the article detail; fragmentClass tells which
        // fragment it carries.
        val detail = nextScreen()
        assertEquals(CloudResourcesDetailFragment::class.java, detail.fragmentClass())
        assertEquals("a movie", detail.fragment<CloudResourcesDetailFragment>().currentBbsEntry?.title)
    }

    @Test
    fun anOpenedNotificationOpensTheAppAndTheMainScreenClearsTheBadge() {
        val app: Application = RuntimeEnvironment.getApplication()
        // The push service's broadcast for a tapped notification, to the receiver the manifest names.
        val extras = Gson().toJson(mapOf("articleId" to 7, "type" to "discussComment"))
        // Calling onReceive directly, rather than broadcasting, means the next started activity is
        // the one this receiver started.
        JPushReceiver().onReceive(app, Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
            .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "New comment")
            .putExtra(JPushInterface.EXTRA_ALERT, "Someone answered you")
            .putExtra(JPushInterface.EXTRA_EXTRA, extras))
        val opened = shadowOf(app).nextStartedActivity
        assertNotNull(opened)
        // A tapped notification always goes through the launcher, not straight to a content
        // screen.
        assertEquals(LauncherActivity::class.java.name, opened.component?.className)
        // The extras reach the launcher unchanged, so it can route to the article later.
        assertEquals(extras, opened.getStringExtra(JPushInterface.EXTRA_EXTRA))

        // A custom message is handed on as the app's own broadcast.
        JPushReceiver().onReceive(app, Intent(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "sync"))
        // last picks the latest matching broadcast, so broadcasts from earlier steps in the case
        // don't matter.
        assertEquals("sync", shadowOf(app).broadcastIntents.last { it.action == "com.jiguang.demo.message" }.getStringExtra("msg"))

        // The (older) main screen, signed in, clears the launcher badge.
        signedIn()
        Robolectric.buildActivity(MainActivity::class.java).create().start()
        shadowOf(Looper.getMainLooper()).idle()
        // The latest badge broadcast decides what the launcher shows.
        val badge = shadowOf(app).broadcastIntents.last { it.action == "android.intent.action.BADGE_COUNT_UPDATE" }
        // -1 is the default, so a missing extra fails the check instead of reading as 0.
        assertEquals(0, badge.getIntExtra("badge_count", -1))
        assertEquals(app.packageName, badge.getStringExtra("badge_count_package_name"))
    }
}
