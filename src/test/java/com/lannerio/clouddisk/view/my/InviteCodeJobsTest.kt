/*
 * Checks one path end to end. It asks the server for the account's invite code directly, opens the
 * main screen, moves its pager to page index 4 and taps the invite-friends row. It then expects
 * the next screen's tvInviteCode view to be shown with that code formatted through the invate_code
 * string.
 */
package com.lannerio.clouddisk.view.my

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.view.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The invite page the My tab opens shows the invite code the server keeps for the account. */
@RunWith(RobolectricTestRunner::class)
class InviteCodeJobsTest : ServerJobTest() {
    @Test
    fun theInvitePageShowsMyCode() {
        launchedBefore()
        val me = signedIn()
        val code = post("/cmsprovider/v2.0/user/inviteInfo", mapOf<String, Any?>(), me.token)["data"].asJsonObject["inviteCode"].asString
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        idle()
        val entry = findText(main.window.decorView.laidOut(), main.getString(R.string.text_invate_friends))!!
        // The invite text sits inside a list row. Walking up its parents to the view whose parent
        // is the RecyclerView finds the row itself, so the tap lands on the row. If no ancestor
        // sits in a RecyclerView, first throws and the test fails.
        tap(generateSequence(entry as View) { it.parent as? View }.first { it.parent is RecyclerView })
        val page = nextScreen()
        val shown = page.findViewById<TextView>(R.id.tvInviteCode)
        assertTrue(shown.isShown)
        assertEquals(page.getString(R.string.invate_code, code), shown.text.toString())
    }
}
