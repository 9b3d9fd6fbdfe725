/*
 * Drives the interactions screen against the server: each test seeds an article, comments and a
 * reply through the API while signed in as different accounts. It then signs back in as the
 * article's owner and opens InteractiveMessageFragment in a FragmentParentActivity, built from the
 * intent that the main screen recorded. The screen's visible text is gathered by texts and polled
 * through the inherited until. The first test reads the order and content of the rows. The second
 * taps a row's views and checks which fragment opens.
 */
package com.lannerio.clouddisk.ui.message

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.release.R
import com.lannerio.clouddisk.view.cloudresources.CloudResourcesDetailFragment
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.lannerio.stubserver.ResourcesApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The interactions list (others' comments on my resources and replies to my comments). */
@RunWith(RobolectricTestRunner::class)
class InteractiveMessageJobsTest : ServerJobTest() {
    /**
     * Binds the inherited until to one screen, handing it a lambda that recomputes the visible
     * texts on every call, while done decides when to stop.
     */
    private fun until(screen: Activity, done: () -> Boolean) = until({ texts(screen.window.decorView) }, done)

    /**
     * Walks the tree depth-first in child order, so the list follows the layout's order; the first
     * test's lines[0]/lines[1] check depends on that order, and TextViews that are not shown add
     * nothing.
     */
    private fun texts(v: View): List<String> = when {
        v is TextView && v.isShown -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun othersCommentsAndRepliesAreListedAsInteractions() {
        // The first account becomes the article's owner, "me"; signedIn leaves the API session on
        // it.
        val me = signedIn()
        // Price 0 and no files make this a free article in category 1; the returned id is what
        // comments and replies point at.
        val article = ResourcesApi.of(server).publish(me.id, 1, "Holiday photos", "All of them", 0, null)
        // Posted as me, so this comment is mine; its id becomes the reply's parentId below.
        val mine = runBlocking { ServiceFactory.apiService.postComment(hashMapOf("articleId" to article, "content" to "Enjoy")).data!! }
        // A second signedIn moves the API session to a fresh account, so the next comment and
        // reply come from someone else.
        signedIn()
        runBlocking {
            ServiceFactory.apiService.postComment(hashMapOf("articleId" to article, "content" to "Great resource"))
            ServiceFactory.apiService.postCommentReply(hashMapOf("articleId" to article, "content" to "Thank you", "parentId" to mine.id))
        }
        // Back as the owner, whose interactions the screen lists.
        signIn(me)
        // idle lets the main screen's start-up work settle before it starts another screen.
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        IntentBuilder.Builder().startParentActivity(main, InteractiveMessageFragment::class.java)
        // The intent is consumed from main's shadow; building the parent activity with it runs the
        // fragment for real.
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Newest first: the reply under my comment, then the comment on my resource; my own comment is none.
        until(screen) { texts(screen.window.decorView).count { it == "Holiday photos" } == 2 }
        val shown = texts(screen.window.decorView)
        // Row texts can carry text before the content, so endsWith matches the two interactions,
        // keeping them in screen order.
        val lines = shown.filter { it.endsWith("Thank you") || it.endsWith("Great resource") }
        // The whole screen text is the failure message, so a mismatch shows what was actually
        // listed.
        assertEquals(shown.toString(), 2, lines.size)
        assertTrue(shown.toString(), lines[0].endsWith("Thank you") && lines[1].endsWith("Great resource"))
        // "Enjoy" is not an interaction of its own, yet some shown text must still end with it.
        assertTrue(shown.toString(), shown.any { it.endsWith("Enjoy") })
    }

    @Test
    fun anInteractionsArticleAndReplyOpenTheResourcesDetail() {
        val me = signedIn()
        val article = ResourcesApi.of(server).publish(me.id, 1, "Holiday photos", "All of them", 0, null)
        signedIn()
        runBlocking { ServiceFactory.apiService.postComment(hashMapOf("articleId" to article, "content" to "Great resource")) }
        signIn(me)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
        IntentBuilder.Builder().startParentActivity(main, InteractiveMessageFragment::class.java)
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
        // Waiting for the article title means the single interaction row has been bound.
        until(screen) { "Holiday photos" in texts(screen.window.decorView) }
        // the article under the comment, then its reply button, each open the resource's detail
        for (id in listOf(R.id.clBBS, R.id.tvReplay)) {
            // findViewById returns the first match in the tree, which is the only interaction row
            // here.
            tap(screen.findViewById(id))
            val detail = nextScreen()
            // nextScreen builds the next started screen; fragmentClass must be the resource detail
            // for both views.
            assertEquals(CloudResourcesDetailFragment::class.java, detail.fragmentClass())
            // The detail loads the same article, so its title appears once the load answers.
            until(detail) { "Holiday photos" in texts(detail.window.decorView) }
        }
    }
}
