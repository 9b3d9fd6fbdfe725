/*
 * Seeds the stub server with two NFT categories, each holding one work, then asks the framework's
 * intent builder to open the NFT tab and checks that the intent it fires targets the fragment host
 * activity. The host is built from that intent. The test waits until the first category's work
 * title is among the shown texts, and then both category names must be on screen.
 */
package com.lannerio.clouddisk.view.nft

import android.app.Application
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.stubserver.NftApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The NFT market screen, opened from its host, against the stub server's stored categories and works. */
@RunWith(RobolectricTestRunner::class)
class NftMarketTest : ServerJobTest() {
    /**
     * These override the base class's polling values. Each idle moves the main looper's clock
     * forward by 50 ms, which runs the messages and delayed callbacks due in that span.
     */
    override val looks = 200
    override val lookMillis = 25L
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** The server answers on its own threads: idles until [done] holds. */
    private fun waitFor(what: String, state: () -> Any? = { null }, done: () -> Boolean) = until({ "$what: ${state()}" }, done)

    @Test
    fun theMarketShowsTheCategoriesAndTheFirstCategorysWorks() {
        val market = NftApi.of(server)
        val art = market.addCategory("Art")
        val music = market.addCategory("Music")
        market.addWork(art, "Blue Harbour", "a harbour at dusk", 1990, 10, "7", "painter")
        market.addWork(music, "Night Song", "a song", 500, 5, "8", "singer")

        val app: Application = RuntimeEnvironment.getApplication()
        // Under Robolectric this records the started intent on the shadow application rather than
        // launching anything, so the next line reads the intent back and the test builds the host
        // itself.
        IntentBuilder.Builder().startParentActivity(app, NFTTabFragment::class.java)
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(FragmentParentActivity::class.java.name, intent.component?.className)
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()

        waitFor("the first category's works", { shown(screen) }) { "Blue Harbour" in shown(screen) }
        val onScreen = shown(screen)
        // Filtering the expected list keeps its order, so a missing name fails as a shorter list
        // in the message rather than as a bare false.
        assertEquals(listOf("Art", "Music"), listOf("Art", "Music").filter { it in onScreen })
    }
}
