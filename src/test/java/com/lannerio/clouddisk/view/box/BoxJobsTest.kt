/*
 * Drives the private box screen through its password lock, against a server the test fills first.
 * Robolectric's paused main looper is advanced by hand. signIn makes an account and writes its
 * user JSON, id and token into GlobalSetting, where the app reads them. A root folder is then
 * added through the server API and a box password is set before boxScreen starts the screen, so it
 * opens locked. The test types passwords and taps through the tap override, which respects the
 * app's click guard. Once the lock is gone it polls the laid-out list for the folder name.
 */
package com.lannerio.clouddisk.view.box

import android.app.Application
import android.content.Context
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** The older private box (view/box BoxFragment), run from its host FragmentParentActivity. */
@RunWith(RobolectricTestRunner::class)
class BoxJobsTest : ServerJobTest() {
    override val looks = 200
    override val lookMillis = 25L
    /**
     * Moves the paused main looper's clock 50 ms on and runs every task due in that span, so one
     * call lets the screen take one step of its asynchronous work.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** A user's tap: the app drops taps closer than half a second (of wall-clock time) to the last. */
    override fun tap(view: View) {
        // Sleeping 510 ms puts the click 10 ms past the half-second guard. The idle before the
        // click lets work posted by the previous tap finish, and the idle after runs what the
        // click itself posts.
        Thread.sleep(510)
        idle()
        view.performClick()
        idle()
    }

    /** A new account, logged in and stored as the login screen stores it; returns its token. */
    private fun signIn(): String {
        // The new account's token is passed to loggedIn, which gives the user entity. The user
        // JSON, the id and the token all go into GlobalSetting before boxScreen, so the screen
        // starts with a signed-in user.
        val token = account()["token"].asString
        val entity = loggedIn(token)
        GlobalSetting.user = Gson().toJson(entity)
        GlobalSetting.userId = entity.id
        GlobalSetting.token = token
        return token
    }

    /** The box as its host starts it: IntentBuilder.startParentActivity, then FragmentParentActivity. */
    private fun boxScreen(): FragmentParentActivity {
        val app: Application = RuntimeEnvironment.getApplication()
        // Under Robolectric, starting an activity only records its Intent. nextStartedActivity
        // takes that Intent back, so the screen is built with the exact extras the host sends,
        // including which fragment to show.
        IntentBuilder.Builder().startParentActivity(app as Context, BoxFragment::class.java)
        val intent = shadowOf(app).nextStartedActivity
        // setup() takes the activity through create, start and resume and makes it visible. The
        // idle afterwards lets the work it posted run.
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get()
        idle()
        return screen
    }

    /**
     * Reads only the rows the RecyclerView has attached after layout, so names past the visible
     * area are not returned. Rows without a tvTitle view are dropped by mapNotNull.
     */
    private fun shownNames(screen: FragmentParentActivity): List<String> {
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        list.laidOut()
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle)?.text?.toString() }
    }

    @Test
    fun boxListsTheFoldersTheServerHoldsBehindItsPassword() {
        val token = signIn()
        // A folder in the account's root (parentId "0"), made before the screen opens so the
        // listing after unlocking can return it.
        post("/cmsprovider/v1.2/cloud/addFolder", JsonObject().apply {
            addProperty("fileName", "Holiday"); addProperty("parentId", "0")
        }, token)
        // Set before boxScreen so the box opens behind its lock with this password.
        GlobalSetting.diskPassword = "2468"

        val screen = boxScreen()
        val lock = screen.findViewById<View>(R.id.llLock)
        assertEquals(View.VISIBLE, lock.visibility)

        // a wrong password is refused and the box stays locked
        screen.findViewById<EditText>(R.id.etPassword).setText("1111")
        tap(screen.findViewById(R.id.button))
        // A wrong password gives the not-correct toast and leaves the lock view visible.
        assertEquals(screen.getString(R.string.text_password_not_correct), ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, lock.visibility)

        screen.findViewById<EditText>(R.id.etPassword).setText("2468")
        tap(screen.findViewById(R.id.button))
        // The right password hides the lock entirely (GONE), not just makes it invisible.
        assertEquals(View.GONE, lock.visibility)

        // The folder list only loads after unlocking, so the test polls until the row's title
        // appears among the attached rows.
        until("the box's folders") { shownNames(screen).contains("Holiday") }
        assertTrue(shownNames(screen).contains("Holiday"))
    }
}
