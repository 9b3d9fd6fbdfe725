/*
 * Drives the app's screens against the stub server and checks what they show. setUp marks the app
 * as launched before and signs in, and keeps the token and user id that the server calls below
 * pass along. Each test first seeds server data such as a banner, forum posts or favourited files.
 * It then opens a screen, waits on a condition over its views or view models, and asserts on what
 * is shown.
 */
package com.lannerio.clouddisk.view

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.view.resource.BBSListFragment
import com.lannerio.clouddisk.view.resource.BBSTabFragment
import com.lannerio.disk.view.collection.DiskCollectionFragment
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.stubserver.ResourcesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The older forum tab's banners, the older favourites list and favourites by type, from their screens. */
@RunWith(RobolectricTestRunner::class)
class OlderListsJobsTest : ServerJobTest() {
    /**
     * Set in setUp; lateinit, so reading it before setUp runs throws.
     */
    private lateinit var token: String
    private lateinit var me: String

    @Before
    fun setUp() {
        launchedBefore()
        // The !! makes setUp fail at once if the signed-in entity lacks a token or id.
        signedIn().let { token = it.token!!; me = it.id!! }
    }

    /**
     * Runs main-looper tasks due within the next 20 ms of simulated time, so short delayed posts
     * also run.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** A favourite file in my disk's root. */
    private fun favourite(name: String) {
        // Adds a file under parent "0" and reads the new id from data.id in the response, because
        // collect takes ids rather than names. The cid is derived from the name, so "a.jpg" gets
        // "cid-a.jpg" and files stay distinct.
        val id = post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to name, "parentId" to "0", "fileCid" to "cid-$name", "fileSize" to 10), token)["data"].asJsonObject["id"].asString
        // Each call favourites exactly one file, since the id list has one element.
        post("/cmsprovider/v2.0/cloud/collect", mapOf("ids" to listOf(id)), token)
    }

    @Test
    fun theOlderForumTabShowsItsCategorysBanner() {
        // The banner and one published post are seeded before the tab opens, so its first load
        // already sees them.
        ResourcesApi.of(server).addBanner(1, "Summer sale", "cid-banner", 2, "https://example.org/sale")
        ResourcesApi.of(server).publish(me, 1, "a post", "", 0, null)
        val tab = screen(BBSTabFragment::class.java).fragment<BBSTabFragment>()
        until("the categories") { (tab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count ?: 0) > 0 }
        // getItem(0) returns the first category page; the cast fails if that page is not a
        // BBSListFragment.
        val list = (tab.requireView().findViewById<ViewPager>(R.id.viewPager).adapter as FragmentAdapter).getItem(0) as BBSListFragment
        // A realCount of 1 means exactly the one seeded banner.
        until("the banner") { list.mBannerAdapter?.realCount == 1 }
        assertEquals("Summer sale", list.mBannerAdapter!!.getRealData(0).title)
        // The decor view is laid out first; without a layout pass the header has no height to
        // assert on.
        tab.requireActivity().window.decorView.laidOut()
        assertTrue(list.headerView!!.isShown && list.headerView!!.height > 0)
    }

    @Test
    fun aForumPostWithFourPhotosShowsThreeOfThem() {
        // Builds n images named p1.jpg to pn.jpg, each 100 by 100; for n = 4 that gives p1 to p4
        // with cids cid-p1 to cid-p4.
        fun photos(title: String, n: Int) = post("/cmsprovider/v2.1/discuss/publishArticle", mapOf("title" to title, "content" to "photos", "category" to 1,
            "images" to (1..n).map { mapOf("fileName" to "p$it.jpg", "fileCid" to "cid-p$it", "width" to 100, "height" to 100) }), token)
        photos("one photo", 1)
        val tab = screen(BBSTabFragment::class.java).fragment<BBSTabFragment>()
        until("the categories") { (tab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count ?: 0) > 0 }
        val list = (tab.requireView().findViewById<ViewPager>(R.id.viewPager).adapter as FragmentAdapter).getItem(0) as BBSListFragment
        // The title list must match exactly, so any extra post fails the wait.
        until("the post") { list.mAdapter?.data?.map { it.title } == listOf("one photo") }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView).laidOut()
        // a newer post with four photos, refreshed into the row the one-photo post had
        photos("four photos", 4)
        // autoRefresh starts the reload without a swipe gesture.
        list.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        // The newer post is expected first in the list.
        until("the new post") { list.mAdapter?.data?.map { it.title } == listOf("four photos", "one photo") }
        // Adapter positions count header rows, so the first post sits at headerLayoutCount. The
        // list is laid out again so the refreshed row has a bound view holder.
        val row = rv.laidOut().findViewHolderForAdapterPosition(list.mAdapter!!.headerLayoutCount)!!.itemView
        // Only the first three image views are checked, with four photos posted.
        assertTrue("the first three photos shown", listOf(R.id.imageView1, R.id.imageView2, R.id.imageView3).all { row.findViewById<View>(it).isShown })
    }

    @Test
    fun theOlderFavouritesListShowsMyFavourites() {
        favourite("plan.txt")
        favourite("a.jpg")
        favourite("b.jpg")
        // Built with create and start only, not resumed.
        val older = Robolectric.buildActivity(MainActivity::class.java).create().start().get()
        idle()
        older.findViewById<View>(R.id.llCollect).tap()
        val list = nextScreen()
        until({ shown(list) }) { "plan.txt" in shown(list) }
        // newest first: b.jpg, a.jpg; the second image opens the viewer at the second page
        val name = findText(list.window.decorView.laidOut(), "a.jpg")!!
        // Walks up from the name's text view to the ancestor whose parent is the RecyclerView,
        // which is the row itself, and taps that row.
        generateSequence(name as View) { it.parent as? View }.first { it.parent is RecyclerView }.tap()
        val viewer = nextScreen()
        // With b.jpg and a.jpg as the two images, newest first, a.jpg is the second image, so the
        // viewer should read "2/2". plan.txt is not counted.
        until({ viewer.findViewById<TextView>(R.id.tvPosition)?.text }) { viewer.findViewById<TextView>(R.id.tvPosition)?.text.toString() == "2/2" }
    }

    @Test
    fun favouritesByTypeOfferTheirSuffixesToFilterBy() {
        // Two png files and one jpg file, so the filter should offer two suffixes with counts 2
        // and 1.
        favourite("a.png")
        favourite("b.jpg")
        favourite("c.png")
        val types = screen(DiskCollectionFragment::class.java)
        val rows = types.findViewById<RecyclerView>(R.id.recyclerView)
        until("the image category") { (rows.adapter?.itemCount ?: 0) > 0 }
        // Row 0 is taken to be the image category.
        tap(row(rows, 0))
        val list = nextScreen()
        // The member name is used as spelt.
        val suffixes = list.fragment<com.lannerio.disk.view.collection.DiskCollectionListFragment>().mCollectionViewModel.collectionSunffixStatLiveData
        // The suffix stats are awaited before the filter opens, so the dialog has data to list.
        until("the suffix stats") { suffixes.value != null }
        tap(list.findViewById(R.id.ivFilter))
        val dialog = list.dialogView(R.id.recyclerView) as RecyclerView
        until("the suffixes") { (dialog.adapter?.itemCount ?: 0) == 2 }
        // Each row joins the type text, a space and the number text. png must come before jpg, the
        // larger count first.
        assertEquals(listOf("png 2个", "jpg 1个"), (0 until 2).map { row(dialog, it).let { r ->
            r.findViewById<android.widget.TextView>(R.id.tvType).text.toString() + " " + r.findViewById<android.widget.TextView>(R.id.tvNumber).text } })
    }
}
