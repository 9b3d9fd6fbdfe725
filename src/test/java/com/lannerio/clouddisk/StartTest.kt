/*
 * Drives the app's start under Robolectric against the stub server. It covers the first-run guide
 * and privacy dialog, a returning signed-in user reaching the main screen past a splash ad, an
 * expired token sending the user back to login, and an xldisk link opening shared files. Each test
 * reads where navigation went from the shadow activity's queue of started intents. Sign-in state
 * is written straight into GlobalSetting instead of going through a login.
 */
package com.lannerio.clouddisk

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import android.content.Intent
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.clouddisk.view.FirstActivity
import com.lannerio.clouddisk.view.clouddisk.share.ShareResultFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.LauncherActivity
import com.lannerio.clouddisk.ui.login.LoginActivity
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.view.aichat.AiChatTabFragment
import com.lannerio.clouddisk.view.cloudresources.CloudResourcesTabFragment
import com.lannerio.clouddisk.view.file.FileFragment
import com.lannerio.clouddisk.view.home.HomeFragment
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.MyFragment
import com.lannerio.framework.core.adapter.FragmentAdapter
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import com.fn.sdk.library.ApiUrls
import com.fn.sdk.library.DbManager
import com.lannerio.clouddisk.config.AppConfig
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The program's start as the manifest declares it, against the stub server: App, LauncherActivity, then login or the main screen. */
@RunWith(RobolectricTestRunner::class)
class StartTest : ServerJobTest() {
    /**
     * Idles first so the dialog fragment is attached, then takes the last TDialog in the fragment
     * manager, which is the one added most recently. requireView throws if that dialog's view does
     * not exist yet.
     */
    private fun privacyButton(activity: FragmentActivity, id: Int): View {
        idle()
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<TDialog>().last()
        return dialog.requireView().findViewById(id)
    }

    /** What a login stores: the token and the user. */
    private fun signIn(token: String) {
        GlobalSetting.token = token
        // The user is stored as a JSON string, not as an object.
        GlobalSetting.user = Gson().toJson(UserEntity(id = "1", nickname = "user"))
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call sees the following start. It
     * gives null when nothing was started.
     */
    private fun startedScreen(activity: android.app.Activity) = shadowOf(activity).nextStartedActivity?.component?.className

    @Test
    fun firstLaunchShowsTheGuideAndAcceptingPrivacyGoesToLogin() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // A visible banner means the first-launch guide is showing.
        assertEquals(View.VISIBLE, launcher.findViewById<View>(R.id.banner).visibility)
        launcher.findViewById<TextView>(R.id.tvExperience).performClick()
        privacyButton(launcher, R.id.btnSure).performClick()
        idle()
        assertTrue(GlobalSetting.isAgreePrivaceDialog)
        // Accepting also clears the first-launch flag read from the base class.
        assertEquals(false, appFirstLaunch)
        assertEquals(LoginActivity::class.java.name, startedScreen(launcher))
    }

    @Test
    fun decliningPrivacyFinishesTheLauncher() {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        launcher.findViewById<TextView>(R.id.tvExperience).performClick()
        privacyButton(launcher, R.id.btnExit).performClick()
        idle()
        assertTrue(launcher.isFinishing)
        assertEquals(false, GlobalSetting.isAgreePrivaceDialog)
    }

    @Test
    fun aStoredTokenOpensTheMainScreenWithItsFiveTabs() {
        launchedBefore()
        signIn("token")
        // a later launch in a new process, splash ads on: the ad SDK's database is not open yet
        DbManager.instance = null
        AppConfig.launchShow = true
        val printed = ByteArrayOutputStream()
        val err = System.err
        // Standard error is captured so the check below can see whether the ad SDK printed its
        // not-initialised message during start.
        System.setErr(PrintStream(printed, true))
        val intent = try {
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            // the ad network can't be reached: the splash ad's listener hides it and goes on
            until("the splash ad's error") { launcher.findViewById<View>(R.id.container).visibility == View.GONE }
            // Advances the main looper's clock by two seconds, so messages posted with a delay
            // inside that window run before the started intent is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            shadowOf(launcher).nextStartedActivity
        } finally {
            // Restoring stderr and turning splash ads back off in finally keeps a failure here
            // from leaking into other tests.
            System.setErr(err)
            AppConfig.launchShow = false
        }
        // The captured text is used as the failure message, so a failure shows what was printed.
        assertFalse(printed.toString(), printed.toString().contains("DbManager is not init"))
        // a release build's ad SDK goes to the live host, not the test one
        assertEquals("https://sdk-host.example", ApiUrls.getBaseUrl())
        assertEquals(MainActivity::class.java.name, intent.component?.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        // The tab order is fixed, and index 4 is MyFragment; the contacts tests switch to that
        // index.
        val pages = main.findViewById<ViewPager>(R.id.viewPager).adapter as FragmentAdapter
        assertEquals(
            listOf(HomeFragment::class, FileFragment::class, CloudResourcesTabFragment::class, AiChatTabFragment::class, MyFragment::class),
            (0 until pages.count).map { pages.getItem(it)::class }
        )
    }

    @Test
    fun anExpiredTokenFromTheServerSendsTheUserToLogin() {
        signIn("not-a-token")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        runBlocking { ServiceFactory.apiService.userQuery(hashMapOf()).execute({}, {}) }
        idle()
        // The rejected token is expected to bring up an AlertDialog. Its positive button must lead
        // to login and leave the token as an empty string.
        val dialog = ShadowDialog.getLatestDialog() as android.app.AlertDialog
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(LoginActivity::class.java.name, startedScreen(main))
        assertEquals("", GlobalSetting.token)
    }

    @Test
    fun anXldiskLinkOpensTheSharedFilesFromTheNode() {
        // Someone shared two files: the list is a JSON block on the node.
        val list = Gson().toJson(listOf(FileEntity(id = "a", fileName = "a.txt"), FileEntity(id = "b", fileName = "b.png")))
        val body = MultipartBody.Builder().setType(MultipartBody.FORM)
            .addFormDataPart("file", "list.json", list.toRequestBody("application/json".toMediaType())).build()
        // Stores the list on the stub server's node through its add endpoint. The content id is
        // the Hash field in the first line of the reply.
        val answer = OkHttpClient().newCall(Request.Builder().url(server.baseUrl() + "/api/v0/add").post(body).build()).execute()
        val cid = JsonParser.parseString(answer.body!!.string().trim().lines().first()).asJsonObject["Hash"].asString

        // FirstActivity's buttons pulse for ever: frames are not run, or idle() would never end.
        ShadowChoreographer.setPaused(true)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("xldisk://share?cid=$cid&type=clouds"))
        val first = Robolectric.buildActivity(FirstActivity::class.java, link).setup().get()
        var opened: Intent? = null
        // Runs up to 500 rounds of idling plus a 50 ms sleep, at least 25 seconds, while
        // FirstActivity fetches the shared list. The loop stops at the first started intent.
        for (i in 0 until 500) {
            idle()
            opened = shadowOf(first).nextStartedActivity
            if (opened != null) break
            Thread.sleep(50)
        }
        assertEquals(FragmentParentActivity::class.java.name, opened?.component?.className)
        // The target fragment travels as a serialized Class extra, and the file list as KEY_LIST.
        assertEquals(ShareResultFragment::class.java, opened?.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        @Suppress("UNCHECKED_CAST", "DEPRECATION")
        val files = opened?.extras?.get("KEY_LIST") as List<FileEntity>?
        assertEquals(listOf("a.txt", "b.png"), files?.map { it.fileName })
        // Requires FirstActivity to remove the link's data from its own intent once it has handled
        // it.
        assertEquals(null, first.intent.data)
    }
}
