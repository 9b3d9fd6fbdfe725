/*
 * Checks NFT market and order layouts as displayed, opening each fragment in its host through
 * screen. The market test adds one work, waits for its name, and checks that no field-name words
 * are left on screen. The orders test creates an unpaid order through the API and reaches it from
 * the collection manager's orders label. It cancels the order with the row's button and then
 * expects the server to refuse payment. shownWithSize demands a view that is shown and has both
 * dimensions above zero.
 */
package com.lannerio.clouddisk.view.nft

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.release.R
import com.lannerio.clouddisk.view.digital.DigitalCollectionManagerFragment
import com.lannerio.clouddisk.view.digital.DigitalCollectionOrderFragment
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.NftApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The NFT market and orders as a person sees them, opened from their host (no built screen opens them). */
@RunWith(RobolectricTestRunner::class)
class LayoutsNftTest : ServerJobTest() {
    /**
     * Each idle advances the main looper 20 ms of virtual time.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun shownWithSize(view: View) = assertTrue(view.isShown && view.width > 0 && view.height > 0)

    @Test
    fun theMarketWithNoBannerShowsItsWorksAndNoPlaceholderWords() {
        val market = NftApi.of(server)
        market.addWork(market.addCategory("Art"), "Blue Harbour", "a harbour at dusk", 1990, 10, "7", "painter")
        val screen = screen(NFTTabFragment::class.java)
        until({ shown(screen) }) { "Blue Harbour" in shown(screen) }
        val words = shown(screen)
        // None of these label words may appear among the shown words. The failure message prints
        // everything shown.
        assertTrue(words.toString(), words.none { it in setOf("Title", "Money", "Time", "Tag", "SeeNum", "LikeNum", "CommentNum") })
        shownWithSize(findText(screen.window.decorView, "Blue Harbour")!!)
    }

    @Test
    fun anUnpaidOrdersCancelButtonIsShownAndCancelsTheOrder() {
        launchedBefore()
        signedIn()
        val market = NftApi.of(server)
        val work = market.addWork(market.addCategory("Art"), "Blue Harbour", "", 1990, 5, "7", "painter")
        val orderId = post("/cmsprovider/v2.3/dct/productOrder/create", mapOf("productId" to work, "quantity" to 1), GlobalSetting.token)["data"].asJsonObject["id"].asString

        val manager = screen(DigitalCollectionManagerFragment::class.java)
        val ordersLabel = findText(manager.window.decorView.laidOut(), manager.getString(R.string.text_labels_res_nft_orders))!!
        shownWithSize(ordersLabel)
        // The tap goes to the label's parent, the view around the label text.
        tap(ordersLabel.parent as View)
        val (page, orders) = opened<DigitalCollectionOrderFragment>(manager)
        // The adapter may not exist yet, so the wait holds until it lists exactly the one created
        // order.
        until("the unpaid order") { orders.listAdapter?.data?.map { it.id } == listOf(orderId) }
        val list = orders.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        page.window.decorView.laidOut()
        val cancel = list.getChildAt(0).findViewById<View>(R.id.tv_action1)
        shownWithSize(cancel)
        // The cancel button must be at least 48 dp tall in pixels. At density 2.0 that is 96 px;
        // at 1.5 it is 72 px.
        assertTrue(cancel.height >= (48 * page.resources.displayMetrics.density).toInt())
        tap(cancel)
        until("the cancelled order") { orders.listAdapter!!.data.singleOrNull()?.status == 2 }
        val pay = post("/cmsprovider/v2.3/dct/productOrder/pay", mapOf("orderId" to orderId, "payPlatform" to "YEWU_001"), GlobalSetting.token)
        // Payment of the cancelled order must not succeed, so any answer code other than 200
        // passes.
        assertEquals(false, pay["code"].asInt == 200)
    }
}
