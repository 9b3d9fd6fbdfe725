/*
 * Runs the main screen's file tab against the stub server under Robolectric. setUp logs a phone in
 * over HTTP and writes the returned token and user into GlobalSetting before any activity is
 * built. Each test seeds or checks the server directly through post or server.store(), then opens
 * the tab with openFileTab. Because the app's requests finish on other threads, each test polls
 * with waitFor. shownNames and chain turn the list's views into text for the checks and their
 * failure messages.
 */
package com.lannerio.clouddisk.view.file

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.widget.XEditText
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The main screen's file tab (FileFragment) against the stub server: the list shows the user's entries, the new-folder dialog stores one. */
@RunWith(RobolectricTestRunner::class)
class FileTabTest : ServerJobTest() {
    /**
     * This is the bearer token from the phone login, sent with the seeding calls so that new
     * entries land in this user's disk.
     */
    private lateinit var token: String
    private lateinit var userId: String

    /**
     * The verify-code request must come first, because the login reads the code the server stored
     * for that phone through server.store().
     */
    @Before
    fun setUp() {
        // A phone login on the server makes the account; the app keeps its token and user as a login does.
        post("/cmsprovider/v2.2/sms/loginVerifyCode", """{"phone":"13800000001"}""")
        val user = post("/cmsprovider/v2.2/user/phoneLogin",
            """{"phone":"13800000001","code":"${server.store().smsCode("13800000001")}"}""")
        token = user["token"].asString
        userId = user["id"].asString
        launchedBefore()
        GlobalSetting.token = token
        // Only id and nickname are set on the stored user, so every other UserEntity field keeps
        // its constructor default.
        GlobalSetting.user = Gson().toJson(UserEntity(id = userId, nickname = "user"))
    }

    /**
     * Posts JSON with OkHttp on the calling thread and fails the test unless the reply's code is
     * 200, with the whole body as the message. It returns data when that is an object and an empty
     * JsonObject otherwise, so a reply whose data is null or a scalar still gives something to
     * index.
     */
    private fun post(path: String, json: String, auth: String? = null): JsonObject {
        val request = Request.Builder().url(server.baseUrl() + path)
            .post(json.toRequestBody("application/json".toMediaType()))
        // The Authorization header is added only when a token is passed, so the login calls go
        // without it.
        if (auth != null) request.header("Authorization", "Bearer $auth")
        val body = OkHttpClient().newCall(request.build()).execute().body!!.string()
        val answer = JsonParser.parseString(body).asJsonObject
        assertEquals(body, 200, answer["code"].asInt)
        return answer["data"].let { if (it.isJsonObject) it.asJsonObject else JsonObject() }
    }

    /** Idles the main looper while the app's requests run on their threads, until the check holds. */
    private fun waitFor(check: () -> Boolean): Boolean {
        // There are at most 500 rounds. Each moves the looper clock 20 ms and sleeps 50 ms of real
        // time so background requests can answer. After the last round it returns false.
        for (i in 0 until 500) {
            // frames run as the clock moves on, so layout passes happen
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            // The check runs after idling, so callbacks that finished requests posted to the main
            // thread have already run.
            if (check()) return true
            Thread.sleep(50)
        }
        return false
    }

    /**
     * Builds MainActivity through setup and returns it with the file tab's root view. single()
     * fails unless exactly one FileFragment is attached, and requireView throws if that fragment
     * has no view.
     */
    private fun openFileTab(): Pair<MainActivity, View> {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Page 1 of the pager is the file tab. Idling afterwards lets the pager attach that
        // fragment before the lookup.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<FileFragment>().single()
        return main to tab.requireView()
    }

    /** The texts of the list's rows that are shown and laid out with a size. */
    private fun shownNames(list: RecyclerView): List<String> {
        // This is a depth-first walk. A hidden or zero-size view is skipped with its whole
        // subtree, so a row laid out 0 px high adds nothing even if its TextView says "Photos".
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE || v.width == 0 || v.height == 0) return
            if (v is TextView) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        for (i in 0 until list.childCount) walk(list.getChildAt(i))
        return out
    }

    /**
     * Builds a failure-message string from the view up through its parents. Each entry is the
     * class name, width x height, a slash, the measured height, and an asterisk while a layout is
     * still requested, e.g. "RecyclerView1080x0/0* ".
     */
    private fun chain(v: View): String {
        val out = StringBuilder()
        var p: View? = v
        while (p != null) {
            out.append("${p.javaClass.simpleName}${p.width}x${p.height}/${p.measuredHeight}${if (p.isLayoutRequested) "*" else ""} ")
            p = p.parent as? View
        }
        return out.toString()
    }

    @Test
    fun theFileTabShowsTheUsersFoldersAndFiles() {
        // Two folders and a file are put at the root (parentId "0") on the server before the tab
        // exists, so the tab's first load must bring them.
        post("/cmsprovider/v1.2/cloud/addFolder", """{"fileName":"Photos","parentId":"0"}""", token)
        post("/cmsprovider/v1.2/cloud/addFolder", """{"fileName":"Music","parentId":"0"}""", token)
        post("/cmsprovider/v1.2/cloud/addFile",
            """{"fileName":"notes.txt","parentId":"0","fileCid":"QmNotes","fileSize":"12"}""", token)

        val (_, tab) = openFileTab()
        val list = tab.findViewById<RecyclerView>(R.id.recyclerView)
        val want = setOf("Photos", "Music", "notes.txt")
        // The wait's result is not checked here. The two asserts after it give the reason on
        // failure: first whether the list got any height, then which names it showed.
        waitFor { shownNames(list).containsAll(want) }
        assertTrue("list ${list.width}x${list.height} shows ${shownNames(list)} in ${chain(list)}", list.height > 0)
        assertTrue("rows show ${shownNames(list)}", shownNames(list).containsAll(want))
    }

    @Test
    fun theNewFolderDialogMakesAFolderOnTheServer() {
        val (main, tab) = openFileTab()
        // The folder button opens a TDialog. After idling, the last TDialog among the fragments is
        // taken as the one just shown.
        tab.findViewById<View>(R.id.ivNewFolder).performClick()
        idle()
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<TDialog>().last().requireView()
        dialog.findViewById<XEditText>(R.id.etContent).setText("Holiday")
        dialog.findViewById<View>(R.id.butYes).performClick()
        // Confirming sends the create request on another thread, so the test polls the server
        // store rather than the screen. It then checks the folder was made at the root.
        val stored = waitFor { server.store().diskFiles(userId).any { it.fileName() == "Holiday" } }
        assertTrue("stored: ${server.store().diskFiles(userId).map { it.fileName() }}", stored)
        val folder = server.store().diskFiles(userId).single { it.fileName() == "Holiday" }
        assertEquals("0", folder.parentId())
    }
}
