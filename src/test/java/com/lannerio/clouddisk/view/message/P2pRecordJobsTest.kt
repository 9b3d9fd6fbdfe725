/*
 * Drives a real chat against the stub server and then checks the older main screen's chat record
 * list. The steps are: register a peer and sign in, open SessionActivity for the peer from
 * MainActivity, and send one message. Then tap llMessage to reach the records page. Each screen is
 * built by hand from the intent the previous screen started, so the steps must run in this order.
 * The first row must show the peer's nickname and the text that was sent.
 */
package com.lannerio.clouddisk.view.message

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.framework.core.base.FragmentParentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The older main screen's chat records show the other user's name and the last message's text. */
@RunWith(RobolectricTestRunner::class)
class P2pRecordJobsTest : ServerJobTest() {
    @Test
    fun theRecordListShowsThePeersNameAndTheMessageText() {
        val peer = registered()
        signedIn()
        val older = Robolectric.buildActivity(com.lannerio.clouddisk.view.MainActivity::class.java).create().start().get()
        idle()
        SessionActivity.start(older, peer)
        val chat = Robolectric.buildActivity(SessionActivity::class.java, shadowOf(older).nextStartedActivity).setup().get()
        // The send waits until the view model's record LiveData holds a value, so the message goes
        // to a chat record the server has already created.
        until("the chat's record") { chat.mViewModel.chatCreateRecordLiveData.value != null }
        chat.findViewById<EditText>(R.id.editText).setText("See you at noon")
        chat.findViewById<View>(R.id.emotionSend).tap()
        // The records page is opened only after the send result arrives, so the list can include
        // this message.
        until("the sent message") { chat.mViewModel.chatSendMsgLiveData.value != null }

        older.findViewById<View>(R.id.llMessage).tap()
        idle()
        // The records page is a FragmentParentActivity built from the intent the llMessage tap
        // left on the main activity's shadow.
        val records = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(older).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        // laidOut runs on every poll so that rows bound from the loaded records become child views
        // that getChildAt can return.
        until("the record") { list.laidOut().childCount > 0 }
        val row = list.getChildAt(0)
        assertEquals(peer.nickname, row.findViewById<TextView>(R.id.tvName).text.toString())
        assertEquals("See you at noon", row.findViewById<TextView>(R.id.tvContent).text.toString())
    }
}
