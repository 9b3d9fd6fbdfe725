package com.lannerio.clouddisk.ui.message

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.gson.Gson
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.stubserver.ResourcesApi
import com.lannerio.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Issue 18: the interactions list (others' comments on my resources and replies to my comments). */
@RunWith(RobolectricTestRunner::class)
class InteractiveMessageJobsTest {
    private lateinit var server: StubServer

    @Before
    fun startServer() {
        server = StubServer.start(0, null)
        System.setProperty("clouddisk.server", server.baseUrl())
    }

    @After
    fun stopServer() {
        System.clearProperty("clouddisk.server")
        com.lannerio.clouddisk.settleRequests()
        server.stop()
        com.lannerio.clouddisk.settleRequests()
        org.greenrobot.eventbus.EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun texts(v: View): List<String> = when {
        v is TextView && v.isShown -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun until(screen: Activity, done: () -> Boolean) {
        for (i in 0 until 500) {
            idle()
            if (done()) return
            Thread.sleep(20)
        }
        throw AssertionError("timed out; toast: " + ShadowToast.getTextOfLatestToast() + " " + texts(screen.window.decorView))
    }

    private fun account(): UserEntity = runBlocking {
        val c = ServiceFactory.apiService.getImageCaptcha(hashMapOf("width" to 180, "height" to 60)).data!!
        ServiceFactory.apiService.userRegister(
            hashMapOf("captcha_id" to c.captcha_id, "captcha_code" to server.store().captchaCode(c.captcha_id))
        ).data!!
    }.also { signIn(it) }

    private fun signIn(u: UserEntity) {
        GlobalSetting.user = Gson().toJson(u)
        GlobalSetting.userId = u.id
        GlobalSetting.token = u.token
    }

    @Test
    fun othersCommentsAndRepliesAreListedAsInteractions() {
        val me = account()
        val article = ResourcesApi.of(server).publish(me.id, 1, "Holiday photos", "All of them", 0, null)
        val mine = runBlocking { ServiceFactory.apiService.postComment(hashMapOf("articleId" to article, "content" to "Enjoy")).data!! }
        account()
        runBlocking {
            ServiceFactory.apiService.postComment(hashMapOf("articleId" to article, "content" to "Great resource"))
            ServiceFactory.apiService.postCommentReply(hashMapOf("articleId" to article, "content" to "Thank you", "parentId" to mine.id))
        }
        signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        IntentBuilder.Builder().startParentActivity(main, InteractiveMessageFragment::class.java)
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Newest first: the reply under my comment, then the comment on my resource; my own comment is none.
        until(screen) { texts(screen.window.decorView).count { it == "Holiday photos" } == 2 }
        val shown = texts(screen.window.decorView)
        val lines = shown.filter { it.endsWith("Thank you") || it.endsWith("Great resource") }
        assertEquals(shown.toString(), 2, lines.size)
        assertTrue(shown.toString(), lines[0].endsWith("Thank you") && lines[1].endsWith("Great resource"))
        assertTrue(shown.toString(), shown.any { it.endsWith("Enjoy") })
    }
}
