/*
 * Covers messaging against the server: bulletins and system messages from the My tab, startup
 * notices, customer-service chat with text and a photo, blocking and allowing users, peer chat
 * through the in-process node, and refusals by the server. MessagesApi seeds and reads the
 * server's message state directly, while the tests act through the app's API or its views. Lookups
 * use textView and row, which find shown text by its exact value and climb up to its list row. The
 * until here reports the text of the activity in shown, which is only set in two tests and is
 * otherwise null.
 */
package com.lannerio.clouddisk.view.message

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.black.BlackListTabFragment
import com.lannerio.clouddisk.view.my.message.MessageTabFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.stubserver.MessagesApi
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import android.view.KeyEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonParser
import com.lannerio.clouddisk.api.ApiServiceIpfs
import com.lannerio.clouddisk.entity.MessageContentEntity
import com.lannerio.clouddisk.view.my.black.AddWhiteListFragment

/** System messages and notices, the startup notices, customer service and block/allow lists. */
@RunWith(RobolectricTestRunner::class)
class MessagesJobsTest : ServerJobTest() {
    private lateinit var messages: MessagesApi

    @Before
    fun setUp() {
        messages = MessagesApi.of(server)
    }

    /**
     * Set before waits whose failures should list that screen's text; null means the waits report
     * nothing.
     */
    private var shown: Activity? = null

    private fun until(done: () -> Boolean) = until({ shown?.let { texts(it.window.decorView) } }, done)

    /**
     * Unlike a filter on visibility, hidden TextViews are kept here but marked "(hidden)", so a
     * report also shows text that exists but is not visible.
     */
    private fun texts(v: View): List<String> = when {
        v is TextView -> listOf(v.text.toString() + (if (v.isShown) "" else "(hidden)"))
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /** An account logged in by phone, as the phone login screen does it (sending a message needs a phone). */
    private fun phoneAccount(phone: String): UserEntity = runBlocking {
        // Asks the server for a code, reads it back from its store and logs in with it, like the
        // phone login screen.
        ServiceFactory.apiService.loginVerifyCode(hashMapOf("phone" to phone))
        ServiceFactory.apiService.phoneLogin(hashMapOf("phone" to phone, "code" to server.store().smsCode(phone))).data!!
    }.also { signIn(it) }

    private fun main(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }

    /**
     * Throws with the last toast, which often says why a screen did not start.
     */
    private fun started(from: Activity): Intent = shadowOf(from).nextStartedActivity
        ?: throw AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast())

    private fun parent(intent: Intent): FragmentActivity =
        Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get().also { idle() }

    /** A fragment screen as IntentBuilder starts it from [from]. */
    private fun host(from: Activity, clazz: Class<out Fragment>): FragmentActivity {
        IntentBuilder.Builder().startParentActivity(from, clazz)
        return parent(started(from))
    }

    /**
     * Depth-first, the first shown TextView whose text equals text exactly; null if none.
     */
    private fun textView(v: View, text: String): TextView? = when {
        v is TextView && v.text.toString() == text && v.isShown -> v
        v is ViewGroup -> (0 until v.childCount).asSequence().mapNotNull { textView(v.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    /** The list row holding [v]. */
    private fun row(v: View): View = generateSequence(v) { it.parent as? View }.first { it.parent is androidx.recyclerview.widget.RecyclerView }

    private fun Activity.root(): View = window.decorView

    /**
     * The unread count the main screen polls, read straight from the API.
     */
    private fun unread(): Int = runBlocking { ServiceFactory.apiService.messageUnreadNum().data!!.messageCount }

    @Test
    fun systemMessagesAndNoticesAreListedAndReadFromTheMyTab() {
        val me = signedIn()
        messages.addBulletin("Maintenance tonight", "The disk is read-only from 2 to 3.")
        messages.addSystemMessage(me.id, "Welcome", "Your disk is ready.", null)
        messages.addSystemMessage(null, "New version", "Version 2 is out.", null)
        // Three items are seeded, and the count is 2.
        assertEquals(2, unread())

        val main = main()
        // Page 4 is the My tab, which holds the message button.
        main.findViewById<ViewPager>(R.id.viewPager).currentItem = 4
        idle()
        main.findViewById<View>(R.id.ivMessage).tap()
        idle()
        val screen = parent(started(main))
        assertEquals(MessageTabFragment::class.java, screen.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        // The announcements page comes first.
        until { textView(screen.root(), "Maintenance tonight") != null }
        assertNotNull(textView(screen.root(), "The disk is read-only from 2 to 3."))
        // Showing the announcements leaves the count at 2.
        assertEquals(2, unread())

        screen.findViewById<ViewPager>(R.id.viewPager).currentItem = 1
        until { textView(screen.root(), "Welcome") != null }
        assertNotNull(textView(screen.root(), "Version 2 is out."))
        // Listed is read: the count the main screen polls goes down.
        assertEquals(0, unread())
    }

    @Test
    fun startupNoticesShowOnceWithTheirCountdownOneAfterTheOther() {
        signedIn()
        // Two notices, to be shown as tabs in one dialog.
        server.store().addNotice("Spring sale", "bafkreispring", 600, 800)
        server.store().addNotice("New servers", "bafkreiservers", 600, 800)
        val main = main()
        // The notice is the dialog with a text (the start may show other dialogs too).
        fun notice() = main.supportFragmentManager.fragments.filterIsInstance<TDialog>().mapNotNull { it.view }
            .firstOrNull { it.findViewById<View>(R.id.tv_des) != null }
        until { notice() != null }
        val dialog = notice()!!
        assertEquals("Spring sale", dialog.findViewById<TextView>(R.id.tv_des).text.toString())
        // Two seconds for the countdown to write its time text.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2))
        assertTrue(dialog.findViewById<TextView>(R.id.tv_time).text.isNotEmpty())
        // The second notice's tab shows it.
        row(textView(dialog, "New servers")!!).performClick()
        idle()
        assertEquals("New servers", dialog.findViewById<TextView>(R.id.tv_des).text.toString())
        dialog.findViewById<View>(R.id.iv_close).tap()
        idle()

        // Shown once: the next start shows no notice.
        val again = main()
        // No dialog with a notice text exists on the second start.
        assertTrue(again.supportFragmentManager.fragments.filterIsInstance<TDialog>().none { it.view?.findViewById<View>(R.id.tv_des) != null })
    }

    @Test
    fun chatWithCustomerServiceFromTheRecordList() {
        // A phone account, because sending a message needs a phone.
        val me = phoneAccount("13900000001")
        val service = messages.addCustomerService("Helpdesk")
        // The service's reply makes the record list show a conversation.
        messages.reply(service, me.id, "Hello, how can we help?")
        val records = host(main(), CustomerServiceRecordFragment::class.java)
        until { textView(records.root(), "Helpdesk") != null }
        assertNotNull(textView(records.root(), "Hello, how can we help?"))
        // A "1" is shown on the record, matching the one reply.
        assertNotNull(textView(records.root(), "1"))
        row(textView(records.root(), "Helpdesk")!!).performClick()
        idle()
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, started(records)).setup().get()
        until { textView(chat.root(), "Hello, how can we help?") != null }
        chat.findViewById<EditText>(R.id.etContent).setText("My upload is stuck")
        chat.findViewById<View>(R.id.tvSend).tap()
        // The service's reply and mine make 2 entries in the conversation.
        until { messages.conversation(me.id, service).size == 2 }
        until { textView(chat.root(), "My upload is stuck") != null }
        // Entry [1][0] is the sender id, which must be me.
        assertEquals(me.id, messages.conversation(me.id, service)[1][0])

        messages.reply(service, me.id, "Try again now")
        // The screen polls the unread messages every 10 s.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        until { textView(chat.root(), "Try again now") != null }
    }

    @Test
    fun sendAPhotoToCustomerService() {
        val me = phoneAccount("13900000002")
        val service = messages.addCustomerService("Helpdesk")
        messages.reply(service, me.id, "Send us a screenshot")
        val records = host(main(), CustomerServiceRecordFragment::class.java)
        until { textView(records.root(), "Helpdesk") != null }
        row(textView(records.root(), "Helpdesk")!!).performClick()
        idle()
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, started(records)).setup().get()
        until { textView(chat.root(), "Send us a screenshot") != null }
        val list = chat.findViewById<RecyclerView>(R.id.recyclerView)
        // Only the service's message is listed before the photo.
        assertEquals(1, list.adapter?.itemCount)
        val png = java.io.File(chat.cacheDir, "screenshot.png")
        // Writes a 30×20 PNG to the cache, which serves as the picked picture.
        png.outputStream().use { android.graphics.Bitmap.createBitmap(30, 20, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it) }
        chat.findViewById<View>(R.id.chatFunctionPicture).tap()
        val pick = shadowOf(chat).nextStartedActivityForResult!!
        // Answers the picture picker's request as a gallery would, with the file's uri.
        shadowOf(chat).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(android.net.Uri.fromFile(png)))
        until { messages.conversation(me.id, service).size == 2 }
        // The second entry's content is JSON naming the uploaded file's cid.
        val sent = JsonParser.parseString(messages.conversation(me.id, service)[1][1]).asJsonObject
        // The server's block for that cid holds exactly the PNG's bytes.
        assertTrue(png.readBytes().contentEquals(server.store().block(sent.get("fileCid").asString)))
        until { list.adapter?.itemCount == 2 }
    }

    @Test
    fun blockAUserFromTheChatAndSeeItOnTheBlacklist() {
        val other = registered()
        val me = signedIn()
        val main = main()
        // Opens a chat with the other user by id, nickname and picture.
        ConversationActivity.start(main, other.id, other.nickname, other.img)
        val chat = Robolectric.buildActivity(ConversationActivity::class.java, started(main)).setup().get()
        idle()
        // The title's "block" button, then yes in the tip dialog.
        textView(chat.root(), chat.getString(R.string.text_defriend))!!.tap()
        idle()
        // The newest TDialog is the block confirmation.
        chat.supportFragmentManager.fragments.filterIsInstance<TDialog>().last().requireView().findViewById<View>(R.id.btnYes).tap()
        // listed with true reads my blacklist on the server.
        until { messages.listed(me.id, true).contains(other.id) }

        val lists = host(chat, BlackListTabFragment::class.java)
        shown = lists
        until { textView(lists.root(), other.nickname!!) != null }
        // The blacklist holds only the blocked user.
        assertEquals(setOf(other.id), messages.listed(me.id, true))

    }

    @Test
    fun allowUsersOnTheWhitelistAndRemoveThem() {
        val friend = registered()
        val me = signedIn()
        val lists = host(main(), BlackListTabFragment::class.java)
        lists.findViewById<View>(R.id.tvWhiteList).tap()
        until { lists.findViewById<ViewPager>(R.id.viewPager).currentItem == 1 }
        // The tab fragment's add button starts the whitelist search screen.
        lists.supportFragmentManager.fragments.filterIsInstance<BlackListTabFragment>().single().titleRightAdd!!.tap()
        idle()
        val add = parent(started(lists))
        assertEquals(AddWhiteListFragment::class.java, add.intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT))
        val search = add.findViewById<EditText>(R.id.tvSearch)
        search.setText(friend.nickname)
        // Enter runs the search.
        search.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
        val found = add.findViewById<RecyclerView>(R.id.recyclerView)
        until { textView(found, friend.nickname!!) != null }
        row(textView(found, friend.nickname!!)!!).performClick()
        idle()
        add.findViewById<View>(R.id.tvAdd).tap()
        // The add screen closes itself once the add is done.
        until { add.isFinishing }
        // listed with false reads my whitelist.
        assertEquals(setOf(friend.id), messages.listed(me.id, false))
        // The whitelist page reloads with the friend on it; its swipe menu removes them.
        until { textView(lists.root(), friend.nickname!!) != null }
        (textView(lists.root(), lists.getString(R.string.text_remove_whitelist))!!.parent as View).performClick()
        // The swipe menu's remove leaves the server's whitelist empty.
        until { messages.listed(me.id, false).isEmpty() }
        until { textView(lists.root(), friend.nickname!!) == null }
    }

    @Test
    fun theKeyboardsSearchKeyFindsUsersForTheWhitelist() {
        val friend = registered()
        signedIn()
        val add = host(main(), AddWhiteListFragment::class.java)
        val search = add.findViewById<EditText>(R.id.tvSearch)
        search.setText(friend.nickname)
        // The keyboard's search action runs the search, as Enter does.
        search.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH)
        until { textView(add.findViewById(R.id.recyclerView), friend.nickname!!) != null }
    }

    /** What the peer's own node does: it is the same in-process node the app talks to. */
    private fun peerSends(from: UserEntity, to: UserEntity, text: String): String {
        val node = ApiServiceIpfs.instance
        val record = JsonParser.parseString(node.chatCreateRecord(null, Gson().toJson(mapOf("fromId" to from.id, "toId" to to.id, "token" to from.token))))
            .asJsonObject["data"].asJsonObject["id"].asString
        node.chatSendMsg(null, Gson().toJson(mapOf("fromId" to from.id, "toId" to to.id, "token" to from.token, "recordId" to record,
            "contentType" to 1, "content" to Gson().toJson(MessageContentEntity(content = text)))), null)
        return record
    }

    @Test
    fun p2pChatFromTheOlderMainScreen() {
        val peer = registered()
        val me = signedIn()
        peerSends(peer, me, "Hello from the peer")
        // Only created and started, not resumed.
        val older = Robolectric.buildActivity(com.lannerio.clouddisk.view.MainActivity::class.java).create().start().get()
        idle()
        older.findViewById<View>(R.id.llMessage).tap()
        idle()
        val records = parent(started(older))
        val list = records.findViewById<RecyclerView>(R.id.recyclerView)
        until { list.childCount > 0 }
        // The first record is the peer's conversation.
        list.getChildAt(0).performClick()
        idle()
        val chat = Robolectric.buildActivity(SessionActivity::class.java, started(records)).setup().get()
        shown = chat
        until { textView(chat.root(), "Hello from the peer") != null }

        chat.findViewById<EditText>(R.id.editText).setText("Who is this?")
        chat.findViewById<View>(R.id.emotionSend).tap()
        // The peer is not listening: the node hands the message back and it goes to the chat server.
        until { messages.offlineFor(peer.id).size == 1 }
        assertTrue(messages.offlineFor(peer.id)[0][1].contains("Who is this?"))
        // Three seconds for the screen's delayed work to show the sent message.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3))
        until { textView(chat.root(), "Who is this?") != null }

        // The peer answers: the node pushes it to this screen through the listener.
        peerSends(peer, me, "Your old friend")
        until { textView(chat.root(), "Your old friend") != null }

        // The peer's app opens the chat: it takes its offline message from the server.
        signIn(peer)
        SessionActivity.start(chat, me)
        val peersChat = Robolectric.buildActivity(SessionActivity::class.java, started(chat)).setup().get()
        until { messages.offlineFor(peer.id).isEmpty() }
        until { textView(peersChat.root(), "Who is this?") != null }
    }

    @Test
    fun refusals() {
        val other = registered()
        val me = signedIn()
        runBlocking {
            // An empty message is refused.
            val empty = ServiceFactory.apiService.sendChat(hashMapOf("recipientId" to other.id, "content" to ""))
            // Only a non-200 code is required, not a particular one.
            assertTrue(empty.code != 200)
            // A blocked sender's message is refused.
            signIn(other)
            // The other user blocks me, so my next message to them must be refused.
            ServiceFactory.apiService.addBlacklist(hashMapOf("refuseUserId" to me.id, "refuseUserName" to me.nickname))
            signIn(me)
            val blocked = ServiceFactory.apiService.sendChat(hashMapOf("recipientId" to other.id, "content" to "hi"))
            assertTrue(blocked.code != 200)
            // Removing a user not on the list is refused.
            val missing = ServiceFactory.apiService.deleteBlacklists(hashMapOf("ids" to listOf(other.id)))
            assertTrue(missing.code != 200)
        }
        // None of the refused messages was stored.
        assertTrue(messages.conversation(me.id, other.id).isEmpty())
    }
}
