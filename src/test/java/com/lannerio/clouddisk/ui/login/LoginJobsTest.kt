/*
 * Drives the login screen against the server and checks where each path ends: registering through
 * the image-captcha dialog, logging in with a key that is typed in or read from a QR code, logging
 * in by phone and SMS code, and the refusals. Each test builds LoginActivity with login(), finds a
 * fragment by its class-name tag, ticks the disclaimer box, taps through the form, and then waits
 * on the next started intent or the latest toast. Values the client never shows, such as the
 * captcha answer, the SMS code and the user behind a token, are read from server.store().
 * GlobalSetting is process-wide, so setUp clears the session before every test.
 */
package com.lannerio.clouddisk.ui.login

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import android.graphics.Bitmap
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder
import cn.bingoogolapple.qrcode.zxing.ZXingView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.ui.common.ScanQrcodeActivity
import org.robolectric.RuntimeEnvironment
import java.io.File
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Register with the image captcha, log in with the key, log in by phone and SMS code. */
@RunWith(RobolectricTestRunner::class)
class LoginJobsTest : ServerJobTest() {
    @Before
    fun setUp() {
        // The first test also calls setToken() with no argument at the point it describes as
        // logged out, so each test here starts without a session.
        GlobalSetting.setToken()
        GlobalSetting.user = null
    }

    /**
     * setup() takes the activity through create, start and resume, and idle() then runs the work
     * that was posted before any view is read.
     */
    private fun login() = Robolectric.buildActivity(LoginActivity::class.java).setup().get().also { idle() }

    /**
     * Fragments are looked up by a tag equal to their class name. If the fragment is missing, the
     * !! fails the test here rather than later with a null view.
     */
    private fun LoginActivity.fragment(c: Class<*>) = supportFragmentManager.findFragmentByTag(c.name)!!.requireView()

    /**
     * nextStartedActivity removes the intent it returns from the shadow's queue, so each call uses
     * up one start and returns null when none is left.
     */
    private fun LoginActivity.started() = shadowOf(this).nextStartedActivity?.component?.className

    /**
     * Every login action checks this box first. refusedLogins shows the toast given when it is
     * left unticked.
     */
    private fun agree(v: View) = v.findViewById<CheckBox>(R.id.checkBox).tap()

    @Test
    fun registerWithTheImageCaptchaThenLogInWithTheKey() {
        val screen = login()
        val key = screen.fragment(PrivateKeyLoginFragment::class.java)
        agree(key)
        key.findViewById<TextView>(R.id.tvCreateKey).tap()
        var dialog: TDialog? = null
        // The captcha dialog appears asynchronously. The block keeps the last TDialog among the
        // fragments and ends the wait only once its view exists, which leaves it in dialog for the
        // lines below.
        until { dialog = screen.supportFragmentManager.fragments.filterIsInstance<TDialog>().lastOrNull(); dialog?.view != null }
        // The id comes from the captcha the view model last received, so the code typed below is
        // the server's answer for the image on screen.
        val captchaId = screen.mViewModel.updateImageCaptchaSuccessLiveData.value!!.captcha_id
        dialog!!.requireView().findViewById<EditText>(R.id.etCaptcha).setText(server.store().captchaCode(captchaId))
        dialog!!.requireView().findViewById<View>(R.id.btnConfirm).tap()
        var next: String? = null
        // The block stores the result and tests it in one step, so when the wait ends next holds
        // the class that was started.
        until { next = screen.started(); next != null }
        assertEquals(MainActivity::class.java.name, next)
        // The server's user is found by the token the app stored, and its id must match the userId
        // the app saved.
        val user = server.store().userByToken(GlobalSetting.token)!!
        assertEquals(user.id(), GlobalSetting.userId)

        // Logged out, the key the account was given logs it in again.
        GlobalSetting.setToken()
        val again = login()
        val page = again.fragment(PrivateKeyLoginFragment::class.java)
        agree(page)
        // The token the server issued to the account is also its login key.
        page.findViewById<EditText>(R.id.editText).setText(user.token())
        page.findViewById<View>(R.id.btnLogin).tap()
        until { again.started() != null }
        assertEquals(user.token(), GlobalSetting.token)
    }

    @Test
    fun logInWithPhoneAndSmsCode() {
        val screen = login()
        // Switching to phone login goes through the key page's link. The idle() after it lets the
        // fragment change finish, so PhoneLoginFragment can be found.
        screen.fragment(PrivateKeyLoginFragment::class.java).findViewById<View>(R.id.tvUsePhoneLogin).tap()
        idle()
        val phone = screen.fragment(PhoneLoginFragment::class.java)
        agree(phone)
        phone.findViewById<EditText>(R.id.etPhone).setText("13800138000")
        phone.findViewById<TextView>(R.id.tvCode).tap()
        // Two things must be true before the message is checked: the server must have issued a
        // code, and the app must have shown its toast.
        until { server.store().smsCode("13800138000") != null && ShadowToast.getTextOfLatestToast() != null }
        assertEquals(screen.getString(R.string.text_send_verify_code_success), ShadowToast.getTextOfLatestToast())
        // After a code is sent, the send button no longer shows its idle label.
        assertNotEquals(screen.getString(R.string.text_send_verify_code), phone.findViewById<TextView>(R.id.tvCode).text.toString())

        phone.findViewById<EditText>(R.id.etCode).setText(server.store().smsCode("13800138000"))
        phone.findViewById<View>(R.id.btnLogin).tap()
        var next: String? = null
        until { next = screen.started(); next != null }
        assertEquals(MainActivity::class.java.name, next)
        // The session the app now holds must belong to the account with the phone number that was
        // typed in.
        assertEquals("13800138000", server.store().userByToken(GlobalSetting.token)!!.phone())
    }

    @Test
    fun refusedLogins() {
        val screen = login()
        val key = screen.fragment(PrivateKeyLoginFragment::class.java)
        // The disclaimer must be accepted first.
        key.findViewById<View>(R.id.btnLogin).tap()
        idle()
        assertEquals(screen.getString(R.string.text_agree_disclaimer_please), ShadowToast.getTextOfLatestToast())
        agree(key)
        // An empty key is refused before any request.
        key.findViewById<View>(R.id.btnLogin).tap()
        idle()
        assertEquals(screen.getString(R.string.text_input_please), ShadowToast.getTextOfLatestToast())
        // A key no account has: one plain failure, no expired-session dialog.
        val before = ShadowToast.shownToastCount()
        key.findViewById<EditText>(R.id.editText).setText("not-a-key")
        key.findViewById<View>(R.id.btnLogin).tap()
        until { ShadowToast.shownToastCount() > before }
        // The sleep and the second idle() give a late second toast or dialog time to appear before
        // the count and the dialog are checked.
        Thread.sleep(100)
        idle()
        assertEquals(before + 1, ShadowToast.shownToastCount())
        assertEquals("no account with this key", ShadowToast.getTextOfLatestToast())
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(screen.started())

        // A wrong SMS code is refused.
        key.findViewById<View>(R.id.tvUsePhoneLogin).tap()
        idle()
        val phone = screen.fragment(PhoneLoginFragment::class.java)
        phone.findViewById<EditText>(R.id.etPhone).setText("13800138001")
        phone.findViewById<TextView>(R.id.tvCode).tap()
        until { server.store().smsCode("13800138001") != null }
        // The wrong code is chosen to differ from the real one. If the server issued 000000,
        // 111111 is typed; otherwise 000000 is typed.
        val wrong = if (server.store().smsCode("13800138001") == "000000") "111111" else "000000"
        phone.findViewById<EditText>(R.id.etCode).setText(wrong)
        phone.findViewById<View>(R.id.btnLogin).tap()
        until { ShadowToast.showedToast("wrong code") }
        assertNull(screen.started())
        // The ?: "" lets both a null token and an empty token count as no session.
        assertEquals("", GlobalSetting.token ?: "")
    }

    @Test
    fun logInByScanningTheKeyQrCode() {
        // An account whose key (shown as a QR code on another phone) is scanned here.
        val key = registered().token!!
        // Camera and storage are granted on the application before the login screen is built, so
        // the scan path passes its permission checks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        val screen = login()
        val page = screen.fragment(PrivateKeyLoginFragment::class.java)
        // Scanning needs the disclaimer accepted.
        page.findViewById<View>(R.id.ivScan).tap()
        idle()
        assertEquals(screen.getString(R.string.text_agree_disclaimer_please), ShadowToast.getTextOfLatestToast())
        agree(page)
        page.findViewById<View>(R.id.ivScan).tap()
        idle()
        // The scanner is built from the exact intent the login page started, so it keeps whatever
        // extras the app put on it.
        val intent = shadowOf(screen).nextStartedActivity!!
        assertEquals(ScanQrcodeActivity::class.java.name, intent.component?.className)
        val scanner = Robolectric.buildActivity(ScanQrcodeActivity::class.java, intent).setup().get()
        val png = File(scanner.cacheDir, "key.png")
        // The key is drawn as a 400-pixel QR code and saved as a PNG, which the scanner then
        // decodes from its file path.
        png.outputStream().use { QRCodeEncoder.syncEncodeQRCode(key, 400)!!.compress(Bitmap.CompressFormat.PNG, 100, it) }
        scanner.findViewById<ZXingView>(R.id.zxingview).decodeQRCode(png.path)
        var next: String? = null
        // After the decode, the login screen itself must start the next screen, which is
        // MainActivity.
        until { next = screen.started(); next != null }
        assertEquals(MainActivity::class.java.name, next)
        assertEquals(key, GlobalSetting.token)
    }
}
