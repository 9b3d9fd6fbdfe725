/*
 * Drives the app's upload managers against the stub server under Robolectric, with a fresh account
 * set in GlobalSetting before each test. Uploads report back through the main looper, so await()
 * idles that looper in a loop until a condition holds. countPosts() swaps NetClient's OkHttpClient
 * for one with a counting interceptor, and tearDown() puts a plain client back. Results are
 * checked on the server side: storedCid() asks the init route which CID it holds for a hash, and
 * download() and store().block() read the bytes back.
 */
package com.lannerio.uploadmanager

import android.os.Looper
import com.google.gson.JsonParser
import com.lannerio.album.UploadBaseData
import com.lannerio.clouddisk.App
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.config.AppConfig
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.database.entity.UploadRecord
import com.lannerio.clouddisk.entity.UploadChunkEntry
import com.lannerio.clouddisk.entity.UploadExtra
import com.lannerio.fileloadmanager.AppUploadManager
import com.lannerio.framework.core.entity.HttpResponse
import com.lannerio.kernel.config.GlobalSetting
import com.lannerio.okhttplib.NetClient
import com.lannerio.okhttplib.common.listener.UploadListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.random.Random

/** Uploads through FileUploadManager to the stub server, as the app's screens start them. */
@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class FileUploadManagerTest : ServerJobTest() {
    @Before
    fun setUp() {
        // an account, as the login screen makes it
        val user = account()
        GlobalSetting.token = user.get("token").asString
        // userId comes from the store by the token, so the uploads below belong to the account
        // that token names.
        GlobalSetting.userId = server.store().userByToken(GlobalSetting.token).id()
    }

    @After
    fun tearDown() {
        // countPosts() replaces the client on the NetClient singleton; without this reset its
        // interceptor and counter would carry into the next test.
        NetClient.getInstance().setOkHttpClient(OkHttpClient())
    }

    private fun file(name: String, size: Int) = File(RuntimeEnvironment.getApplication().cacheDir, name)
        .apply { writeBytes(Random(size).nextBytes(size)) }

    /** Runs the main looper (view-model calls, progress) until done() or 30 s. */
    private fun await(what: String, done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done()) {
            assertTrue("timed out waiting for $what", System.currentTimeMillis() < end)
            // Robolectric's main looper runs posted work only when told; idle() runs what is
            // queued, and the 20 ms sleep gives the upload threads time between passes. The
            // deadline is checked before each pass, so a condition never met fails after 30 s.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Every callback does nothing; tests override only the one they watch.
     */
    private open class Listener<T> : UploadListener<T> {
        override fun uploadSuccess(t: T?) {}
        override fun progress(progress: Int) {}
        override fun speed(speed: Double) {}
        override fun error(e: Exception?) {}
        override fun retryALlError(e: Exception?) {}
    }

    /** The file as the gateway serves it under the record's CID. */
    private fun download(record: UploadRecord): ByteArray =
        http.newCall(Request.Builder().url(AppConfig.serverUrl(record.getFileUrl())).build()).execute().use {
            assertEquals(200, it.code)
            it.body!!.bytes()
        }

    /** Counts the upload posts whose path ends with suffix; onPost runs before the nth goes out. */
    private fun countPosts(suffix: String, onPost: (Int) -> Unit = {}) = AtomicInteger().also { n ->
        NetClient.getInstance().setOkHttpClient(OkHttpClient.Builder().addInterceptor { chain ->
            if (chain.request().url.encodedPath.endsWith(suffix)) onPost(n.incrementAndGet())
            chain.proceed(chain.request())
        }.build())
    }

    /** What init answers for the hash: the stored file's CID, empty while it is not stored. */
    private fun storedCid(hash: String?, size: Long) = JsonParser.parseString(http.newCall(Request.Builder()
        .url(server.baseUrl() + "/v2/file/init").header("Authorization", "Bearer " + GlobalSetting.token)
        .post("{\"fileHash\":\"$hash\",\"fileSize\":$size}".toRequestBody("application/json".toMediaType())).build())
        .execute().body!!.string()).asJsonObject.getAsJsonObject("data").get("fileCid").asString

    @Test
    fun smallFileGoesUpInOneFormAndIsReadBackByItsCid() {
        val file = file("feedback.png", 3000)
        val forms = countPosts("/upload-form")
        var done: UploadRecord? = null
        val listener = Listener<UploadRecord>()
        // as the feedback screen uploads a picture
        FileUploadManager.getInstance().uploadFile(UploadRecord().apply {
            localFilePath = file.path
            startUploadTime = System.currentTimeMillis()
        }, listener, { done = it }, null, 4, 3000L, 10)
        await("the upload") { done != null }

        val record = done!!
        // The finished record's CID is the one init now gives for its hash, and the gateway serves
        // the file's exact bytes under it.
        assertEquals(record.fileCid, storedCid(record.fileHash, file.length()))
        assertArrayEquals(file.readBytes(), download(record))
        // 3000 bytes went up in a single form post.
        assertEquals(1, forms.get())

        // the same bytes again: init names the stored CID and nothing is sent
        var second: UploadRecord? = null
        FileUploadManager.getInstance().uploadFile(UploadRecord(localFilePath = file.path), null, { second = it }, null, 4, 3000L, 10)
        await("the second upload") { second != null }
        assertEquals(record.fileCid, second!!.fileCid)
        assertEquals(1, forms.get())

        // an empty file is refused before anything is sent
        val empty = UploadRecord(localFilePath = File(file.parentFile, "empty.txt").apply { writeBytes(ByteArray(0)) }.path)
        var refused: Exception? = null
        FileUploadManager.getInstance().uploadFile(empty, object : Listener<UploadRecord>() {
            override fun error(e: Exception?) { refused = e }
        }, { }, null, 4, 3000L, 10)
        // refused is read right after the call with no await, so the empty-file error reaches the
        // listener before uploadFile returns.
        assertEquals("文件异常", refused?.message)
        // The empty file's record is still saved, gets an id, and is left at upload state 6.
        assertEquals(6, AppDatabase.getInstance().uploadDao().queryById(empty.id!!).uploadState)
    }

    @Test
    fun aSingleUploadThroughTheOlderStackEndsDoneAndTheSameFileGoesUpAgain() {
        val file = file("cast.png", 1024)
        // runBlocking lets the test call this DAO query from plain code; the row is found by path,
        // upload type 4 and the user.
        val row = { runBlocking { AppDatabase.getInstance().galleryUploadDao().queryByFilePathAndUploadType(file.path, 4, GlobalSetting.userId) } }
        // as the cast and feedback screens send a picture; the caller hears of no error
        fun upload(what: String): String? {
            var cid: String? = null
            var refused: Exception? = null
            AppUploadManager.getInstance().backupUploadFile(UploadBaseData(file.path, System.currentTimeMillis(), null),
                object : Listener<HttpResponse<UploadChunkEntry>>() {
                    override fun error(e: Exception?) { refused = e }
                }, { cid = it.fileCid }, null, 4, retryTime = 3000L, retryCount = 10)
            // Either outcome ends the wait, so a refusal fails the assertion below at once instead
            // of timing out.
            await(what) { refused != null || cid != null }
            assertEquals(null, refused)
            return cid
        }
        val cids = (1..2).map { n ->
            val cid = upload("upload $n")
            // its row is done (1, not running) once the upload is heard of, so the same file goes up again at once
            assertEquals(1, row()?.status)
            cid
        }
        // Both uploads give the same CID, and the store's block under it holds exactly the file's
        // bytes.
        assertEquals(cids[0], cids[1])
        assertArrayEquals(file.readBytes(), server.store().block(cids[0]!!))

        // a row left at 8 (finished without a CID) starts again
        AppDatabase.getInstance().galleryUploadDao().updateUploadStatusLocalPath(file.path, 8, 0.0, row()!!.id)
        // The row reset to 8 goes up again and ends with the same CID.
        assertEquals(cids[0], upload("the upload again"))
    }

    @Test
    fun pausedBlockUploadResumesWithTheBlocksNotYetSentAndLandsOnTheDisk() {
        // 10 × 1024 × 1024 + 5000 = 10490760 bytes.
        val file = file("video.bin", 10 * 1024 * 1024 + 5000) // 3 blocks
        val record = UploadRecord(localFilePath = file.path, startUploadTime = System.currentTimeMillis())
        // the user pauses while the second block is on its way
        val blocks = countPosts("/chunk/upload-form") { if (it == 2) FileUploadManager.getInstance().pauseUpload(record) }
        // as the main screen queues picked files into the disk's root
        FileUploadManager.instance.uploadFileList(mutableListOf(record), null, { }, UploadExtra("0", null))
        val dao = AppDatabase.getInstance().uploadDao()
        await("the pause") { dao.queryById(record.id!!).uploadState == 9 }
        // An empty CID from init shows the pause stopped the file before it was stored.
        assertEquals("", storedCid(record.fileHash, file.length()))

        // resumed from the transfer list
        FileUploadManager.instance.resumeUpload(dao.queryById(record.id!!))
        val disk = { server.store().diskFiles(GlobalSetting.userId).filter { it.fileName() == "video.bin" } }
        await("the file on the disk") { disk().isNotEmpty() }
        // Four block posts: two before the pause, then the interrupted block and the last one
        // after resume; had block 0 gone again the count would be at least 5.
        assertEquals("block 0 is not sent again", 4, blocks.get())
        record.fileCid = storedCid(record.fileHash, file.length())
        // Once on the disk, the gateway serves the whole 3-block file under the CID init reports.
        assertArrayEquals(file.readBytes(), download(record))
    }

    @Test
    fun twoCopiesOfABlockFileAreEachAddedToTheDiskOnce() {
        val file = file("clip.bin", 10 * 1024 * 1024 + 5000) // 3 blocks
        val copy = File(file.parentFile, "clip copy.bin").apply { writeBytes(file.readBytes()) }
        // picked together into the disk's root: two records with the same file hash
        FileUploadManager.instance.uploadFileList(mutableListOf(UploadRecord(localFilePath = file.path),
            UploadRecord(localFilePath = copy.path)), null, { }, UploadExtra("0", null))
        val disk = { server.store().diskFiles(GlobalSetting.userId).filter { it.fileName().startsWith("clip") } }
        await("both on the disk") { disk().size >= 2 }
        // what a second splice of either would add comes within a few more calls
        repeat(25) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
        // Exactly two rows, one for each copy; sorted, "clip copy.bin" comes first because a space
        // sorts before '.'.
        assertEquals(listOf("clip copy.bin", "clip.bin"), disk().map { it.fileName() }.sorted())
    }
}
