/*
 * Checks the likes page against the stub server. The signed-in user publishes a resource, and a
 * second account likes it through the like endpoint using its own token. The page must then list
 * the liker's nickname and never the owner's own name.
 */
package com.lannerio.clouddisk.view.message

import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.stubserver.ResourcesApi
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The likes page lists who liked my resources. */
@RunWith(RobolectricTestRunner::class)
class ReceivedLikesJobsTest : ServerJobTest() {
    @Test
    fun theLikesPageShowsWhoLikedMyResource() {
        val fan = account()
        val me = signedIn()
        val id = ResourcesApi.of(server).publish(me.id, 1, "my song", "", 0, null)
        post("/cmsprovider/v2.4/cloud-resources/like", mapOf("articleId" to id), fan["token"].asString)
        val likes = screen(ReceivedLikeListFragment::class.java)
        // Polling continues until the liker's nickname appears, and the first lambda gives the
        // shown text for the failure message.
        until({ shown(likes) }) { fan["nickname"].asString in shown(likes) }
        assertTrue(shown(likes).toString(), me.nickname !in shown(likes))
    }
}
