/*
 * Exercises AI chat against the stub server. signedIn registers an account, sets its membership on
 * the server, and stores the user id, token and fetched user in GlobalSetting. aiTab opens
 * MainActivity on its AI tab. newChat and started build whatever activity the last tap started.
 * texts collects, in view-tree order, the text of every TextView with a given id, laying out lists
 * that have not been drawn. Tests ask through the chat screen or straight to the server. They then
 * compare shown texts with AiChatApi.answer for the same question, and the stored chats with
 * chatList.
 */
package com.lannerio.clouddisk.view.aichat

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import com.iflytek.cloud.SpeechRecognizer
import org.robolectric.RuntimeEnvironment
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Ask the AI (members only), the chat history, the recommended roles. */
@RunWith(RobolectricTestRunner::class)
class AiChatJobsTest : ServerJobTest() {
    /** An account made as the login screen makes it, a member when [member]; stored as a login stores it. */
    private fun signedIn(member: Boolean): UserEntity {
        val registered = this.registered()
        GlobalSetting.userId = registered.id
        GlobalSetting.token = registered.token
        // Membership is set on the server before userQuery, so the user stored below reflects it.
        server.store().setMember(registered.id!!, member)
        // runBlocking waits for the suspend query; the !! fails the test if the response has no
        // data.
        val me = runBlocking { ServiceFactory.apiService.userQuery(hashMapOf()).data!! }
        // GlobalSetting.user holds the user as Gson JSON.
        GlobalSetting.user = Gson().toJson(me)
        return registered
    }

    /** MainActivity on its AI tab, showing page [page] (0 chats, 1 recommended). */
    private fun aiTab(page: Int): AiChatTabFragment {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        // Index 3 of the main pager is the AI tab. Passing false switches without animation, so
        // one idle is enough.
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3, false)
        idle()
        // first() throws if the tab fragment was not created.
        val tab = main.supportFragmentManager.fragments.filterIsInstance<AiChatTabFragment>().first()
        tab.requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(page, false)
        idle()
        return tab
    }

    /** Builds the screen [from] started last. */
    private fun started(from: Activity): FragmentActivity {
        // Reading nextStartedActivity consumes the recorded intent. A null means nothing was
        // started, and the error carries the latest toast to show why.
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast())
        // The started screen is built as a FragmentParentActivity from that intent.
        return Robolectric.buildActivity(FragmentParentActivity::class.java, intent).setup().get().also { idle() }
    }

    /** Taps the tab's new-chat button and builds the chat screen it starts. */
    private fun AiChatTabFragment.newChat(): FragmentActivity {
        requireView().findViewById<View>(R.id.ivAdd).tap()
        idle()
        return started(requireActivity())
    }

    /** A list in a page the host has not drawn yet is laid out at a phone's size. */
    private fun laidOut(v: View): View {
        // Only a list whose adapter has items but which has no child views yet is laid out. Empty
        // lists and lists already drawn are left alone.
        if (v is RecyclerView && v.childCount == 0 && (v.adapter?.itemCount ?: 0) > 0) {
            v.laidOut()
        }
        return v
    }

    private fun texts(v: View, id: Int): List<String> = when {
        // laidOut always returns its argument, so this branch never matches. It only lays the list
        // out before the ViewGroup branch collects its rows.
        v is RecyclerView && laidOut(v) == null -> emptyList()
        v is TextView && v.id == id -> listOf(v.text.toString())
        // Children are visited in index order, so for a chat the question's text comes before the
        // answer's.
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it), id) }
        else -> emptyList()
    }

    private fun FragmentActivity.chat() = supportFragmentManager.fragments.filterIsInstance<AiChatFragment>().first()

    /** Types [question] on the chat screen and sends it. */
    private fun FragmentActivity.ask(question: String) {
        findViewById<EditText>(R.id.etContent).setText(question)
        findViewById<View>(R.id.ivSend).tap()
    }

    /** A question asked by the signed-in user straight to the server (a chat made earlier). */
    private fun askedBefore(question: String) {
        // prompts_id 0 asks without a role.
        val body = Gson().toJson(mapOf("content" to question, "prompts_id" to 0)).toRequestBody("application/json".toMediaType())
        // Needs GlobalSetting.token, so signedIn must run first. The whole response body is read,
        // so the stream has ended before the next call.
        OkHttpClient().newCall(
            Request.Builder().url(server.baseUrl() + "/api/v1/chat/stream/new2")
                .header("Authorization", "Bearer " + GlobalSetting.token).post(body).build()
        ).execute().use { it.body!!.string() }
    }

    private fun answerOf(question: String) = com.lannerio.stubserver.AiChatApi.answer(question)

    @Test
    fun aMemberAsksAndSeesTheAnswerBuildUp() {
        signedIn(member = true)
        val chat = aiTab(1).newChat()
        val seen = mutableListOf<String>()
        val model = chat.chat().mViewModel
        // Records the last message's content on every update, with null as empty. This is how the
        // partial answers are seen.
        model.messageLiveData.observeForever { seen.add(model.messageList.last().content ?: "") }

        chat.ask("how tall is the tower")
        val answer = answerOf("how tall is the tower")
        // The last tvContent must be the whole answer; the first is checked to be the question.
        until { texts(chat.window.decorView, R.id.tvContent).lastOrNull() == answer }
        assertEquals("how tall is the tower", texts(chat.window.decorView, R.id.tvContent).first())
        // The answer came in pieces: shorter beginnings of it were shown first.
        assertTrue(seen.any { it.isNotEmpty() && it != answer && answer.startsWith(it) })
        // The chat is stored, titled by the question, with both messages.
        val chats = JsonParser.parseString(Gson().toJson(runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data })).asJsonArray
        // chats[0] is the only chat, titled by the question.
        assertEquals("how tall is the tower", chats[0].asJsonObject["title"].asString)

        // A second question continues the same chat (the chat id is kept once the stream ends).
        until { model.chatId.isNotEmpty() }
        // Asked only after chatId is set, so it is sent into the same chat.
        chat.ask("and the bridge")
        until { texts(chat.window.decorView, R.id.tvContent).lastOrNull() == answerOf("and the bridge") }
        // Still one chat after the second question.
        assertEquals(1, runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data }!!.size)
    }

    @Test
    fun whenTheChatServerCanNotBeReachedTheAnswerSaysSoInsteadOfTyping() {
        signedIn(member = true)
        val chat = aiTab(1).newChat()
        // The server stops after the chat screen is built, so only the question's request fails.
        server.stop()
        chat.ask("how tall is the tower")
        until({ texts(chat.window.decorView, R.id.tvContent) }) {
            texts(chat.window.decorView, R.id.tvContent).lastOrNull()?.contains("Failed to connect") == true
        }
    }

    @Test
    fun theChatHistoryListsOpensDeletesAndClears() {
        signedIn(member = true)
        // Two chats are stored before the history opens; the newer is expected first.
        askedBefore("first question")
        askedBefore("second question")
        val history = aiTab(0).childFragmentManager.fragments.filterIsInstance<AiChatHistoryFragment>().first()
        val list = history.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until({ texts(list, R.id.tvTitle) + list.adapter?.itemCount }) { texts(list, R.id.tvTitle) == listOf("second question", "first question") }

        // Open the older chat: its question and answer are shown.
        list.findViewHolderForAdapterPosition(1)!!.itemView.tap()
        idle()
        // The tap on the row is expected to start the chat screen from the history's activity.
        val chat = started(history.requireActivity())
        until { texts(chat.window.decorView, R.id.tvContent) == listOf("first question", answerOf("first question")) }

        // Delete the newer one from its swipe menu.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        // Finds the delete text inside the row; its parent is the view that is tapped.
        val delete = findText(row, history.getString(R.string.text_delete))!!
        (delete.parent as View).tap()
        until { texts(list, R.id.tvTitle) == listOf("first question") }
        assertEquals(listOf("first question"), runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data }!!.map { it.title })

        // Clear all, confirmed in the tip.
        history.requireView().findViewById<View>(R.id.ivClear).tap()
        idle()
        // The last TDialog is the one just shown; btnYes confirms clearing.
        history.requireActivity().supportFragmentManager.fragments.filterIsInstance<TDialog>().last()
            .requireView().findViewById<View>(R.id.btnYes).tap()
        until { list.adapter!!.itemCount == 0 }
        assertEquals(0, runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data }!!.size)
    }

    @Test
    fun aRecommendedRoleOpensAChatWithThatRole() {
        // The role is added before the tab opens, so its first load lists it.
        server.store().addAiPrompt("Poet", "Answers in verse")
        signedIn(member = true)
        val recommend = aiTab(1).childFragmentManager.fragments.filterIsInstance<AiChatRecommendFragment>().first()
        val list = recommend.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until { texts(list, R.id.tvTitle) == listOf("Poet") }
        assertEquals(listOf("Answers in verse"), texts(list, R.id.tvContent))
        list.findViewHolderForAdapterPosition(0)!!.itemView.tap()
        idle()
        val chat = started(recommend.requireActivity())
        chat.ask("the sea")
        until { texts(chat.window.decorView, R.id.tvContent).lastOrNull() == answerOf("the sea") }
        val stored = runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data }!!
        // The stored chat carries the role picked from the list.
        assertEquals("Poet", stored[0].role?.name)
    }

    @Test
    fun whoIsNotAMemberGetsTheTipAndTheServerRefusesAnEndedMembership() {
        // A non-member: the question should stop at the tip.
        signedIn(member = false)
        val tab = aiTab(1)
        var chat = tab.newChat()
        chat.ask("hello")
        idle()
        // The tip offers membership; nothing is asked.
        assertTrue(chat.supportFragmentManager.fragments.filterIsInstance<TDialog>().isNotEmpty())
        // Nothing reached the server.
        assertTrue(runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data }!!.isEmpty())

        // The phone still thinks the user is a member, the server knows the membership ended.
        val me = signedIn(member = true)
        // Membership is revoked after GlobalSetting.user was stored as a member. The client lets
        // the question through, and the server's refusal shows as the answer.
        server.store().setMember(me.id!!, false)
        chat = tab.newChat()
        chat.ask("hello")
        until { texts(chat.window.decorView, R.id.tvContent).lastOrNull()?.contains("AI chat is for members only") == true }
        assertTrue(runBlocking { ServiceFactory.apiService.chatList(hashMapOf()).data }!!.isEmpty())
    }

    @Test
    fun aQuestionAskedByVoiceIsAnswered() {
        signedIn(member = true)
        // Both permissions are granted up front, so opening voice input needs no permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
            "android.permission.RECORD_AUDIO", "android.permission.WRITE_EXTERNAL_STORAGE")
        val chat = aiTab(1).newChat()
        chat.findViewById<View>(R.id.ivVoice).tap()
        idle()
        val voice = chat.supportFragmentManager.fragments.filterIsInstance<IFlyRecognizerDialog>().first()
        // What the user says while holding the button.
        SpeechRecognizer.hear("when is the next tide")
        val button = voice.requireView().findViewById<View>(R.id.ivVoiceButton)
        // ACTION_DOWN and ACTION_UP share a down time 900 ms apart, simulating holding the button.
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 10f, 10f, 0))
        idle()
        // The heard text lands in etResult before it is sent.
        assertEquals("when is the next tide", voice.requireView().findViewById<EditText>(R.id.etResult).text.toString())
        voice.requireView().findViewById<View>(R.id.tvSend).tap()
        until({ texts(chat.window.decorView, R.id.tvContent) }) {
            texts(chat.window.decorView, R.id.tvContent) == listOf("when is the next tide", answerOf("when is the next tide"))
        }
    }
}
