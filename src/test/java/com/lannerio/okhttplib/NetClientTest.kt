/*
 * Tests the upload clients against a local MockWebServer under Robolectric. NetClient sends one
 * file as a multipart form. LoadClient splits a file into blocks and resumes from what its
 * database records as sent. Each call gets a fresh Outcome, whose listeners store what they heard
 * and release one latch; the test waits on that latch, then reads the recorded requests back with
 * field. The assertions rely on the server answering enqueued responses in order, one per request.
 */
package com.lannerio.okhttplib

import com.lannerio.framework.core.BaseApp
import com.lannerio.okhttplib.common.listener.FileBlockResponseListener
import com.lannerio.okhttplib.common.listener.ProgressListener
import com.lannerio.okhttplib.common.listener.ResponseListener
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import com.lannerio.okhttplib.internal.db.DBClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.io.File
import java.io.RandomAccessFile
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Both fields have defaults, so a body that omits them, such as {"code":200} or {}, still parses.
 */
data class Reply(val code: Int = 0, val data: Map<String, String>? = null)

@RunWith(RobolectricTestRunner::class)
class NetClientTest {
    private val server = MockWebServer()
    private lateinit var file: File

    @Before
    fun setUp() {
        server.start()
        // Ten bytes, so with a block size of 4 the multi-block test sees three blocks: 0123, 4567
        // and 89.
        file = File(RuntimeEnvironment.getApplication().cacheDir, "photo.jpg").apply { writeText("0123456789") }
    }

    @After
    fun tearDown() = server.shutdown()

    /** Outcome of one request: what the listeners were told. */
    private class Outcome : ProgressListener {
        // Whichever listener fires counts this down; await watches for zero.
        val done = CountDownLatch(1)
        val progress = ArrayList<Int>()
        var reply: Reply? = null
        var already: Reply? = null
        var error: Exception? = null
        override fun progress(progress: Int) { this.progress.add(progress) }
        override fun speed(speed: Double) {}
        /** The listeners hear on the main thread: it runs until they have or [seconds] pass. */
        fun await(seconds: Int = 10): Boolean {
            // 50 rounds of 20 ms make one second, so the default waits about ten seconds.
            for (i in 0 until seconds * 50) {
                // Runs the queued main-thread tasks, which is where the callbacks land; without it
                // the latch never opens.
                shadowOf(Looper.getMainLooper()).idle()
                if (done.count == 0L) return true
                Thread.sleep(20)
            }
            return false
        }

        val single = object : ResponseListener<Reply> {
            override fun success(t: Reply?) { reply = t; done.countDown() }
            override fun error(e: Exception?) { error = e; done.countDown() }
        }
        val blocks = object : FileBlockResponseListener<Reply> {
            override fun fileAlreadyUpload(filePath: String?, t: Reply?) { already = t; done.countDown() }
            override fun success(t: Reply?) { reply = t; done.countDown() }
            override fun error(e: Exception?) { error = e; done.countDown() }
        }
    }

    private fun field(request: RecordedRequest, name: String): String? {
        // Reads a clone so the recorded body stays intact for later lookups on the same request.
        val body = request.body.clone().readUtf8()
        // Matches the exact quoted name, so "file" does not hit "fileHash". It then skips further
        // header lines up to the blank line and captures the value up to the next CR. For example,
        // name="file"; filename=...\r\nContent-Type: ...\r\n\r\n0123456789\r\n yields 0123456789.
        // The result is null when no such part exists.
        return Regex("name=\"$name\"[^\\r]*\\r\\n(?:[^\\r\\n]+\\r\\n)*\\r\\n([^\\r]*)").find(body)?.groupValues?.get(1)
    }

    @Test
    fun singleFileUploadPostsFormAndParsesReplyIntoListenerType() {
        val client = NetClient.getInstance()
        server.enqueue(MockResponse().setBody("{\"code\":200,\"data\":{\"fileCid\":\"cid1\"}}"))
        val ok = Outcome()
        client.executeSingleFileRequest(server.url("/v1/file/sgupload").toString(), file.path,
            hashMapOf("fileHash" to "h1", "accessToken" to "t"), ok, ok.single)
        assertTrue("no callback", ok.await())
        assertEquals("cid1", ok.reply?.data?.get("fileCid"))
        assertEquals(100, ok.progress.last())
        val posted = server.takeRequest()
        assertEquals("/v1/file/sgupload", posted.path)
        assertEquals("h1", field(posted, "fileHash"))
        assertEquals("0123456789", field(posted, "file"))
        assertTrue("registered until the caller removes it", client.getRequset(file.path) != null)
        client.remove(file.path)
        assertNull(client.getRequset(file.path))

        // A 500 status must reach error and leave reply unset.
        server.enqueue(MockResponse().setResponseCode(500))
        val failed = Outcome()
        client.executeSingleFileRequest(server.url("/v1/file/sgupload").toString(), file.path, null, failed, failed.single)
        assertTrue("no callback", failed.await())
        assertTrue(failed.error != null && failed.reply == null)

        // pausing: cancel stops the request in flight, unregisters it and reports nothing
        server.enqueue(MockResponse().setBody("{}").setHeadersDelay(3, TimeUnit.SECONDS))
        val paused = Outcome()
        client.executeSingleFileRequest(server.url("/v1/file/sgupload").toString(), file.path, null, paused, paused.single)
        // takeRequest blocks until the request arrives, so cancel hits a request the server is
        // still holding for three seconds.
        server.takeRequest()
        client.cancel(file.path)
        assertNull(client.getRequset(file.path))
        // await(1) returning false means neither listener fired within one second.
        assertTrue("no callback after cancel", !paused.await(1))
    }

    @Test
    fun multiBlockUploadResumesWithUnsentBlocksAndRemembersFinishedFile() {
        BaseApp.context = RuntimeEnvironment.getApplication()
        val client = LoadClient.getInstance()
        val url = server.url("/v1/file/chunk").toString()

        // Block 0 gets 200 and block 1 gets 500, so the first attempt ends in error after two
        // requests and block 2 is never sent.
        server.enqueue(MockResponse().setBody("{\"code\":200}"))
        server.enqueue(MockResponse().setResponseCode(500))
        val first = Outcome()
        client.executeMultiBlockRequest(url, "h2", file.path, 4, null, first, first.blocks)
        assertTrue("no callback", first.await())
        assertTrue(first.error != null)
        assertEquals("0", field(server.takeRequest(), "chunkIndex"))
        assertEquals("1", field(server.takeRequest(), "chunkIndex"))

        // Block 0 is not resent: these two responses go to blocks 1 and 2, and the last carries
        // the final reply.
        server.enqueue(MockResponse().setBody("{\"code\":200}"))
        server.enqueue(MockResponse().setBody("{\"code\":200,\"data\":{\"fileHash\":\"h2\"}}"))
        val second = Outcome()
        client.executeMultiBlockRequest(url, "h2", file.path, 4, null, second, second.blocks)
        assertTrue("no callback", second.await())
        assertEquals("h2", second.reply?.data?.get("fileHash"))
        assertEquals(100, second.progress.last())
        val block1 = server.takeRequest()
        assertEquals("1", field(block1, "chunkIndex"))
        assertEquals("4567", field(block1, "file"))
        val block2 = server.takeRequest()
        assertEquals("2", field(block2, "chunkIndex"))
        // chunkCount is ceil(10 / 4) = 3.
        assertEquals("3", field(block2, "chunkCount"))
        assertEquals("89", field(block2, "file"))

        // With nothing enqueued, the finished file is reported through fileAlreadyUpload with the
        // stored reply. requestCount stays at the 2 + 2 requests already made.
        val third = Outcome()
        client.executeMultiBlockRequest(url, "h2", file.path, 4, null, third, third.blocks)
        assertTrue("no callback", third.await())
        assertEquals("h2", third.already?.data?.get("fileHash"))
        assertEquals(4, server.requestCount)
    }

    @Test
    fun aBlockPastTwoGibibytesIsReadFromItsOwnPlaceInTheFile() {
        BaseApp.context = RuntimeEnvironment.getApplication()
        val big = File(RuntimeEnvironment.getApplication().cacheDir, "big.bin")
        // Writing at offset 3 GiB makes the file 3 GiB + 2 bytes long. With 1 GiB blocks that
        // gives four blocks, and block 3 holds only "xy".
        RandomAccessFile(big, "rw").use { it.seek(3L shl 30); it.write("xy".toByteArray()) }
        // the upload first stops at once: its server is not up yet
        val later = MockWebServer().apply { start() }
        val port = later.port
        val url = later.url("/v1/file/chunk").toString()
        later.shutdown()
        try {
            val first = Outcome()
            LoadClient.getInstance().executeMultiBlockRequest(url, "big", big.path, 1L shl 30, null, first, first.blocks)
            assertTrue("no callback", first.await())
            // the first three blocks went up before
            val items = DBClient.getInstance().fileItemBaseDao
            // Marks blocks 0 to 2 finished in the records the failed attempt left, so only block 3
            // remains to send.
            items.query("taskId=?", big.path).filter { it.currentBlock < 3 }.forEach {
                it.setFinish(true)
                items.update(it, "taskId=? AND currentBlockIndex=?", big.path, it.currentBlock.toString())
            }
            val back = MockWebServer()
            back.enqueue(MockResponse().setBody("{\"code\":200,\"data\":{\"fileHash\":\"big\"}}"))
            // Reuses the URL's port so the second attempt reaches this server; its single response
            // answers block 3.
            back.start(port)
            try {
                val second = Outcome()
                LoadClient.getInstance().executeMultiBlockRequest(url, "big", big.path, 1L shl 30, null, second, second.blocks)
                assertTrue("no callback", second.await())
                assertNull(second.error)
                val last = back.takeRequest()
                assertEquals("3", field(last, "chunkIndex"))
                // Block 3 starts at 3 × 2^30 = 3221225472, above Int's maximum of 2147483647, so
                // "xy" shows the read used the full Long offset.
                assertEquals("xy", field(last, "file"))
            } finally {
                back.shutdown()
            }
        } finally {
            // Removes the 3 GiB file even if an assertion fails.
            big.delete()
        }
    }
}
