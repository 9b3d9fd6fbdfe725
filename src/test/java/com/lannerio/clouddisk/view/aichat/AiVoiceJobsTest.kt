/*
 * Checks that a role made with the speech flag set answers with both text and audio. It seeds that
 * role and a signed-in member account on the stub server. It then opens the AI tab's recommended
 * page, picks the role and sends a question. It waits on the chat view model's last message for
 * its audio map to finish, then compares the content with AiChatApi.answer and checks that the
 * audio data and duration are present.
 */
package com.lannerio.clouddisk.view.aichat

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.stubserver.AiChatApi
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** A role that answers aloud (the audio stream calls) shows its answer with the answer's speech. */
@RunWith(RobolectricTestRunner::class)
class AiVoiceJobsTest : ServerJobTest() {
    @Test
    fun aVoiceRoleAnswersWithTextAndSpeech() {
        // The third argument true marks the role as one that answers aloud.
        server.store().addAiPrompt("Narrator", "Reads aloud", true)
        launchedBefore()
        val me = registered()
        // Made a member on the server before signing in, so the question is not refused.
        server.store().setMember(me.id!!, true)
        signIn(loggedIn(me.token!!))
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(3, false)
        idle()
        val tab = main.supportFragmentManager.fragments.filterIsInstance<AiChatTabFragment>().first()
        tab.requireView().findViewById<ViewPager>(R.id.viewPager).setCurrentItem(1, false)
        idle()
        val recommend = tab.childFragmentManager.fragments.filterIsInstance<AiChatRecommendFragment>().first()
        val list = recommend.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until("the roles") { (list.adapter?.itemCount ?: 0) == 1 }
        // The list is laid out first so the row's view holder exists to tap.
        tap(list.laidOut().findViewHolderForAdapterPosition(0)!!.itemView)
        val chat = nextScreen()
        chat.findViewById<EditText>(R.id.etContent).setText("the sea")
        chat.findViewById<View>(R.id.ivSend).tap()
        val model = chat.supportFragmentManager.fragments.filterIsInstance<AiChatFragment>().first().mViewModel
        // Waits until the last message's audio map holds "end" under key "1".
        until("the spoken answer") { model.messageList.lastOrNull()?.audioBase64Map?.get("1") == "end" }
        val answer = model.messageList.last()
        assertEquals(AiChatApi.answer("the sea"), answer.content)
        // Key "0" must hold non-empty audio data, and the duration must be positive.
        assertTrue(answer.audioBase64Map!!["0"]!!.isNotEmpty() && answer.audio_duration > 0)
    }
}
