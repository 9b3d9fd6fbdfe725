/*
 * Runs the cloud disk's jobs against a server the test fills through its API: trash and recycle
 * bin, new folder, rename, move, copy, file detail, breadcrumb, favourites, multi-select, type
 * filters, visits, search and the disk module's own screens. setUp makes a fresh account and
 * stores its token and user. The post, folder and file helpers create records with that token and
 * return their ids, and stored reads the server's record back for checks. The UI is driven by
 * making and binding view holders straight from the adapters with holder, clicking them, and
 * polling with until for the asynchronous answers. dialog and dialogWith find the TDialog a step
 * opened. Screens started through IntentBuilder or the picker are taken with opened, which gives
 * the host activity and its fragment.
 */
package com.lannerio.clouddisk.view.file

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.FunctonMenuEntity
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.disk.view.collection.DiskCollectionFragment
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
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

/** The cloud disk's jobs from the main screen's file tab (and the screens it and the my tab open), against the stub server. */
@RunWith(RobolectricTestRunner::class)
class DiskJobsTest : ServerJobTest() {
    private lateinit var token: String
    private lateinit var userId: String

    @Before
    fun setUp() {
        launchedBefore()
        // a new account, as the register screen makes it; the app stores its token and user
        val user = account()
        token = user["token"].asString
        userId = user["id"].asString
        GlobalSetting.token = token
        // The stored user holds only the id and nickname. The visits test replaces it with the
        // server's own answer.
        GlobalSetting.user = Gson().toJson(UserEntity(id = user["id"].asString, nickname = user["nickname"].asString))
    }

    // --- the server, as a test's own calls

    private fun post(path: String, body: Map<String, Any?>) = post(path, body, token)

    /**
     * Returns the new folder's id from the answer's data. The default parent "0" is the disk root.
     */
    private fun folder(name: String, parent: String = "0") =
        post("/cmsprovider/v1.2/cloud/addFolder", mapOf("fileName" to name, "parentId" to parent))["data"].asJsonObject["id"].asString

    /**
     * fileCid is made from the name and the size defaults to 100, so a test passes only what it
     * checks.
     */
    private fun file(name: String, parent: String = "0", size: Long = 100) =
        post("/cmsprovider/v1.2/cloud/addFile", mapOf("fileName" to name, "parentId" to parent, "fileCid" to "cid-$name", "fileSize" to size))["data"].asJsonObject["id"].asString

    /**
     * The server's record for an id, or null once the file is deleted for good, which the trash
     * test checks.
     */
    private fun stored(id: String) = server.store().diskFile(id)

    // --- the host

    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The row at a position of a list, as the list makes and binds it. */
    private fun holder(root: View, listId: Int, position: Int): BaseViewHolder {
        val list = root.findViewById<RecyclerView>(listId)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as RecyclerView.Adapter<BaseViewHolder>
        // A fresh holder is made and bound by the adapter instead of one the list laid out, so
        // rows off screen can be reached too. Its view is not attached to the list, and its clicks
        // go to the listeners the adapter set while creating and binding it.
        val holder = adapter.createViewHolder(list, adapter.getItemViewType(position))
        adapter.bindViewHolder(holder, position)
        return holder
    }

    /** The main screen with its file tab shown and listed. */
    private fun fileTab(): Pair<MainActivity, FileFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        // Page 1 of the main pager is the file tab.
        pager.currentItem = 1
        val tab = (pager.adapter as FragmentAdapter).getItem(1) as FileFragment
        // filesLiveData turns true once the tab's first listing has been answered.
        until("the file tab's first list") { tab.mViewModel.filesLiveData.value == true }
        return main to tab
    }

    private fun names(tab: FileFragment) = tab.fileAdapter!!.data.map { it.fileName }

    private fun row(main: Activity, tab: FileFragment, name: String): BaseViewHolder {
        // A missing name gives -1, and the assertion below fails with the names listed.
        val position = tab.fileAdapter!!.data.indexOfFirst { it.fileName == name }
        assertTrue("$name is listed in ${names(tab)}", position >= 0)
        // Data positions are shifted by headerLayoutCount to give adapter positions. With one
        // header row, data index 0 is adapter position 1.
        return holder(tab.requireView(), R.id.recyclerView, position + tab.fileAdapter!!.headerLayoutCount)
    }

    /** A tap on the multi-select menu entry with this title. */
    private fun menu(main: Activity, tab: FileFragment, title: Int) {
        // The multi-select menu shows after a long press. Its entries are matched by the string
        // resource's text, so the title must be the one the menu holds.
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerViewMenu)
        @Suppress("UNCHECKED_CAST")
        val entries = (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>).data
        val position = entries.indexOfFirst { it.title == main.getString(title) }
        assertTrue("${main.getString(title)} is in the menu ${entries.map { it.title }}", position >= 0)
        // Clicks the bound holder of that entry. The idle lets the menu's action post its work.
        holder(tab.requireView(), R.id.recyclerViewMenu, position).itemView.performClick()
        idle()
    }

    private fun dialog(activity: FragmentActivity): View {
        // Idling first lets a dialog committed by the last click attach. The last TDialog is the
        // newest, and with none, last() throws.
        idle()
        return activity.supportFragmentManager.fragments.filterIsInstance<TDialog>().last().requireView()
    }

    /** The open dialog holding a view with this id (once it is there). */
    private fun dialogWith(activity: FragmentActivity, id: Int): View {
        var found: View? = null
        until("a dialog with ${activity.resources.getResourceEntryName(id)}") {
            // Several TDialogs can be attached at once. The newest one whose view holds the id is
            // taken, and the search repeats until one appears.
            found = activity.supportFragmentManager.fragments.filterIsInstance<TDialog>().mapNotNull { it.view }.lastOrNull { it.findViewById<View>(id) != null }
            found != null
        }
        return found!!
    }


    // --- 4. recycle bin

    @Test
    fun trashListRestoreDeleteForGoodAndEmptyTheRecycleBin() {
        val a = file("a.txt")
        val b = file("b.txt")
        val c = file("c.txt")
        val d = file("d.txt")
        // b, c and d go to the trash through the server before the tab opens, so the bin holds
        // four once a is trashed through the UI.
        post("/cloudfile/v1/move-to-trash", mapOf("fileIds" to listOf(b, c, d)))
        val (main, tab) = fileTab()

        // move to trash: long press, delete, confirm
        row(main, tab, "a.txt").itemView.performLongClick()
        // The long press has entered multi-select with a.txt selected. Delete then asks for
        // confirmation.
        menu(main, tab, R.string.text_delete)
        dialog(main).findViewById<View>(R.id.btnYes).performClick()
        // Both the server's trashed flag and the tab's list are awaited.
        until("a.txt in the trash") { stored(a)!!.trashed() && "a.txt" !in names(tab) }

        // the recycle bin, as the my tab opens it
        IntentBuilder.Builder().startParentActivity(main, RecycleBinFragment::class.java)
        // The my tab calls startParentActivity in the same way; opened takes the recycle bin
        // screen it started.
        val (host, bin) = opened<RecycleBinFragment>(main)
        // Sorted before comparing, since the bin's order is not under test.
        until("the trash listed") { bin.mAdapter?.data?.map { it.fileName.orEmpty() }?.sorted() == listOf("a.txt", "b.txt", "c.txt", "d.txt") }
        // Finds the row by name in the bin's current data each time it is called, so it follows
        // the list as entries leave.
        fun binRow(name: String) = holder(host.window.decorView, R.id.recyclerView, bin.mAdapter!!.data.indexOfFirst { it.fileName == name })

        // restore one
        binRow("a.txt").getView<View>(R.id.ivMore).performClick()
        // In the ivMore dialog, button1 restores the file to the disk.
        dialog(host).findViewById<View>(R.id.button1).performClick()
        until("a.txt restored") { !stored(a)!!.trashed() && bin.mAdapter!!.data.none { it.fileName == "a.txt" } }

        // delete one for good
        binRow("b.txt").getView<View>(R.id.ivMore).performClick()
        // button2 deletes the file for good, so stored returns null.
        dialog(host).findViewById<View>(R.id.button2).performClick()
        until("b.txt gone") { stored(b) == null && bin.mAdapter!!.data.none { it.fileName == "b.txt" } }

        // empty it: select all, delete for good
        binRow("c.txt").itemView.performLongClick()
        // The long press enters selection, and select all then takes c and d, the two left.
        host.findViewById<TextView>(R.id.tvSelectAll).performClick()
        val menuList = host.findViewById<RecyclerView>(R.id.recyclerViewMenu)
        @Suppress("UNCHECKED_CAST")
        val entries = (menuList.adapter as com.chad.library.adapter.base.BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>).data
        // The completely-delete entry is found by its title and clicked.
        holder(host.window.decorView, R.id.recyclerViewMenu, entries.indexOfFirst { it.title == host.getString(R.string.text_completely_delete) }).itemView.performClick()
        until("the trash emptied") { stored(c) == null && stored(d) == null && bin.mAdapter!!.data.isEmpty() }
        // Only the restored a.txt is left on the disk: b, c and d were deleted for good.
        assertEquals(listOf("a.txt"), server.store().diskFiles(userId).map { it.fileName() })
    }

    // --- 2. new folder refused, rename, move, copy

    @Test
    fun aFolderNameTakenInTheFolderIsRefused() {
        folder("docs")
        val (main, tab) = fileTab()
        main.findViewById<View>(R.id.ivAdd).performClick()
        val d = dialog(main)
        d.findViewById<EditText>(R.id.etContent).setText("docs")
        d.findViewById<View>(R.id.butYes).performClick()
        // The refusal toast names the taken name, and no second docs appears in the list.
        until("the refusal shown") { ShadowToast.getTextOfLatestToast()?.contains("docs") == true }
        assertEquals(listOf("docs"), names(tab))
    }

    @Test
    fun renameMoveAndCopyFromTheFileTab() {
        val a = file("a.txt")
        val b = file("b.txt")
        val docs = folder("docs")
        val (main, tab) = fileTab()

        // rename: the name is typed without its suffix, which stays
        row(main, tab, "a.txt").itemView.performLongClick()
        // Rename is reached from multi-select after a long press.
        menu(main, tab, R.string.text_rename)
        val d = dialog(main)
        // Only the base name is typed, and the .txt suffix is kept, giving notes.txt.
        d.findViewById<EditText>(R.id.etContent).setText("notes")
        d.findViewById<View>(R.id.butYes).performClick()
        until("renamed") { stored(a)!!.fileName() == "notes.txt" && "notes.txt" in names(tab) }
        // ivClose leaves multi-select, so the taps that follow act on single rows.
        main.findViewById<View>(R.id.ivClose).performClick()

        // move, from the file's detail: to the folder picked
        row(main, tab, "b.txt").getView<View>(R.id.ivMore).performClick()
        // ivMore opens the file's detail sheet, found by its tvDirectory view, whose menu holds
        // move.
        val detail = dialogWith(main, R.id.tvDirectory)
        val detailMenu = detail.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val entries = (detailMenu.adapter as com.chad.library.adapter.base.BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>).data
        holder(detail, R.id.recyclerView, entries.indexOfFirst { it.title == main.getString(R.string.text_move) }).itemView.performClick()
        idle()
        val (host, picker) = opened<SelectDestinationFolderFragment>(main)
        // The picker lists folders only: docs, not the other files.
        until("the folders to pick") { picker.listAdapter?.data?.map { it.fileName } == listOf("docs") }
        holder(host.window.decorView, R.id.recyclerView, 0).itemView.performClick()
        host.findViewById<View>(R.id.btnSave).performClick()
        // Moving changes b's parent on the server to docs.
        until("moved") { stored(b)!!.parentId() == docs }

        // copy, as the search screen's menu opens the picker (type 0)
        SelectDestinationFolderFragment.startActivity(main, arrayListOf(FileEntity(id = a, fileName = "notes.txt")))
        val (host2, picker2) = opened<SelectDestinationFolderFragment>(main)
        until("the folders to pick") { picker2.listAdapter?.data?.map { it.fileName } == listOf("docs") }
        holder(host2.window.decorView, R.id.recyclerView, 0).itemView.performClick()
        host2.findViewById<View>(R.id.btnSave).performClick()
        // Copying adds a second record named notes.txt under docs.
        until("copied") { server.store().diskFiles(userId).any { it.parentId() == docs && it.fileName() == "notes.txt" } }
        // The original a stays in the root.
        assertEquals("0", stored(a)!!.parentId())
    }

    // --- 3. detail

    @Test
    fun aFileDetailShowsItsNameAndFolderPath() {
        val docs = folder("docs")
        file("a.txt", docs, 2048)
        val (main, tab) = fileTab()
        // Clicking a folder row opens that folder in the same tab.
        row(main, tab, "docs").itemView.performClick()
        until("the folder opened") { names(tab) == listOf("a.txt") }
        row(main, tab, "a.txt").getView<View>(R.id.ivMore).performClick()
        val detail = dialogWith(main, R.id.tvDirectory)
        assertEquals("a.txt", detail.findViewById<TextView>(R.id.tvFileName).text.toString())
        // The folder path starts at the my-disk label and names each folder below it: my
        // disk/docs.
        assertEquals(main.getString(R.string.text_my_disk) + "/docs", detail.findViewById<TextView>(R.id.tvDirectory).text.toString())
    }

    // --- 1. the breadcrumb: back to a middle folder

    @Test
    fun aMiddleBreadcrumbEntryListsThatFolderAndStaysLast() {
        val docs = folder("docs")
        file("a.txt", folder("photos", docs))
        // photos sits in docs and a.txt in photos, a path three levels deep counting the root.
        val (main, tab) = fileTab()
        row(main, tab, "docs").itemView.performClick()
        until("docs opened") { names(tab) == listOf("photos") }
        row(main, tab, "photos").itemView.performClick()
        until("photos opened") { names(tab) == listOf("a.txt") }
        // Reads each breadcrumb's text from fresh holders of the navigation list.
        fun crumbs() = (0 until tab.naviAdapter!!.itemCount).map { holder(tab.requireView(), R.id.rvNavigation, it).getView<TextView>(R.id.text).text.toString() }
        assertEquals(listOf(main.getString(R.string.text_my_disk), "docs", "photos"), crumbs())
        // Entry 1 is docs. Tapping it lists docs again and drops the entries after it.
        holder(tab.requireView(), R.id.rvNavigation, 1).itemView.performClick()
        until("docs listed again") { names(tab) == listOf("photos") }
        assertEquals(listOf(main.getString(R.string.text_my_disk), "docs"), crumbs())
    }

    // --- 5. favourites

    @Test
    fun favouriteShowsByCategoryAndUnfavourite() {
        val a = file("a.jpg")
        file("b.txt")
        val (main, tab) = fileTab()
        // a.jpg is made a favourite from the multi-select menu.
        row(main, tab, "a.jpg").itemView.performLongClick()
        menu(main, tab, R.string.text_collection)
        // The record's collect field is read through Gson's JSON tree: 1 after collecting, and 0
        // again at the end of the test.
        until("a.jpg a favourite") { stored(a)!!.let { Gson().toJsonTree(it).asJsonObject["collect"].asInt == 1 } }

        // favourites by category, as the my tab opens them
        IntentBuilder.Builder().startParentActivity(main, DiskCollectionFragment::class.java)
        val (host, favourites) = opened<DiskCollectionFragment>(main)
        // Only the image category is listed, since b.txt is not a favourite.
        until("the image category") { favourites.mAdapter?.data?.map { it.category } == listOf("image") }

        // the image favourites, and a.jpg's detail sheet: cancel the favourite
        holder(favourites.requireView(), R.id.recyclerView, 0).itemView.performClick()
        // The category row opens a list screen of its own, taken from the favourites' host.
        val (listHost, list) = opened<com.lannerio.disk.view.collection.DiskCollectionListFragment>(host)
        until("the favourite image") { list.listAdapter?.data?.map { it.fileName } == listOf("a.jpg") }
        holder(list.requireView(), R.id.recyclerView, 0).getView<View>(R.id.ivMore).performClick()
        val sheet = dialogWith(listHost, R.id.tvDirectory)
        @Suppress("UNCHECKED_CAST")
        val entries = (sheet.findViewById<RecyclerView>(R.id.recyclerView).adapter as com.chad.library.adapter.base.BaseQuickAdapter<FunctonMenuEntity, BaseViewHolder>).data
        // The cancel-collection entry of a.jpg's sheet is found by title and clicked.
        holder(sheet, R.id.recyclerView, entries.indexOfFirst { it.title == main.getString(R.string.text_cancel_collection) }).itemView.performClick()
        until("a.jpg no more a favourite") { Gson().toJsonTree(stored(a)).asJsonObject["collect"].asInt == 0 }
    }

    // --- 9. multi-select

    @Test
    fun selectSeveralThenDeleteOrMoveThemTogether() {
        val a = file("a.txt")
        val b = file("b.txt")
        val c = file("c.txt")
        val d = file("d.txt")
        val docs = folder("docs")
        val (main, tab) = fileTab()

        // The long press selects a, and a plain click in selection mode adds b, so the counter
        // reads 2.
        row(main, tab, "a.txt").itemView.performLongClick()
        row(main, tab, "b.txt").itemView.performClick()
        assertEquals(main.getString(R.string.text_selected_x_file, 2), main.findViewById<TextView>(R.id.tvSelectNum).text.toString())
        menu(main, tab, R.string.text_delete)
        dialog(main).findViewById<View>(R.id.btnYes).performClick()
        until("both in the trash") { stored(a)!!.trashed() && stored(b)!!.trashed() }
        // The list refresh leaves c, d and docs. The names are sorted, since their order is not
        // under test.
        until("the list refreshed") { names(tab).map { it.orEmpty() }.sorted() == listOf("c.txt", "d.txt", "docs") }

        row(main, tab, "c.txt").itemView.performLongClick()
        row(main, tab, "d.txt").itemView.performClick()
        menu(main, tab, R.string.text_move)
        val (host, picker) = opened<SelectDestinationFolderFragment>(main)
        until("the folders to pick") { picker.listAdapter?.data?.map { it.fileName } == listOf("docs") }
        holder(host.window.decorView, R.id.recyclerView, 0).itemView.performClick()
        host.findViewById<View>(R.id.btnSave).performClick()
        until("both moved") { stored(c)!!.parentId() == docs && stored(d)!!.parentId() == docs }
    }

    // --- 6. by type

    @Test
    fun browseTheFilesOfOneType() {
        file("a.jpg")
        file("b.txt")
        folder("docs")
        val (main, tab) = fileTab()
        // ivClassify opens ClassifyDialogFragment, whose textView1 picks images.
        main.findViewById<View>(R.id.ivClassify).performClick()
        idle()
        val classify = main.supportFragmentManager.fragments.filterIsInstance<ClassifyDialogFragment>().first()
        classify.requireView().findViewById<View>(R.id.textView1).performClick()
        until("the images listed") { names(tab) == listOf("a.jpg") }
        // The tab's classify label shows the image type that was chosen.
        assertEquals(main.getString(R.string.text_image), main.findViewById<TextView>(R.id.tvClassify).text.toString())
    }

    // --- 7. visits

    @Test
    fun openingAFileRecordsAVisitShownInRecentThenCleared() {
        // a member may open files: what only the operator does, then the user as the server answers it
        server.store().makeMember(userId, System.currentTimeMillis() / 1000 + 30 * 86400)
        // Membership is set for 30 days from now in seconds: 30 × 86400 = 2592000 s after the
        // current time. The stored user is then replaced by the server's answer to the user query,
        // so the app sees the membership the server holds.
        GlobalSetting.user = post("/cmsprovider/v2.5/user/query", mapOf())["data"].toString()
        val a = file("a.pdf")
        file("b.txt")
        val (main, tab) = fileTab()
        row(main, tab, "a.pdf").itemView.performClick()
        // Opening a.pdf records one visit in accessCount and starts the PDF viewer.
        until("the visit recorded") { Gson().toJsonTree(stored(a)).asJsonObject["accessCount"].asInt == 1 }
        assertEquals(com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity::class.java.name, shadowOf(main).nextStartedActivity.component?.className)

        // the home tab's "more" opens the recent list
        val home = (main.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentAdapter).getItem(0)
        // Page 0 of the main pager is the home tab, and its tvMore opens the recent list.
        home.requireView().findViewById<View>(R.id.tvMore).performClick()
        val (host, recent) = opened<com.lannerio.clouddisk.view.home.RecentVisitedListFragment>(main)
        until("the visit listed") { recent.mAdapter?.data?.map { it.fileName } == listOf("a.pdf") }

        // clear the record: the title's clear button, then confirm
        findText(host.window.decorView, host.getString(R.string.text_clear))!!.performClick()
        // The clear button is found by its text in the title, and btnYes confirms the clearing.
        dialog(host).findViewById<View>(R.id.btnYes).performClick()
        // Clearing empties the list and sets accessCount back to 0 on the server.
        until("the record cleared") { recent.mAdapter?.data.isNullOrEmpty() && Gson().toJsonTree(stored(a)).asJsonObject["accessCount"].asInt == 0 }
    }

    // --- 8. search

    @Test
    fun searchTheDiskByNameThenHotKeywordsUsersAndResources() {
        val docs = folder("docs")
        file("notes.txt")
        // notes2.md sits in docs. The search still finds it next to the root's notes.txt, and
        // leaves out b.txt.
        file("notes2.md", docs)
        file("b.txt")
        val search = Robolectric.buildActivity(com.lannerio.clouddisk.view.clouddisk.search.CloudDiskSearchActivity::class.java).setup().get()
        search.findViewById<EditText>(R.id.etSearch).setText("notes")
        search.findViewById<View>(R.id.tvSearch).performClick()
        until("the files found") { search.listAdapter?.data?.map { it.fileName } == listOf("notes.txt", "notes2.md") }

        // what was searched is a hot keyword the next time the screen opens
        val again = Robolectric.buildActivity(com.lannerio.clouddisk.view.clouddisk.search.CloudDiskSearchActivity::class.java).setup().get()
        // A new search screen shows notes as its only hot keyword.
        until("the hot keywords") { again.hotAdapter?.data?.map { it.name } == listOf("notes") }

        // users: pick the type, then search a nickname
        val other = account()
        again.findViewById<View>(R.id.tvType).performClick()
        idle()
        // tvType opens a popup window, and tvUser in it switches the search to users.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvUser).performClick()
        again.findViewById<EditText>(R.id.etSearch).setText(other["nickname"].asString)
        again.findViewById<View>(R.id.tvSearch).performClick()
        // The other account is found by its nickname and compared by id.
        until("the user found") { again.mUserAdapter?.data?.map { it.id } == listOf(other["id"].asString) }

        // resources: pick the type, then search a word of a title
        val resources = com.lannerio.stubserver.ResourcesApi.of(server)
        // Two resources by the other account, only one with film in its title.
        resources.publish(other["id"].asString, 1, "notes on film", "", 0, null)
        resources.publish(other["id"].asString, 1, "a song", "", 0, null)
        // (a second tap, not a double tap: the click guard's last time is cleared)
        for (id in listOf(R.id.tvType, R.id.tvSearch)) again.findViewById<View>(id).setTag(com.lannerio.framework.R.id.tag_last_click_time, null)
        again.findViewById<View>(R.id.tvType).performClick()
        idle()
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(R.id.tvResource).performClick()
        again.findViewById<EditText>(R.id.etSearch).setText("film")
        again.findViewById<View>(R.id.tvSearch).performClick()
        // Only notes on film matches film, so a song is left out.
        until("the resource found") { again.bbsAdapter?.data?.map { it.title } == listOf("notes on film") }
    }

    // --- 3. a folder's description, edited in its detail (the favourites' folder list)

    @Test
    fun aFolderDescriptionIsEditedInItsDetail() {
        val docs = folder("docs")
        // docs is collected on the server first, so the favourites show the folder category.
        post("/cmsprovider/v2.0/cloud/collect", mapOf("ids" to listOf(docs)))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        IntentBuilder.Builder().startParentActivity(main, DiskCollectionFragment::class.java)
        val (host, favourites) = opened<DiskCollectionFragment>(main)
        until("the folder category") { favourites.mAdapter?.data?.map { it.category } == listOf("folder") }
        holder(favourites.requireView(), R.id.recyclerView, 0).itemView.performClick()
        val (listHost, list) = opened<com.lannerio.disk.view.collection.DiskCollectionListFragment>(host)
        until("the favourite folder") { list.listAdapter?.data?.map { it.fileName } == listOf("docs") }
        holder(list.requireView(), R.id.recyclerView, 0).getView<View>(R.id.ivMore).performClick()
        // The folder's sheet holds an editable tvDesc.
        val d = dialogWith(listHost, R.id.tvDesc)
        d.findViewById<EditText>(R.id.tvDesc).setText("work papers")
        d.findViewById<View>(R.id.tvCancel).performClick()
        // description is read from the stored record's JSON; an absent field gives null, which
        // never equals the text.
        until("the description stored") { Gson().toJsonTree(stored(docs)).asJsonObject["description"]?.asString == "work papers" }
    }

    // --- 6. the type screen (opened by no built screen: from its host)

    @Test
    fun theTypeScreenShowsCategoriesThenTheFilesOfOne() {
        // Two images and one other file, so the type screen has two categories to list.
        file("a.jpg", size = 300)
        file("b.png", size = 100)
        file("c.txt")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        IntentBuilder.Builder().startParentActivity(main, com.lannerio.disk.view.type.DiskTypeFragment::class.java)
        val (host, types) = opened<com.lannerio.disk.view.type.DiskTypeFragment>(main)
        // The categories come back as book then image, so position 1 is image.
        until("the categories") { types.mAdapter?.data?.map { it.category } == listOf("book", "image") }
        holder(types.requireView(), R.id.recyclerView, 1).itemView.performClick()
        val (_, list) = opened<com.lannerio.disk.view.type.DiskTypeListFragment>(host)
        // The image list must hold both images; it is sorted since order is not under test.
        until("the images") { list.listAdapter?.data?.map { it.fileName.orEmpty() }?.sorted() == listOf("a.jpg", "b.png") }
    }

    // --- 7. most visited (opened by no built screen: from its host)

    @Test
    fun mostVisitedListsTheFilesByVisitCount() {
        val a = file("a.txt")
        val b = file("b.txt")
        file("c.txt")
        // the visits, as the app records an opening
        listOf(b, a, b).forEach { post("/cloudfile/v1/access", mapOf("fileId" to it)) }
        // Visits b, a and b give b two and a one. c has none and is not listed, and the list
        // orders by count, b first.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        IntentBuilder.Builder().startParentActivity(main, com.lannerio.disk.view.home.MostVisitedListFragment::class.java)
        val (_, most) = opened<com.lannerio.disk.view.home.MostVisitedListFragment>(main)
        until("the most visited") { most.mAdapter?.data?.map { it.fileName } == listOf("b.txt", "a.txt") }
    }

    // --- 1. the disk module's own file screen (opened by no built screen: from its host)

    @Test
    fun theDiskFileScreenBrowsesIntoAFolder() {
        val docs = folder("docs")
        file("a.txt", docs)
        file("b.txt")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        IntentBuilder.Builder().startParentActivity(main, com.lannerio.disk.view.file.DiskFileFragment::class.java)
        val (_, disk) = opened<com.lannerio.disk.view.file.DiskFileFragment>(main)
        // The root lists the folder before the file.
        until("the root listed") { disk.fileAdapter?.data?.map { it.fileName } == listOf("docs", "b.txt") }
        // Adapter position headerLayoutCount is the first data row, docs, so the click opens that
        // folder.
        holder(disk.requireView(), R.id.recyclerView, disk.fileAdapter!!.headerLayoutCount).itemView.performClick()
        until("the folder listed") { disk.fileAdapter?.data?.map { it.fileName } == listOf("a.txt") }
    }
}
