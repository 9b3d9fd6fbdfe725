/*
 * Tests the share and file-viewing flows under Robolectric. It shares a disk file as an encrypted
 * link or a QR code, opens a share's app link and saves its files, and pauses, resumes and stops
 * shares from the record list. It also plays videos and songs and opens documents, PDFs and
 * images. Setup goes straight to the stub server: data demands code 200, account logs in by SMS
 * code, nodeAdd and addFile store bytes in a disk root, and signIn fills GlobalSetting. Screens
 * are then built from intents, driven by clicks, and awaited with until.
 */
package com.lannerio.clouddisk.view.share

import android.app.Activity
import android.app.Dialog
import android.app.DatePickerDialog
import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.robolectric.RuntimeEnvironment
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.ui.clouddisk.QrCodeFragment
import com.lannerio.clouddisk.ui.clouddisk.share.SelectDestinationFolderFragment
import com.lannerio.clouddisk.ui.clouddisk.share.ShareResultFragment
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowDetailVideoGsyActivity
import com.lannerio.clouddisk.view.file.FileFragment
import com.lannerio.clouddisk.view.clouddisk.detail.ShowDetailImagesFragment
import com.lannerio.clouddisk.view.clouddisk.RemoteOfficeTbsReaderViewActivity
import com.lannerio.clouddisk.ui.clouddisk.RemotePdfViewFragment
import com.lannerio.clouddisk.view.file.DocumentPreviewActivity
import com.lannerio.clouddisk.ui.clouddisk.detail.ShowPdfViewActivity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.entity.BBSEntity
import net.mikaelzero.mojito.MojitoActivity
import org.robolectric.shadows.ShadowMediaPlayer
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.disk.view.sharerecord.FileShareRecordListFragment
import com.lannerio.disk.view.sharerecord.FileShareRecordTabFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.screen.cling.entity.ClingPlayState
import com.lannerio.screen.cling.manager.StandInRenderer
import com.timmy.tdialog.TDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.robolectric.annotation.GraphicsMode
import java.time.Duration
import java.util.Calendar

/** Sharing from the file tab, opening a share and saving from it, and managing my shares, against the stub server. */
@RunWith(RobolectricTestRunner::class)
class ShareJobsTest : ServerJobTest() {
    @Before
    fun setUp() {
        StandInRenderer.get().reset()
    }

    // ---- the server, as another device or the test's own setup uses it

    private fun data(path: String, token: String?, body: JsonObject): com.google.gson.JsonElement {
        // A code other than 200 fails at once with the whole answer as the message, so the helpers
        // below can read data without checking it.
        val answer = post(path, body, token)
        assertEquals(answer.toString(), 200, answer["code"].asInt)
        return answer["data"]
    }

    private fun json(vararg pairs: Pair<String, Any?>) = JsonObject().apply {
        // Numbers and booleans stay typed, and lists become arrays of their toString values, so
        // ids always go as strings. null becomes an explicit JSON null, and anything else is sent
        // as its toString.
        for ((k, v) in pairs) when (v) {
            is Number -> addProperty(k, v)
            is Boolean -> addProperty(k, v)
            is List<*> -> add(k, JsonArray().apply { v.forEach { add(it.toString()) } })
            null -> add(k, null)
            else -> addProperty(k, v.toString())
        }
    }

    /** An account logged in by phone: its user JSON (with the token). */
    private fun account(phone: String): JsonObject {
        // Asking for a verify code makes the stub store one for the phone, and the login reads it
        // back from the store, so no message is ever sent.
        data("/cmsprovider/v2.2/sms/loginVerifyCode", null, json("phone" to phone))
        return data("/cmsprovider/v2.2/user/phoneLogin", null,
            json("phone" to phone, "code" to server.store().smsCode(phone))).asJsonObject
    }

    /** Bytes stored on the node: their CID. */
    private fun nodeAdd(name: String, bytes: ByteArray): String {
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", name, bytes.toRequestBody("application/octet-stream".toMediaType())).build()
        val added = http.newCall(Request.Builder().url(server.baseUrl() + "/api/v0/add").post(body).build()).execute()
        // As with the add endpoint elsewhere, only the first line of the answer is parsed, for its
        // Hash.
        return JsonParser.parseString(added.body!!.string().trim().lines().first()).asJsonObject["Hash"].asString
    }

    /** A file stored on the node and put in the user's disk root: its id. */
    private fun addFile(user: JsonObject, name: String, bytes: ByteArray): String {
        val cid = nodeAdd(name, bytes)
        // parentId 0 puts the file in the root. The returned id is the disk file's id, not the
        // CID.
        return data("/cmsprovider/v1.2/cloud/addFile", user["token"].asString,
            json("fileName" to name, "parentId" to "0", "fileCid" to cid, "fileSize" to bytes.size))
            .asJsonObject["id"].asString
    }

    /**
     * state picks the share list: the tests read 1 for a live share, 2 after a pause and 3 after a
     * stop. Only the first 20 are returned.
     */
    private fun myShares(user: JsonObject, state: Int) =
        data("/cloudfile/v1/my-shares", user["token"].asString, json("state" to state, "pageNum" to 1, "pageSize" to 20))
            .asJsonObject["data"].asJsonArray.map { it.asJsonObject }

    /**
     * Returns the names of the files in the user's root, from the first page of up to 50.
     */
    private fun files(user: JsonObject) =
        data("/cloudfile/v1/files", user["token"].asString, json("parentId" to "0", "pageNum" to 1, "pageSize" to 50))
            .asJsonObject["data"].asJsonArray.map { it.asJsonObject["fileName"].asString }

    /** What the app keeps after a login; the member flag as the member centre would have stored it. */
    private fun signIn(user: JsonObject) {
        GlobalSetting.token = user["token"].asString
        GlobalSetting.userId = user["id"].asString
        // A deep copy leaves the account JSON unchanged while the stored user gains isVip 2.
        GlobalSetting.user = user.deepCopy().apply { addProperty("isVip", 2) }.toString()
    }

    // ---- the screens

    override val lookMillis = 25L

    private fun rows(rv: RecyclerView): List<View> {
        // The list is measured at 1080 px wide and up to 4000 px tall, then laid out at least 4000
        // px tall, so rows are created as children. Only rows that are children after this layout
        // are returned.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        rv.layout(0, 0, 1080, rv.measuredHeight.coerceAtLeast(4000))
        return (0 until rv.childCount).map { rv.getChildAt(it) }
    }

    /**
     * Finds the first row holding a TextView whose whole text equals text; first throws
     * NoSuchElementException when no row holds it.
     */
    private fun rowWithText(rv: RecyclerView, text: String): View =
        rows(rv).first { row -> texts(row).any { it == text } }

    /** A view of the screen itself, not one inside a list's rows. */
    private fun outsideLists(v: View, id: Int): View? {
        // The search does not descend into RecyclerViews, so a per-row view with the same id is
        // never picked over the screen's own.
        if (v.id == id) return v
        if (v is RecyclerView || v !is ViewGroup) return null
        for (i in 0 until v.childCount) outsideLists(v.getChildAt(i), id)?.let { return it }
        return null
    }

    private fun screenView(activity: Activity, id: Int) = outsideLists(activity.window.decorView, id)!!

    /** A second tap on the same control after the framework's double-tap guard. */
    private fun tapAgain(v: View) {
        // Thread.sleep passes real time, which idling the looper does not, so the following click
        // counts as a new tap.
        Thread.sleep(600)
        v.performClick()
    }

    /**
     * Collects the texts of every TextView under v in child order; other leaf views add nothing.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun parentScreen(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()

    private fun parentIntent(fragment: Class<out Fragment>) =
        Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity::class.java)
            .putExtra(FragmentParentActivity.KEY_FRAGMENT, fragment)

    /**
     * Dialogs shown over the screen also sit in its fragment manager, so the screen's own fragment
     * is the first one that is not a TDialog.
     */
    private fun fragment(activity: FragmentActivity) = activity.supportFragmentManager.fragments.first { it !is TDialog }

    /**
     * This takes the next recorded intent off Robolectric's queue, so a second call gives the
     * following one or null.
     */
    private fun startedScreen(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    private fun clipboard() = (RuntimeEnvironment.getApplication()
        .getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text?.toString()

    private fun decode(b: Bitmap): String {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads. The hybrid binarizer then turns it into the bits the reader
        // decodes.
        val px = IntArray(b.width * b.height).also { b.getPixels(it, 0, b.width, 0, 0, b.width, b.height) }
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(b.width, b.height, px)))).text
    }

    private fun mainFileTab(): Pair<MainActivity, FileFragment> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Page 1 of the main pager is the file tab. Idling after each step lets the pager create
        // and attach that fragment.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<FileFragment>().first()
        return main to tab
    }

    /**
     * Creates a share straight on the server for one file, lasting 30 days, with encryptCode 1
     * when encrypted and 0 otherwise.
     */
    private fun shareLink(sharer: JsonObject, fileId: String, encrypted: Boolean): JsonObject =
        data("/cmsprovider/v2.0/cloud/share", sharer["token"].asString,
            json("ids" to listOf(fileId), "encryptCode" to if (encrypted) 1 else 0, "shareDays" to 30, "shareContent" to "x"))
            .asJsonObject

    /** The app link the share's web page opens: loongbox://...?shareId=..&shareCode=..&type=clouds */
    private fun appLink(link: String, code: String?): Uri {
        // Only shareId and type are taken from the web link. The code is passed in so that a wrong
        // one can be tried, and a null code becomes an empty parameter.
        val web = Uri.parse(link)
        return Uri.parse("loongbox://share?shareId=${web.getQueryParameter("shareId")}" +
            "&shareCode=${code ?: ""}&type=${web.getQueryParameter("type")}")
    }

    /** Opens the app link in the main screen; waits for the share screen, or for [refusal] shown as a toast. */
    private fun openLink(uri: Uri, refusal: String? = null): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java, Intent(Intent.ACTION_VIEW, uri)).setup().get()
        // Each check idles 100 ms first so the link's request can answer. It then passes on the
        // named refusal toast, or else on any started screen, which is only peeked so that
        // startedScreen can still take it.
        until("the share's answer") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (refusal != null) ShadowToast.showedToast(refusal) else shadowOf(main).peekNextStartedActivity() != null
        }
        // One more second of idling lets the work that follows the answer finish before the caller
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return main
    }

    /**
     * Native graphics make card.draw produce real pixels, which the QR decode in this test needs.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aFileIsSharedAsAnEncryptedLinkAndAsAQrCode() {
        val me = account("13800000001")
        addFile(me, "report.txt", "quarterly".toByteArray())
        signIn(me)
        val (main, tab) = mainFileTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("the file list") { (list.adapter?.itemCount ?: 0) > 0 }

        // The file's "more" button opens its detail dialog; its share entry opens the share dialog.
        fun openShareDialog(): Dialog {
            // The detail dialog is recognised by its file name and visibility. The last matching
            // TDialog is taken because earlier dialogs may still sit in the fragment manager.
            rowWithText(list, "report.txt").findViewById<View>(R.id.ivMore).performClick()
            val isDetail = { d: TDialog -> d.view?.findViewById<TextView>(R.id.tvFileName)?.text?.toString() == "report.txt" && d.isVisible }
            until("the detail dialog") { main.supportFragmentManager.fragments.filterIsInstance<TDialog>().any(isDetail) }
            val detail = main.supportFragmentManager.fragments.filterIsInstance<TDialog>().last(isDetail)
            rowWithText(detail.requireView().findViewById(R.id.recyclerView), main.getString(R.string.text_share)).performClick()
            idle()
            return ShadowDialog.getLatestDialog() as Dialog
        }
        var shareDialog = openShareDialog()
        // An end date of yesterday, picked in the custom row's date picker: WeChat refuses it.
        shareDialog.findViewById<View>(R.id.llShareTime).performClick()
        // The custom row shows a DatePickerDialog, where yesterday is set and confirmed.
        shareDialog.findViewById<View>(R.id.llShareTimeCustom).performClick()
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        (ShadowDialog.getLatestDialog() as DatePickerDialog).apply {
            updateDate(yesterday[Calendar.YEAR], yesterday[Calendar.MONTH], yesterday[Calendar.DAY_OF_MONTH])
            getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
        rowWithText(shareDialog.findViewById(R.id.recyclerView), main.getString(R.string.text_wechat_friends)).performClick()
        // The expiry is checked in the app before sharing, so the toast appears and the dialog
        // stays open.
        assertEquals(main.getString(R.string.text_expiry_error), ShadowToast.getTextOfLatestToast())
        assertTrue(shareDialog.isShowing)
        // The encrypted link with yesterday: the server refuses it, so nothing is stored or copied.
        rowWithText(shareDialog.findViewById(R.id.recyclerView), main.getString(R.string.text_encrypted_url)).performClick()
        // The encrypted-link entry goes to the server, which refuses the past date. No live share
        // is stored and nothing is copied.
        until("the refusal") { ShadowToast.getTextOfLatestToast() == "the end date has passed" }
        assertTrue(myShares(me, 1).isEmpty())
        assertTrue(clipboard().isNullOrEmpty())
        // Again with 30 days, then the encrypted link.
        shareDialog = openShareDialog()
        shareDialog.findViewById<View>(R.id.llShareTime).performClick()
        shareDialog.findViewById<View>(R.id.llShareTime30).performClick()
        rowWithText(shareDialog.findViewById(R.id.recyclerView), main.getString(R.string.text_encrypted_url)).performClick()
        // The link is copied only after the server answers, so the wait is on the clipboard.
        until("the link") { clipboard()?.isNotEmpty() == true }

        val share = myShares(me, 1).single()
        val copied = clipboard()!!
        // The copied text must hold both the link and the code of the share the server kept.
        assertTrue(copied, copied.contains(share["link"].asString))
        assertTrue(copied, copied.contains(share["code"].asString))
        assertEquals("report.txt", share["file"].asJsonObject["fileName"].asString)
        assertEquals(main.getString(R.string.text_url_copy_success), ShadowToast.getTextOfLatestToast())

        // The same link as a QR code: the screen as drawn reads back as the link; sending it to
        // WeChat ends in the SDK's refusal (no WeChat here), so no screen is opened.
        val qr = parentScreen(parentIntent(QrCodeFragment::class.java).putExtra("KEY_DATA", share["link"].asString))
        idle()
        val card = qr.findViewById<View>(R.id.clQrCode)
        // The card is drawn into a bitmap of its laid-out size, so the decoded text is what a user
        // would scan.
        val drawn = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888).also { card.draw(Canvas(it)) }
        assertEquals(share["link"].asString, decode(drawn))
        qr.findViewById<View>(R.id.tvShare).performClick()
        idle()
        // Because no screen was started and the QR screen is not finishing, the send ended in the
        // SDK's refusal.
        assertNull(startedScreen(qr))
        assertTrue(!qr.isFinishing)
    }

    @Test
    fun aShareLinkWithItsCodeOpensTheFilesAndSavesThemIntoMyDisk() {
        val sharer = account("13800000002")
        val fileId = addFile(sharer, "photo.png", byteArrayOf(1, 2, 3))
        shareLink(sharer, fileId, true)
        val share = myShares(sharer, 1).single()
        val me = account("13800000003")
        signIn(me)

        // The link carries the right code, so the main screen must start the share result screen.
        val main = openLink(appLink(share["link"].asString, share["code"].asString))
        val opened = startedScreen(main)!!
        assertEquals(ShareResultFragment::class.java, opened.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val result = parentScreen(opened)
        idle()
        val list = result.findViewById<RecyclerView>(R.id.recyclerView)
        // Each row is mapped to its photo.png text. With a single item, this is exactly the one
        // file name.
        assertEquals(listOf("photo.png"), (0 until list.adapter!!.itemCount).map { texts(rows(list)[it]).first { t -> t == "photo.png" } })
        screenView(result, R.id.tvSelectAll).performClick()
        // Save, after select all, starts the folder picker as a new screen, and that picker's own
        // save stores the files.
        screenView(result, R.id.btnSave).performClick()
        val pick = startedScreen(result)!!
        assertEquals(SelectDestinationFolderFragment::class.java, pick.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val destination = parentScreen(pick)
        idle()
        screenView(destination, R.id.btnSave).performClick()
        // files reads only my root, so the wait passes only when the save lands there.
        until("the saved files") { files(me).isNotEmpty() }
        assertEquals(listOf("photo.png"), files(me))
    }

    @Test
    fun aWrongCodeOrAStoppedShareIsRefused() {
        val sharer = account("13800000004")
        val fileId = addFile(sharer, "notes.txt", "n".toByteArray())
        shareLink(sharer, fileId, true)
        val share = myShares(sharer, 1).single()
        signIn(account("13800000005"))

        // zzzz is not the share's code, so openLink waits for the refusal toast, and no screen may
        // have been started.
        val wrong = openLink(appLink(share["link"].asString, "zzzz"), "wrong extraction code")
        assertNull(startedScreen(wrong))

        // The share is stopped with forever set to true, and the later open must be refused.
        data("/cloudfile/v1/stop-share", sharer["token"].asString, json("ids" to listOf(share["id"].asString), "forever" to true))
        // Clearing the shown toasts keeps the next wait from passing on a toast shown before the
        // stop.
        ShadowToast.reset()
        val stopped = openLink(appLink(share["link"].asString, share["code"].asString), "the share has been stopped")
        assertNull(startedScreen(stopped))
    }

    @Test
    fun mySharesArePausedResumedAndStoppedFromTheRecordList() {
        val me = account("13800000006")
        shareLink(me, addFile(me, "song.mp3", byteArrayOf(9)), false)
        signIn(me)
        val records = parentScreen(parentIntent(FileShareRecordTabFragment::class.java))
        idle()
        val tabs = fragment(records)
        fun tab(state: Int): FileShareRecordListFragment {
            // The pager pages are 0-based while the states start at 1. The page's fragment is
            // found by its state argument.
            records.findViewById<ViewPager>(R.id.viewPager).currentItem = state - 1
            idle()
            return tabs.childFragmentManager.fragments.filterIsInstance<FileShareRecordListFragment>()
                .first { it.arguments?.getInt("state") == state }
        }
        fun button(state: Int, id: Int) {
            val page = tab(state)
            val list = page.requireView().findViewById<RecyclerView>(R.id.recyclerView)
            // Each state's list must hold exactly the one share before its menu is tapped.
            until("the list of state $state") { list.adapter?.itemCount == 1 }
            val more = { rowWithText(list, "song.mp3").findViewById<View>(R.id.ivMore) }
            // The list may reload under the tap, so each check either sees the dialog or taps
            // again after the guard and returns false. The wait therefore retries until the menu
            // is open.
            more().performClick()
            // The list may be reloaded under the tap (every list refreshes after a change): tap again.
            until("the share's dialog") { page.childFragmentManager.fragments.any { it is TDialog } || run { tapAgain(more()); false } }
            // The calls below use button1 to pause or resume and button2 to stop.
            page.childFragmentManager.fragments.filterIsInstance<TDialog>().last().requireView().findViewById<View>(id).performClick()
        }
        button(1, R.id.button1) // pause
        until("the pause") { myShares(me, 2).size == 1 }
        button(2, R.id.button1) // resume
        until("the resume") { myShares(me, 1).size == 1 }
        button(1, R.id.button2) // stop for good
        until("the stop") { myShares(me, 3).size == 1 }
        val stopped = tab(3).requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("the stopped list") { stopped.adapter?.itemCount == 1 }
        // A stopped share shows the invalid text in its visit-count field.
        assertEquals(records.getString(R.string.invalid), (rowWithText(stopped, "song.mp3").findViewById<TextView>(R.id.tvVisitTimes)).text.toString())
    }

    @Test
    fun aVideoPlaysIsRecordedAsVisitedAndIsCastToTheTv() {
        val me = account("13800000007")
        addFile(me, "clip.mp4", ByteArray(64) { it.toByte() })
        signIn(me)
        val (main, tab) = mainFileTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("the file list") { (list.adapter?.itemCount ?: 0) > 0 }
        // Tapping the video must both start the player screen and record a visit, which the
        // server's access list then shows.
        rowWithText(list, "clip.mp4").performClick()
        idle()
        val opened = startedScreen(main)!!
        assertEquals(ShowDetailVideoGsyActivity::class.java.name, opened.component?.className)
        val visits = { data("/cloudfile/v1/access-file-list", me["token"].asString, json("pageNum" to 1, "pageSize" to 20))
            .asJsonObject["data"].asJsonArray.map { it.asJsonObject["fileName"].asString } }
        until("the visit") { visits() == listOf("clip.mp4") }

        // The player is built from the exact intent that the row tap started.
        val player = Robolectric.buildActivity(ShowDetailVideoGsyActivity::class.java, opened).setup().get()
        idle()
        player.findViewById<View>(R.id.llScreen).performClick()
        idle()
        val devices = player.supportFragmentManager.fragments.filterIsInstance<TDialog>().last()
        rowWithText(devices.requireView().findViewById(R.id.recycler_view), StandInRenderer.NAME).performClick()
        idle()
        val tv = StandInRenderer.get()
        assertEquals(ClingPlayState.PLAY, tv.state())
        assertTrue(tv.url(), tv.url()!!.contains("/ipfs/"))
        assertEquals(View.VISIBLE, player.findViewById<View>(R.id.viewScreenControl).visibility)
        assertEquals(StandInRenderer.NAME, player.findViewById<TextView>(R.id.tvDeviceName).text.toString())

        player.findViewById<View>(R.id.ivPauseOrStart).performClick()
        idle()
        assertEquals(ClingPlayState.PAUSE, tv.state())
        player.findViewById<View>(R.id.ivScreenForward).performClick()
        idle()
        // One forward tap must leave the renderer at 30 s, compared in whole seconds from
        // milliseconds.
        assertEquals(30L, tv.position() / 1000)
        // A tap right after the pause tap would fall inside the double-tap guard, so tapAgain
        // waits first.
        tapAgain(player.findViewById(R.id.ivPauseOrStart))
        idle()
        assertEquals(ClingPlayState.PLAY, tv.state())

        // A volume key press: the system sets the music volume and says so.
        val audio = player.getSystemService(Context.AUDIO_SERVICE) as android.media.AudioManager
        // The music volume is set to 6 and announced by broadcast. Two seconds of idling let the
        // player pass its volume of 40 on to the renderer.
        audio.setStreamVolume(android.media.AudioManager.STREAM_MUSIC, 6, 0)
        player.sendBroadcast(Intent("android.media.VOLUME_CHANGED_ACTION")
            .putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", android.media.AudioManager.STREAM_MUSIC))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(40, tv.volume())

        // Exit must stop the renderer and finish the player.
        player.findViewById<View>(R.id.ivExit).performClick()
        idle()
        assertEquals(ClingPlayState.STOP, tv.state())
        assertTrue(player.isFinishing)
    }

    @Test
    fun aDocumentAPdfAndAGalleryOfImagesOpenFromTheGateway() {
        val me = account("13800000008")
        addFile(me, "notes.txt", "hello from the disk".toByteArray())
        val pdf = "%PDF-1.4 stored".toByteArray()
        addFile(me, "manual.pdf", pdf)
        addFile(me, "a.png", byteArrayOf(1))
        addFile(me, "b.png", byteArrayOf(2))
        signIn(me)
        val (main, tab) = mainFileTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // All four files must be listed before any of them is opened.
        until("the file list") { list.adapter?.itemCount == 4 }

        // A document: fetched from the gateway, then shown by the document reader.
        rowWithText(list, "notes.txt").performClick()
        idle()
        val doc = startedScreen(main)!!
        assertEquals(DocumentPreviewActivity::class.java.name, doc.component?.className)
        val reader = Robolectric.buildActivity(DocumentPreviewActivity::class.java, doc).setup().get()
        val content = reader.findViewById<ViewGroup>(R.id.content)
        // The reader fetches the text from the gateway, so it waits for any text and then requires
        // exactly the stored text.
        until("the document") { texts(content).isNotEmpty() }
        assertEquals(listOf("hello from the disk"), texts(content))

        // A PDF: its bytes come down from the gateway into the file's local copy.
        rowWithText(list, "manual.pdf").performClick()
        idle()
        val opened = startedScreen(main)!!
        assertEquals(ShowPdfViewActivity::class.java.name, opened.component?.className)
        @Suppress("DEPRECATION")
        val file = opened.getParcelableExtra<FileEntity>("KEY_DATA")!!
        Robolectric.buildActivity(ShowPdfViewActivity::class.java, opened).setup()
        until("the PDF") { file.localFile.exists() && file.localFile.readBytes().contentEquals(pdf) }

        // An image opens the viewer over both images of the folder.
        rowWithText(list, "b.png").performClick()
        idle()
        // The image tap starts MojitoActivity.
        assertEquals(MojitoActivity::class.java.name, startedScreen(main)?.component?.className)

        // The gallery screen over the folder's images, opened at the second one.
        @Suppress("UNCHECKED_CAST")
        val images = (tab.requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter as
            com.chad.library.adapter.base.BaseQuickAdapter<FileEntity, *>).data.filter { it.fileType == 2 }.map { it.fileUrl }
        val gallery = parentScreen(parentIntent(ShowDetailImagesFragment::class.java)
            .putStringArrayListExtra(ShowDetailImagesFragment.KEY_URL, ArrayList(images))
            .putExtra(ShowDetailImagesFragment.KEY_POSITION, 1))
        idle()
        // Image urls come from the file tab's own adapter, in list order, filtered by fileType 2.
        // Starting at position 1 gives the second image, so the counter reads 2/2.
        assertEquals("2/2", gallery.findViewById<TextView>(R.id.tvPosition).text.toString())
    }

    @Test
    fun audioPlaysInThePlayerDialogAndSkipsToTheNextSong() {
        // Every data source the shadow player gets has media info with a 30000 ms duration.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(30000, 0) }
        val me = account("13800000009")
        addFile(me, "one.mp3", byteArrayOf(1))
        addFile(me, "two.mp3", byteArrayOf(2))
        signIn(me)
        val (main, tab) = mainFileTab()
        val list = tab.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("the file list") { list.adapter?.itemCount == 2 }
        // Row order is not fixed, so the first mp3 shown is taken as the song being started.
        val first = (0 until list.adapter!!.itemCount).map { texts(rows(list)[it]) }.first { it.any { t -> t.endsWith(".mp3") } }
            .first { it.endsWith(".mp3") }
        rowWithText(list, first).performClick()
        idle()
        val player = main.supportFragmentManager.fragments.filterIsInstance<TDialog>().last().requireView()
        assertEquals(first, player.findViewById<TextView>(R.id.tvMusicName).text.toString())
        val next = player.findViewById<View>(R.id.ivNext)
        val back = player.findViewById<View>(R.id.ivBack)
        // Whichever of next and back is visible is tapped. With only two songs, either control
        // leads to the other one.
        val other = if (first == "one.mp3") "two.mp3" else "one.mp3"
        (if (next.visibility == View.VISIBLE) next else back).performClick()
        idle()
        assertEquals(other, player.findViewById<TextView>(R.id.tvMusicName).text.toString())
    }

    @Test
    fun theRemoteReadersFetchADocumentAndAPdfFromTheGateway() {
        val doc = nodeAdd("memo.txt", "remote memo".toByteArray())
        // The url is the gateway path for the CID, with a query ending in .txt after it.
        val reader = Robolectric.buildActivity(RemoteOfficeTbsReaderViewActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), RemoteOfficeTbsReaderViewActivity::class.java)
                .putExtra("KEY_URL", "${server.baseUrl()}/ipfs/$doc?$doc.txt").putExtra("KEY_TITLE", "memo.txt")).setup().get()
        val view = reader.findViewById<ViewGroup>(R.id.officeReaderView)
        until("the document") { texts(view).contains("remote memo") }

        val pdf = "%PDF-1.4 remote".toByteArray()
        val cid = nodeAdd("guide.pdf", pdf)
        parentScreen(parentIntent(RemotePdfViewFragment::class.java)
            .putExtra("KEY_URL", "${server.baseUrl()}/ipfs/$cid?filename=guide.pdf").putExtra("KEY_TITLE", "guide.pdf"))
        // The expected cache file is named by the CID followed by the query, and it must hold the
        // stored bytes.
        val cached = java.io.File(RuntimeEnvironment.getApplication().cacheDir, "$cid?filename=guide.pdf")
        until("the PDF") { cached.exists() && cached.readBytes().contentEquals(pdf) }
    }

    @Test
    fun aResourcePostsSnapshotFilesAreSavedIntoMyDisk() {
        // The post's attachment as the resource screen hands it on: the stored snapshot of the author's file.
        val author = account("13800000010")
        // The author's disk file id serves as the snapshot id, turned into a Long for snapshotId.
        val snapshot = addFile(author, "slides.pptx", byteArrayOf(7))
        val me = account("13800000011")
        signIn(me)
        val attachment = FileEntity(id = snapshot, fileName = "slides.pptx", snapshotId = snapshot.toLong())
        // KEY_TYPE 3 is given with the attachment list and a post as KEY_INFO. The picker's save
        // must then copy the snapshot into my root.
        val pick = parentScreen(parentIntent(SelectDestinationFolderFragment::class.java)
            .putExtra("KEY_TYPE", 3)
            .putExtra("KEY_KEY2", arrayListOf(attachment))
            .putExtra("KEY_INFO", BBSEntity(id = 42)))
        idle()
        screenView(pick, R.id.btnSave).performClick()
        until("the saved snapshot") { files(me).isNotEmpty() }
        assertEquals(listOf("slides.pptx"), files(me))
    }
}
