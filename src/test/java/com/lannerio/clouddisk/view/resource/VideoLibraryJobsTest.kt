/*
 * Signs in, stores one 64-byte video on the stub server, opens the resource library screen and
 * waits until the video's title is among the texts it shows.
 */
package com.lannerio.clouddisk.view.resource

import com.lannerio.clouddisk.ServerJobTest
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The resource library's video page lists the videos the operator published. */
@RunWith(RobolectricTestRunner::class)
class VideoLibraryJobsTest : ServerJobTest() {
    @Test
    fun theVideoPageListsThePublishedVideos() {
        signedIn()
        server.store().addVideo("Sunrise over the bay", ByteArray(64) { it.toByte() })
        val library = screen(ResourceLibraryFragment::class.java)
        until({ shown(library) }) { "Sunrise over the bay" in shown(library) }
    }
}
