/*
 * Runs the resources forum screens of the release build against the server. setUp makes two
 * accounts: author, whose id is used to publish through ResourcesApi straight into the server, and
 * me, whose session the app holds as a member with a phone. The helpers navigate in a fixed order:
 * resourcesTab picks main's page 2 and waits for categories and the first page. openDetail clicks
 * a row and waits for comments, and openReplies opens the first comment's dialog. The tests act
 * through views or the view models, then check both the adapters' data and the server's records
 * through ResourcesApi and ResDetailApi.
 */
package com.lannerio.clouddisk.view.cloudresources

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.release.R
import com.lannerio.clouddisk.view.bbs.ZBBSListFragment
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.resource.BBSCollectListFragment
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.ResDetailApi
import com.lannerio.stubserver.ResourcesApi
import android.widget.EditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The cloud resources forum from the main screen's resources tab, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ResourcesJobsTest : ServerJobTest() {
    private lateinit var resources: ResourcesApi
    private lateinit var me: String
    private lateinit var author: String

    @Before
    fun setUp() {
        resources = ResourcesApi.of(server)
        // Called before any account is made.
        launchedBefore()
        // Only the id is kept, as the author never signs in to the app.
        author = account()["id"].asString
        val user = account()
        me = user["id"].asString
        GlobalSetting.token = user["token"].asString
        GlobalSetting.userId = me
        // a member with a bound phone, which commenting and publishing ask for
        server.store().setMember(me, true)
        signIn(member = true)
    }

    private fun signIn(member: Boolean) {
        // isVip is 2 for a member and 0 otherwise; the app reads the user from this JSON, so
        // calling again overwrites the session's user without changing the server.
        GlobalSetting.user = Gson().toJson(UserEntity(id = me, nickname = "me", phone = "13800000009", isVip = if (member) 2 else 0))
    }

    /**
     * Advances the main looper 20 ms each time, so short delayed posts also run.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))


    /** The main screen's resources tab with the first category's list shown. */
    private fun resourcesTab(): CloudResourcesListFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Page 2 of the main pager is the resources tab.
        pager.currentItem = 2
        val tab = (pager.adapter as FragmentAdapter).getItem(2) as CloudResourcesTabFragment
        // The inner pager's adapter count turns positive once the categories answer; the chain is
        // null-safe because the tab's view may not exist yet.
        until("the categories") { (tab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count ?: 0) > 0 }
        val inner = tab.requireView().findViewById<ViewPager>(R.id.viewPager)
        val list = (inner.adapter as FragmentAdapter).getItem(0) as CloudResourcesListFragment
        until("the first page") { (list.mAdapter?.data?.size ?: 0) > 0 }
        return list
    }

    /**
     * Rows without resData give null titles, so an ad row would show as null here.
     */
    private fun titles(list: CloudResourcesListFragment) = list.mAdapter!!.data.map { it.resData?.title }

    /** The detail screen of a resource, opened from its row in the list. */
    private fun openDetail(title: String, list: CloudResourcesListFragment = resourcesTab()): CloudResourcesDetailFragment {
        val position = titles(list).indexOf(title)
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Calls the adapter's click listener directly with the bound row view, as a tap on the row
        // would.
        list.mAdapter!!.getOnItemClickListener()!!.onItemClick(list.mAdapter!!, row(rv, position), position)
        val detail = nextScreen().fragment<CloudResourcesDetailFragment>()
        // Non-null means the first comments answer arrived, even when it holds no comments.
        until("the comments") { detail.mIpfsViewModel.commentListData.value != null }
        return detail
    }

    /** The replies dialog of the first comment, opened from its row, with its first page loaded. */
    private fun openReplies(detail: CloudResourcesDetailFragment): ResChildCommentFragmentDialog {
        val rv = detail.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The first comment sits at adapter position 3, after the header at 0 and the rows before
        // the comments.
        tap(row(rv, 3))
        var dialog: ResChildCommentFragmentDialog? = null
        until("the replies dialog") {
            // lastOrNull takes the newest dialog if more than one has been added.
            dialog = detail.requireActivity().supportFragmentManager.fragments.filterIsInstance<ResChildCommentFragmentDialog>().lastOrNull()
            // its first page of replies answered (a later answer would replace what is sent meanwhile)
            dialog?.view != null && dialog!!.mIpfsViewModel.commentChildListData.value != null
        }
        return dialog!!
    }

    /**
     * Position 0 is the header, holding the title, like and collect views.
     */
    private fun detailHeader(detail: CloudResourcesDetailFragment) =
        row(detail.requireView().findViewById(R.id.recyclerView), 0)

    /** A swipe up to the end of a list, on a phone-sized screen. */
    private fun scrollToEnd(rv: RecyclerView) {
        // Lays out first so scrollBy has sizes to scroll; a million pixels is past any end, which
        // triggers load-more.
        rv.laidOut()
        rv.scrollBy(0, 1000000)
        idle()
    }

    // ---- 1. browse by category

    @Test
    fun theResourcesTabListsACategoryPageByPageWithoutAdRows() {
        // 25 resources in category 1 and one in category 2, which the first category's list must
        // not show.
        for (i in 1..25) resources.publish(author, 1, "res $i", "about $i", 0, null)
        resources.publish(author, 2, "other category", "", 0, null)
        val list = resourcesTab()
        // The first page is the 20 newest: res 25 down to res 6.
        assertEquals((25 downTo 6).map { "res $it" }, titles(list))
        // load more: the second page; the ad networks give no ad, so every row is a resource
        scrollToEnd(list.requireView().findViewById(R.id.recyclerView))
        // Load-more appends the remaining 5, res 5 to res 1, for 25 rows.
        until("the second page") { list.mAdapter!!.data.size == 25 }
        assertTrue(list.mAdapter!!.data.all { it.resData != null })
        // refresh shows what was published since
        resources.publish(author, 1, "new one", "", 0, null)
        list.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        until("the refreshed list") { titles(list).firstOrNull() == "new one" }
        // A refresh replaces the list with a fresh first page, so it has 20 rows again, with "new
        // one" on top.
        assertEquals(20, list.mAdapter!!.data.size)
    }

    // ---- 2. comments

    @Test
    fun aResourceOpensWithItsCommentsAndTakesACommentAReplyAndADelete() {
        // The id lets the test read the server's stored comments for this resource.
        val id = resources.publish(author, 1, "a movie", "the text", 0, null)
        val detail = openDetail("a movie")
        val header = detailHeader(detail)
        assertEquals("a movie", header.findViewById<TextView>(R.id.tvTitle).text.toString())

        detail.requireView().findViewById<EditText>(R.id.etInput).setText("nice one")
        tap(detail.requireView().findViewById(R.id.tvSend))
        until("the comment shown") { detail.mCommentAdapter.data.any { it.content == "nice one" } }
        // comments lists the contents the server holds for the resource, in order.
        assertEquals(listOf("nice one"), resources.comments(id))

        // a reply under it, in the replies dialog the comment's row opens
        val comment = detail.mCommentAdapter.data.first()
        val replies = openReplies(detail)
        replies.requireView().findViewById<EditText>(R.id.etInput).setText("thanks")
        tap(replies.requireView().findViewById(R.id.tvSend))
        until("the reply shown") { replies.mAdapter?.data?.map { it.content } == listOf("thanks") }
        // The reply is stored among the resource's comments, after its parent.
        assertEquals(listOf("nice one", "thanks"), resources.comments(id))
        // The parent row's reply count in the detail updates to 1.
        until("the reply counted") { detail.mCommentAdapter.data.first().subCount == 1L }
        // Closed before the detail list is tapped again.
        replies.dismiss()

        // delete, from the comment's more menu
        tap(row(detail.requireView().findViewById(R.id.recyclerView), 3).findViewById(R.id.ivReport))
        // The delete button lives in the popup window that the more button opens.
        tap(shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById(R.id.llDelete))
        until("the comment gone") { detail.mCommentAdapter.data.none { it.id == comment.id } }
        assertEquals(emptyList<String>(), resources.comments(id))
    }

    // ---- 3. like and collect

    @Test
    fun likeAndCollectAreStoredUndoneAndTheCollectedListShowsThem() {
        val id = resources.publish(author, 1, "a song", "", 0, null)
        val detail = openDetail("a song")
        tap(detailHeader(detail).findViewById(R.id.llLike))
        // Each change is checked on the server first, then in the header's count.
        until("the like") { resources.likes(id) == 1 }
        until("the liked count") { detailHeader(detail).findViewById<TextView>(R.id.tvLikeNum).text.toString() == "1" }
        // a second tap undoes the like
        tap(detailHeader(detail).findViewById(R.id.llLike))
        until("the like undone") { resources.likes(id) == 0 }
        until("the unliked count") { detailHeader(detail).findViewById<TextView>(R.id.tvLikeNum).text.toString() == "0" }
        tap(detailHeader(detail).findViewById(R.id.tvCollect))
        until("the collect") { resources.collects(id) == 1 }
        // The collect label's text changes once the server has the collect.
        until("the collected label") { detailHeader(detail).findViewById<TextView>(R.id.tvCollect).text.toString() == "已收藏" }

        // My collected list is a separate screen that loads from the server, so it shows the
        // resource by its title.
        val collected = screen(BBSCollectListFragment::class.java).fragment<BBSCollectListFragment>()
        until("my collected list") { collected.mAdapter?.data?.map { it.title } == listOf("a song") }

        tap(detailHeader(detail).findViewById(R.id.tvCollect))
        until("the collect undone") { resources.collects(id) == 0 }
    }

    @Test
    fun aLikeInTheDetailShowsOnTheRowItWasOpenedFrom() {
        // Published in this order, "newer" lists first, so "older" is row 1.
        resources.publish(author, 1, "older", "", 0, null)
        resources.publish(author, 1, "newer", "", 0, null)
        val list = resourcesTab()
        // Opened from this list, so the like must reach this very list's row.
        val detail = openDetail("older", list)
        tap(detailHeader(detail).findViewById(R.id.llLike))
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Row 0, "newer", stays at 0 and row 1, "older", shows the like.
        until("the liked row") { (0..1).map { row(rv, it).findViewById<TextView>(R.id.tvLikeNum).text.toString() } == listOf("0", "1") }
    }

    // ---- 4. buy a paid resource

    @Test
    fun aPaidResourceStaysLockedUntilTheServerMarksItsOrderPaid() {
        // The owner is a third account; its own token creates the file, so the file belongs to it
        // and not to me.
        val owner = account()
        val film = post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to "film.mp4", "parentId" to "0", "fileCid" to "cid-film", "fileSize" to 100),
            owner["token"].asString)["data"].asJsonObject["id"].asString
        // A price of 500 shows as ¥5.00 below, so prices are in hundredths: 500 / 100 = 5.00.
        resources.publish(owner["id"].asString, 1, "paid film", "", 500, listOf(film))
        val detail = openDetail("paid film")
        assertFalse(detail.currentBbsEntry!!.isPayed)
        val screen = detail.requireActivity()
        val pay = detail.requireView().findViewById<View>(R.id.btnPay)
        // Lays out the whole window so the pay button gets a width; isShown alone does not show it
        // has size.
        screen.window.decorView.laidOut()
        assertTrue(pay.isShown && pay.width > 0)
        tap(pay)
        // Tapping pay creates an order, whose answer lands in this LiveData.
        until("the order") { detail.mBBSViewModel.createResourceOrderLiveData.value != null }
        val order = detail.mBBSViewModel.createResourceOrderLiveData.value!!
        // The server must hold exactly this one order.
        assertEquals(listOf(order.orderId), resources.orderIds())
        assertEquals("¥5.00", (screen.dialogView(R.id.tvMoney) as TextView).text.toString())
        // Alipay: its stand-in leaves the cashier unpaid
        tap(screen.dialogView(R.id.btnPay))
        until("the pay answer") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.text_pay_cancel) }
        // Asks the server whether the order is paid; it must answer not paid.
        detail.mBBSViewModel.confirmPayOrder(hashMapOf("orderId" to order.orderId))
        until("the confirm answer") { detail.mBBSViewModel.confirmPayOrderLiveData.value != null }
        assertFalse(detail.mBBSViewModel.confirmPayOrderLiveData.value!!.isPay)

        // Only the server's mark makes the order paid; a fresh detail then loads it as bought.
        resources.markOrderPaid(order.orderId)
        val again = openDetail("paid film")
        assertTrue(again.currentBbsEntry!!.isPayed)
        assertFalse(again.requireView().findViewById<View>(R.id.btnPay).isShown)
        // its file saved to my disk once its row was bound again (as scrolling does): the file goes once
        val rv = again.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Binds row 1 once before the tap, so the row has been bound again, as scrolling does,
        // before its download is used.
        row(rv, 1)
        tap(row(rv, 1).findViewById(R.id.ivDownload))
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val files = shadowOf(again.requireActivity()).nextStartedActivity.extras?.get("KEY_KEY2") as List<com.lannerio.clouddisk.entity.FileEntity>
        // Exactly the owner's one file, listed once.
        assertEquals(listOf(film), files.map { it.id })
    }

    // ---- 5. reward the author

    @Test
    fun aRewardGoesThroughThePayDialogAndStaysUnpaidUntilTheServerMarksIt() {
        resources.publish(author, 1, "great guide", "", 0, null)
        val detail = openDetail("great guide")
        val screen = detail.requireActivity()
        // Opens the reward dialog with its price choices.
        tap(detail.requireView().findViewById(R.id.ivReward))
        // the 5 yuan choice
        tap(screen.dialogView(R.id.tv_cost2))
        tap(screen.dialogView(R.id.btnYes))
        val rewards = ResDetailApi.of(server)
        // The server records the reward order; its price is checked below.
        until("the reward order") { rewards.rewardOrderIds().size == 1 }
        val orderId = rewards.rewardOrderIds()[0]
        // The 5 yuan choice is 500 in hundredths, which shows as ¥5.00.
        assertEquals(500L, rewards.rewardPrice(orderId))
        assertEquals("¥5.00", (screen.dialogView(R.id.tvMoney) as TextView).text.toString())
        // Alipay: its stand-in leaves the cashier unpaid
        tap(screen.dialogView(R.id.btnPay))
        until("the pay answer") { ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(R.string.text_pay_cancel) }
        // The order the app paid for is the one the server recorded.
        assertEquals(orderId, detail.mBBSViewModel.payRewardOrderLiveData.value!!.order_id)
        detail.mBBSViewModel.confirmPayRewardOrder(hashMapOf("orderId" to orderId))
        until("the confirm answer") { detail.mBBSViewModel.confirmPayRewardOrderLiveData.value != null }
        assertFalse(detail.mBBSViewModel.confirmPayRewardOrderLiveData.value!!.isPay)

        // Only after the server marks it does a second confirm give the success toast.
        rewards.markRewardPaid(orderId)
        detail.mBBSViewModel.confirmPayRewardOrder(hashMapOf("orderId" to orderId))
        until("the paid toast") { ShadowToast.getTextOfLatestToast() == RuntimeEnvironment.getApplication().getString(R.string.text_pay_success) }
    }

    // ---- the older community list (ZBBSListFragment), from its host

    @Test
    fun theCommunityListShowsResourcesNewestFirstPageByPageAndOpensTheDetail() {
        // 1 + i % 2 alternates categories 2 and 1, yet this older list shows all 22 regardless of
        // category.
        for (i in 1..22) resources.publish(author, 1 + i % 2, "post $i", "text $i", 0, null)
        val community = screen(ZBBSListFragment::class.java).fragment<ZBBSListFragment>()
        until("the first page") { (community.mAdapter?.data?.size ?: 0) == 20 }
        // The first page is the 20 newest: post 22 down to post 3.
        assertEquals((22 downTo 3).map { "post $it" }, community.mAdapter!!.data.map { it.title })
        scrollToEnd(community.requireView().findViewById(R.id.recyclerView))
        // The second page adds post 2 and post 1, for 22.
        until("the second page") { community.mAdapter!!.data.size == 22 }
        assertEquals(listOf("post 2", "post 1"), community.mAdapter!!.data.takeLast(2).map { it.title })

        val rv = community.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(row(rv, 0))
        var intent: Intent? = null
        // The start is looked up on the application's shadow until some screen has been started.
        until("the detail started") {
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        assertEquals(com.lannerio.clouddisk.view.resource.BBSDetailFragment::class.java, intent!!.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        // The tapped row 0 is the newest, post 22, passed as the detail's KEY_DATA.
        assertEquals("post 22", intent!!.getParcelableExtra<com.lannerio.clouddisk.entity.BBSEntity>("KEY_DATA")!!.title)
    }

    // ---- rules

    @Test
    fun anEmptyCommentIsRefusedAndNothingIsStored() {
        val id = resources.publish(author, 1, "quiet", "", 0, null)
        val detail = openDetail("quiet")
        // Sending with no text shows the prompt toast instead of posting.
        tap(detail.requireView().findViewById(R.id.tvSend))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_please_input_comments), ShadowToast.getTextOfLatestToast())
        assertEquals(emptyList<String>(), resources.comments(id))

        // an empty reply likewise
        detail.requireView().findViewById<EditText>(R.id.etInput).setText("first")
        tap(detail.requireView().findViewById(R.id.tvSend))
        until("the comment shown") { detail.mCommentAdapter.data.size == 1 }
        val replies = openReplies(detail)
        // Clears earlier toasts so the assertion below sees only the reply's toast.
        ShadowToast.reset()
        tap(replies.requireView().findViewById(R.id.tvSend))
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.text_please_input_comments), ShadowToast.getTextOfLatestToast())
        // Only the first comment is stored; the empty reply added nothing.
        assertEquals(listOf("first"), resources.comments(id))
    }

    @Test
    fun aNonMemberIsOfferedMembershipInsteadOfCommenting() {
        // Only the app's local user loses membership; setMember on the server still says member.
        signIn(member = false)
        val id = resources.publish(author, 1, "members only", "", 0, null)
        val detail = openDetail("members only")
        detail.requireView().findViewById<EditText>(R.id.etInput).setText("hello")
        tap(detail.requireView().findViewById(R.id.tvSend))
        // A TDialog, the membership offer, appears instead of a post, and nothing is stored.
        assertTrue(detail.requireActivity().supportFragmentManager.fragments.any { it is com.timmy.tdialog.TDialog })
        assertEquals(emptyList<String>(), resources.comments(id))
    }
}
