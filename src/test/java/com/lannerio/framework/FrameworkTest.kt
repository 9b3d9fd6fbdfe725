/*
 * Exercises the framework layer the screens are built on, under Robolectric with BaseApp as the
 * application. The small classes at the top are fixtures: activities to start from or land on, a
 * plain fragment, and a lazy page that counts its loads. The tests cover hosting a fragment in
 * FragmentParentActivity through IntentBuilder, BaseViewModel's quickLaunch request builder and
 * the token-expiry event it posts, how a resumed screen answers that event, and a few extension
 * and utility helpers. Work queued on the main looper is run explicitly with idle() after each
 * step.
 */
package com.lannerio.framework

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.BaseLazyFragment
import com.lannerio.framework.core.base.BaseViewModel
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.framework.core.entity.HttpStatus
import com.lannerio.framework.core.event.TokenFiredEvent
import com.lannerio.framework.core.ext.onClick
import com.lannerio.framework.core.ext.putString
import com.lannerio.framework.core.ext.sp
import com.lannerio.framework.core.ext.visibility
import com.lannerio.framework.core.utils.IdsUtil
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.IOException

/**
 * Fragment with no behaviour, so hosting is tested with no back handling of its own.
 */
class HostedFragment : Fragment()

/**
 * Target of the login redirect; it does nothing itself.
 */
class LoginScreen : Activity()

/**
 * BaseLazyFragment whose only job is to count how often lazyLoad runs.
 */
class LazyPage : BaseLazyFragment() {
    var loads = 0

    override fun onInitAttribute(ba: BaseAttribute) {
        super.onInitAttribute(ba)
        // No title bar and a known content layout; the test then looks for mLlContent in the built
        // view.
        ba.mHasTitle = false
        ba.mContentLayoutId = R.layout.fragment_config_layout
    }

    override fun lazyLoad() {
        loads++
    }
}

/**
 * Plain BaseActivity used as the starting screen and as the resumed screen that reacts to token
 * expiry.
 */
class PlainScreen : BaseActivity()

@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FrameworkTest {

    /**
     * Runs everything queued on the main looper, including delivered results, fragment
     * transactions and dialogs.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun startParentActivityHostsTheFragmentInFragmentParentActivity() {
        val from = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        // The extra goes into the intent for the host activity: the test reads it back from the
        // hosted fragment's activity intent, not from fragment arguments.
        IntentBuilder.Builder().putExtra("KEY_ID", "42").startParentActivity(from, HostedFragment::class.java)

        // Robolectric records the intent instead of starting anything; it is replayed below into a
        // real activity.
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(FragmentParentActivity::class.java.name, intent.component?.className)
        val parent = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()
        idle()
        // The host adds the fragment tagged with its class name.
        val hosted = parent.supportFragmentManager.findFragmentByTag(HostedFragment::class.java.name)
        assertTrue(hosted is HostedFragment)
        assertEquals("42", hosted!!.requireActivity().intent.getStringExtra("KEY_ID"))

        // a plain fragment has no back handling of its own: back leaves the screen
        parent.onBackPressed()
        assertTrue(parent.isFinishing)
    }

    @Test
    fun aHostedLazyPageLoadsOnceWhenFirstShown() {
        val from = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        IntentBuilder.Builder().startParentActivity(from, LazyPage::class.java)
        // setup() drives create, start and resume, so the page has been shown once by the time
        // idle() returns.
        val controller = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(from).nextStartedActivity).setup()
        idle()
        val page = controller.get().supportFragmentManager.findFragmentByTag(LazyPage::class.java.name) as LazyPage
        assertTrue(page.view?.findViewById<View>(R.id.mLlContent) != null)
        assertEquals(1, page.loads)

        // A full pause, stop, start and resume cycle shows the same page again without re-creating
        // it.
        controller.pause().stop().start().resume()
        idle()
        assertEquals("shown again: no second load", 1, page.loads)
    }

    class Events {
        var tokenFired = 0

        @Subscribe
        fun on(event: TokenFiredEvent) {
            tokenFired++
        }
    }

    @Test
    fun requestHandsOnDataOrFailureAndReportsAnExpiredToken() {
        // Registered before any request so the event from the 401 case is counted, and
        // unregistered at the end.
        val events = Events().also { EventBus.getDefault().register(it) }
        val viewModel = BaseViewModel<Any>()
        var data: String? = null
        var failure: HttpStatus? = null
        // Each call builds one request with quickLaunch: request supplies the HttpResponse, and
        // its code decides whether onSuccess gets the data or onFail gets an HttpStatus.
        fun send(response: HttpResponse<String>) = viewModel.quickLaunch<String> {
            onSuccess { data = it }
            onFail { failure = it }
            request { response }
        }

        // Code 200 hands the data field, files, to onSuccess.
        send(HttpResponse(200, "ok", "files"))
        idle()
        assertEquals("files", data)
        assertNull(failure)

        // Any other code becomes an HttpStatus with the same code and message; a 500 posts no
        // token event.
        send(HttpResponse(500, "disk full"))
        idle()
        assertEquals(HttpStatus(500, "disk full"), failure)
        assertEquals(0, events.tokenFired)

        // 401 fails like any other error and also posts exactly one TokenFiredEvent.
        send(HttpResponse(401, "token expired"))
        idle()
        assertEquals(401, failure!!.code)
        assertEquals(1, events.tokenFired)
        EventBus.getDefault().unregister(events)
    }

    @Test
    fun aRequestIsSentOnceAndAlwaysFinishes() {
        val viewModel = BaseViewModel<Any>()
        var sent = 0
        var finished = 0
        // The request block returns null, so there is no reply; it is counted to show it runs
        // exactly once.
        viewModel.quickLaunch<String> {
            onSuccess { }
            onFinally { finished++ }
            request { sent++; null }
        }
        idle()
        assertEquals("no reply: the request is not sent again", 1, sent)

        // A request that throws still runs onFinally, so finished reaches 2 with one count from
        // each launch.
        viewModel.quickLaunch<String> {
            onFinally { finished++ }
            request { throw IOException("offline") }
        }
        idle()
        assertEquals("a failed request finishes too", 2, finished)

        // requestOriginal runs even with no onSuccess handler, taking sent from 1 to 2.
        viewModel.quickLaunch<String> { requestOriginal { sent++; "ok" } }
        idle()
        assertEquals("sent without onSuccess", 2, sent)
    }

    @Test
    fun tokenExpiryOnAResumedScreenClearsTheStoredTokenAndOpensLogin() {
        val app = RuntimeEnvironment.getApplication()
        // Setting the token writes through to the global_setting preferences file under the key
        // token.
        GlobalSetting.token = "t-1"
        // A null user is stored and read back as an empty string.
        GlobalSetting.user = null
        // A new read from the file, as after a restart.
        val prefs = app.createPackageContext(app.packageName, 0).getSharedPreferences("global_setting", Context.MODE_PRIVATE)
        assertEquals("t-1", prefs.getString("token", null))
        assertEquals("", GlobalSetting.user)

        // The login screen class is set globally before the event, since the dialog's positive
        // button starts it.
        GlobalSetting.loginActivityClass = LoginScreen::class.java
        val screen = Robolectric.buildActivity(PlainScreen::class.java).setup().get()
        // TokenFiredEvent is the event BaseViewModel posts on a 401; a resumed BaseActivity
        // answers it with an AlertDialog.
        EventBus.getDefault().post(TokenFiredEvent())
        idle()
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        assertTrue(dialog.isShowing)
        // Confirming clears the stored token to an empty string and starts the login screen from
        // the current one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals("", GlobalSetting.getToken())
        assertEquals(LoginScreen::class.java.name, shadowOf(screen).nextStartedActivity.component?.className)
    }

    @Test
    fun extFunctionsTheScreensLeanOn() {
        val app = RuntimeEnvironment.getApplication()
        val view = View(app)
        var clicks = 0
        // onClick guards the listener against rapid repeats, so two performClick calls in a row
        // count once.
        view.onClick { clicks++ }
        view.performClick()
        view.performClick()
        assertEquals("a second tap right after the first is dropped", 1, clicks)

        // visibility(false) hides with GONE, not INVISIBLE, so the view takes no space.
        view.visibility(false)
        assertEquals(View.GONE, view.visibility)
        view.visibility(true)
        assertEquals(View.VISIBLE, view.visibility)

        // sp opens the named preferences file; the value is readable at once through the
        // application's own SharedPreferences.
        sp("settings").putString("PeerID", "p1")
        assertEquals("p1", app.getSharedPreferences("settings", Context.MODE_PRIVATE).getString("PeerID", null))

        // getList splits on the given separator and, with true, keeps empty pieces, so id=7 split
        // on id= gives an empty first piece and then 7.
        assertEquals(listOf("", "7"), IdsUtil.getList("id=7", "id=", true))
        // With the defaults it splits on commas and drops the empty piece between them.
        assertEquals(listOf("a", "b"), IdsUtil.getList("a,,b"))
        // toString joins with the separator and skips null entries.
        assertEquals("a/b", IdsUtil.toString(listOf("a", null, "b"), "/"))
    }
}
