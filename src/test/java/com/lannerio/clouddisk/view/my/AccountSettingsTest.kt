/*
 * Walks the My tab flows of the app against the test server, from the user's taps to what the
 * server stores and what GlobalSetting holds. myTab builds MainActivity and pages to the My tab.
 * open taps a view and builds the FragmentParentActivity that the tap started. Each step is
 * followed by idle or until so that queued looper work and server replies finish before the next
 * assertion. Tests that switch users, such as the invite test, write the user and token into
 * GlobalSetting themselves. The screens then pick up that account.
 */
package com.lannerio.clouddisk.view.my

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lannerio.apk.service.DownloadService
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.updata.UpdateFragment
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.RuntimeEnvironment
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.login.LoginActivity
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.setting.AboutFragment
import com.lannerio.clouddisk.view.my.setting.FeedbackFragment
import com.lannerio.clouddisk.view.my.setting.SettingFragment
import com.lannerio.clouddisk.view.my.setting.SwitchLanguageFragment
import com.lannerio.clouddisk.widget.SettingView
import com.lannerio.disk.view.PersonalCenterFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.language.MultiLanguages
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import android.graphics.Bitmap
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
import com.lannerio.clouddisk.view.my.setting.AccountPrivateKeyFragment
import com.lannerio.clouddisk.view.my.setting.AccountSecurityFragment
import com.lannerio.clouddisk.view.my.setting.AuthFragment
import com.lannerio.clouddisk.view.my.setting.DiskLockChangePasswordFragment
import com.lannerio.clouddisk.view.my.setting.DiskLockSettingFragment
import com.lannerio.clouddisk.view.my.setting.InvateFriendFragment
import java.util.Locale

/** From the My tab: profile, settings, log out / cancel, used space and feedback. */
@RunWith(RobolectricTestRunner::class)
class AccountSettingsTest : ServerJobTest() {
    /** MainActivity on its My tab. */
    private fun myTab(): MainActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Page index 4 of the main ViewPager is the My tab.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        idle()
        return main
    }

    /** Clicks [id] on [from] and builds the screen that click starts. */
    private fun open(from: Activity, id: Int): FragmentActivity {
        // tap and idle come before reading the started intent, because a tap may reach the server
        // before it starts anything.
        from.findViewById<View>(id).tap()
        idle()
        // nextStartedActivity takes the intent off the shadow's queue, so each started screen is
        // read once. When nothing was started, the error message carries the last toast, which
        // usually explains why.
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast())
        // The started intent is always built as a FragmentParentActivity host, whatever fragment
        // it names.
        return Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * The most recent TDialog is taken, so when a second dialog opens on top of the first, the
     * second one is returned. It throws if no dialog is showing.
     */
    private fun FragmentActivity.dialog(): View =
        supportFragmentManager.fragments.filterIsInstance<TDialog>().last().requireView()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    @Test
    fun editTheProfileAndSeeItOnTheMyTab() {
        val me = signedIn()
        val center = open(myTab(), R.id.viewMyInfo)
        assertEquals(PersonalCenterFragment::class.java, center.fragmentClass())

        val nick = open(center, R.id.llNickName)
        nick.findViewById<EditText>(R.id.etNikeName).setText("Alice")
        nick.findViewById<View>(R.id.btnSave).tap()
        // Saving the nickname closes that screen before the name appears on the profile screen.
        until { nick.isFinishing }
        // the profile screen's refresh after the nickname, which stores the user too, is back
        until { center.text(R.id.tvNickName) == "Alice" }
        val gender = open(center, R.id.clGender)
        gender.findViewById<View>(R.id.clSwitch2).tap()
        // The clSwitch2 row stores sex 1, as the assertion below checks.
        until { gender.isFinishing }
        // Stored as the screen closes, before the profile screen's refresh comes back.
        assertEquals(1L, Gson().fromJson(GlobalSetting.user, UserEntity::class.java).sex)
        val intro = open(center, R.id.clIntroduction)
        intro.findViewById<EditText>(R.id.etNikeName).setText("I keep photos here")
        intro.findViewById<View>(R.id.btnSave).tap()
        until { intro.isFinishing }

        // The avatar: a picture picked in the gallery, uploaded.
        val png = File(center.cacheDir, "me.png")
        png.outputStream().use { Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val portrait = open(center, R.id.ivAvator)
        portrait.findViewById<View>(R.id.ivFromPhotoAlbum).tap()
        idle()
        val pick = shadowOf(portrait).nextStartedActivityForResult!!
        // The gallery pick is answered with a file URI for the generated 32x32 PNG, and that
        // starts the avatar upload.
        shadowOf(portrait).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        until { server.store().userById(me.id)!!.img() != null }
        // The bytes stored under the user's img id must match the picked PNG exactly.
        assertTrue(png.readBytes().contentEquals(server.store().block(server.store().userById(me.id)!!.img())))

        val stored = server.store().userById(me.id)!!
        assertEquals("Alice", stored.nickname())
        assertEquals(1L, stored.sex())
        assertEquals("I keep photos here", stored.profile())
        until { center.text(R.id.tvIntroduction) == "I keep photos here" }
        assertEquals("Alice", center.text(R.id.tvNickName))
        // The expected label comes from UserEntity's own getGender for sex 1, so the test does not
        // hard-code a translation.
        assertEquals(UserEntity(sex = 1).getGender(), center.text(R.id.tvGender))
        // The My tab shows the new name when it is opened again.
        assertEquals("Alice", myTab().text(R.id.tvUserName))
    }

    @Test
    fun logOutThenCancelTheAccount() {
        signedIn()
        var settings = open(myTab(), R.id.svSetting)
        assertEquals(SettingFragment::class.java, settings.fragmentClass())
        settings.findViewById<View>(R.id.btnLogout).tap()
        idle()
        // Logging out waits for the yes button in the confirmation dialog.
        settings.dialog().findViewById<View>(R.id.btnYes).tap()
        idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(settings).nextStartedActivity?.component?.className)
        // Null and empty tokens are treated alike here, so either one counts as logged out.
        assertEquals("", GlobalSetting.token ?: "")
        assertTrue(GlobalSetting.user.isNullOrEmpty())

        // A fresh sign-in is needed because logging out cleared the token and user.
        val me = signedIn()
        settings = open(myTab(), R.id.svSetting)
        settings.findViewById<View>(R.id.llCancellation).tap()
        idle()
        settings.dialog().findViewById<View>(R.id.btnYes).tap()
        idle()
        // The second dialog asks for the answer "2".
        settings.dialog().findViewById<EditText>(R.id.etContent).setText("2")
        settings.dialog().findViewById<View>(R.id.btnYes).tap()
        var next: String? = null
        // Cancelling the account finishes only after a server round trip, so the test polls until
        // an activity is started.
        until { next = shadowOf(settings).nextStartedActivity?.component?.className; next != null }
        assertEquals(LoginActivity::class.java.name, next)
        // The cancelled user is gone from the server's store.
        assertNull(server.store().userById(me.id))
        assertEquals("", GlobalSetting.token ?: "")
    }

    @Test
    fun switchLanguageClearCacheAndAbout() {
        signedIn()
        val main = myTab()
        val settings = open(main, R.id.svSetting)
        // Clearing the cache empties the cache folder.
        File(settings.cacheDir, "old.bin").writeBytes(ByteArray(4096))
        settings.findViewById<View>(R.id.llClearCache).tap()
        idle()
        assertFalse(File(settings.cacheDir, "old.bin").exists())
        assertEquals(settings.getString(R.string.text_cache_clear_success), ShadowToast.getTextOfLatestToast())

        val language = open(settings, R.id.llLanguage)
        assertEquals(SwitchLanguageFragment::class.java, language.fragmentClass())
        // The test picks whichever of English and Chinese is not current, so the switch always
        // changes the language. For example, if the app is in English, the Chinese row is tapped.
        val other = if (MultiLanguages.getAppLanguage().language == Locale.ENGLISH.language) Locale.CHINESE else Locale.ENGLISH
        language.findViewById<View>(if (other == Locale.CHINESE) R.id.clSwitchLanguageCh else R.id.clSwitchLanguageEn).tap()
        // the title's confirm button
        findText(language.window.decorView, language.getString(R.string.text_confirm))!!.tap()
        idle()
        assertEquals(other.language, MultiLanguages.getAppLanguage().language)
        // Switching the language restarts MainActivity and finishes the language screen.
        assertEquals(MainActivity::class.java.name, shadowOf(language).nextStartedActivity?.component?.className)
        assertTrue(language.isFinishing)

        val about = open(main, R.id.svAboutUs)
        assertEquals(AboutFragment::class.java, about.fragmentClass())
        about.findViewById<View>(R.id.llServiceItem).tap()
        val web = shadowOf(about).nextStartedActivity!!
        assertEquals(WebViewActivity::class.java.name, web.component?.className)
        // The service page's extras carry the newly chosen language as lang=en or lang=zh. The
        // extras are also the failure message.
        assertTrue(web.extras.toString(), web.extras.toString().contains("lang=" + if (other == Locale.ENGLISH) "en" else "zh"))
    }

    @Test
    fun usedSpaceOnTheMyTabAndFeedback() {
        val me = signedIn()
        // A 2 MB file on the user's disk.
        runBlocking {
            // 2L * 1024 * 1024 = 2,097,152 bytes, so the used-space label is expected to start
            // with "2".
            ServiceFactory.apiService.addFile(hashMapOf("fileName" to "a.bin", "fileCid" to "bafyabc", "fileSize" to 2L * 1024 * 1024, "parentId" to "0"))
        }
        val main = myTab()
        // The label fills in only when the used-space reply arrives, so the wait ends on non-empty
        // text.
        until { main.findViewById<SettingView>(R.id.svUseageStorage).findViewById<TextView>(R.id.tvExtras)?.text?.isNotEmpty() == true }
        assertTrue(main.findViewById<SettingView>(R.id.svUseageStorage).findViewById<TextView>(R.id.tvExtras).text.startsWith("2"))
        // The start's calls (used space, the AI tab's roles and chats) are all served.
        assertFalse(ShadowToast.showedToast("HTTP 404 Not Found"))

        val feedback = open(main, R.id.svFeedback)
        assertEquals(FeedbackFragment::class.java, feedback.fragmentClass())
        feedback.findViewById<View>(R.id.button).tap()
        idle()
        // Submitting with an empty description is refused before anything is sent.
        assertEquals(feedback.getString(R.string.text_feedback_description_mandatory), ShadowToast.getTextOfLatestToast())
        // A photo picked in the gallery goes up first and is sent with the feedback.
        val png = File(feedback.cacheDir, "shot.png")
        png.outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        val photos = feedback.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.list)
        // When the photo list has no laid-out children, it is measured 1080 px wide and at most
        // 2000 px tall, then laid out, so that getChildAt(0) exists.
        if (photos.childCount == 0) {
            photos.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST))
            photos.layout(0, 0, 1080, photos.measuredHeight)
        }
        photos.getChildAt(0).findViewById<View>(R.id.icon).performClick()
        idle()
        val pick = shadowOf(feedback).nextStartedActivityForResult!!
        shadowOf(feedback).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        // A second item in the list means the picked photo has been added to it.
        until { photos.adapter!!.itemCount == 2 }
        feedback.findViewById<EditText>(R.id.tvContent).setText("Uploads stop at 99%")
        feedback.findViewById<View>(R.id.button).tap()
        until { feedback.isFinishing }
        // single() also asserts that exactly one feedback entry was stored for the user.
        val sent = server.store().feedback(me.id!!).single()
        assertEquals("Uploads stop at 99%", sent["content"].asString)
        // The img value of the stored feedback points at a block holding the picked PNG's bytes.
        assertTrue(png.readBytes().contentEquals(server.store().block(sent["img"].asString)))
    }

    @Test
    fun checkForAnUpdate() {
        signedIn()
        val main = myTab()
        // Only the installed version on the server: no dialog, only the toast.
        server.store().publishVersion("android", com.lannerio.framework.core.ext.getVersion(main), false, "", "")
        main.findViewById<View>(R.id.svCheckUpdate).tap()
        until { ShadowToast.getTextOfLatestToast() == main.getString(R.string.text_now_is_latest_version) }
        assertNull(main.supportFragmentManager.findFragmentByTag(UpdateFragment.TAG))

        // A newer version published, its APK on the node.
        val apk = ByteArray(50_000) { (it % 251).toByte() }
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "app.apk", apk.toRequestBody("application/octet-stream".toMediaType())).build()
        val added = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/v0/add").post(body).build()).execute()
        // The add endpoint's reply is read line by line. The Hash field of the first JSON line is
        // the content id used in the download URL.
        val cid = JsonParser.parseString(added.body!!.string().trim().lines().first()).asJsonObject["Hash"].asString
        // Version 99.0.0 is published with the true flag, a URL on the node and release notes, so
        // the dialog below is expected.
        server.store().publishVersion("android", "99.0.0", true, server.baseUrl() + "/ipfs/" + cid, "Faster uploads")
        main.findViewById<View>(R.id.svCheckUpdate).tap()
        until { main.supportFragmentManager.findFragmentByTag(UpdateFragment.TAG) != null }
        val update = main.supportFragmentManager.findFragmentByTag(UpdateFragment.TAG) as UpdateFragment
        // The update dialog for this version cannot be dismissed. The user has to take the
        // positive button.
        assertFalse(update.isCancelable)
        (update.dialog as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).tap()
        idle()
        // Started services are drained from the queue until DownloadService appears. first throws
        // if it never started.
        val start = generateSequence { shadowOf(main).nextStartedService }
            .first { it.component?.className == DownloadService::class.java.name }
        assertEquals(DownloadService::class.java.name, start.component?.className)

        // The download service fetches the APK. Robolectric hands broadcasts to a receiver with a plain context, not
        // the activity that registered it (as Android does), so the dialog's receiver is taken off first.
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).registeredReceivers.map { it.broadcastReceiver }
            .filterIsInstance<com.lannerio.apk.receiver.MessageReceiver>().forEach { main.unregisterReceiver(it) }
        // The service is created and given the captured start intent with flags 0 and start id 1,
        // as the system would deliver it.
        Robolectric.buildService(DownloadService::class.java, start).create().startCommand(0, 1)
        var done: Intent? = null
        until {
            // Broadcasts are scanned for the last one whose status extra equals STATUS_SUCCESS. A
            // missing status extra reads as 0.
            done = shadowOf(app).broadcastIntents.lastOrNull { it.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0) == DownloadService.STATUS_SUCCESS }
            done != null
        }
        // The file at the broadcast's download path must hold exactly the bytes that were
        // uploaded.
        assertTrue(apk.contentEquals(File(done!!.getStringExtra(DownloadService.DOWNLOAD_PATH)!!).readBytes()))
    }

    /** Sends a code to [phone] from [screen] (its tvCode) and waits for the server to keep it. */
    private fun sendCode(screen: Activity, phone: String): String {
        screen.findViewById<EditText>(R.id.etPhone).setText(phone)
        screen.findViewById<View>(R.id.tvCode).tap()
        until { server.store().smsCode(phone) != null }
        return server.store().smsCode(phone)!!
    }

    @Test
    fun bindAPhoneThenChangeIt() {
        val me = signedIn()
        val main = myTab()
        var settings = open(main, R.id.svSetting)
        // The binding row shows the not-bound text until the settings screen has loaded the user.
        until { settings.text(R.id.tvBindingPhone) == settings.getString(R.string.text_not_binding) }
        val bind = open(settings, R.id.llBindingPhone)
        val code = sendCode(bind, "13900000001")
        // A wrong code is refused.
        bind.findViewById<EditText>(R.id.etCode).setText(if (code == "000000") "111111" else "000000")
        bind.findViewById<View>(R.id.btnBinding).tap()
        until { ShadowToast.showedToast(bind.getString(R.string.text_verify_code_error)) }
        bind.findViewById<EditText>(R.id.etCode).setText(code)
        bind.findViewById<View>(R.id.btnBinding).tap()
        until { bind.isFinishing }
        // After binding, the server holds the new phone for the user.
        assertEquals("13900000001", server.store().userById(me.id)!!.phone())

        // With a phone bound, the row first checks the old phone, then binds the new one.
        settings = open(main, R.id.svSetting)
        // The bound phone is shown masked. 13900000001 appears as 139****0001, keeping the first
        // three and last four digits.
        until { settings.text(R.id.tvBindingPhone) == "139****0001" }
        val verify = open(settings, R.id.llBindingPhone)
        // Changing the phone needs a code sent to the old phone first. Verifying it starts the
        // screen for the new number.
        verify.findViewById<EditText>(R.id.etCode).setText(sendCode(verify, "13900000001"))
        verify.findViewById<View>(R.id.btnBinding).tap()
        var next: Intent? = null
        until { next = shadowOf(verify).nextStartedActivity; next != null }
        val change = Robolectric.buildActivity(FragmentParentActivity::class.java, next).setup().get()
        idle()
        change.findViewById<EditText>(R.id.etCode).setText(sendCode(change, "13900000002"))
        change.findViewById<View>(R.id.btnBinding).tap()
        // Both screens must close: the new-number screen and the verify screen that started it.
        until { change.isFinishing && verify.isFinishing }
        assertEquals("13900000002", server.store().userById(me.id)!!.phone())
    }

    /** The scan screen [from] opened reads a picture of a QR code holding [text] (the camera is a device). */
    private fun scan(from: Activity, text: String) {
        idle()
        val intent = shadowOf(from).nextStartedActivity!!
        assertEquals(ScanQrcodeActivity::class.java.name, intent.component?.className)
        val scanner = Robolectric.buildActivity(ScanQrcodeActivity::class.java, intent).setup().get()
        val png = File(scanner.cacheDir, "qr.png")
        // A 400 px QR image of the text stands in for the camera, and ZXingView decodes it from
        // the file path.
        png.outputStream().use { QRCodeEncoder.syncEncodeQRCode(text, 400)!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        scanner.findViewById<ZXingView>(R.id.zxingview).decodeQRCode(png.path)
        // The scanner finishes once it has decoded the code and passed the result back.
        until { scanner.isFinishing }
    }

    /** Builds the fragment's page in its host, as IntentBuilder.startParentActivity opens it. */
    private fun parent(fragment: Class<*>): FragmentActivity {
        // The fragment class goes into the intent as the host's KEY_FRAGMENT extra.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity::class.java)
            .putExtra(FragmentParentActivity.KEY_FRAGMENT, fragment)
        return Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun grantCamera() = shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
        android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
        android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @Test
    fun approveAndCancelAPcLoginByScanningItsCode() {
        val me = signedIn()
        grantCamera()
        val center = open(myTab(), R.id.viewMyInfo)
        // The loop runs once approving and once cancelling, each time with a new login id from the
        // server.
        for (approve in listOf(true, false)) {
            val uuid = server.store().newPcLogin()
            center.titleButton().tap()
            scan(center, QrcodeUtils.encrypt(uuid, "scLogin"))
            var next: Intent? = null
            until { next = shadowOf(center).nextStartedActivity; next != null }
            val confirm = Robolectric.buildActivity(FragmentParentActivity::class.java, next).setup().get()
            // Status 1 is what the server records once the confirm screen has loaded.
            until { server.store().pcLoginStatus(uuid) == 1 }
            confirm.findViewById<View>(if (approve) R.id.btnLogin else R.id.btnCancel).tap()
            until { confirm.isFinishing }
            // Approving leaves status 2 with the user's id. Cancelling leaves status 3 with no
            // user.
            assertEquals(if (approve) 2 else 3, server.store().pcLoginStatus(uuid))
            assertEquals(if (approve) me.id else null, server.store().pcLoginUser(uuid))
        }
    }

    @Test
    fun realNameCheck() {
        val me = signedIn()
        // The check needs a bound phone first.
        var settings = open(myTab(), R.id.svSetting)
        idle()
        settings.findViewById<View>(R.id.llAuth).tap()
        idle()
        assertEquals(settings.getString(R.string.text_please_bind_phone_first), ShadowToast.getTextOfLatestToast())
        // The phone is bound through the API directly, using the code the server kept, so that the
        // settings screen then shows a bound phone.
        runBlocking {
            ServiceFactory.apiService.sendVerifyCode(hashMapOf("phone" to "13700000001", "type" to "bindphone"))
            ServiceFactory.apiService.bindPhone(hashMapOf("phone" to "13700000001", "code" to server.store().smsCode("13700000001")))
        }
        settings = open(myTab(), R.id.svSetting)
        until { settings.text(R.id.tvBindingPhone) == "137****0001" }
        val auth = open(settings, R.id.llAuth)
        assertEquals(AuthFragment::class.java, auth.fragmentClass())
        auth.findViewById<EditText>(R.id.etPhone).setText("13700000001")
        auth.findViewById<EditText>(R.id.etRealName).setText("Li Lei")
        auth.findViewById<EditText>(R.id.etIDCard).setText("110101199003074514")
        // The face service does not find this person verified.
        auth.findViewById<View>(R.id.btnBinding).tap()
        // The first submit is refused with this toast and the screen stays open. After
        // setFaceVerified records the ID number and name, the same submit succeeds.
        until { ShadowToast.getTextOfLatestToast() == "face check not passed" }
        assertFalse(auth.isFinishing)
        server.store().setFaceVerified("110101199003074514", "Li Lei")
        auth.findViewById<View>(R.id.btnBinding).tap()
        until { auth.isFinishing }
        assertEquals("110101199003074514", server.store().userById(me.id)!!.idCard())
    }

    @Test
    fun diskLockAndThePrivateKeyBehindIt() {
        val me = signedIn()
        // Set the disk-lock password (the two entries must match).
        val set = parent(DiskLockSettingFragment::class.java)
        set.findViewById<EditText>(R.id.etPassword).setText("2468")
        set.findViewById<EditText>(R.id.etPassword2).setText("2469")
        set.findViewById<View>(R.id.button).tap()
        assertEquals(set.getString(R.string.text_password_is_different), ShadowToast.getTextOfLatestToast())
        set.findViewById<EditText>(R.id.etPassword2).setText("2468")
        set.findViewById<View>(R.id.button).tap()
        // Setting the lock finishes the screen synchronously, so no idle is needed before the
        // check.
        assertTrue(set.isFinishing)
        assertEquals("2468", GlobalSetting.diskPassword)

        // Change it: a wrong old password is refused.
        val change = parent(DiskLockChangePasswordFragment::class.java)
        change.findViewById<EditText>(R.id.etOldPassword).setText("1111")
        change.findViewById<EditText>(R.id.etPassword).setText("1357")
        change.findViewById<EditText>(R.id.etPassword2).setText("1357")
        change.findViewById<View>(R.id.button).tap()
        // The old password 1111 does not match the stored 2468, so the change is refused.
        assertEquals(change.getString(R.string.text_old_password_not_correct), ShadowToast.getTextOfLatestToast())
        change.findViewById<EditText>(R.id.etOldPassword).setText("2468")
        change.findViewById<View>(R.id.button).tap()
        assertTrue(change.isFinishing)
        assertEquals("1357", GlobalSetting.diskPassword)

        // The private key is shown behind the password.
        val security = parent(AccountSecurityFragment::class.java)
        security.findViewById<View>(R.id.llAccount).tap()
        idle()
        security.dialog().findViewById<EditText>(R.id.tvContent).setText("0000")
        security.dialog().findViewById<View>(R.id.butYes).tap()
        idle()
        assertEquals(security.getString(R.string.text_password_not_correct), ShadowToast.getTextOfLatestToast())
        // A wrong password opens nothing, so the key screen's intent must be absent.
        assertNull(shadowOf(security).nextStartedActivity)
        security.findViewById<View>(R.id.llAccount).tap()
        idle()
        security.dialog().findViewById<EditText>(R.id.tvContent).setText("1357")
        security.dialog().findViewById<View>(R.id.butYes).tap()
        idle()
        val intent = shadowOf(security).nextStartedActivity!!
        // The right password starts a host whose KEY_FRAGMENT extra is AccountPrivateKeyFragment.
        assertEquals(AccountPrivateKeyFragment::class.java, intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val key = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()
        idle()
        // The key shown, its QR code and the copied clip are all the signed-in user's token.
        assertEquals(me.token, key.text(R.id.tvPrivateKey))
        assertTrue(key.findViewById<android.widget.ImageView>(R.id.ivQrCode).drawable != null)
        key.findViewById<View>(R.id.btnCopy).tap()
        val clip = (key.getSystemService(android.content.Context.CLIPBOARD_SERVICE) as android.content.ClipboardManager).primaryClip!!
        assertEquals(me.token, clip.getItemAt(0).text.toString())
    }

    @Test
    fun inviteAFriendWhoSetsTheInviter() {
        val inviter = signedIn()
        var page = parent(InvateFriendFragment::class.java)
        // The invite code arrives from the server after the page opens.
        until { page.text(R.id.tvInvateCode).isNotEmpty() }
        val code = page.text(R.id.tvInvateCode)

        // The friend scans the invite QR code from the personal center.
        val friend = signedIn()
        grantCamera()
        val center = open(myTab(), R.id.viewMyInfo)
        center.titleButton().tap()
        scan(center, QrcodeUtils.encrypt(code, "invateFriends"))
        // A timeout here is swallowed so that the next assertion fails with the toast that was
        // actually shown.
        try { until { ShadowToast.getTextOfLatestToast() == center.getString(R.string.text_invate_success) } } catch (e: AssertionError) {}
        assertEquals(center.getString(R.string.text_invate_success), ShadowToast.getTextOfLatestToast())

        // The inviter is signed in again by writing its user JSON and token into GlobalSetting, so
        // the invite page loads the inviter's list.
        GlobalSetting.user = Gson().toJson(inviter)
        GlobalSetting.token = inviter.token
        page = parent(InvateFriendFragment::class.java)
        until { page.findViewById<android.view.ViewGroup>(R.id.llInvatePersonalContainer).childCount == 1 }
        // The single invitee row shows "ID:" followed by the friend's id.
        assertEquals("ID:" + friend.id, page.findViewById<android.view.ViewGroup>(R.id.llInvatePersonalContainer)
            .getChildAt(0).findViewById<TextView>(R.id.tvId).text.toString())
    }
}
