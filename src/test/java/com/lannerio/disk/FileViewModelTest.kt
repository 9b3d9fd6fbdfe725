/*
 * Drives FileViewModel end to end against the test server: each test signs in, calls view model
 * methods and reads the results from the LiveData they publish. Every wait clears a LiveData,
 * triggers the call, then idles Robolectric's main looper between checks until a value appears or
 * ten seconds pass. list() rebuilds the current folder's listing from the view model's own browse
 * state, so it follows navigation. The second test also opens the share record screen and checks
 * its first row, tying the view model's share call to what the screen shows.
 */
package com.lannerio.disk

import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.entity.FileEntity
import com.lannerio.disk.view.file.viewmodel.FileViewModel
import com.lannerio.disk.view.sharerecord.FileShareRecordTabFragment
import com.lannerio.framework.core.base.BaseActivity
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import com.lannerio.framework.core.BaseApp
import com.lannerio.framework.core.Kernel
import com.lannerio.kernel.config.GlobalSetting
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Bare BaseActivity, used only as the screen that starts the share record screen in the second
 * test.
 */
class ShareHost : BaseActivity()

/** FileViewModel's jobs through DiskRepository, the app's Retrofit service and the stub server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = BaseApp::class)
class FileViewModelTest : ServerJobTest() {
    /**
     * JUnit builds a new test instance for each test method, so each test gets a fresh view model
     * with its own navigation and LiveData state.
     */
    private val vm = FileViewModel()

    @Before
    fun start() {
        // Retrofit is configured before any request, so the view model's service calls are built
        // from the app's ServiceFactory settings.
        Kernel.initRetrofitConfig(ServiceFactory.retrofitConfig)
        // an account, signed in by phone (the server keeps the code it "sent")
        post("/cmsprovider/v2.2/sms/loginVerifyCode", "{\"phone\":\"13800000001\"}")
        // The server's store exposes the code it issued for the phone, so the login can be
        // completed without a real SMS.
        val login = post("/cmsprovider/v2.2/user/phoneLogin",
            "{\"phone\":\"13800000001\",\"code\":\"${server.store().smsCode("13800000001")}\"}")
        // The token is a hex string cut from the raw login JSON; the !! fails setup at once if the
        // reply carries none. It is stored globally before any view model call.
        GlobalSetting.token = Regex("\"token\":\"([0-9a-f]+)\"").find(login)!!.groupValues[1]
    }

    /**
     * Sends raw JSON with HttpURLConnection, outside Retrofit, and returns the reply body; a 4xx
     * or 5xx status makes inputStream throw, which fails setup.
     */
    private fun post(path: String, json: String): String {
        val c = URL(server.baseUrl() + path).openConnection() as HttpURLConnection
        c.requestMethod = "POST"
        c.doOutput = true
        c.outputStream.use { it.write(json.toByteArray()) }
        return c.inputStream.use { String(it.readBytes()) }
    }

    /** Runs the main looper until the condition holds. */
    private fun waitFor(what: () -> Boolean) {
        // The deadline is wall-clock time; on timeout the message carries the view model's last
        // error, so a refused request shows why.
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            if (System.currentTimeMillis() > end) throw AssertionError("not in time; error: ${vm.errorLiveData.value}")
            // Each pass runs the tasks queued on the main looper, then sleeps briefly so
            // background work can progress.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Clears the LiveData, does the change and waits for its next value. */
    private fun <T> await(data: MutableLiveData<T>, change: () -> Unit): T {
        // Clearing first means a value left by an earlier call cannot satisfy the wait; the result
        // is the first non-null value after change.
        data.value = null
        change()
        waitFor { data.value != null }
        return data.value!!
    }

    /** The folder being browsed, folders first. */
    private fun list(): List<String> {
        // filesLiveData signals true once folders and files are filled in, so it is reset to null
        // before asking again.
        vm.filesLiveData.value = null
        // The query comes from the view model's browse state: searchParentId as set by navigation,
        // sort flag and method, and the current search key.
        vm.getFiles(hashMapOf("parentId" to vm.searchParentId, "sortFlag" to vm.sortFlag,
            "sortType" to vm.sortMethod, "fileName" to vm.searchKeyLiveData.value))
        waitFor { vm.filesLiveData.value == true }
        // Folders come before files; a null list counts as empty, and every entry must have a
        // name.
        return (vm.filesLiveData.folders.orEmpty() + vm.filesLiveData.files.orEmpty()).map { it.fileName!! }
    }

    @Test
    fun createFolderListRenameTrashAndDelete() {
        // parentId 0 is the root folder.
        await(vm.addFolderSuccess) { vm.addFolder(hashMapOf("fileName" to "docs", "parentId" to "0")) }
        assertEquals(listOf("docs"), list())
        val docs = vm.filesLiveData.folders!!.single()

        // inside the folder: one sub folder, listed while browsing it; the root keeps its own list
        vm.addNavigation(docs)
        assertEquals(docs.id, vm.searchParentId)
        await(vm.addFolderSuccess) { vm.addFolder(hashMapOf("fileName" to "photos", "parentId" to vm.searchParentId)) }
        assertEquals(listOf("photos"), list())
        val photos = vm.filesLiveData.folders!!.single()

        // a name taken in the folder is refused through the error path; a free one is taken
        val refused = await(vm.errorLiveData) { vm.addFolder(hashMapOf("fileName" to "PHOTOS", "parentId" to docs.id)) }
        assertEquals(400, refused.code)
        await(vm.renameSuccess) { vm.rename(hashMapOf("id" to photos.id, "parentId" to docs.id, "rename" to "pictures")) }
        assertEquals(listOf("pictures"), list())

        // back at the root; the folder goes to the trash, comes back, then is deleted for good
        assertEquals("0", vm.backToNavigation()?.id)
        assertTrue(vm.navigableList.isEmpty())
        assertEquals("0", vm.searchParentId)
        await(vm.moveToTrashLiveData) { vm.moveToTrash(hashMapOf("fileIds" to listOf(docs.id))) }
        assertEquals(emptyList<String>(), list())
        // The trash listing is read with an explicit name, ascending sort; its value is the list
        // of trashed entries.
        val trash = await(vm.trashFilesLiveData) { vm.trashFiles(hashMapOf("sortFlag" to "name", "sortType" to "asc")) }
        assertEquals(listOf("docs"), trash!!.map(FileEntity::fileName))
        await(vm.recoverDeleteLiveData) { vm.recoverDelete(hashMapOf("ids" to listOf(docs.id))) }
        assertEquals(listOf("docs"), list())
        await(vm.moveToTrashLiveData) { vm.moveToTrash(hashMapOf("fileIds" to listOf(docs.id))) }
        // confirmDelete acts on the trashed folder; afterwards the trash is empty even when listed
        // with no sort parameters.
        await(vm.confirmDeleteLiveData) { vm.confirmDelete(hashMapOf("ids" to listOf(docs.id))) }
        assertTrue(await(vm.trashFilesLiveData) { vm.trashFiles(hashMapOf()) }!!.isEmpty())
        // Deleting docs also removed its sub folder from the server store, not only the folder
        // itself.
        assertEquals(null, server.store().diskFile(photos.id))
    }

    @Test
    fun aSharedFileIsListedOnTheShareRecordScreen() {
        await(vm.addFileSuccess) {
            // The entry is created from metadata alone: name, parent, content id and a size of 10;
            // no file body is sent in this call.
            vm.addFile(hashMapOf("fileName" to "a.mp4", "parentId" to "0", "fileCid" to "bafkqa", "fileSize" to 10))
        }
        assertEquals(listOf("a.mp4"), list())
        val file = vm.filesLiveData.files!!.single()
        // saveFileShare yields a pair: the saved share record, and the second argument passed back
        // unchanged.
        val share = await(vm.saveFileShareLiveData) {
            vm.saveFileShare(hashMapOf("ids" to listOf(file.id), "shareDays" to 7, "encryptCode" to "1"), "link")
        }
        // encryptCode 1 (an encrypted link): the server draws the extraction code
        assertEquals(4, share.first!!.shareCode!!.length)
        // no description given: the app's default text goes with the link
        assertEquals("示例网盘分享文件" to "link", share.first!!.shareContent to share.second)

        // The share record screen is started the way the app does, through IntentBuilder into
        // FragmentParentActivity, and the recorded intent is replayed into a real activity.
        val from = Robolectric.buildActivity(ShareHost::class.java).setup().get()
        IntentBuilder.Builder().startParentActivity(from, FileShareRecordTabFragment::class.java)
        val screen = Robolectric.buildActivity(FragmentParentActivity::class.java, shadowOf(from).nextStartedActivity)
            .setup().get()
        lateinit var rows: RecyclerView
        // The fragment fills its list asynchronously, so the adapter is polled until it has at
        // least one row.
        waitFor {
            rows = screen.findViewById(com.lannerio.clouddisk.R.id.recyclerView)
            (rows.adapter?.itemCount ?: 0) > 0
        }
        // Without a measure and layout pass the RecyclerView creates no view holders and
        // findViewHolderForAdapterPosition returns null; the 1080 by 1920 box leaves room for the
        // first row.
        rows.measure(0, 0)
        rows.layout(0, 0, 1080, 1920)
        val row = rows.findViewHolderForAdapterPosition(0)!!.itemView
        // The first row shows the shared file's name, so the share made through the view model
        // reached the record list.
        assertEquals("a.mp4", row.findViewById<TextView>(com.lannerio.clouddisk.R.id.tvFileName).text.toString())
    }
}
