/*
 * Checks the APK update path end to end: DownloadService fetches from a local MockWebServer, and
 * its broadcasts go to MessageReceiver with a real activity as context. The test then inspects the
 * saved file, the installer intent and the progress dialog. setUp must run first, because the
 * service and receiver read BaseApp.context and the URL comes from the started server. The
 * download helper blocks until the service broadcasts a final status, then replays every broadcast
 * in order, so the receiver sees preparation before success or failure.
 */
package com.lannerio.apk

import android.content.Intent
import android.os.Looper
import com.lannerio.apk.dialog.ProgressDialogFragment
import com.lannerio.apk.receiver.MessageReceiver
import com.lannerio.apk.service.DownloadService
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.base.BaseActivity
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DownloadFlowTest {
    /**
     * JUnit makes a new instance for each test, so each test starts and shuts down its own server.
     */
    private val server = MockWebServer()

    @Before
    fun setUp() {
        server.start()
        BaseApp.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() = server.shutdown()

    /**
     * Runs the service's download and hands its broadcasts to the receiver with the activity as
     * context, as Android does for a receiver the activity registered (Robolectric passes its
     * ContextImpl); the broadcasts.
     */
    private fun download(activity: BaseActivity, receiver: MessageReceiver, url: String, dir: File): List<Intent> {
        val app = RuntimeEnvironment.getApplication()
        // Broadcasts from earlier downloads stay in the shadow's list, so only those after this
        // count belong to this call.
        val before = shadowOf(app).broadcastIntents.size
        // create() then startCommand(0, 1) runs onCreate and onStartCommand with the URL, tag,
        // cache directory and file name; the loop below then waits for the outcome.
        Robolectric.buildService(DownloadService::class.java, Intent()
            .putExtra(DownloadService.DOWNLOAD_URL, url)
            .putExtra(DownloadService.DOWNLOAD_TAG, DownloadService.TAG_APK)
            .putExtra(DownloadService.DOWNLOAD_CACHE_DIR, dir.path)
            .putExtra(DownloadService.DOWNLOAD_FILE_TYPE, "xl_disk_v2.0.apk")).create().startCommand(0, 1)
        // Waits at most ten seconds, checking every 20 ms for a SUCCESS or FAILED status; on
        // timeout it goes on, and the assertions report what did arrive.
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && shadowOf(app).broadcastIntents.drop(before)
                .none { it.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0) in listOf(DownloadService.STATUS_SUCCESS, DownloadService.STATUS_FAILED) }) {
            Thread.sleep(20)
        }
        // Only the service's own action is replayed; any other broadcast the app sent is dropped.
        val sent = shadowOf(app).broadcastIntents.drop(before).filter { it.action == DownloadService.DOWNLOAD_SERVICE_ACTION }
        sent.forEach {
            receiver.onReceive(activity, it)
            // Idling after each intent lets work the receiver posted, such as showing or
            // dismissing the dialog, run before the next status is delivered.
            shadowOf(Looper.getMainLooper()).idle()
        }
        return sent
    }

    @Test
    fun apkDownloadShowsProgressThenHandsTheFileToTheInstaller() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val receiver = MessageReceiver()
        val dir = File(activity.cacheDir, "download")
        val url = server.url("/app/update").toString()

        // Two answers are queued because a successful download makes two requests; the second one
        // carries the Range header checked below.
        server.enqueue(MockResponse().setBody("APK-BYTES"))
        server.enqueue(MockResponse().setBody("APK-BYTES"))
        val done = download(activity, receiver, url, dir)
        assertEquals(listOf(DownloadService.STATUS_PREPARE, DownloadService.STATUS_SUCCESS),
            done.map { it.getIntExtra(DownloadService.DOWNLOAD_STATUS, 0) })
        val path = done.last().getStringExtra(DownloadService.DOWNLOAD_PATH)!!
        assertTrue(path.endsWith(".apk"))
        assertEquals("APK-BYTES", File(path).readText())
        // The first takeRequest discards the first request, so the header is read from the second.
        assertEquals("bytes=0-9", server.takeRequest().let { server.takeRequest() }.getHeader("Range"))
        // Once the download has succeeded, no file with "_temp" in its name may remain in the
        // cache directory.
        assertNull("the temp file is gone", dir.listFiles()!!.firstOrNull { it.name.contains("_temp") })
        // The receiver starts the installer from the activity, so the activity's shadow holds the
        // VIEW intent with the APK MIME type.
        val install = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        assertTrue(receiver.mProgressDialogFragment!!.isAdded.not())

        // The socket is dropped before any answer, so the service can only report failure; this
        // run uses a different URL.
        server.enqueue(MockResponse().setSocketPolicy(okhttp3.mockwebserver.SocketPolicy.DISCONNECT_AT_START))
        val failed = download(activity, receiver, url + "x", dir)
        assertEquals(DownloadService.STATUS_FAILED, failed.last().getIntExtra(DownloadService.DOWNLOAD_STATUS, 0))
        assertNotNull(activity.supportFragmentManager)
        // After the failure the receiver must also have removed the progress dialog.
        assertNull(activity.supportFragmentManager.findFragmentByTag(ProgressDialogFragment.TAG))
    }
}
