package com.lannerio.clouddisk.view.nft

import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.release.R
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.NftApi
import com.timmy.tdialog.TDialog
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Issue 29: an NFT order's page shows the quantity bought, a work's picture is on the gateway, the market shows banners. */
@RunWith(RobolectricTestRunner::class)
class NftOrderJobsTest : ServerJobTest() {
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun anOrderForTwoCopiesShowsTwo() {
        launchedBefore()
        val user = account()
        val phone = "13800000029"
        GlobalSetting.token = user["token"].asString
        GlobalSetting.userId = user["id"].asString
        GlobalSetting.user = Gson().toJson(UserEntity(id = user["id"].asString, nickname = "me", phone = phone))
        post("/cmsprovider/v2.0/sms/verifyCode", mapOf("phone" to phone), GlobalSetting.token)
        post("/cmsprovider/v2.0/user/bindPhone", mapOf("phone" to phone, "code" to server.store().smsCode(phone)), GlobalSetting.token)
        val market = NftApi.of(server)
        val id = market.addWork(market.addCategory("Art"), "Blue Harbour", "", 1990, 10, "7", "painter")

        val detail = screen(DetailGoodsNFTFragment::class.java) { putExtra("KEY_ID", id) }
        val buy = detail.findViewById<Button>(R.id.button)
        until("the buy button") { buy.isShown && buy.text.toString() == detail.getString(R.string.text_buy_digital_collection) }
        tap(buy)
        until("the number dialog") { detail.supportFragmentManager.fragments.any { it is TDialog && it.view != null } }
        val dialog = detail.fragment<TDialog>().requireView()
        tap(dialog.findViewById(R.id.btn_add))
        tap(dialog.findViewById(R.id.button))
        val page = nextScreen().window.decorView
        until("the order") { page.findViewById<TextView>(R.id.tvOrderNumber).text.isNotEmpty() }
        assertEquals("X2", page.findViewById<TextView>(R.id.tvNumber).text.toString())
        assertEquals("2", page.findViewById<TextView>(R.id.tvNumber2).text.toString())

        val picture = post("/cmsprovider/v2.3/dct/product/detail", mapOf("id" to id))["data"].asJsonObject["thumbnailCid"].asString
        val served = http.newCall(Request.Builder().url(server.gatewayUrl() + "/ipfs/$picture?filename=a.png").build()).execute()
        assertEquals(200, served.code)
        assertEquals("image/png", served.header("Content-Type"))
    }

    @Test
    fun theMarketShowsTheOperatorsBanner() {
        val market = NftApi.of(server)
        market.addWork(market.addCategory("Art"), "Blue Harbour", "", 1990, 10, "7", "painter")
        val picture = market.addBanner("New works", 2, "https://example.org/new", 0)
        val list = screen(NFTTabFragment::class.java).supportFragmentManager.fragments.first()
        until("the first tab") { list.childFragmentManager.fragments.any { it is NFTListFragment } }
        val first = list.childFragmentManager.fragments.filterIsInstance<NFTListFragment>().first()
        until("the banner") { first.mBannerAdapter?.realCount == 1 }
        assertEquals("New works", first.mBannerAdapter!!.getRealData(0).title)
        assertEquals(picture, first.mBannerAdapter!!.getRealData(0).img)
        first.requireActivity().window.decorView.laidOut()
        assertTrue(first.mBanner!!.isShown && first.mBanner!!.height > 0)
        assertEquals(200, http.newCall(Request.Builder().url(server.gatewayUrl() + "/ipfs/$picture").build()).execute().code)
    }
}
