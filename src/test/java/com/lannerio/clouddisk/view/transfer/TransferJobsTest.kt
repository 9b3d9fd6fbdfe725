package com.lannerio.clouddisk.view.transfer

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MotionEvent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.view.file.FileFragment
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.resource.ResourceSeedFragment
import com.lannerio.clouddisk.view.transfer.magnet.AddMagnetDialog
import com.lannerio.clouddisk.view.transfer.magnet.MagnetDistributingListFragment
import com.lannerio.clouddisk.view.transfer.magnet.MagnetExecutingListFragment
import com.lannerio.clouddisk.view.transfer.magnet.MagnetTabFragment
import com.lannerio.disk.view.file.AlreadyDownloadFileDialog
import com.lannerio.disk.view.home.download.DownloadedFragment
import com.lannerio.disk.view.home.download.DownloadingFragment
import com.lannerio.disk.view.home.upload.UploadFinishFragment
import com.lannerio.disk.view.home.upload.UploadListFragment
import com.lannerio.disk.view.home.upload.UploadTabFragment
import com.arialyy.aria.core.common.AbsEntity
import com.arialyy.aria.core.inf.IEntity
import com.lannerio.disk.view.setting.DiskSettingFragment
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.Store
import com.lannerio.stubserver.StubServer
import com.timmy.tdialog.TDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration
import kotlin.random.Random

/** Upload, download, the transfer lists and offline (magnet) downloads, from the main screen. */
@RunWith(RobolectricTestRunner::class)
class TransferJobsTest : ServerJobTest() {
    private val link = "magnet:?xt=urn:btih:0123456789abcdef0123456789abcdef01234567&dn=Big.Buck.Bunny.mkv"

    @Before
    fun setUp() {
        // screens other test classes left open stay subscribed to the app's static EventBus (a second main
        // screen would upload each pick again): start from a fresh one
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance")
            .apply { isAccessible = true }.set(null, null)
        launchedBefore()
    }

    /** Screens built by a test; closed after it, so none stays subscribed to the app's events. */
    private val screens = mutableListOf<org.robolectric.android.controller.ActivityController<*>>()

    @After
    fun tearDown() {
        // Aria is one per process and drops a screen's listeners when it is destroyed only through the first
        // Application's lifecycle callbacks (the host makes one Application a test): the screens leave it here
        screens.mapNotNull { it.get() as? FragmentActivity }.flatMap { listOf<Any>(it) + allFragments(it.supportFragmentManager.fragments) }
            .forEach { runCatching { com.arialyy.aria.core.Aria.download(it).unRegister() } }
        screens.reversed().forEach { runCatching { it.pause().stop().destroy() } }
    }

    // ---- helpers

    /** Runs the main looper's due work, with a little time passing so frames and layouts run. */
    override val looks = 200
    override val lookMillis = 25L
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** A user's tap: the app drops taps closer than half a second (of wall-clock time) to the last. */
    override fun tap(view: View) {
        Thread.sleep(510)
        idle()
        view.performClick()
    }

    /** The server answers on its own threads: idles until [done] holds. */
    private fun waitFor(what: String, state: () -> Any? = { null }, done: () -> Boolean) = until({ "$what: ${state()}" }, done)

    /** A new account (captcha + register), a member or not, logged in and stored as the login screen stores it. */
    private fun signIn(member: Boolean): Store.User {
        val token = account()["token"].asString
        val user = server.store().userByToken(token)!!
        server.store().setMember(user.id(), member)
        val entity = loggedIn(token)
        GlobalSetting.user = Gson().toJson(entity)
        GlobalSetting.userId = entity.id
        GlobalSetting.token = token
        return user
    }

    private fun mainScreen(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).also { screens += it }.setup().get()
        idle()
        return main
    }

    /** The screen [from] started, built as the host would. */
    private fun startedScreen(from: Activity): FragmentParentActivity {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(FragmentParentActivity::class.java.name, intent?.component?.className)
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).also { screens += it }.setup().get()
        idle()
        return screen
    }

    private inline fun <reified T : Fragment> FragmentActivity.fragment(): T =
        allFragments(supportFragmentManager.fragments).filterIsInstance<T>().first()

    private fun allFragments(list: List<Fragment>): List<Fragment> =
        list.flatMap { listOf(it) + allFragments(it.childFragmentManager.fragments) }

    /** The home tab's transfer-list button: the transfer screen, on the given page (0 upload, 1 download, 2 magnet). */
    private fun transferScreen(main: MainActivity, page: Int): FragmentParentActivity {
        main.findViewById<View>(R.id.ivTansfer).let(::tap)
        val screen = startedScreen(main)
        screen.fragment<TransferTabFragment>().requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = page
        idle()
        return screen
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> if (view.visibility == View.VISIBLE) listOf(view.text.toString()) else emptyList()
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun rows(list: RecyclerView): List<View> {
        list.laidOut()
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Clicks the swipe-menu button titled [title] of a row. */
    private fun clickMenu(row: View, title: String) {
        fun find(v: View): View? = when {
            v is TextView && v.text.toString() == title && v.parent is ViewGroup && (v.parent as View).hasOnClickListeners() -> v.parent as View
            v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { find(v.getChildAt(it)) }.firstOrNull()
            else -> null
        }
        tap(find(row) ?: throw AssertionError("no menu button $title in ${texts(row)}"))
    }

    // ---- 4: offline (magnet) downloads

    private fun magnetPage(main: MainActivity): Pair<FragmentParentActivity, MagnetTabFragment> {
        val screen = transferScreen(main, 2)
        return screen to screen.fragment()
    }

    private fun addMagnet(screen: FragmentParentActivity, magnet: MagnetTabFragment, url: String) {
        magnet.requireView().findViewById<View>(R.id.tvAddSeed).let(::tap)
        idle()
        val dialog = screen.fragment<AddMagnetDialog>()
        dialog.requireView().findViewById<EditText>(R.id.etContent).setText(url)
        dialog.requireView().findViewById<View>(R.id.tvAdd).let(::tap)
    }

    @Test
    fun aMemberAddsAMagnetLinkRetriesItWhenFailedStartsItWhenPausedAndRemovesIt() {
        val user = signIn(member = true)
        val (screen, magnet) = magnetPage(mainScreen())
        addMagnet(screen, magnet, link)
        waitFor("the task") { server.store().magnetTasks(user.id()).size == 1 }
        val task = server.store().magnetTasks(user.id()).single()
        assertEquals(link, task.url())
        assertEquals("queue", task.status())

        // the dialog closes and the executing list shows the task
        val executing = screen.fragment<MagnetExecutingListFragment>()
        val list = executing.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the listed task") { rows(list).any { "Big.Buck.Bunny.mkv" in texts(it) } }
        assertTrue(screen.supportFragmentManager.fragments.none { it is AddMagnetDialog })

        // fetching the torrent fails (the outside world); a pull on the list shows it failed
        server.store().setMagnetTask(task.id(), "error", 30, "no peers")
        executing.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        val failed = screen.getString(R.string.toast_download_failed)
        waitFor("the failed task") { rows(list).any { failed in texts(it) } }

        clickMenu(rows(list).single(), screen.getString(R.string.text_retry))
        waitFor("the retried task") { server.store().magnetTask(task.id()).status() == "queue" }
        waitFor("the queued row", { rows(list).map { texts(it) } }) { rows(list).single().let { "Big.Buck.Bunny.mkv" in texts(it) && failed !in texts(it) } }

        // paused by the outside world, started again from its row
        server.store().setMagnetTask(task.id(), "pause", 30, null)
        executing.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor("the paused row", { rows(list).map { texts(it) } }) { rows(list).any { screen.getString(R.string.text_start) in texts(it) } }
        clickMenu(rows(list).single(), screen.getString(R.string.text_start))
        waitFor("the started task") { server.store().magnetTask(task.id()).status() == "queue" }

        clickMenu(rows(list).single(), screen.getString(R.string.text_delete))
        waitFor("the removal") { server.store().magnetTasks(user.id()).isEmpty() }
        waitFor("the empty list") { rows(list).none { "Big.Buck.Bunny.mkv" in texts(it) } }
    }

    @Test
    fun anEmptyOrMalformedMagnetLinkIsRefused() {
        val user = signIn(member = true)
        val (screen, magnet) = magnetPage(mainScreen())

        // an empty field: the dialog's own check, nothing is sent
        addMagnet(screen, magnet, "")
        idle()
        assertEquals(screen.getString(R.string.please_enter_a_magnet_link), ShadowToast.getTextOfLatestToast())

        // a link that is no magnet link: the server refuses it, the dialog stays open
        screen.fragment<AddMagnetDialog>().requireView().findViewById<EditText>(R.id.etContent).setText("http://example.org/file.torrent")
        screen.fragment<AddMagnetDialog>().requireView().findViewById<View>(R.id.tvAdd).let(::tap)
        waitFor("the refusal", { listOf(ShadowToast.getTextOfLatestToast(), ShadowToast.shownToastCount()) + server.store().magnetTasks(user.id()).size }) { ShadowToast.getTextOfLatestToast()?.startsWith("not a magnet link") == true }
        assertTrue(server.store().magnetTasks(user.id()).isEmpty())
        assertTrue(screen.supportFragmentManager.fragments.any { it is AddMagnetDialog })
    }

    /** Two tasks being distributed: a pull on the list, then deleting one leaves the other listed. */
    @Test
    fun deletingADistributingTaskAfterAPullLeavesTheOtherListed() {
        val user = signIn(member = true)
        listOf(link, seedLink).forEach { post("/api/v1/task/add", JsonObject().apply { addProperty("url", it) }, user.token()) }
        server.store().magnetTasks(user.id()).forEach { server.store().setMagnetTask(it.id(), "outgiving", 100, null) }
        val (screen, magnet) = magnetPage(mainScreen())
        tap(findText(magnet.requireView(), screen.getString(R.string.text_in_the_distributed))!!)
        val page = screen.fragment<MagnetDistributingListFragment>()
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("both tasks", { rows(list).map { texts(it) } }) { rows(list).size == 2 }
        val pull = page.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout)
        pull.autoRefresh()
        waitFor("the pulled list") { !pull.isRefreshing && rows(list).size == 2 }

        clickMenu(rows(list).first { "Sintel.2010.mkv" in texts(it) }, screen.getString(R.string.text_delete))
        waitFor("the removed row", { rows(list).map { texts(it) } }) { rows(list).none { "Sintel.2010.mkv" in texts(it) } }
        idle()
        assertEquals(1, server.store().magnetTasks(user.id()).size)
        assertEquals(listOf(true), rows(list).map { "Big.Buck.Bunny.mkv" in texts(it) })
    }

    // ---- 1: upload from the main screen's upload button

    /** The file tab, as its bottom-bar button opens it. */
    private fun fileTab(main: MainActivity): FileFragment {
        main.findViewById<View>(R.id.navigation_2).let(::tap)
        return main.fragment()
    }

    /** A press and release on the floating upload button. */
    private fun tapUploadButton(main: MainActivity) {
        val button = main.findViewById<View>(R.id.ivUpload)
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
    }

    /** Upload button, one of the upload dialog's options; returns the picker it started, if any. */
    private fun chooseUpload(main: MainActivity, option: Int): Intent? {
        tapUploadButton(main)
        val dialog = allFragments(main.supportFragmentManager.fragments).filterIsInstance<TDialog>()
            .last { it.view?.findViewById<View>(option) != null }
        tap(dialog.requireView().findViewById(option))
        idle()
        return shadowOf(main).nextStartedActivityForResult?.intent
    }

    /** The host's gallery or file picker hands back the picked file. */
    private fun pickFile(main: MainActivity, option: Int, file: File) {
        val picker = chooseUpload(main, option) ?: throw AssertionError("no picker started")
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    private fun localFile(name: String, size: Int): File {
        val file = File(org.robolectric.RuntimeEnvironment.getApplication().cacheDir, name)
        file.writeBytes(Random(name.hashCode()).nextBytes(size))
        return file
    }

    private fun fileRows(files: FileFragment): List<FileEntity> {
        val list = files.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rows(list)
        @Suppress("UNCHECKED_CAST")
        return (list.adapter as com.chad.library.adapter.base.BaseQuickAdapter<FileEntity, *>).data
    }

    @Test
    fun aMemberUploadsAPhotoAVideoAndAFileInBlocksAndSeesThemInTheFileTab() {
        val user = signIn(member = true)
        val main = mainScreen()
        val files = fileTab(main)
        val photo = localFile("beach.jpg", 3000)
        val video = localFile("clip.mp4", 200_000)
        val document = localFile("report.pdf", 4 * 1024 * 1024 + 512 * 1024)

        pickFile(main, R.id.llImage, photo)
        pickFile(main, R.id.llVideo, video)
        pickFile(main, R.id.llFile, document)
        // each pick opens the transfer list
        val transfer = startedScreen(main)

        val names = setOf("beach.jpg", "clip.mp4", "report.pdf")
        waitFor("the uploads", { server.store().diskFiles(user.id()).map { it.fileName() } }) {
            server.store().diskFiles(user.id()).map { it.fileName() }.toSet() == names
        }

        // a pull on the file tab lists them, each with its bytes stored
        files.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        waitFor("the listed uploads", { fileRows(files).map { it.fileName } }) {
            fileRows(files).map { it.fileName }.toSet() == names
        }
        for ((entity, local) in fileRows(files).map { it to listOf(photo, video, document).single { f -> f.name == it.fileName } }) {
            assertTrue(entity.fileName, local.readBytes().contentEquals(server.store().block(entity.fileCid!!)))
        }
        val list = files.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        assertEquals(names, rows(list).flatMap { texts(it) }.filter { it in names }.toSet())

        // the transfer list: they leave its uploading page and are listed on its finished page
        val uploading = transfer.fragment<UploadListFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the uploads off the uploading page", { rows(uploading).map { texts(it) } }) { rows(uploading).flatMap { texts(it) }.none { it in names } }
        transfer.window.decorView.laidOut()
        val finishTab = findText(transfer.fragment<UploadTabFragment>().requireView(), transfer.getString(R.string.text_finish))!!
        assertTrue(finishTab.isShown && finishTab.width > 0 && finishTab.height > 0)
        tap(finishTab)
        assertEquals(2, transfer.fragment<UploadTabFragment>().requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
        val finished = transfer.fragment<UploadFinishFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the finished page's rows", { rows(finished).map { texts(it) } }) { rows(finished).flatMap { texts(it) }.containsAll(names) }
    }

    // ---- 2: download from the file tab

    /** A file another device put on the user's disk: its bytes on the node, its entry in the root folder. */
    private fun storedFile(user: Store.User, name: String, bytes: ByteArray) {
        val cid = nodeAdd(server, name, bytes)
        post("/cmsprovider/v1.2/cloud/addFile", JsonObject().apply {
            addProperty("fileName", name)
            addProperty("parentId", "0")
            addProperty("fileCid", cid)
            addProperty("fileSize", bytes.size)
        }, user.token())
    }

    /** [bytes] put on a node; their CID. */
    private fun nodeAdd(node: StubServer, name: String, bytes: ByteArray): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", name, bytes.toRequestBody("application/octet-stream".toMediaType())).build()
        val answer = http.newCall(Request.Builder().url(node.baseUrl() + "/api/v0/add").post(body).build()).execute()
        return JsonParser.parseString(answer.body!!.string().trim().lines().first()).asJsonObject["Hash"].asString
    }

    /** The file tab's rows, after a pull on the list. */
    private fun pulledFileRows(files: FileFragment, name: String): List<View> {
        files.requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.refreshLayout).autoRefresh()
        val list = files.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("$name in the file tab", { rows(list).map { texts(it) } }) { rows(list).any { name in texts(it) } }
        return rows(list)
    }

    /** The device's Downloads folder the app saves into, with free space (Aria checks it) and the storage permission granted. */
    private fun downloadFolder(): File {
        val folder = File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DOWNLOADS), "smallDragonDisk")
        folder.mkdirs()
        org.robolectric.shadows.ShadowStatFs.registerStats(folder, 100_000, 100_000, 100_000)
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.INTERNET, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return folder
    }

    /** A file tab row's details, then their download entry. */
    private fun download(main: MainActivity, files: FileFragment, name: String) {
        downloadFolder()
        tap(pulledFileRows(files, name).first { name in texts(it) }.findViewById(R.id.ivMore))
        lateinit var menu: RecyclerView
        waitFor("the file's details") {
            allFragments(main.supportFragmentManager.fragments).filterIsInstance<TDialog>().filter { it.isVisible }
                .mapNotNull { it.view?.findViewById<View>(R.id.tvDirectory)?.rootView?.findViewById<RecyclerView>(R.id.recyclerView) }
                .firstOrNull()?.also { menu = it } != null
        }
        tap(rows(menu).first { main.getString(R.string.text_download) in texts(it) })
        idle()
    }

    /**
     * The download goes to Aria with the stored file's gateway address, into the device's Downloads; the downloaded
     * page lists it, and the disk settings' already-downloaded dialog (no built screen opens disk settings: the host
     * does) lists it with its size.
     */
    @Test
    fun aDownloadedFileIsListedAsDownloadedWithTheSameBytes() {
        val user = signIn(member = true)
        val bytes = Random(7).nextBytes(307_200)
        storedFile(user, "notes.txt", bytes)
        val main = mainScreen()
        download(main, fileTab(main), "notes.txt")

        // Aria fetches it; the main screen records it as downloaded
        val local = File(downloadFolder(), "notes.txt")
        waitFor("the download and its record", { com.arialyy.aria.core.Aria.download(main).taskList?.map { it.state } }) {
            local.length() == bytes.size.toLong() &&
                AppDatabase.instance.transferDao().getAllList(GlobalSetting.userId, 2).isNotEmpty()
        }
        assertTrue(bytes.contentEquals(local.readBytes()))

        // the transfer list opened on its download page: the downloaded list shows it
        val transfer = startedScreen(main)
        assertEquals(1, transfer.fragment<TransferTabFragment>().requireView().findViewById<ViewPager>(R.id.viewPager).currentItem)
        val downloaded = transfer.fragment<DownloadedFragment>().requireView().findViewById<RecyclerView>(R.id.recyclerView1)
        waitFor("notes.txt in the downloaded list", { rows(downloaded).map { texts(it) } }) { rows(downloaded).any { "notes.txt" in texts(it) } }

        // the already-downloaded dialog
        IntentBuilder.Builder().startParentActivity(main, DiskSettingFragment::class.java)
        val settings = startedScreen(main)
        tap(settings.fragment<DiskSettingFragment>().requireView().findViewById(R.id.clDiskInfo))
        idle()
        val list = settings.fragment<AlreadyDownloadFileDialog>().requireView().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor("the downloaded file", { rows(list).map { texts(it) } }) { rows(list).any { "notes.txt" in texts(it) && "300.00KB" in texts(it) } }
    }

    // ---- 3: the transfer lists

    /** The downloading page's row of [name] and the task it shows. */
    private fun downloadingRow(page: DownloadingFragment, name: String): Pair<View, AbsEntity>? {
        val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView1)
        val row = rows(list).firstOrNull { name in texts(it) } ?: return null
        return row to page.mDownloadAdapter.data[list.getChildAdapterPosition(row)]
    }

    private fun waitForState(page: DownloadingFragment, name: String, state: Int) =
        waitFor("$name in state $state", { downloadingRow(page, name)?.let { texts(it.first) to it.second.state } }) {
            downloadingRow(page, name)?.second?.state == state
        }

    /**
     * One download runs slowly (the network's speed is the outside world's), is paused and resumed from its row,
     * then paused and deleted from its details; another fails (the node doesn't have its bytes yet), and once the bytes are
     * there it is retried from its row and completes. (The deleted one is paused first: the list drops a row when
     * its cancel callback still reads the cancelled state, which a running task's stopping thread may overwrite.)
     */
    @Test
    fun theDownloadingListShowsPausesResumesRetriesAndDeletesTransfers() {
        val user = signIn(member = true)
        val movie = Random(3).nextBytes(400_000)
        storedFile(user, "movie.mp4", movie)
        // a file whose bytes another node holds: its address is known, this node doesn't have them yet
        val notes = Random(4).nextBytes(20_000)
        val other = StubServer.start(0, null)
        val notesCid = try { nodeAdd(other, "notes.txt", notes) } finally { other.stop() }
        post("/cmsprovider/v1.2/cloud/addFile", JsonObject().apply {
            addProperty("fileName", "notes.txt")
            addProperty("parentId", "0")
            addProperty("fileCid", notesCid)
            addProperty("fileSize", notes.size)
        }, user.token())
        server.setGatewayRate(20_000)

        val main = mainScreen()
        val files = fileTab(main)
        download(main, files, "notes.txt")
        shadowOf(main).nextStartedActivity
        download(main, files, "movie.mp4")
        val page = startedScreen(main).fragment<DownloadingFragment>()

        // in progress, and the failed one
        waitForState(page, "movie.mp4", IEntity.STATE_RUNNING)
        waitForState(page, "notes.txt", IEntity.STATE_FAIL)
        assertEquals(main.getString(R.string.text_downloading) + 2, page.requireView().findViewById<TextView>(R.id.tvInProgress).text.toString())

        // pause and resume from the row's button
        tap(downloadingRow(page, "movie.mp4")!!.first.findViewById(R.id.ivBtn))
        waitForState(page, "movie.mp4", IEntity.STATE_STOP)
        tap(downloadingRow(page, "movie.mp4")!!.first.findViewById(R.id.ivBtn))
        waitForState(page, "movie.mp4", IEntity.STATE_RUNNING)

        // paused again and deleted from its details: the task and its partial file go
        tap(downloadingRow(page, "movie.mp4")!!.first.findViewById(R.id.ivBtn))
        waitForState(page, "movie.mp4", IEntity.STATE_STOP)
        tap(downloadingRow(page, "movie.mp4")!!.first.findViewById(R.id.ivMore))
        idle()
        val details = allFragments(page.requireActivity().supportFragmentManager.fragments).filterIsInstance<TDialog>().last()
        tap(details.requireView().findViewById(R.id.button2))
        waitFor("movie.mp4 deleted", { rows(page.requireView().findViewById(R.id.recyclerView1)).map { texts(it) } }) {
            downloadingRow(page, "movie.mp4") == null && downloadFolder().list()!!.none { it.startsWith("movie.mp4") }
        }

        // the node gets the failed file's bytes: retried from its row, it completes and leaves the list
        nodeAdd(server, "notes.txt", notes)
        tap(downloadingRow(page, "notes.txt")!!.first.findViewById(R.id.ivBtn))
        waitFor("notes.txt done", { downloadingRow(page, "notes.txt")?.second?.state }) {
            downloadingRow(page, "notes.txt") == null && File(downloadFolder(), "notes.txt").length() == notes.size.toLong()
        }
        assertTrue(notes.contentEquals(File(downloadFolder(), "notes.txt").readBytes()))
        assertTrue(com.arialyy.aria.core.Aria.download(main).allNotCompleteTask.isNullOrEmpty())
    }

    /** Clearing the downloading list cancels what is still downloading; a download already finished keeps its file. */
    @Test
    fun clearingTheDownloadingListKeepsAFinishedDownload() {
        val user = signIn(member = true)
        val notes = Random(5).nextBytes(20_000)
        storedFile(user, "notes.txt", notes)
        storedFile(user, "movie.mp4", Random(6).nextBytes(400_000))
        val main = mainScreen()
        val files = fileTab(main)
        download(main, files, "notes.txt")
        val local = File(downloadFolder(), "notes.txt")
        waitFor("notes.txt downloaded") {
            local.length() == notes.size.toLong() && AppDatabase.instance.transferDao().getAllList(GlobalSetting.userId, 2).isNotEmpty()
        }
        shadowOf(main).nextStartedActivity
        server.setGatewayRate(20_000)
        download(main, files, "movie.mp4")
        val page = startedScreen(main).fragment<DownloadingFragment>()
        waitForState(page, "movie.mp4", IEntity.STATE_RUNNING)

        tap(page.requireView().findViewById(R.id.tvClear))
        waitFor("movie.mp4 cancelled", { downloadFolder().list()?.toList() }) {
            downloadingRow(page, "movie.mp4") == null && downloadFolder().list()!!.none { it.startsWith("movie.mp4") }
        }
        idle()
        assertTrue("notes.txt is still on the device", local.isFile && notes.contentEquals(local.readBytes()))
    }

    /** With gallery backup running when the upload list opens, one tap on its pause button pauses it. */
    @Test
    fun oneTapOnTheBackupButtonPausesARunningBackup() {
        signIn(member = true)
        // a photo the gallery scan queued for backup, then backup switched on (as the backup settings store it)
        val manager = com.lannerio.uploadmanager.FileUploadManager.instance
        manager.setLocalGalleryData(listOf(com.lannerio.album.AlbumBean().apply { identifier = localFile("beach.jpg", 3000).path }))
        manager.picBackUpSwitch = true
        manager.galleryBackupStatus = 1
        val screen = transferScreen(mainScreen(), 0)
        val upload = screen.fragment<UploadListFragment>().requireView()
        val pause = upload.findViewById<android.widget.ImageView>(R.id.pause)
        waitFor("the backup panel") { upload.findViewById<View>(R.id.upload_back_layout).visibility == View.VISIBLE }
        assertEquals(R.mipmap.ic_upload_start, shadowOf(pause.drawable).createdFromResId)

        tap(pause)
        idle()
        assertEquals(0, manager.galleryBackupStatus)
        assertEquals(R.mipmap.ic_upload_pause, shadowOf(pause.drawable).createdFromResId)
    }

    // ---- 5: a resource seed to offline download

    private val seedLink = "magnet:?xt=urn:btih:9f9165d9a281a9b8e782cd5176bbcc8256fd1871&dn=Sintel.2010.mkv"

    private fun seedScreen(main: MainActivity): Pair<FragmentParentActivity, RecyclerView> {
        main.findViewById<View>(R.id.clResource).let(::tap)
        val screen = startedScreen(main)
        return screen to screen.fragment<ResourceSeedFragment>().requireView().findViewById(R.id.recyclerView)
    }

    @Test
    fun aMemberSendsAResourceSeedToOfflineDownload() {
        val user = signIn(member = true)
        server.store().addSeed("Sintel.2010.mkv", seedLink)
        val (screen, list) = seedScreen(mainScreen())
        waitFor("the seed", { rows(list).map { texts(it) } }) { rows(list).any { "Sintel.2010.mkv" in texts(it) } }

        tap(rows(list).single().findViewById(R.id.button))
        waitFor("the offline task") { server.store().magnetTasks(user.id()).size == 1 }
        val task = server.store().magnetTasks(user.id()).single()
        assertEquals(seedLink, task.url())
        assertEquals("queue", task.status())
        waitFor("the confirmation") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.add_download_success) }
    }

    // ---- membership: uploads, offline downloads and seeds

    private fun tips(activity: FragmentActivity) = allFragments(activity.supportFragmentManager.fragments)
        .filterIsInstance<TDialog>().count { it.view?.findViewById<View>(R.id.ivVipTip) != null }

    @Test
    fun aNonMemberSeesTheMembershipTipAndNothingIsUploadedOrAdded() {
        val user = signIn(member = false)
        server.store().addSeed("Sintel.2010.mkv", seedLink)
        val main = mainScreen()

        // upload: the tip instead of the picker
        fileTab(main)
        val shown = tips(main)
        assertEquals(null, chooseUpload(main, R.id.llFile))
        assertEquals(shown + 1, tips(main))

        // a magnet link: the tip instead of the dialog; the server refuses one sent anyway
        val (screen, magnet) = magnetPage(main)
        magnet.requireView().findViewById<View>(R.id.tvAddSeed).let(::tap)
        idle()
        assertEquals(1, tips(screen))
        assertTrue(screen.supportFragmentManager.fragments.none { it is AddMagnetDialog })
        val refused = post("/api/v1/task/add", JsonObject().apply { addProperty("url", link) }, user.token())
        assertEquals(403, refused["code"].asInt)

        // a seed: the tip, nothing sent
        val (seeds, list) = seedScreen(main)
        waitFor("the seed") { rows(list).any { "Sintel.2010.mkv" in texts(it) } }
        tap(rows(list).single().findViewById(R.id.button))
        idle()
        assertEquals(1, tips(seeds))

        assertTrue(server.store().diskFiles(user.id()).isEmpty())
        assertTrue(server.store().magnetTasks(user.id()).isEmpty())
    }
}
