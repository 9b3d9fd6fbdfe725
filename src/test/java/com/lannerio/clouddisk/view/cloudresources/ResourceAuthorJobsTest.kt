/*
 * Covers jobs reached from a resource's detail: blocking and reporting its author from the
 * author's page, saving a free resource's files into one's own disk, and the My publish list.
 * setUp makes two accounts, the author first and then me, the signed-in user, and marks me as a
 * member both on the server and in the stored user JSON. openDetail opens the main screen, moves
 * its pager to the resources tab and waits for the categories and for a row with the title. It
 * then calls the list's item click listener directly and waits for the detail's comment data. Each
 * test publishes on the server before opening the tab, so the list's fetch can include the
 * resource.
 */
package com.lannerio.clouddisk.view.cloudresources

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
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.ResourcesApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** A resource's author page, saving a free resource's files and "My publish", from the main screen. */
@RunWith(RobolectricTestRunner::class)
class ResourceAuthorJobsTest : ServerJobTest() {
    private lateinit var resources: ResourcesApi
    private lateinit var me: String
    private lateinit var author: String
    private lateinit var authorToken: String

    @Before
    fun setUp() {
        resources = ResourcesApi.of(server)
        launchedBefore()
        // The first account is only the author: its id publishes resources and its token adds
        // files. It is never the signed-in user.
        account().let { author = it["id"].asString; authorToken = it["token"].asString }
        val user = account()
        me = user["id"].asString
        // The second account is the one the app runs as: its token and id go into GlobalSetting.
        GlobalSetting.token = user["token"].asString
        GlobalSetting.userId = me
        // Marks me as a member on the server, matching the stored user below.
        server.store().setMember(me, true)
        // isVip 2 is the member value; ResourcesJobsTest uses 0 for a non-member.
        GlobalSetting.user = Gson().toJson(UserEntity(id = me, nickname = "me", phone = "13800000009", isVip = 2))
    }

    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    private fun main() = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    /** The detail screen of a resource, opened from its row in the resources tab's first category. */
    private fun openDetail(title: String): CloudResourcesDetailFragment {
        val pager = main().findViewById<ViewPager>(R.id.viewPager)
        // Page 2 of the main pager is the resources tab, and getItem(2) gives its fragment.
        pager.currentItem = 2
        val tab = (pager.adapter as FragmentAdapter).getItem(2) as CloudResourcesTabFragment
        // The inner pager gets an adapter only once the categories have been answered. Until then
        // the null chain counts 0 and the wait goes on.
        until("the categories") { (tab.view?.findViewById<ViewPager>(R.id.viewPager)?.adapter?.count ?: 0) > 0 }
        val list = (tab.requireView().findViewById<ViewPager>(R.id.viewPager).adapter as FragmentAdapter).getItem(0) as CloudResourcesListFragment
        until("the list") { list.mAdapter?.data?.any { it.resData?.title == title } == true }
        val position = list.mAdapter!!.data.indexOfFirst { it.resData?.title == title }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // The click goes straight to the adapter's item listener with a row that row() returns, at
        // the position found by title, rather than through a touch.
        list.mAdapter!!.getOnItemClickListener()!!.onItemClick(list.mAdapter!!, row(rv, position), position)
        val detail = nextScreen().fragment<CloudResourcesDetailFragment>()
        // commentListData stops being null once the first comment answer arrives. This test treats
        // that as the detail having loaded.
        until("the comments") { detail.mIpfsViewModel.commentListData.value != null }
        return detail
    }

    /**
     * In the detail list, position 0 is the resource's header with the author's avatar, and
     * position 1 holds the resource's files.
     */
    private fun detailRow(detail: CloudResourcesDetailFragment, position: Int) =
        row(detail.requireView().findViewById(R.id.recyclerView), position)

    private fun shownAndSized(v: View) = v.apply { assertTrue(isShown && width > 0 && height > 0) }

    @Test
    fun theAuthorsPageBlocksTheAuthor() {
        resources.publish(author, 1, "a movie", "", 0, null)
        val detail = openDetail("a movie")
        tap(detailRow(detail, 0).findViewById(R.id.ivAvator))
        val page = nextScreen()
        val status = page.fragment<com.lannerio.clouddisk.ui.resource.PersonalBBSFragment>().mUserViewModel.getArticleBlackStatusLiveData
        // The author's block status must first be answered as 1, the value the page holds while
        // the button still offers to block. Only then is the button tapped.
        until("the author's block status") { status.value == 1 }
        val block = page.findViewById<TextView>(R.id.tvAddBlackList)
        assertEquals(page.getString(R.string.text_add_blacklist), block.text.toString())
        // Forces layout so llAddBlackList has a size before shownAndSized checks it.
        page.window.decorView.laidOut()
        tap(shownAndSized(page.findViewById(R.id.llAddBlackList)))
        // Blocking asks for confirmation in a dialog, and btnYes confirms it.
        tap(page.dialogView(R.id.btnYes))
        // The server's block record and the relabelled button are awaited separately.
        until("the blocked author") { resources.blocks(me, author) }
        until("the blocked label") { block.text.toString() == page.getString(R.string.text_already_added_blacklist) }
    }

    @Test
    fun aReportTheServerRefusesLeavesTheAuthorUnreported() {
        resources.publish(author, 1, "a movie", "", 0, null)
        val detail = openDetail("a movie")
        tap(detailRow(detail, 0).findViewById(R.id.ivAvator))
        val page = nextScreen()
        val personal = page.fragment<com.lannerio.clouddisk.ui.resource.PersonalBBSFragment>()
        // The page must have its report status before the other report is posted, so its own state
        // reads as unreported when it loads.
        until("the report status") { personal.mViewModel.getReportStatusLiveData.value != null }
        // the author is reported meanwhile from another device: the page's report is refused as a second one
        post("/cmsprovider/v2.4/cloud-resources/report", mapOf("refuseUserId" to author, "violationTypeIds" to listOf(3)), GlobalSetting.token)
        tap(page.findViewById(R.id.tvReport))
        val report = page.fragment<com.lannerio.clouddisk.ui.resource.report.ReportDialogFragment>()
        // The reasons load asynchronously, so the first one is picked only once the adapter holds
        // any.
        until("the report reasons") { (report.mAdapter?.itemCount ?: 0) > 0 }
        val reasons = report.requireView().findViewById<RecyclerView>(R.id.recyclerView).laidOut()
        tap(reasons.findViewHolderForAdapterPosition(0)!!.itemView)
        tap(report.requireView().findViewById(R.id.tvConfirm))
        // The server refuses the page's report, which shows as the operate-failure toast.
        until("the refusal") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.text_operate_failure) }
        val loading = page.findViewById<View>(R.id.loadingView)
        // The label is read only once the loading view is hidden. It must still show the report
        // text.
        until("the page done loading") { !loading.isShown }
        assertEquals(page.getString(R.string.text_report), page.findViewById<TextView>(R.id.tvReport).text.toString())
    }

    @Test
    fun aFreeResourcesFilesAreSavedIntoMyDisk() {
        // The author's file is added in the root and its id read from the answer's data.
        // Publishing with that id at price 0 makes a free resource that carries the file.
        val fileId = post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to "film.mp4", "parentId" to "0",
            "fileCid" to "cid-film", "fileSize" to 100), authorToken)["data"].asJsonObject["id"].asString
        resources.publish(author, 1, "free film", "", 0, listOf(fileId))
        // the author renames the file afterwards: the resource keeps its snapshot
        post("/cmsprovider/v1.2/cloud/fileRename", mapOf("id" to fileId, "rename" to "renamed.mp4"), authorToken)
        val detail = openDetail("free film")
        // Row 1 of the detail holds the resource's files, and its download icon opens the pick
        // screen.
        tap(detailRow(detail, 1).findViewById(R.id.ivDownload))
        val pick = nextScreen()
        pick.window.decorView.laidOut()
        tap(shownAndSized(pick.findViewById(R.id.btnSave)))
        until("the saved file") { server.store().diskFiles(me).isNotEmpty() }
        // The saved copy keeps the name it had when published, not the later rename, and lands in
        // my root (parentId "0").
        assertEquals(listOf("film.mp4"), server.store().diskFiles(me).map { it.fileName() })
        assertEquals("0", server.store().diskFiles(me)[0].parentId())
    }

    @Test
    fun myPublishListsOnlyMyResources() {
        resources.publish(author, 1, "theirs", "", 0, null)
        resources.publish(me, 1, "mine", "", 0, null)
        val main = main()
        // Page 4 of the main pager is the tab holding the My publish entry.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        idle()
        val tools = main.window.decorView.laidOut().let { findText(it, main.getString(R.string.my_publish))!! }
        // Climbs from the text to the view whose parent is the RecyclerView, which is the menu row
        // that takes the tap.
        tap(generateSequence(tools as View) { it.parent as? View }.first { it.parent is RecyclerView })
        val publish = nextScreen()
        until({ shown(publish) }) { "mine" in shown(publish) }
        // The failure message is the list of texts shown, and only my own resource may be among
        // them.
        assertTrue(shown(publish).toString(), "theirs" !in shown(publish))
    }
}
