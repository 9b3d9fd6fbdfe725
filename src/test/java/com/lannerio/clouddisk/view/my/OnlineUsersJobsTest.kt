/*
 * Opens the online users fragment inside FragmentParentActivity the way the app does, through
 * IntentBuilder. It then waits for the fragment's list to name two accounts registered on the
 * server. Both accounts are made first, and the second becomes the signed-in user through
 * GlobalSetting before the activity starts. Checking is done by polling the visible rows, so only
 * rows laid out on screen count.
 */
package com.lannerio.clouddisk.view.my

import android.app.Application
import android.content.Context
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The older online users list (view/my OnlineUsersFragment), run from its host FragmentParentActivity. */
@RunWith(RobolectricTestRunner::class)
class OnlineUsersJobsTest : ServerJobTest() {
    /**
     * Each idle advances the main looper by 50 ms of virtual time, so posted and delayed
     * main-thread work runs.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))

    /** A new account on the server, logged in; returns the user as the app reads it. */
    private fun register(): UserEntity {
        val token = account()["token"].asString
        // The user returned by loggedIn is given the token from account(), so the session set in
        // the test carries it.
        return loggedIn(token).also { it.token = token }
    }

    private fun shownNames(list: RecyclerView): List<String> {
        list.laidOut()
        // Only attached children are read, not adapter items. Rows without a tvName view are
        // skipped rather than failing.
        return (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.tvName)?.text?.toString() }
    }

    @Test
    fun onlineUsersListsTheUsersTheServerHolds() {
        val other = register()
        val me = register()
        GlobalSetting.user = Gson().toJson(me)
        GlobalSetting.userId = me.id
        GlobalSetting.token = me.token

        val app: Application = RuntimeEnvironment.getApplication()
        IntentBuilder.Builder().startParentActivity(app as Context, OnlineUsersFragment::class.java)
        // startParentActivity records an intent on the application. The shadow's
        // nextStartedActivity takes that intent, and the activity is built with it so it hosts the
        // fragment the intent names.
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recyclerView)
        // Runs up to 200 rounds of a 50 ms looper step plus a 25 ms real sleep. The sleep gives
        // work off the main thread time to answer, and the early return ends the test as soon as
        // both names are shown.
        repeat(200) {
            idle()
            val names = shownNames(list)
            if (names.contains(other.nickname) && names.contains(me.nickname)) return
            Thread.sleep(25)
        }
        fail("online users not shown: ${shownNames(list)}")
    }
}
