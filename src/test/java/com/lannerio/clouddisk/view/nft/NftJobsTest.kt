/*
 * Exercises the NFT jobs against the stub server: searching and opening a work, buying one, order
 * quantity and pictures, the operator's banner, casting a photo and publishing it, and the rules
 * that refuse a purchase or a cast. setUp gives every test a new account whose id and token go
 * into GlobalSetting before any screen is built. It also keeps NftApi for seeding works,
 * categories and banners and for marking orders paid. Screens are rebuilt after each server change
 * so they load it again. Waits poll with until while idle steps the main looper.
 */
package com.lannerio.clouddisk.view.nft

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.release.R
import com.lannerio.clouddisk.view.digital.CastDigitalCollectionFragment
import com.lannerio.clouddisk.view.digital.CastDigitalCollectionPayFragment
import com.lannerio.clouddisk.view.digital.DigitalCollectionOrderFragment
import com.lannerio.clouddisk.view.digital.MineAllDigitalCollectionFragment
import com.lannerio.clouddisk.view.digital.MineCastDigitalCollectionFragment
import com.lannerio.clouddisk.view.digital.PublishDigitalCollectionFragment
import com.lannerio.clouddisk.view.digital.PublishDigitalCollectionTypeSelectFragment
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.NftApi
import com.timmy.tdialog.TDialog
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** Searching the NFT market, buying a work (the order shows the quantity bought), its banners and casting a digital collection, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class NftJobsTest : ServerJobTest() {
    private lateinit var market: NftApi
    private lateinit var me: String
    private lateinit var token: String
    /**
     * The same number goes into the stored user JSON and into bindPhone, which reads the SMS code
     * sent to it from the stub store.
     */
    private val phone = "13800000021"

    @Before
    fun setUp() {
        market = NftApi.of(server)
        launchedBefore()
        val user = account()
        me = user["id"].asString
        token = user["token"].asString
        GlobalSetting.token = token
        GlobalSetting.userId = me
        // Setting the phone here does not bind it: the rules test runs without bindPhone and gets
        // the bind-phone tip.
        GlobalSetting.user = Gson().toJson(UserEntity(id = me, nickname = "me", phone = phone))
    }

    /** The phone bound as the binding screen does it: a code to the phone, then the code back. */
    private fun bindPhone() {
        post("/cmsprovider/v2.0/sms/verifyCode", mapOf("phone" to phone), token)
        // The code sent by the first call is read back from the server's store and returned with
        // the phone. The bind must answer code 200.
        val answer = post("/cmsprovider/v2.0/user/bindPhone", mapOf("phone" to phone, "code" to server.store().smsCode(phone)), token)
        assertEquals(200, answer["code"].asInt)
    }

    /**
     * Each idle advances the main looper 20 ms of virtual time.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /**
     * A depth-first walk of the view tree that collects every RecyclerView, nested ones included,
     * in child order. Tests then pick the one whose adapter is the expected object.
     */
    private fun lists(view: View): List<RecyclerView> = when (view) {
        is RecyclerView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { lists(view.getChildAt(it)) }
        else -> emptyList()
    }


    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** A work's detail with its buy button tapped: the dialog that opens (the number dialog, or the tip when no phone is bound). */
    private fun buyDialog(id: Int): View {
        // The detail screen is opened with the work's id in the KEY_ID extra.
        val detail = screen(DetailGoodsNFTFragment::class.java) { putExtra("KEY_ID", id) }
        val buy = detail.findViewById<Button>(R.id.button)
        // The button text must be the buy text, not the sold-out text, before the tap can open a
        // dialog.
        until("the buy button") { buy.isShown && buy.text.toString() == detail.getString(R.string.text_buy_digital_collection) }
        tap(buy)
        // Waiting for the dialog's view, not just the fragment, keeps requireView below from
        // throwing.
        until("the buy dialog") { detail.supportFragmentManager.fragments.any { it is TDialog && it.view != null } }
        return detail.fragment<TDialog>().requireView()
    }

    // ---- 1. search the market and open a work

    @Test
    fun aSearchFindsWorksByNameAndATapOpensTheWorksDetail() {
        val art = market.addCategory("Art")
        market.addWork(art, "Blue Harbour", "a harbour at dusk", 1990, 10, "7", "painter")
        market.addWork(art, "Night Song", "a song", 500, 5, "8", "singer")

        val search = Robolectric.buildActivity(NFTSearchActivity::class.java).setup().get()
        search.findViewById<XEditText>(R.id.etSearch).setTextEx("Harbour")
        tap(search.findViewById(R.id.tvSearch))
        until("the results") { search.mAdapter!!.data.isNotEmpty() }
        // Only one of the two seeded works has Harbour in its name, so the result must be exactly
        // that one.
        assertEquals(listOf("Blue Harbour"), search.mAdapter!!.data.map { it.name })

        // The search screen can hold more than one list. The results list is the one backed by the
        // activity's own adapter, matched by identity.
        val results = lists(search.window.decorView).first { it.adapter === search.mAdapter }
        tap(row(results, 0))
        val detail = nextScreen()
        until("the work's detail") { "Blue Harbour" in shown(detail) }
        val onScreen = shown(detail)
        // The price 1990 given to addWork shows as ¥ 19.90, so prices are held in cents.
        assertTrue(onScreen.toString(), "a harbour at dusk" in onScreen && "¥ 19.90" in onScreen && "painter" in onScreen)
        // the search history keeps the term
        val history = search.findViewById<ViewGroup>(R.id.tagHistory)
        // Each child of the history tag group is a TextView holding one kept term, so one search
        // leaves one tag.
        assertEquals(listOf("Harbour"), (0 until history.childCount).map { (history.getChildAt(it) as TextView).text.toString() })
    }

    // ---- 2. buy a work

    @Test
    fun aBoughtWorkStaysUnpaidUntilTheServerMarksItsOrderPaidThenItIsAmongMyCollections() {
        bindPhone()
        val art = market.addCategory("Art")
        val id = market.addWork(art, "Blue Harbour", "a harbour at dusk", 1990, 10, "7", "painter")
        // the phone is bound: the number dialog opens
        val dialog = buyDialog(id)
        // The stock of 10 given to addWork is what the dialog shows.
        assertEquals("10", dialog.text(R.id.tvStockNum))
        tap(dialog.findViewById(R.id.button))

        val confirm = nextScreen()
        val page = confirm.window.decorView
        // The order number appears once the order exists. Its value is the order id later handed
        // to markOrderPaid.
        until("the order") { page.text(R.id.tvOrderNumber).isNotEmpty() }
        val orderId = page.text(R.id.tvOrderNumber)
        assertEquals("Blue Harbour", page.text(R.id.tvDesc))
        assertEquals("¥ 19.90", page.text(R.id.tvMoney2))
        // WeChat is not on the device: the payment fails and the order stays unpaid
        tap(page.findViewById(R.id.button))
        until("the payment's end") { ShadowToast.getTextOfLatestToast() == "支付失败" }

        // Each check builds a new screen, so it loads the server's current state.
        val mine = screen(MineAllDigitalCollectionFragment::class.java).fragment<MineAllDigitalCollectionFragment>()
        until("my collections") { mine.mIpfsViewModel.myCollectArtworkList.value != null }
        assertEquals(emptyList<String>(), mine.listAdapter!!.data.map { it.name })
        val orders = screen(DigitalCollectionOrderFragment::class.java).fragment<DigitalCollectionOrderFragment>()
        until("my orders") { orders.mIpfsViewModel.mineOrderAllList.value != null }
        // Status 1 is the unpaid order; the cancel tests expect status 2 after cancelling.
        assertEquals(listOf(1), orders.mIpfsViewModel.mineOrderAllList.value!!.map { it.status })

        market.markOrderPaid(orderId)
        val paid = screen(MineAllDigitalCollectionFragment::class.java).fragment<MineAllDigitalCollectionFragment>()
        // After markOrderPaid, a new screen must list the bought work.
        until("my collections after paying") { paid.listAdapter!!.data.isNotEmpty() }
        assertEquals(listOf("Blue Harbour"), paid.listAdapter!!.data.map { it.name })
    }

    // ---- the order shows the quantity bought; pictures and banners come from the node and the operator

    @Test
    fun anOrderForTwoCopiesShowsTwo() {
        bindPhone()
        val id = market.addWork(market.addCategory("Art"), "Blue Harbour", "", 1990, 10, "7", "painter")

        val dialog = buyDialog(id)
        // One tap on add must bring the order to two copies, shown as X2 and 2 on the next page.
        tap(dialog.findViewById(R.id.btn_add))
        tap(dialog.findViewById(R.id.button))
        val page = nextScreen().window.decorView
        until("the order") { page.findViewById<TextView>(R.id.tvOrderNumber).text.isNotEmpty() }
        assertEquals("X2", page.findViewById<TextView>(R.id.tvNumber).text.toString())
        assertEquals("2", page.findViewById<TextView>(R.id.tvNumber2).text.toString())

        // The work's thumbnail cid is read from the detail API. Fetched from the gateway with a
        // .png filename in the query, it must come back as 200 with image/png.
        val picture = post("/cmsprovider/v2.3/dct/product/detail", mapOf("id" to id))["data"].asJsonObject["thumbnailCid"].asString
        val served = http.newCall(Request.Builder().url(server.gatewayUrl() + "/ipfs/$picture?filename=a.png").build()).execute()
        assertEquals(200, served.code)
        assertEquals("image/png", served.header("Content-Type"))
    }

    @Test
    fun theMarketShowsTheOperatorsBanner() {
        market.addWork(market.addCategory("Art"), "Blue Harbour", "", 1990, 10, "7", "painter")
        val picture = market.addBanner("New works", 2, "https://example.org/new", 0)
        // The first fragment of the tab screen is searched for a child NFTListFragment, whose
        // banner adapter holds the operator's banners.
        val list = screen(NFTTabFragment::class.java).supportFragmentManager.fragments.first()
        until("the first tab") { list.childFragmentManager.fragments.any { it is NFTListFragment } }
        val first = list.childFragmentManager.fragments.filterIsInstance<NFTListFragment>().first()
        // realCount is the number of banners given, so exactly one must arrive.
        until("the banner") { first.mBannerAdapter?.realCount == 1 }
        assertEquals("New works", first.mBannerAdapter!!.getRealData(0).title)
        assertEquals(picture, first.mBannerAdapter!!.getRealData(0).img)
        // Lays out the screen before the height check, since an unmeasured banner has zero height.
        first.requireActivity().window.decorView.laidOut()
        assertTrue(first.mBanner!!.isShown && first.mBanner!!.height > 0)
        // addBanner returned the picture's cid, which must be fetchable from the gateway.
        assertEquals(200, http.newCall(Request.Builder().url(server.gatewayUrl() + "/ipfs/$picture").build()).execute().code)
    }

    // ---- 3. cast a digital collection

    @Test
    fun aCastFileIsStoredAndPaidForThenTheCastWorkIsPublishedForSale() {
        val cast = screen(CastDigitalCollectionFragment::class.java).fragment<CastDigitalCollectionFragment>()
        val page = cast.requireView()
        // the picker hands back a photo: it goes to NFT storage
        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "harbour.png")
        // 2048 bytes in a repeating pattern; the bytes only need to be known so the stored block
        // can be compared with them.
        photo.writeBytes(ByteArray(2048) { (it % 251).toByte() })
        // The picker's result is handed straight to onActivityResult with the file's URI.
        cast.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        until("the stored photo") { cast.mAddPhotoViewHolder!!.getPhotoData().isNotEmpty() }
        val cid = cast.mAddPhotoViewHolder!!.getPhotoData()[0].fileCid!!
        // The cid held by the photo holder must name a block in the stub store with exactly the
        // photo's bytes.
        assertTrue(server.store().block(cid)!!.contentEquals(photo.readBytes()))

        page.findViewById<EditText>(R.id.et_name).setText("Harbour Token")
        page.findViewById<EditText>(R.id.et_content).setText("cast from a photo")
        page.findViewById<EditText>(R.id.et_cast_count).setText("3")
        // All inputs are filled and the box is checked, so btn_next passes the checks the rules
        // test exercises and moves on to payment.
        page.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        tap(page.findViewById(R.id.btn_next))

        val pay = nextScreen()
        val payPage = pay.fragment<CastDigitalCollectionPayFragment>().requireView()
        // 30 + 3 copies at 1
        assertEquals("\uFFE533.0", payPage.text(R.id.tv_cost))
        tap(payPage.findViewById(R.id.btn_confirm))
        // Alipay's cashier is left: nothing is paid
        until("the payment's end") { ShadowToast.getTextOfLatestToast() == "支付取消" }

        // The cast work is listed even though its payment was cancelled. Its button reads the
        // casting text.
        val mine = screen(MineCastDigitalCollectionFragment::class.java).fragment<MineCastDigitalCollectionFragment>()
        until("my cast works") { mine.listAdapter!!.data.isNotEmpty() }
        val castList = lists(mine.requireView()).first { it.adapter === mine.listAdapter }
        assertEquals(listOf("Harbour Token"), mine.listAdapter!!.data.map { it.name })
        assertEquals(pay.getString(R.string.text_digital_collection_type_casting), row(castList, 0).text(R.id.btn_publish))

        // Marking the only build order paid moves the work to status 3, ready to publish.
        market.markBuildOrderPaid(market.buildOrderIds(me).single())
        val paid = screen(MineCastDigitalCollectionFragment::class.java).fragment<MineCastDigitalCollectionFragment>()
        until("the cast work") { paid.listAdapter!!.data.singleOrNull()?.status == 3 }
        val paidRow = row(lists(paid.requireView()).first { it.adapter === paid.listAdapter }, 0)
        assertEquals(pay.getString(R.string.text_digital_collection_type_wait_publish), paidRow.text(R.id.btn_publish))

        // publish it for sale: a price, a story, a category and a detail image
        val art = market.addCategory("Art")
        // Fills the publish form with a price, a story, the first category in the picker and a new
        // detail image, then publishes. Each call uses its own file name and seed so the two
        // images differ in content.
        fun publishFor(publish: PublishDigitalCollectionFragment, price: String, story: String, image: String, seed: Int) {
            val form = publish.requireView()
            form.findViewById<EditText>(R.id.et_price).setText(price)
            form.findViewById<EditText>(R.id.etContent).setText(story)
            tap(form.findViewById(R.id.ll_type_layout))
            val types = nextScreen().fragment<PublishDigitalCollectionTypeSelectFragment>()
            until("the categories") { types.listAdapter!!.data.isNotEmpty() }
            // Art is the only category this test adds, so row 0 is Art, which the form must then
            // show.
            tap(row(types.requireView().findViewById(R.id.recycler_view), 0))
            until("the category chosen") { form.text(R.id.tv_type) == "Art" }
            // another picture: the cast photo's upload record may still be marked running (its start is saved off the main path)
            val detail = File(photo.parentFile, image).apply { writeBytes(ByteArray(1024) { (it % seed).toByte() }) }
            publish.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(detail)))
            until("the detail image") { publish.mAddPhotoViewHolder!!.getPhotoData().isNotEmpty() }
            tap(form.findViewById(R.id.btn_publish))
        }
        tap(paidRow.findViewById(R.id.btn_publish))
        val publishScreen = nextScreen()
        val publish = publishScreen.fragment<PublishDigitalCollectionFragment>()
        // The 3 copies cast carry over to the publish form.
        assertEquals("3", publish.requireView().text(R.id.tv_count))
        publishFor(publish, "12.5", "the story", "story.png", 13)
        until("the publish") { ShadowToast.getTextOfLatestToast() == publishScreen.getString(R.string.text_publish_success) }
        val id = paid.listAdapter!!.data.single().id
        // Status 2 after publishing is the state approve acts on before the work is listed for
        // sale.
        assertEquals(2, market.status(id))

        // once reviewed it is on sale in the market
        market.approve(id)
        val answer = post("/cmsprovider/v2.3/dct/product/list", mapOf("categoryId" to art), token)
        // The 12.5 entered is listed as 1250, the price in cents.
        assertEquals(listOf(1250), answer["data"].asJsonArray.map { it.asJsonObject["publishPrice"].asInt })

        // a second cast published at 4.99 is stored as 499 cents (float math alone makes it 498)
        post("/cmsprovider/v2.3/dct/artwork/build", mapOf("name" to "Quay Token", "fileCid" to cid, "quantity" to 1), token)
        // last() is this second build order; the first is already paid.
        market.markBuildOrderPaid(market.buildOrderIds(me).last())
        val mine2 = screen(MineCastDigitalCollectionFragment::class.java).fragment<MineCastDigitalCollectionFragment>()
        // The new work is at index 1, after the first one.
        until("the second cast work") { mine2.listAdapter!!.data.getOrNull(1)?.status == 3 }
        tap(row(lists(mine2.requireView()).first { it.adapter === mine2.listAdapter }, 1).findViewById(R.id.btn_publish))
        publishFor(nextScreen().fragment<PublishDigitalCollectionFragment>(), "4.99", "the quay", "quay.png", 17)
        until("the second publish") { market.status(mine2.listAdapter!!.data[1].id) == 2 }
        market.approve(mine2.listAdapter!!.data[1].id)
        val answer2 = post("/cmsprovider/v2.3/dct/product/list", mapOf("categoryId" to art), token)
        // The listing keeps publish order: 12.5 gives 1250, then 4.99 gives 499.
        assertEquals(listOf(1250, 499), answer2["data"].asJsonArray.map { it.asJsonObject["publishPrice"].asInt })
    }

    // ---- rules

    @Test
    fun buyingAsksForABoundPhoneFirstAndASoldOutWorkCanNotBeBought() {
        val art = market.addCategory("Art")
        // Stock 1, so a single bought copy sells the work out.
        val id = market.addWork(art, "Blue Harbour", "", 1990, 1, "7", "painter")
        // no phone bound: the tip asks to bind one and no order is made
        val tip = buyDialog(id)
        assertEquals(tip.context.getString(R.string.text_buy_bind_phone_tips), tip.text(R.id.tvContent))
        val orders = screen(DigitalCollectionOrderFragment::class.java).fragment<DigitalCollectionOrderFragment>()
        until("my orders") { orders.mIpfsViewModel.mineOrderAllList.value != null }
        // Reaching the tip made no order.
        assertEquals(0, orders.mIpfsViewModel.mineOrderAllList.value!!.size)

        // someone else bought the last copy
        val buyer = account()["token"].asString
        // A second account buys the copy and its order is marked paid, which uses up the stock.
        val order = post("/cmsprovider/v2.3/dct/productOrder/create", mapOf("productId" to id, "quantity" to 1), buyer)
        market.markOrderPaid(order["data"].asJsonObject["id"].asString)
        val again = screen(DetailGoodsNFTFragment::class.java) { putExtra("KEY_ID", id) }
        val soldOut = again.findViewById<Button>(R.id.button)
        until("the sold-out button") { soldOut.isShown && soldOut.text.toString() == again.getString(R.string.text_digital_collection_sold_out) }
        tap(soldOut)
        // An idle after the tap gives any dialog time to appear, so its absence means the tap
        // opened nothing.
        idle()
        assertTrue(again.supportFragmentManager.fragments.none { it is TDialog })
    }

    @Test
    fun anUnpaidOrderIsCancelledFromMyOrdersAndCanThenNotBePaid() {
        val art = market.addCategory("Art")
        val id = market.addWork(art, "Blue Harbour", "", 1990, 5, "7", "painter")
        // Quantity 2 at 1990 each.
        val orderId = post("/cmsprovider/v2.3/dct/productOrder/create", mapOf("productId" to id, "quantity" to 2), token)["data"].asJsonObject["id"].asString
        val orders = screen(DigitalCollectionOrderFragment::class.java).fragment<DigitalCollectionOrderFragment>()
        until("the unpaid order") { orders.listAdapter!!.data.map { it.id } == listOf(orderId) }
        val list = lists(orders.requireView()).first { it.adapter === orders.listAdapter }
        val unpaid = row(list, 0)
        // 2 × 1990 = 3980 cents, shown as ¥ 39.80.
        assertEquals("¥ 39.80", unpaid.text(R.id.tv_sum_price))
        tap(unpaid.findViewById(R.id.tv_action1))
        // the list moves to the cancelled tab
        until("the cancelled order") { orders.listAdapter!!.data.singleOrNull()?.status == 2 }
        // Row 0 now shows the cancelled status text.
        assertEquals("已取消", row(list, 0).text(R.id.tv_status))
        val pay = post("/cmsprovider/v2.3/dct/productOrder/pay", mapOf("orderId" to orderId, "payPlatform" to "YEWU_001"), token)
        // The server must refuse payment of the cancelled order.
        assertTrue(pay["code"].asInt != 200)
    }

    @Test
    fun castingNeedsAFileANameAndOneToAThousandCopies() {
        val cast = screen(CastDigitalCollectionFragment::class.java).fragment<CastDigitalCollectionFragment>()
        val page = cast.requireView()
        page.findViewById<EditText>(R.id.et_name).setText("Harbour Token")
        page.findViewById<EditText>(R.id.et_content).setText("cast from a photo")
        page.findViewById<EditText>(R.id.et_cast_count).setText("3")
        page.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        tap(page.findViewById(R.id.btn_next))
        // With no photo yet, the first check asks for a cast image even though the rest is filled.
        assertEquals(cast.getString(R.string.text_select_cast_img), ShadowToast.getTextOfLatestToast())

        val photo = File(RuntimeEnvironment.getApplication().cacheDir, "rules.png")
        photo.writeBytes(ByteArray(1024) { (it % 13).toByte() })
        cast.onActivityResult(1, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        until("the stored photo") { cast.mAddPhotoViewHolder!!.getPhotoData().isNotEmpty() }
        // With the photo in place, clearing the name makes the name check the one that fails.
        page.findViewById<EditText>(R.id.et_name).setText("")
        tap(page.findViewById(R.id.btn_next))
        assertEquals(cast.getString(R.string.text_input_cast_name), ShadowToast.getTextOfLatestToast())
        page.findViewById<EditText>(R.id.et_name).setText("Harbour Token")
        // 1001 is one past the thousand copies the test name allows.
        page.findViewById<EditText>(R.id.et_cast_count).setText("1001")
        tap(page.findViewById(R.id.btn_next))
        assertEquals(cast.getString(R.string.text_input_cast_count), ShadowToast.getTextOfLatestToast())
        idle()
        // After the idle, no build order exists for this user, so none of the refused attempts
        // reached the server.
        assertEquals(emptyList<String>(), market.buildOrderIds(me))
    }
}
