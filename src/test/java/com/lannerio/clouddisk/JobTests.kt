/*
 * Shared harness for job tests. ServerJobTest starts a StubServer before each test, points the app
 * at it through the "clouddisk.server" system property, and tears everything down afterwards.
 * Tests drive screens through helpers that build activities with Robolectric and tap views.
 * Because the stub server answers on its own threads, they poll the main looper with until.
 * Another set of helpers calls the server directly over OkHttp to make accounts and data, and
 * signIn writes GlobalSetting as a login does. Layout helpers measure views at 1080 by 1920 so
 * that text and rows exist before the host draws them.
 */
package com.lannerio.clouddisk

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.interceptor.Preference
import com.lannerio.framework.core.base.BaseUIFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.StubServer
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Runs the main looper a little while, so that what a test's screens still had in flight (answers posted
 * from the request threads) lands within that test and not in the next one's start.
 */
fun settleRequests() {
    // Fifteen rounds 20 ms apart, about 300 ms in all; runCatching swallows whatever a posted
    // callback throws, so the cleanup still goes on.
    repeat(15) {
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        Thread.sleep(20)
    }
}

/**
 * Takes the most recently added fragment of type T; throws NoSuchElementException when there is
 * none.
 */
inline fun <reified T : Fragment> FragmentActivity.fragment(): T =
    supportFragmentManager.fragments.filterIsInstance<T>().last()

/**
 * A job test against the in-process stub server, which the app is pointed at for each test; after it, the screens'
 * answers settle, the server stops and the app's shared EventBus is replaced (screens of a test stay registered on it).
 * The helpers drive the screens as a user and the server as the test's own calls.
 */
abstract class ServerJobTest {
    // Assigned in startServer, so reading it before @Before has run throws.
    lateinit var server: StubServer
    val http = OkHttpClient()
    // Read and written through the interceptor package's Preference delegate; launchedBefore sets
    // it to false.
    var appFirstLaunch by Preference("APP_FIRST_LAUNCH", true)

    @Before
    fun startServer() {
        server = StubServer.start(0, null)
        // Set from each test's own server, so every test's requests reach the server it started.
        System.setProperty("clouddisk.server", server.baseUrl())
    }

    @After
    fun stopServer() {
        // The order matters: the property is cleared first, and pending answers settle while the
        // server still runs. The server then stops, and a second settle runs what the stop caused.
        System.clearProperty("clouddisk.server")
        settleRequests()
        server.stop()
        settleRequests()
        // Nulling EventBus's private static defaultInstance makes the next getDefault() build a
        // new bus, dropping the subscribers that screens left registered.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    /** The guide and the privacy dialog were passed on an earlier launch. */
    fun launchedBefore() {
        appFirstLaunch = false
        GlobalSetting.isAgreePrivaceDialog = true
    }

    /** Runs the main looper's due work (a test may let time pass in it too). */
    open fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** How many times [until] looks, and how long apart (a test whose idle lets time pass may look less often). */
    open val looks = 500
    // With 500 looks 20 ms apart, until waits about ten seconds plus the time each idle takes.
    open val lookMillis = 20L

    /** Runs the main looper until [done] holds (the stub server answers on its own threads); [what] tells what was seen. */
    fun until(what: () -> Any? = { null }, done: () -> Boolean) {
        // Idles before checking, so work already posted runs before the condition is read; the
        // sleep gives the server's threads time.
        for (i in 0 until looks) {
            idle()
            if (done()) return
            Thread.sleep(lookMillis)
        }
        // The message carries what() and the latest toast text, so a timeout shows what the screen
        // had.
        throw AssertionError("timed out; saw " + what() + "; last toast: " + ShadowToast.getTextOfLatestToast())
    }

    // Overload for a fixed description of what is awaited.
    fun until(what: String, done: () -> Boolean) = until({ what }, done)

    /** A click; the app's onClick drops a second tap within its interval, as a person's taps are apart. */
    @JvmName("tapOnly")
    fun View.tap() {
        // The JVM name keeps this extension apart from tap(view: View), which compiles to the same
        // signature. Clearing the tag makes every click look like the first, so quick taps in a
        // test are not dropped.
        setTag(com.lannerio.framework.R.id.tag_last_click_time, null)
        performClick()
    }

    /** A click, then the main looper's due work. */
    open fun tap(view: View) {
        // Uses the extension above, then idles so the click's effects are in place for the next
        // assertion.
        view.tap()
        idle()
    }

    fun post(path: String, body: Map<String, Any?>, token: String? = null) = post(path, Gson().toJson(body), token)

    fun post(path: String, body: JsonObject, token: String? = null) = post(path, body.toString(), token)

    private fun post(path: String, json: String, token: String?): JsonObject {
        val request = Request.Builder().url(server.baseUrl() + path).post(json.toRequestBody("application/json".toMediaType()))
        // The token goes in a Bearer Authorization header only when one is given.
        if (token != null) request.header("Authorization", "Bearer $token")
        // body!! relies on the executed call having a body; the answer must be a JSON object, or
        // parsing throws.
        return JsonParser.parseString(http.newCall(request.build()).execute().body!!.string()).asJsonObject
    }

    /** A new account, as the register screen makes it (the test's own calls): the register answer's data. */
    fun account(): JsonObject {
        // The captcha code is read back from the server's store, so registration succeeds without
        // solving the image.
        val captcha = post("/cmsprovider/v2.5/user/captcha", mapOf())["data"].asJsonObject["captcha_id"].asString
        return post("/cmsprovider/v2.5/user/register", mapOf("captcha_id" to captcha, "captcha_code" to server.store().captchaCode(captcha)))["data"].asJsonObject
    }

    /** The user a login with this key answers. */
    fun loggedIn(token: String): UserEntity =
        Gson().fromJson(post("/cmsprovider/v2.5/user/login", mapOf("token" to token))["data"], UserEntity::class.java)

    /** An account made as the login screen makes it (captcha + register). */
    fun registered(): UserEntity = runBlocking {
        // The same two steps as account(), but through the app's ServiceFactory client, so the
        // app's own request and parsing code runs; data!! throws if either answer has no data.
        val c = ServiceFactory.apiService.getImageCaptcha(hashMapOf("width" to 180, "height" to 60)).data!!
        ServiceFactory.apiService.userRegister(
            hashMapOf("captcha_id" to c.captcha_id, "captcha_code" to server.store().captchaCode(c.captcha_id))
        ).data!!
    }

    /** What a login stores: the user, its id and token. */
    fun signIn(user: UserEntity) {
        // Stored in the same three settings a login writes: the user as JSON, then its id and
        // token.
        GlobalSetting.user = Gson().toJson(user)
        GlobalSetting.userId = user.id
        GlobalSetting.token = user.token
    }

    /** An account made as the login screen makes it, stored as a login stores it. */
    open fun signedIn(): UserEntity = registered().also { signIn(it) }

    /** A screen opened from its host, as IntentBuilder.startParentActivity opens it. */
    fun screen(fragment: Class<out Fragment>, extras: Intent.() -> Unit = {}): FragmentActivity {
        // KEY_FRAGMENT names the fragment class the host shows; extras can add its arguments
        // before setup runs create, start and resume.
        val intent = Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity::class.java)
            .putExtra(FragmentParentActivity.KEY_FRAGMENT, fragment).apply(extras)
        return Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()
    }

    /** The next screen the app started, built as Android would. */
    fun nextScreen(): FragmentActivity {
        var intent: Intent? = null
        until("a started screen") {
            // nextStartedActivity removes the intent it returns, so each call sees the next start.
            intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent!!.component!!.className) as Class<out FragmentActivity>
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The screen a startParentActivity call opened, built as the system would. */
    inline fun <reified F : Fragment> opened(from: Activity): Pair<FragmentParentActivity, F> {
        // Read once without waiting, so the start must already have happened; the assertion checks
        // that the host was asked to show F.
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertEquals(F::class.java, intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val host = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()
        // Idling lets the host's posted work run before its fragment is looked up.
        idle()
        return host to host.supportFragmentManager.fragments.filterIsInstance<F>().first()
    }

    /** A row of a list as the list makes and binds it. */
    @Suppress("UNCHECKED_CAST")
    open fun row(list: RecyclerView, position: Int): View {
        // The cast to the generic type lets createViewHolder and onBindViewHolder take any holder.
        val a = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The holder is made for the item's view type and bound directly, without the list's
        // layout, so any position can be built.
        val h = a.createViewHolder(list, a.getItemViewType(position))
        a.onBindViewHolder(h, position)
        return h.itemView
    }

    /** A view of the newest shown TDialog that holds it. */
    fun FragmentActivity.dialogView(id: Int): View {
        var view: View? = null
        until("a dialog with view $id") {
            // Dialogs are searched newest first; a dialog counts only while it is added and its
            // view holds the id.
            view = supportFragmentManager.fragments.filterIsInstance<TDialog>().reversed()
                .firstNotNullOfOrNull { d -> d.view?.findViewById<View>(id)?.takeIf { d.isAdded } }
            view != null
        }
        return view!!
    }

    fun FragmentActivity.fragmentClass() = intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT)

    /** The right-hand button a screen put in its title (the scan button, a confirm). */
    fun FragmentActivity.titleButton(): View {
        // Takes the first BaseUIFragment and reads its private rightButtonList by reflection;
        // first() throws if no button was put there.
        val fragment = supportFragmentManager.fragments.filterIsInstance<BaseUIFragment>().first()
        val field = BaseUIFragment::class.java.getDeclaredField("rightButtonList").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        return (field.get(fragment) as List<View>).first()
    }

    /** The texts shown on the screen, laid out on a phone's window. */
    fun shown(activity: Activity): List<String> {
        // Only TextViews whose isShown holds contribute; isShown also checks every ancestor, so
        // text inside hidden groups is left out.
        fun texts(view: View): List<String> = when (view) {
            is TextView -> if (view.isShown) listOf(view.text.toString()) else emptyList()
            is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
            else -> emptyList()
        }
        // The decor view is laid out first, so pages the host has not drawn yet still have
        // measured text.
        return texts(activity.window.decorView.laidOut())
    }

    /** Laid out on a phone-sized window (a page the host has not drawn yet). */
    @JvmName("laidOutAtPhoneSize")
    fun <T : View> T.laidOut(): T = apply {
        // EXACTLY specs force 1080 by 1920 whatever the views ask for; layout then places the tree
        // at the origin.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /** The text view in the tree showing this text. */
    fun findText(v: View, text: String): TextView? = when {
        // The whole text must match exactly; the search is depth-first and returns the first match
        // in child order.
        v is TextView && v.text.toString() == text -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { findText(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }
}
