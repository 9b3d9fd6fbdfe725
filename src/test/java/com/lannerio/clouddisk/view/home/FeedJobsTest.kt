/*
 * Drives the feed screens under Robolectric against the stub server and the in-process node, then
 * checks what the server or node stored. setUp signs in a fresh account before each test. Each
 * test builds its own screens and taps views, reading rows through holder, dialogWith, sheetEntry
 * and pickCloudFiles. Test data is seeded with file (cloud-disk files) and published (node posts),
 * and results are read back with onNode. Every title carries the word made for this test, so a
 * search finds only the posts this test made. tearDown undoes any frame pause a test set.
 */
package com.lannerio.clouddisk.view.home

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ApiServiceIpfs
import com.lannerio.clouddisk.common.CommonKey
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.FirstActivity
import com.lannerio.clouddisk.view.dynamic.AddDynamicFragment
import com.lannerio.clouddisk.view.dynamic.SelectCloudFileFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.FeedApi
import com.timmy.tdialog.TDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The feed's jobs (publish, search, a post's detail; the older publish screen and comments), against the stub server. */
@RunWith(RobolectricTestRunner::class)
class FeedJobsTest : ServerJobTest() {
    /**
     * Token of the account made in setUp; every two-argument post() sends it to the server.
     */
    private lateinit var token: String
    /**
     * Id of that account; the publish tests compare the stored post's userId with it.
     */
    private lateinit var userId: String
    /** The node stand-in lives for the whole run: each test's words are its own. */
    private val word = "w" + System.nanoTime()

    @Before
    fun setUp() {
        // Runs before each test, so every test starts with a fresh account copied into
        // GlobalSetting before any screen is built.
        val user = account()
        token = user["token"].asString
        userId = user["id"].asString
        GlobalSetting.token = token
        // The user is kept as a JSON string of a UserEntity that carries only id and nickname.
        GlobalSetting.user = Gson().toJson(UserEntity(id = userId, nickname = user["nickname"].asString))
        // Granted on the shadow application up front, before any screen can ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    @After
    fun tearDown() {
        // Runs even when a test fails, so a frame pause set by a FirstActivity test never carries
        // into the next test.
        ShadowChoreographer.setPaused(false)
    }

    // --- the server and the node, as a test's own calls

    private fun post(path: String, body: Map<String, Any?>) = post(path, body, token)

    /**
     * Seeds one cloud-disk file at the root (parentId "0") whose cid is "cid-" plus its name; the
     * publish tests expect exactly that cid as the post's attachment.
     */
    private fun file(name: String) =
        post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to name, "parentId" to "0", "fileCid" to "cid-$name", "fileSize" to 100))

    /** A post another user published on the node. */
    private fun published(title: String, type: Int = 2): JsonObject = JsonParser.parseString(
        ApiServiceIpfs.instance.articleAdd(null, Gson().toJson(mapOf("title" to title, "text" to title, "accesstory" to "cid-$title", "accesstoryType" to type, "userId" to "other")), "")
    ).asJsonObject["data"].asJsonObject

    /** The node's posts with the word in their title or text. */
    private fun onNode(word: String) =
        JsonParser.parseString(ApiServiceIpfs.instance.articleSearch(Gson().toJson(mapOf("title" to word)))).asJsonObject["data"].asJsonArray.map { it.asJsonObject }

    // --- the host

    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The row at a position of a list, as the list makes and binds it. */
    private fun holder(list: RecyclerView, position: Int): BaseViewHolder {
        // The cast is unchecked: every list read here is taken to use BaseViewHolder rows.
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<BaseViewHolder>
        // Makes and binds a holder directly instead of reading a laid-out child, so a row can be
        // reached whether or not the list has been laid out; the position's view type picks the
        // right row layout.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder
    }

    /** The open TDialog holding a view with this id. */
    private fun dialogWith(activity: FragmentActivity, id: Int): View {
        var found: View? = null
        // The description uses the id's resource entry name, so a timeout names the view that
        // never showed; each try rescans the fragment manager.
        until("a dialog with ${activity.resources.getResourceEntryName(id)}") {
            // lastOrNull makes the newest matching TDialog win when several are open.
            found = activity.supportFragmentManager.fragments.filterIsInstance<TDialog>().mapNotNull { it.view }.lastOrNull { it.findViewById<View>(id) != null }
            found != null
        }
        // found cannot be null here, because the condition returns true only once it is set.
        return found!!.findViewById(id)
    }


    /** Picks the named files in the cloud-file screen the last sheet opened, and confirms. */
    private fun pickCloudFiles(from: Activity, vararg names: String) {
        // The destructured pair is the picker's host activity and its SelectCloudFileFragment.
        val (host, select) = opened<SelectCloudFileFragment>(from)
        // Passes once every requested name is listed; the order of rows and any extra files do not
        // matter.
        until("the cloud files listed") { select.listAdapter?.data?.map { it.fileName }?.containsAll(names.toList()) == true }
        val list = select.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        for (name in names) {
            // indexOfFirst takes the first row with the name, so each name is assumed to appear
            // once in the list.
            tap(holder(list, select.listAdapter!!.data.indexOfFirst { it.fileName == name }).getView<View>(R.id.ivSelect))
        }
        // The confirm button is found by its text among the clickable TextViews of the host
        // window; the !! fails the test when it is absent.
        tap(textView(host.window.decorView, host.getString(R.string.text_btn_confirm))!!)
        idle()
        // Confirming is expected to finish the picker screen.
        assertTrue(host.isFinishing)
    }

    /** The clickable view showing this text (a title bar's button, not the title). */
    private fun textView(root: View, text: String): TextView? {
        // Depth-first: a TextView with the same text that is not clickable, such as a title, is
        // passed over.
        if (root is TextView && root.isClickable && root.text.toString() == text) return root
        // Returns the first match in child order, or null when nothing under root matches.
        if (root is android.view.ViewGroup) for (i in 0 until root.childCount) textView(root.getChildAt(i), text)?.let { return it }
        return null
    }

    /** The bottom sheet the last tap opened: its entry with this id. */
    private fun sheetEntry(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

    // --- publish from FirstActivity

    @Test
    fun photosFromTheCloudDiskArePublishedThroughTheNode() {
        // The file name holds word, so this is the only file the test can match.
        file("$word.jpg")
        // FirstActivity's buttons pulse for ever: frames are not run, or idle() would never end.
        ShadowChoreographer.setPaused(true)
        // setup() creates, starts and resumes the activity.
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        tap(first.findViewById<View>(R.id.llPublish))
        // textView1 in the publish-type dialog leads to AddDynamicFragment; the next assertion
        // checks it opened with type 2.
        tap(dialogWith(first, R.id.textView1))
        val (host, add) = opened<AddDynamicFragment>(first)
        assertEquals(2, add.type)
        // The first grid row's icon opens a bottom sheet, and its textView3 entry leads on to the
        // cloud-file picker.
        tap(holder(add.requireView().findViewById(R.id.list), 0).getView<View>(R.id.icon))
        tap(sheetEntry(R.id.textView3))
        pickCloudFiles(host, "$word.jpg")
        // The photo list holds the picked file's cid, "cid-<name>", not its name.
        assertEquals(listOf("cid-$word.jpg"), add.mAddPhotoViewHolder!!.getPhotoData().map { it.cid })

        add.requireView().findViewById<EditText>(R.id.etContent).setText("$word at sea")
        // Without this box, publishing is refused with the disclaimer toast, as the last test
        // shows.
        add.requireView().findViewById<CheckBox>(R.id.checkBox2).isChecked = true
        tap(add.requireView().findViewById<View>(R.id.button))
        // Publishing asks for confirmation in a TDialog; btnYes accepts it.
        tap(dialogWith(host, R.id.btnYes))
        until("the post published") { host.isFinishing }

        // single() also asserts that exactly one post on the node holds the word.
        val stored = onNode(word).single()
        assertEquals("cid-$word.jpg", stored["accesstory"].asString)
        // Photo posts are stored with accesstoryType 2; the music test expects 4.
        assertEquals(2, stored["accesstoryType"].asInt)
        assertEquals(userId, stored["userId"].asString)
    }

    @Test
    fun musicFromTheCloudDiskIsPublishedAsTheAttachment() {
        file("$word.mp3")
        // Frames stay paused here too, so that idle() can finish.
        ShadowChoreographer.setPaused(true)
        val first = Robolectric.buildActivity(FirstActivity::class.java).setup().get()
        tap(first.findViewById<View>(R.id.llPublish))
        // textView3 of the same publish-type dialog opens music publishing.
        tap(dialogWith(first, R.id.textView3))
        val (host, add) = opened<AddDynamicFragment>(first)
        add.requireView().findViewById<EditText>(R.id.etContent).setText("$word song")
        add.requireView().findViewById<CheckBox>(R.id.checkBox2).isChecked = true
        // no music yet: refused
        tap(add.requireView().findViewById<View>(R.id.button))
        tap(dialogWith(host, R.id.btnYes))
        // The toast is compared with the literal text the app shows, since no string resource is
        // looked up for it.
        assertEquals("请添加音乐", ShadowToast.getTextOfLatestToast())

        // tvAddMusic opens the same kind of source sheet; its textView3 opens the cloud-file
        // picker.
        tap(add.requireView().findViewById<View>(R.id.tvAddMusic))
        tap(sheetEntry(R.id.textView3))
        // one file to pick: a tap on its row picks it and closes the list
        val (picker, select) = opened<SelectCloudFileFragment>(host)
        // Unlike pickCloudFiles, the list must hold exactly this one file, so the row at position
        // 0 is the mp3.
        until("the music listed") { select.listAdapter?.data?.map { it.fileName } == listOf("$word.mp3") }
        tap(holder(select.requireView().findViewById(R.id.recyclerView), 0).itemView)
        assertTrue(picker.isFinishing)
        // Once picked, the add-music label shows the file's name.
        assertEquals("$word.mp3", add.requireView().findViewById<TextView>(R.id.tvAddMusic).text.toString())

        tap(add.requireView().findViewById<View>(R.id.button))
        tap(dialogWith(host, R.id.btnYes))
        until("the post published") { host.isFinishing }
        val stored = onNode(word).single()
        assertEquals("cid-$word.mp3", stored["accesstory"].asString)
        // Music posts are stored with accesstoryType 4.
        assertEquals(4, stored["accesstoryType"].asInt)
    }

    // --- search

    @Test
    fun aWordFindsThePostsHoldingIt() {
        // Two posts hold the word; the third gets a fresh title without it and must not be found.
        published("$word lighthouse")
        published("$word harbour")
        published("unrelated ${System.nanoTime()}")
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        val field = search.findViewById<EditText>(R.id.etSearch)
        field.setText(word)
        // Fires the keyboard's search action the way the IME would.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // The search screen starts the result screen rather than listing results itself; its
        // intent is captured here and used to build a SearchResultActivity.
        val intent = shadowOf(search).nextStartedActivity
        assertEquals(word, intent.getStringExtra(CommonKey.KEY_SEARCH_INFO))
        val result = Robolectric.buildActivity(SearchResultActivity::class.java, intent).setup().get()
        // Passes only when exactly two posts are listed.
        until("the found posts listed") { result.fragment.mAdapter?.data?.size == 2 }
        // The order asserted is the order the two posts were published in.
        assertEquals(listOf("$word lighthouse", "$word harbour"), result.fragment.mAdapter!!.data.map { it.title })
        // the word joins the search history
        val history = search.findViewById<android.view.ViewGroup>(R.id.tagHistory)
        // History tags are plain TextView children; any one showing the word passes.
        assertTrue((0 until history.childCount).any { (history.getChildAt(it) as TextView).text == word })
    }

    // --- a post's detail

    private fun detailOf(title: String): BrowseDetailActivity {
        // Searching by the full title reaches the post through the result list, the same way a
        // user would.
        val search = Robolectric.buildActivity(SearchResultActivity::class.java, Intent().putExtra(CommonKey.KEY_SEARCH_INFO, title)).setup().get()
        until("the post listed") { search.fragment.mAdapter?.data?.size == 1 }
        tap(holder(search.fragment.requireView().findViewById(R.id.recyclerView), 0).itemView)
        // The detail is built from the intent that the row tap started.
        val detail = Robolectric.buildActivity(BrowseDetailActivity::class.java, shadowOf(search).nextStartedActivity).setup().get()
        // Returns only after the first page of top-level comments has loaded, so callers can rely
        // on the comment list being filled.
        until("the first comment page") { detail.mViewModel.findLv1CommentLiveData.value != null }
        return detail
    }

    @Test
    fun aPostIsLikedCommentedAndSharedFromItsDetail() {
        // The node's id of the post, used to read its comments from the server.
        val id = published(word)["id"].asString
        val detail = detailOf(word)
        assertEquals(word, detail.findViewById<TextView>(R.id.tvTitle).text.toString())

        tap(detail.findViewById<View>(R.id.likeLayout))
        // The like is checked on the node first, then the count on screen.
        until("the like stored") { onNode(word).single()["likeNum"].asInt == 1 }
        assertEquals("1", detail.findViewById<TextView>(R.id.tvLikeNum).text.toString())

        detail.findViewById<EditText>(R.id.etComment).setText("nice view")
        tap(detail.findViewById<View>(R.id.ivSendCommnet))
        until("the comment shown") { detail.mCommentAdapter?.data?.map { it.content } == listOf("nice view") }
        // FeedApi reads the comments the server stored for the post id, apart from the screen.
        assertEquals(listOf("nice view"), FeedApi.of(server).comments(id))

        tap(detail.findViewById<View>(R.id.tvShareNum))
        // The share menu is the RecyclerView inside the latest dialog.
        val menu = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.recyclerView)
        // The copy-link entry is found by its title in the adapter data, not by its position.
        @Suppress("UNCHECKED_CAST")
        val entries = (menu.adapter as com.chad.library.adapter.base.BaseQuickAdapter<com.lannerio.clouddisk.entity.FunctonMenuEntity, BaseViewHolder>).data
        val copy = entries.indexOfFirst { it.title == detail.getString(R.string.text_copy_url) }
        tap(holder(menu, copy).itemView)
        until("the share counted") { onNode(word).single()["shareNum"].asInt == 1 }
        // The share count on screen may update after the node does, hence a second wait.
        until("the share count shown") { detail.findViewById<TextView>(R.id.tvShareNum).text.toString() == "1" }
        val clip = (detail.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()
        // Only the link's shape is checked; the clip text is the failure message.
        assertTrue(clip, clip.contains("share/?cid=") && clip.endsWith("&type=article"))
    }

    // --- the older publish screen, comments and their deletion

    @Test
    fun theOlderPublishScreenPostsCloudPhotos() {
        // Two files, so the older screen's multi-pick and its stored list can be checked.
        file("$word-a.jpg")
        file("$word-b.jpg")
        // The older screen is PublishDynamicFragment, hosted in FragmentParentActivity and named
        // by class in KEY_FRAGMENT.
        val host = Robolectric.buildActivity(
            FragmentParentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity::class.java).putExtra(FragmentParentActivity.KEY_FRAGMENT, PublishDynamicFragment::class.java)
        ).setup().get()
        idle()
        // The hosted fragment is looked up only after idle(), once the fragment transaction has
        // run.
        val publish = host.supportFragmentManager.fragments.filterIsInstance<PublishDynamicFragment>().first()
        // tvImage opens the source sheet; its textView3 entry leads to the cloud-file picker.
        tap(publish.requireView().findViewById<View>(R.id.tvImage))
        tap(sheetEntry(R.id.textView3))
        pickCloudFiles(host, "$word-a.jpg", "$word-b.jpg")
        // Both picked files are added to the screen's list.
        assertEquals(2, publish.adapter.data.size)
        publish.requireView().findViewById<EditText>(R.id.etTitle).setText("$word two photos")
        // Publish is a title-bar text button, so it is found with textView rather than by id.
        tap(textView(host.window.decorView, host.getString(R.string.text_publish))!!)
        until("the post published") { host.isFinishing }
        val stored = onNode(word).single()
        // The older screen stores all attachment cids in one comma-separated field; a set
        // comparison ignores their order.
        assertEquals(setOf("cid-$word-a.jpg", "cid-$word-b.jpg"), stored["accesstory"].asString.split(",").toSet())
        assertEquals(userId, stored["userId"].asString)
    }

    @Test
    fun aReplyShowsUnderItsCommentAndADeletedCommentLeaves() {
        val id = published(word)["id"].asString
        val detail = detailOf(word)
        detail.findViewById<EditText>(R.id.etComment).setText("first")
        tap(detail.findViewById<View>(R.id.ivSendCommnet))
        until("the comment shown") { detail.mCommentAdapter?.data?.size == 1 }
        // a tap on the comment replies to it
        tap(holder(detail.findViewById(R.id.recyclerView2), 0).itemView)
        // With the comment tapped, this text is sent as a reply to it.
        detail.findViewById<EditText>(R.id.etComment).setText("a reply")
        tap(detail.findViewById<View>(R.id.ivSendCommnet))
        // The reply appears in the child list of comment 0, not as a new top-level row.
        until("the reply shown") { detail.mCommentAdapter!!.data[0].child?.map { it.content } == listOf("a reply") }
        // The server lists comments and replies together, in the order they were sent.
        assertEquals(listOf("first", "a reply"), FeedApi.of(server).comments(id))
        // the detail's view model deletes it (no built view offers it) and the screen drops the row
        detail.mViewModel.deleteComment(hashMapOf("id" to detail.mCommentAdapter!!.data[0].id!!), -1, 0)
        until("the comment gone") { detail.mCommentAdapter!!.data.isEmpty() }
        // After deleting the top-level comment, the server holds no comments at all for the post,
        // the reply included.
        assertEquals(listOf<String>(), FeedApi.of(server).comments(id))
    }

    // --- rules and error paths

    @Test
    fun emptyWordsAndMissingPiecesAreRefusedOnScreen() {
        // search: a blank word starts no search
        val search = Robolectric.buildActivity(SearchActivity::class.java).setup().get()
        // Only spaces, which must count as a blank search.
        search.findViewById<EditText>(R.id.etSearch).setText("   ")
        search.findViewById<EditText>(R.id.etSearch).onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        idle()
        // A null next started activity means no search screen was started.
        assertNull(shadowOf(search).nextStartedActivity)
        assertEquals(search.getString(R.string.text_input_search_content_tip), ShadowToast.getTextOfLatestToast())

        // publish: no photo, then no content
        val host = Robolectric.buildActivity(
            FragmentParentActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity::class.java)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, AddDynamicFragment::class.java).putExtra("KEY_TYPE", 2)
        ).setup().get()
        idle()
        val add = host.supportFragmentManager.fragments.filterIsInstance<AddDynamicFragment>().first()
        // The first tap comes with the disclaimer box unchecked.
        tap(add.requireView().findViewById<View>(R.id.button))
        assertEquals(host.getString(R.string.text_agree_disclaimer_please), ShadowToast.getTextOfLatestToast())
        add.requireView().findViewById<CheckBox>(R.id.checkBox2).isChecked = true
        // With the box checked and the dialog accepted, the missing photo is reported next; the
        // checks run disclaimer first, photo second.
        tap(add.requireView().findViewById<View>(R.id.button))
        tap(dialogWith(host, R.id.btnYes))
        assertEquals(host.getString(R.string.text_add_image_tip), ShadowToast.getTextOfLatestToast())

        // detail: an empty comment is not sent
        published(word)
        // The post exists only so the detail screen can open.
        val detail = detailOf(word)
        tap(detail.findViewById<View>(R.id.ivSendCommnet))
        assertEquals(detail.getString(R.string.text_input_comment_content), ShadowToast.getTextOfLatestToast())
        // The server stored no comment for the post either.
        assertTrue(FeedApi.of(server).comments(onNode(word).single()["id"].asString).isEmpty())
    }
}
