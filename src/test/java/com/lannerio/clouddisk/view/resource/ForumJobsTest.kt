package com.lannerio.clouddisk.view.resource

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.fragment
import com.lannerio.clouddisk.release.R
import com.lannerio.clouddisk.ui.resource.SelectCloudFileDialog
import com.lannerio.clouddisk.view.resource.report.ReportDialogFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.ResourcesApi
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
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

/** The forum's publishing, reporting, feedback and user pages, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ForumJobsTest : ServerJobTest() {
    /**
     * The stub server's resource store, used to seed resources directly and to read back what the
     * app published or reported.
     */
    private lateinit var resources: ResourcesApi
    /**
     * The logged-in account; its token and id are copied into GlobalSetting in setUp.
     */
    private lateinit var me: JsonObject
    /**
     * A second account that publishes content which "me" collects, reports and blocks.
     */
    private lateinit var author: JsonObject

    @Before
    fun setUp() {
        resources = ResourcesApi.of(server)
        launchedBefore()
        // The author is created first and "me" last; only me's token, id and user record go into
        // GlobalSetting, so the app acts as me.
        author = account()
        me = account()
        GlobalSetting.token = me["token"].asString
        GlobalSetting.userId = me["id"].asString
        // The app reads the current user as a Gson-serialized UserEntity, so one is written with
        // me's id.
        GlobalSetting.user = Gson().toJson(UserEntity(id = me["id"].asString, nickname = "me", phone = "13800000009"))
    }

    /** A file stored on the node and put in my disk's root: its id. */
    private fun addFile(name: String, bytes: ByteArray): String {
        // A multipart form with a single "file" part holding the raw bytes.
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", name, bytes.toRequestBody("application/octet-stream".toMediaType())).build()
        // Posted straight to the node's add endpoint over the test's own client, not through the
        // app.
        val added = http.newCall(Request.Builder().url(server.baseUrl() + "/api/v0/add").post(body).build()).execute()
        // The answer may span several lines; the trimmed body's first line is parsed as JSON and
        // its "Hash" is the content id.
        val cid = JsonParser.parseString(added.body!!.string().trim().lines().first()).asJsonObject["Hash"].asString
        // Registers that content id in my disk's root (parentId "0") with the byte count, and
        // returns the new entry's id from data.id; the chooser's rows are matched against that id.
        return post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to name, "parentId" to "0", "fileCid" to cid, "fileSize" to bytes.size),
            me["token"].asString)["data"].asJsonObject["id"].asString
    }

    /**
     * Advances the main looper's clock by 20 ms and runs the tasks that fall due, so posted and
     * delayed UI work can happen between checks.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The row at position of a list, laid out on a phone-sized screen as the user sees it. */
    override fun row(list: RecyclerView, position: Int): View {
        // Layout must run first; RecyclerView has no view holder for a position that was never
        // laid out, and the !! below would throw.
        list.laidOut()
        // Only positions bound on screen have a holder, so a position past the visible rows fails
        // here.
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The clickable view showing this text (title-bar buttons have no id). */
    private fun withText(root: View, text: String): View {
        // The text must match exactly and the view must be clickable; a plain label with the same
        // text is passed over.
        if (root is TextView && root.text.toString() == text && root.isClickable) return root
        // Depth-first through children in order, so the first clickable match found wins.
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) {
            try {
                // A child subtree without the text throws; the catch moves on to the next sibling.
                return withText(root.getChildAt(i), text)
            } catch (notHere: NoSuchElementException) {
            }
        }
        // Thrown by every non-matching leaf and empty subtree; at the top level it fails the test,
        // naming the missing text.
        throw NoSuchElementException(text)
    }

    // ---- 6. publish a resource with a file from my disk and a price; my list; delete

    @Test
    fun aResourceIsPublishedWithADiskFileAndAPriceThenDeletedFromMyList() {
        // Uploaded before the form opens, so my disk's root holds exactly this one file when the
        // chooser lists it.
        val fileId = addFile("movie.mkv", byteArrayOf(1, 2, 3, 4))
        val publish = screen(PublishBBSFragment::class.java)
        val form = publish.fragment<PublishBBSFragment>()
        form.requireView().findViewById<EditText>(R.id.etTitle).setText("My holiday movie")
        form.requireView().findViewById<EditText>(R.id.etContent).setText("Shot in the mountains")
        // the category, in the type dialog's list
        until("the categories") { form.categorylist.isNotEmpty() }
        tap(form.requireView().findViewById(R.id.tv_type))
        tap(publish.dialogView(R.id.ll_type))
        val types = publish.dialogView(R.id.recyclerView) as RecyclerView
        until("the category list") { (types.adapter?.itemCount ?: 0) > 0 }
        // The first category row; per the next assertion it sets typeSelectIndex to 2.
        tap(row(types, 0))
        assertEquals(2, form.typeSelectIndex)
        tap(publish.dialogView(R.id.tv_confirm))
        // the file, from my disk
        tap(form.requireView().findViewById(R.id.clSelectFile))
        val select = publish.fragment<SelectCloudFileDialog>()
        // The chooser fills its adapter asynchronously, so the test waits until the uploaded
        // file's id is among its entries.
        until("my disk's files") { select.mAdapter?.data?.any { it.id == fileId } == true }
        // Row 0 is that file, since it is the only entry in my fresh disk's root.
        tap(row(select.requireView().findViewById(R.id.recyclerView), 0))
        tap(select.requireView().findViewById(R.id.llConfirm))
        // The chosen file reaches the form only after the chooser's confirm.
        until("the chosen file") { form.file?.id == fileId }
        // the second fixed price, 5 yuan
        form.requireView().findViewById<CheckBox>(R.id.cb_cost).isChecked = true
        tap(publish.dialogView(R.id.tv_cost2))
        tap(publish.dialogView(R.id.btnYes))
        // The second fixed option shows as five yuan with two decimals.
        assertEquals("¥5.00", form.requireView().findViewById<TextView>(R.id.tv_cost).text.toString())
        // the source dialog: the second option tapped, then Cancel keeps the former choice
        val source = form.requireView().findViewById<TextView>(R.id.tv_trans)
        val sourceLabel = source.text.toString()
        // Opens the source dialog; the option tapped next must not stick once Cancel is pressed.
        tap(source)
        tap(publish.dialogView(R.id.ll_type_2))
        tap(publish.dialogView(R.id.tvCancel))
        assertEquals(sourceLabel, source.text.toString())
        // publish, confirmed
        tap(withText(publish.window.decorView, publish.getString(R.string.text_publish)))
        tap(publish.dialogView(R.id.btnYes))
        // The server stores the resource asynchronously; polling by my id avoids racing the
        // request.
        until("the published resource") { resources.titlesBy(me["id"].asString).contains("My holiday movie") }
        val id = resources.idOf("My holiday movie")
        // The stored resource's shape, compared as a list of its four values.
        assertEquals(listOf(500, 2, 1, 0), resources.shape(id).toList())
        // My resource list entry with this id must be unique and carry type 1.
        assertEquals(1, resources.newestFirst(me["id"].asString).single { it["id"].asInt == id }["type"].asInt)
        until("the publish screen closing") { publish.isFinishing }

        // my published list shows it; its delete icon takes it away
        val mine = screen(MySharedResourceListFragment::class.java)
        val list = mine.fragment<MySharedResourceListFragment>()
        until("my published list") { list.mAdapter?.data?.map { it.title } == listOf("My holiday movie") }
        val rv = list.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // In my published list this row icon deletes, and the dialog confirmed next finishes the
        // removal.
        tap(row(rv, 0).findViewById(R.id.ivReport))
        tap(mine.dialogView(R.id.btnYes))
        until("the deleted resource") { list.mAdapter?.data?.isEmpty() == true }
        // The row disappearing is not enough: the resource must be gone from the server too.
        assertFalse(resources.exists(id))
    }

    @Test
    fun aFolderOpenedInTheFileChooserStaysOpenWhenTheAppComesBack() {
        val token = me["token"].asString
        // A folder in the root, then a file inside it; the chooser only lists entries, so the
        // file's content id need not exist on the node.
        val folder = post("/cmsprovider/v1.2/cloud/addFolder", mapOf("fileName" to "Films", "parentId" to "0"), token)["data"].asJsonObject["id"].asString
        post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to "movie.mkv", "parentId" to folder, "fileCid" to "cid-movie", "fileSize" to 4), token)
        // Built with its own controller rather than screen(...), so the test can drive the
        // activity lifecycle itself.
        val app = Robolectric.buildActivity(FragmentParentActivity::class.java, Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity::class.java)
            .putExtra(FragmentParentActivity.KEY_FRAGMENT, PublishBBSFragment::class.java)).setup()
        val publish = app.get()
        tap(publish.fragment<PublishBBSFragment>().requireView().findViewById(R.id.clSelectFile))
        val select = publish.fragment<SelectCloudFileDialog>()
        until("my disk's folder") { select.mAdapter?.data?.map { it.fileName } == listOf("Films") }
        // Opens the folder; the list then shows its contents instead of the root.
        tap(row(select.requireView().findViewById(R.id.recyclerView), 0))
        until("the folder's file") { select.mAdapter?.data?.map { it.fileName } == listOf("movie.mkv") }
        // the user switches to another app and comes back, then goes back up a folder
        app.pause().stop().restart().start().resume()
        idle()
        // Back goes up one level; the chooser must still be showing, with its root title and root
        // listing.
        tap(select.requireView().findViewById(R.id.ivBack))
        assertTrue("the chooser still open", select.dialog?.isShowing == true)
        assertEquals(publish.getString(R.string.text_select_file), select.requireView().findViewById<TextView>(R.id.tvTitle).text.toString())
        until("my disk's root") { select.mAdapter?.data?.map { it.fileName } == listOf("Films") }
    }

    // ---- a tag of a collected post lists the tag's posts

    @Test
    fun aTagOfACollectedPostOpensTheTagsPosts() {
        // Posts as the author, each article with a single tag id.
        fun publish(title: String, tag: Int) = post("/cmsprovider/v2.1/discuss/publishArticle",
            mapOf("title" to title, "content" to "c", "category" to 1, "tags" to listOf(tag)), author["token"].asString)
        publish("Film in HD", 1)
        publish("Concert in HD", 1)
        publish("Old classic", 2)
        post("/cmsprovider/v2.4/cloud-resources/collect-article", mapOf("articleId" to resources.idOf("Film in HD")), me["token"].asString)
        val collected = screen(BBSCollectListFragment::class.java).fragment<BBSCollectListFragment>()
        until("my collected list") { collected.mAdapter?.data?.map { it.title } == listOf("Film in HD") }
        val row = row(collected.requireView().findViewById(R.id.recyclerView), 0)
        // The tag label's parent is the clickable chip; tapping it starts the tag's screen.
        tap(findText(row, "HD")!!.parent as View)
        val tagged = nextScreen()
        assertEquals(BBSLabelListFragment::class.java, tagged.fragmentClass())
        val list = tagged.fragment<BBSLabelListFragment>()
        // Compared as a set, since order isn't asserted; the post with tag 2 must not appear.
        until("the tag's posts") { list.mAdapter?.data?.map { it.title }?.toSet() == setOf("Film in HD", "Concert in HD") }
        assertTrue(shown(tagged).contains("HD"))
    }

    /** A user's page as their name or avatar opens it. */
    private fun personalPage(user: JsonObject): Pair<FragmentActivity, PersonalBBSFragment> {
        // The extras name the user whose page opens and the "author" mode it opens in.
        val page = screen(PersonalBBSFragment::class.java) {
            putExtra("KEY_ID", user["id"].asString)
            putExtra("KEY_KEY1", "author")
        }
        // The fragment's type is inferred from the pair's declared return type.
        return page to page.fragment()
    }

    // ---- 7. report a resource, give feedback on a question

    @Test
    fun aResourceIsReportedFromItsDetailAndAQuestionGetsFeedback() {
        val authorId = author["id"].asString
        // Seeded straight into the store as the author's only resource, bypassing the publish
        // form.
        val id = resources.publish(authorId, 2, "Pirated album", "all songs", 0, null)
        // the author's page opens the resource's detail
        val (_, personal) = personalPage(author)
        until("the author's resources") { personal.mAdapter?.data?.size == 1 }
        val rv = personal.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        tap(row(rv, 0))
        val detailScreen = nextScreen()
        val detail = detailScreen.fragment<BBSDetailFragment>()
        // Waits for the detail's report status to load before its report button is used.
        until("the report status") { detail.mBBSViewModel.getReportStatusLiveData.value != null }
        tap(withText(detailScreen.window.decorView, detailScreen.getString(R.string.text_report)))
        val report = detailScreen.fragment<ReportDialogFragment>()
        val reasons = report.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("the report reasons") { (report.mAdapter?.itemCount ?: 0) > 0 }
        tap(row(reasons, 0))
        tap(report.requireView().findViewById(R.id.tvConfirm))
        until("the stored report") { resources.reportsBy(me["id"].asString).isNotEmpty() }
        // The stored report reads as the target kind and id, followed by the chosen reason ids;
        // the first reason row yields 1 here.
        assertEquals(listOf("article:$id [1]"), resources.reportsBy(me["id"].asString))

        // a question in the feedback zone, answered through "I give feedback"
        val zone = screen(QuestionFeedbackListFragment::class.java)
        val questions = zone.fragment<QuestionFeedbackListFragment>()
        tap(withText(zone.window.decorView, zone.getString(R.string.text_i_feedback)))
        val feedbackScreen = nextScreen()
        val feedback = feedbackScreen.fragment<BBSFeedbackFragment>()
        feedback.requireView().findViewById<EditText>(R.id.etContent).setText("The download stops at 99%")
        tap(withText(feedbackScreen.window.decorView, feedbackScreen.getString(R.string.text_publish)))
        tap(feedbackScreen.dialogView(R.id.btnYes))
        until("the feedback screen closing") { feedbackScreen.isFinishing }
        // The zone screen stays alive underneath and must list the new question by its content.
        until("the question in the zone") { questions.mAdapter?.data?.map { it.content } == listOf("The download stops at 99%") }
    }

    // ---- 8. a user's page: their resources; blocking them

    @Test
    fun aUsersPageListsTheirResourcesAndBlocksThem() {
        val authorId = author["id"].asString
        resources.publish(authorId, 2, "First song", "a", 0, null)
        // A resource of mine, which the author's page must leave out.
        resources.publish(me["id"].asString, 2, "My song", "b", 0, null)
        resources.publish(authorId, 3, "Second paper", "c", 0, null)
        val (page, personal) = personalPage(author)
        // Only the author's two resources, newest first.
        until("the author's resources") { personal.mAdapter?.data?.map { it.title } == listOf("Second paper", "First song") }
        val blocked = personal.requireView().findViewById<TextView>(R.id.tvAddBlackList)
        // The label starts as "add to blacklist" once the status arrives; waiting avoids tapping
        // before it loads.
        until("the block status") { blocked.text.toString() == page.getString(R.string.text_add_blacklist) }
        tap(personal.requireView().findViewById(R.id.llAddBlackList))
        tap(page.dialogView(R.id.btnYes))
        until("the blocked author") { blocked.text.toString() == page.getString(R.string.text_already_added_blacklist) }
        // The message store's blacklist for me must hold exactly the author.
        assertEquals(setOf(authorId), com.lannerio.stubserver.MessagesApi.of(server).listed(me["id"].asString, true))
    }

    @Test
    fun aReportTheServerRefusesLeavesTheUserUnreported() {
        val authorId = author["id"].asString
        val (page, personal) = personalPage(author)
        until("the report status") { personal.mViewModel.getReportStatusLiveData.value != null }
        // the author is reported meanwhile from another device: the page's report is refused as a second one
        post("/cmsprovider/v2.4/cloud-resources/report", mapOf("refuseUserId" to authorId, "violationTypeIds" to listOf(3)), me["token"].asString)
        tap(personal.requireView().findViewById(R.id.tvReport))
        val report = page.fragment<ReportDialogFragment>()
        until("the report reasons") { (report.mAdapter?.itemCount ?: 0) > 0 }
        tap(row(report.requireView().findViewById(R.id.recyclerView), 0))
        tap(report.requireView().findViewById(R.id.tvConfirm))
        // The refusal surfaces as the operate-failure toast.
        until("the refusal") { ShadowToast.getTextOfLatestToast() == page.getString(R.string.text_operate_failure) }
        val loading = page.findViewById<View>(R.id.loadingView)
        // The loading overlay must be hidden again after the failed request.
        until("the page done loading") { !loading.isShown }
        // The button keeps its "report" label rather than switching to "reported".
        assertEquals(page.getString(R.string.text_report), personal.requireView().findViewById<TextView>(R.id.tvReport).text.toString())
    }

    // ---- rules

    @Test
    fun publishingAndReportingRefuseWhatIsMissing() {
        // publishing: a title of at least 5 characters, then a category
        val publish = screen(PublishBBSFragment::class.java)
        val form = publish.fragment<PublishBBSFragment>()
        // Four characters, one short of the minimum, so the first tap is refused for the title.
        form.requireView().findViewById<EditText>(R.id.etTitle).setText("Tiny")
        form.requireView().findViewById<EditText>(R.id.etContent).setText("something")
        val button = withText(publish.window.decorView, publish.getString(R.string.text_publish))
        tap(button)
        assertEquals(publish.getString(R.string.text_title_at_least_5_words), ShadowToast.getTextOfLatestToast())
        // A title that passes; the next refusal is for the missing category.
        form.requireView().findViewById<EditText>(R.id.etTitle).setText("Long enough")
        tap(button)
        assertEquals(publish.getString(R.string.text_select_category), ShadowToast.getTextOfLatestToast())
        // a custom price below 10 yuan keeps the price dialog open
        form.requireView().findViewById<CheckBox>(R.id.cb_cost).isChecked = true
        (publish.dialogView(R.id.et_cost) as EditText).setText("5")
        // Five yuan is below the ten-yuan minimum, so confirming shows the minimum toast and the
        // dialog stays up.
        tap(publish.dialogView(R.id.btnYes))
        assertEquals(publish.getString(R.string.text_minimum_input_10_yuan), ShadowToast.getTextOfLatestToast())
        // The refused amount is never stored; the price stays 0.
        assertEquals(0L, form.price)
        assertTrue(resources.titlesBy(me["id"].asString).isEmpty())

        // reporting: a reason is required; a user is reported once
        val (page, personal) = personalPage(author)
        until("the report status") { personal.mViewModel.getReportStatusLiveData.value != null }
        tap(personal.requireView().findViewById(R.id.tvReport))
        val report = page.fragment<ReportDialogFragment>()
        until("the report reasons") { (report.mAdapter?.itemCount ?: 0) > 0 }
        // Confirming with no reason chosen is refused, and nothing reaches the server.
        tap(report.requireView().findViewById(R.id.tvConfirm))
        assertEquals(page.getString(R.string.text_report_type_is_mandatory), ShadowToast.getTextOfLatestToast())
        assertTrue(resources.reportsBy(me["id"].asString).isEmpty())
        tap(row(report.requireView().findViewById(R.id.recyclerView), 0))
        tap(report.requireView().findViewById(R.id.tvConfirm))
        val authorId = author["id"].asString
        // A user report is stored as "user:" plus the id, with reason 3 from the first row.
        until("the user report") { resources.reportsBy(me["id"].asString) == listOf("user:$authorId [3]") }
        val tvReport = personal.requireView().findViewById<TextView>(R.id.tvReport)
        until("the reported label") { tvReport.text.toString() == page.getString(R.string.text_reported) }
        // Sending the same report again through the API answers with a false result in data.data.
        val again = post("/cmsprovider/v2.4/cloud-resources/report", mapOf("refuseUserId" to authorId, "violationTypeIds" to listOf(3)), me["token"].asString)
        assertEquals(false, again["data"].asJsonObject["data"].asBoolean)
    }
}
