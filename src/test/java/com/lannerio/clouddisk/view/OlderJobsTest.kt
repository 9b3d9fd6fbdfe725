/*
 * Runs the older screens end to end against the server: the setting panel's liked posts, chat
 * migration by QR code and agreement pages, my QR code, the older key login and key creation,
 * scanning a disk share code, and picking a disk file into a chat. Tests that need an account call
 * signedIn(), which creates a new key and logs in with it through the API. Screens are reached
 * either by tapping an entry and building the intent with started(), or through host() for a
 * fragment opened directly. QR codes go through PNG files given to ZXingView.decodeQRCode, and
 * read() decodes a code shown on screen with ZXing.
 */
package com.lannerio.clouddisk.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.database.MsgDatabase
import com.lannerio.clouddisk.database.entity.ChatMsg
import com.lannerio.clouddisk.database.entity.ChatRecord
import com.lannerio.clouddisk.entity.DynamicEntity
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.model.DynamicRepository
import com.lannerio.clouddisk.ui.chat.SelectDiskFileFragment
import com.lannerio.clouddisk.view.clouddisk.share.ShareResultFragment
import com.lannerio.clouddisk.view.me.LikeListFragment
import com.lannerio.clouddisk.view.me.SettingDialogFragment
import com.lannerio.clouddisk.view.message.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.MigrationQrCodeFragment
import com.lannerio.clouddisk.view.my.MyQrcodeFragment
import com.lannerio.clouddisk.view.my.QrcodeUtils
import com.lannerio.clouddisk.view.scan.ScanActivity
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import kotlinx.coroutines.runBlocking
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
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

/** The older setting panel's pages (liked posts, data migration, my QR code), the older login, scanning and picking a disk file. */
@RunWith(RobolectricTestRunner::class)
class OlderJobsTest : ServerJobTest() {
    @Before
    fun setUp() {
        launchedBefore()
        // Camera and storage are granted on the application before any scanner or QR screen is
        // built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /** A key as the login screen's register gives it (captcha + register). */
    private fun newKey(): String = registered().token!!

    /** A signed-in account, stored as a login stores it. */
    override fun signedIn() = runBlocking { ServiceFactory.apiService.userLogin(hashMapOf("token" to newKey())).data!! }.also { signIn(it) }

    /** The older setting panel, shown over the older main screen. */
    private fun settingPanel(): Pair<MainActivity, View> {
        // The panel needs a host, so MainActivity is built and idled before the dialog fragment is
        // shown on its fragment manager.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val panel = SettingDialogFragment.newInstance()
        panel.show(main.supportFragmentManager, "setting")
        idle()
        // requireView() works only after the show transaction has run, which the idle() above
        // ensures.
        return main to panel.requireView()
    }

    /** The screen [from] started last, built. */
    private fun started(from: Activity): FragmentActivity {
        idle()
        // This removes the latest start from the queue. If nothing started, the last toast goes
        // into the failure message, because refusals on these screens appear as toasts.
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast())
        // Every entry reached this way opens a FragmentParentActivity, so the intent is built as
        // that class.
        return Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get().also { idle() }
    }

    /** A fragment run from its host, FragmentParentActivity. */
    private fun host(fragment: Class<out androidx.fragment.app.Fragment>): FragmentActivity {
        val app = RuntimeEnvironment.getApplication()
        // The fragment is started from the application context, so the intent is queued on the
        // application's shadow, not on an activity's.
        IntentBuilder.Builder().startParentActivity(app as Context, fragment)
        return Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get().also { idle() }
    }

    /** What a QR code picture says (the other phone's camera). */
    private fun read(bitmap: Bitmap): String {
        // getPixels fills one int per pixel, row by row, using the width as the stride. For
        // example, a 400 by 400 bitmap fills 160000 ints.
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        val source = com.google.zxing.RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
        // HybridBinarizer reduces the luminance to black and white before QRCodeReader decodes it.
        // A picture with no readable code makes decode throw, which fails the test.
        return com.google.zxing.qrcode.QRCodeReader().decode(com.google.zxing.BinaryBitmap(com.google.zxing.common.HybridBinarizer(source))).text
    }

    private fun rows(list: RecyclerView): Int {
        // childCount counts only the rows currently attached to the list, so the list is laid out
        // first.
        list.laidOut()
        return list.childCount
    }

    /** A picture of a QR code, as a file the scanner reads (the camera is a device). */
    private fun png(dir: File, bitmap: Bitmap): String {
        // nanoTime in the file name gives each picture its own file, so a later code cannot
        // overwrite one that has not been read yet.
        val f = File(dir, "qr-${System.nanoTime()}.png")
        // PNG is lossless, so the quality of 100 has no effect and every module of the code is
        // kept exactly.
        f.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return f.path
    }

    @Test
    fun settingPanelShowsMyLikedPosts() {
        signedIn()
        // A unique title lets the post's row be found among any other posts.
        val title = "liked-${System.nanoTime()}"
        runBlocking {
            @Suppress("UNCHECKED_CAST")
            val added = DynamicRepository().articleAdd(hashMapOf("title" to title, "accesstory" to "cidA,cidB", "accesstoryType" to 2, "token" to GlobalSetting.token)).data as Map<String, Any?>
            // The like is given on the id returned by the add, using the same token.
            DynamicRepository().articleGiveLike(hashMapOf("id" to added["id"], "token" to GlobalSetting.token))
        }
        val (main, panel) = settingPanel()
        panel.findViewById<View>(R.id.llMyLike).tap()
        val screen = started(main)
        assertEquals(LikeListFragment::class.java, screen.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<DynamicEntity, *>
        // Both the data and at least one laid-out row are needed before a child view can be read.
        until("liked post listed") { adapter.data.any { it.title == title } && rows(list) > 0 }
        // The row's adapter index is also used as its child index, which holds while the rows up
        // to it are on screen.
        val row = list.getChildAt(adapter.data.indexOfFirst { it.title == title })
        // The post was added with two attachment cids, cidA and cidB, and the label is expected to
        // read 1/2.
        assertEquals("1/2", row.findViewById<TextView>(R.id.tvLable).text.toString())
    }

    @Test
    fun migrationQrCodeCarriesMyChatsToAnotherPhone() {
        val me = signedIn()
        // A room name unique to this run limits the inserts and deletes to this test's records.
        val room = "room-${System.nanoTime()}"
        val db = MsgDatabase.instance
        db.chatRecordDao().insertOrUpdate(ChatRecord(roomId = room, myId = me.id, name = "Bob", lastMsg = "hi", ptime = 1000L))
        db.chatMsgDao().insertOrIgnore(ChatMsg(msgId = "$room-1", roomId = room, contentType = 1, content = "hi", ptime = 1000L))

        // This phone shows its data as a QR code.
        val (main, panel) = settingPanel()
        panel.findViewById<View>(R.id.llMigration).tap()
        val screen = started(main)
        assertEquals(MigrationQrCodeFragment::class.java, screen.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val qr = screen.findViewById<ImageView>(R.id.ivQrCode)
        // The code is drawn asynchronously. It counts as shown once the ImageView holds a bitmap.
        until("migration QR code shown") { qr.drawable is BitmapDrawable }
        // The picture is saved before the local chats are deleted, so it holds exactly what this
        // phone exported.
        val picture = png(screen.cacheDir, (qr.drawable as BitmapDrawable).bitmap)

        // The other phone (here: the same one, its chats gone) scans it and gets the chats back.
        db.chatMsgDao().deleteByRoomId(room)
        db.chatRecordDao().deleteByRoomId(room)
        // The migration screen's title button opens the scanner, so the start is taken from that
        // screen and not from main.
        screen.titleButton().tap()
        idle()
        val intent = shadowOf(screen).nextStartedActivity!!
        assertEquals(ScanQrcodeActivity::class.java.name, intent.component?.className)
        val scanner = Robolectric.buildActivity(ScanQrcodeActivity::class.java, intent).setup().get()
        scanner.findViewById<ZXingView>(R.id.zxingview).decodeQRCode(picture)
        until("migrated") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.text_migration_success) }
        // The restored chat record keeps its name, and the room holds exactly the one message that
        // was exported.
        assertEquals("Bob", db.chatRecordDao().getByRoomId(room)!!.name)
        assertEquals(listOf("hi"), db.chatMsgDao().getAllList(room)!!.map { it.content })

        // A code that is not an exported data set is refused.
        screen.titleButton().tap()
        idle()
        val again = Robolectric.buildActivity(ScanQrcodeActivity::class.java, shadowOf(screen).nextStartedActivity!!).setup().get()
        // A plain string encoded as a QR code must end with the failure toast instead of a
        // migration.
        again.findViewById<ZXingView>(R.id.zxingview).decodeQRCode(png(screen.cacheDir, QRCodeEncoder.syncEncodeQRCode("not-a-cid", 400)!!))
        until("refused") { ShadowToast.getTextOfLatestToast() == screen.getString(R.string.text_migration_fail) }
    }

    @Test
    fun agreementPagesFromTheSettingPanel() {
        signedIn()
        val (main, panel) = settingPanel()
        panel.findViewById<View>(R.id.llDisclaimer).tap()
        val screen = started(main)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Exactly three rows are expected, with the disclaimer third.
        assertEquals(3, rows(list))
        val disclaimer = list.getChildAt(2)
        assertEquals(screen.getString(R.string.text_disclaimer), disclaimer.findViewById<TextView>(R.id.textView).text.toString())
        disclaimer.tap()
        idle()
        val web = shadowOf(screen).nextStartedActivity!!
        assertEquals(com.lannerio.clouddisk.view.my.WebViewActivity::class.java.name, web.component?.className)
        // The web screen is told which agreement to show by the type parameter in the url extra.
        assertTrue(web.getStringExtra("url")!!.contains("type=disclaimers"))
    }

    @Test
    fun myQrCodeCarriesMyId() {
        val me = signedIn()
        val screen = host(MyQrcodeFragment::class.java)
        assertEquals(me.nickname, screen.findViewById<TextView>(R.id.tvUsername).text.toString())
        // This image view id comes from the release module's R class, unlike the other ids here.
        val qr = screen.findViewById<ImageView>(com.lannerio.clouddisk.release.R.id.ivQrCode)
        until("QR code shown") { qr.drawable is BitmapDrawable }
        // The code's text is passed through QrcodeUtils.decrypt and must give back the pair of
        // "userId" and the account's id.
        assertEquals("userId" to me.id, QrcodeUtils.decrypt(read((qr.drawable as BitmapDrawable).bitmap)))
    }

    @Test
    fun olderLoginWithAKeyOpensTheOldMainScreen() {
        val key = newKey()
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        // The disclaimer must be accepted first, and the key given.
        screen.findViewById<View>(R.id.btnLogin).tap()
        idle()
        assertEquals(screen.getString(R.string.text_agree_disclaimer_please), ShadowToast.getTextOfLatestToast())
        // The checkbox is set directly here rather than tapped.
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        screen.findViewById<View>(R.id.btnLogin).tap()
        idle()
        assertEquals(screen.getString(R.string.text_input_please), ShadowToast.getTextOfLatestToast())
        // A key no account has is refused with the server's word.
        screen.findViewById<EditText>(R.id.editText).setText("not-a-key")
        screen.findViewById<View>(R.id.btnLogin).tap()
        until("refused") { ShadowToast.getTextOfLatestToast() == "no account with this key" }
        // Checking for null also removes any start from the queue, so the wait below sees only the
        // start caused by the real key.
        assertEquals(null, shadowOf(screen).nextStartedActivity)

        screen.findViewById<EditText>(R.id.editText).setText(key)
        screen.findViewById<View>(R.id.btnLogin).tap()
        var next: Intent? = null
        until("main screen") { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        assertEquals(key, GlobalSetting.token)
    }

    @Test
    fun olderLoginCreatesAKeyAndOpensTheOldMainScreen() {
        val screen = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        idle()
        screen.findViewById<CheckBox>(R.id.checkBox).isChecked = true
        screen.findViewById<View>(R.id.tvCreateKey).tap()
        var next: Intent? = null
        until("main screen") { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(MainActivity::class.java.name, next!!.component?.className)
        // Creating a key also logs in: the stored token must belong to a server user whose id
        // matches the one the app saved.
        assertEquals(GlobalSetting.userId, server.store().userByToken(GlobalSetting.token)!!.id())
    }

    @Test
    fun scanningADiskShareCodeOpensTheShare() {
        val scanner = Robolectric.buildActivity(ScanActivity::class.java).setup().get()
        idle()
        val view = scanner.findViewById<ZXingView>(R.id.zxingview)
        // A code that is no disk share is refused and scanning goes on.
        view.decodeQRCode(png(scanner.cacheDir, QRCodeEncoder.syncEncodeQRCode("hello", 400)!!))
        until("refused") { ShadowToast.getTextOfLatestToast() == scanner.getString(R.string.text_is_not_disk_qrcode) }
        // After a refused code the scanner stays open, so the next decode on the same view still
        // counts.
        assertEquals(false, scanner.isFinishing)

        // This code is a share link whose id query parameter is abc123.
        view.decodeQRCode(png(scanner.cacheDir, QRCodeEncoder.syncEncodeQRCode("https://share.example/s?id=abc123", 400)!!))
        until("share opened") { scanner.isFinishing }
        val intent = shadowOf(scanner).nextStartedActivity!!
        assertEquals(ShareResultFragment::class.java, intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        // Only the id value, abc123, reaches the share screen, as KEY_DATA.
        assertEquals("abc123", intent.getStringExtra("KEY_DATA"))
    }

    /**
     * Collects, in arrival order, every FileEntity posted on the default EventBus while an
     * instance is registered.
     */
    class Picked {
        val files = mutableListOf<FileEntity>()

        @Subscribe
        fun on(file: FileEntity) {
            files.add(file)
        }
    }

    @Test
    fun pickADiskFileIntoAChat() {
        signedIn()
        runBlocking {
            @Suppress("UNCHECKED_CAST")
            val docs = (ServiceFactory.apiService.addFolder(hashMapOf("fileName" to "Docs", "parentId" to "0")).data as Map<String, Any?>)["id"].toString()
            // a.txt is placed inside Docs by using the id returned for the folder as its parentId.
            ServiceFactory.apiService.addFile(hashMapOf("fileName" to "a.txt", "parentId" to docs, "fileCid" to "cid-a", "fileSize" to 10))
        }
        // The collector is registered before the picker opens, so no posted pick is missed.
        val picked = Picked().also { EventBus.getDefault().register(it) }
        val screen = host(SelectDiskFileFragment::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Returns the names of the laid-out rows, top to bottom.
        fun shown() = (0 until rows(list)).map { list.getChildAt(it).findViewById<TextView>(R.id.fileName).text.toString() }
        until("root listed") { shown() == listOf("Docs") }
        // Tapping the folder row opens it, after which the list shows only the folder's file.
        list.getChildAt(0).tap()
        until("folder opened") { shown() == listOf("a.txt") }
        list.getChildAt(0).tap()
        // Picking the file finishes the picker. The file must also have arrived through EventBus.
        until("picked") { screen.isFinishing }
        assertEquals(listOf("a.txt"), picked.files.map { it.fileName })
    }
}
