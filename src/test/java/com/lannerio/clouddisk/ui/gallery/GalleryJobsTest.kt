/*
 * Runs the photo album backup against the stub server. Before each case, setUp grants storage
 * permissions, reports Wi-Fi and clears the app database. Photos are random-byte files under
 * DCIM/Camera. galleryScreen opens the gallery from the My tab, and started builds whatever the
 * last tap launched, either the preview activity or a fragment host. album and trash read the
 * server's lists. The cases back photos up, then trash, restore and delete them for good; delete
 * twice from one preview; and check that with backup off files only wait in the queue and empty
 * selections get a tip.
 */
package com.lannerio.clouddisk.ui.gallery

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.api.ServiceFactory
import com.lannerio.clouddisk.database.AppDatabase
import com.lannerio.clouddisk.entity.CloudGalleryEntry
import com.lannerio.clouddisk.view.clouddisk.GalleryRecycerBinFragment
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.view.my.MyFragment
import com.lannerio.framework.core.base.FragmentParentActivity
import com.lannerio.framework.core.utils.IntentBuilder
import com.timmy.tdialog.TDialog
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowToast
import java.io.File
import kotlin.random.Random

/** From the My tab: back the phone's photos up to the cloud album, trash one, restore it, delete it for good. */
@RunWith(RobolectricTestRunner::class)
class GalleryJobsTest : ServerJobTest() {
    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        // The phone is on Wi-Fi, where backups run.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        // Built capabilities carry the Wi-Fi transport and internet access, and are set on the
        // active network.
        val wifi = ShadowNetworkCapabilities.newInstance()
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(wifi).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, wifi)
        // A fresh install's records (the app's database outlives a case, and each case's user has the same id).
        AppDatabase.getInstance().clearAllTables()
    }

    /** A photo taken with the phone's camera. */
    private fun photo(name: String, seed: Int): File {
        val camera = File(Environment.getExternalStorageDirectory(), "DCIM/Camera").apply { mkdirs() }
        // Random(seed) gives the same 3000 bytes every run for a seed, and different seeds give
        // different photos; the server copies are compared with them byte for byte.
        return File(camera, name).apply { writeBytes(Random(seed).nextBytes(3000)) }
    }

    /** The gallery, opened from the My tab's tools. */
    private fun galleryScreen(): GalleryActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.findViewById<ViewPager>(R.id.viewPager).setCurrentItem(4, false)
        idle()
        val my = main.supportFragmentManager.fragments.filterIsInstance<MyFragment>().first()
        // The tools list is laid out so its rows exist before the label is searched for.
        val tools = my.requireView().findViewById<RecyclerView>(R.id.recyclerView).laidOut()
        var row: View = findText(tools, main.getString(R.string.text_photo_album_backup))!!
        // Climbs to the list's direct child, the row that takes the tap.
        while (row.parent != tools) row = row.parent as View
        row.tap()
        idle()
        val intent = shadowOf(main).nextStartedActivity
        assertEquals(GalleryActivity::class.java.name, intent.component?.className)
        return Robolectric.buildActivity(GalleryActivity::class.java, intent).setup().get().also { idle() }
    }

    private fun started(from: FragmentActivity): FragmentActivity {
        val intent: Intent = shadowOf(from).nextStartedActivity
            ?: throw AssertionError("nothing started; last toast: " + ShadowToast.getTextOfLatestToast())
        // The preview has its own activity; every other target here is a fragment host.
        val cls = if (intent.component?.className == MyPreviewActivity::class.java.name) MyPreviewActivity::class.java
        else FragmentParentActivity::class.java
        return Robolectric.buildActivity(cls, intent).setup().get().also { idle() }
    }

    /** Taps the newest dialog's button. */
    private fun FragmentActivity.confirm() {
        var yes: View? = null
        // Keeps idling until a TDialog with a btnYes is added. reversed() makes the newest dialog
        // win when several exist.
        until({ "a dialog" }) {
            yes = supportFragmentManager.fragments.filterIsInstance<TDialog>().reversed()
                .firstNotNullOfOrNull { d -> d.view?.findViewById<View>(R.id.btnYes)?.takeIf { d.isAdded } }
            yes != null
        }
        yes!!.tap()
        idle()
    }

    /** Taps Delete in the preview's menu and confirms. */
    private fun MyPreviewActivity.deleteShown() {
        // The menu label itself takes the click; no climb to a parent is done.
        findText(findViewById<ViewGroup>(R.id.abMenu), getString(R.string.album_menu_delete))!!.performClick()
        confirm()
    }

    /**
     * One page of 100 returns the whole album as long as it holds fewer than 100 entries.
     */
    private fun album(): List<CloudGalleryEntry> =
        runBlocking { ServiceFactory.apiService.albumAll(hashMapOf("pageSize" to 100, "pageNum" to 1)).data }!!

    private fun trash(): List<CloudGalleryEntry> =
        runBlocking { ServiceFactory.apiService.galleryTrashAll(hashMapOf("pageSize" to 100, "pageNum" to 1)).data }!!

    @Test
    fun backUpThePhotosThenTrashRestoreAndDeleteOne() {
        val sea = photo("sea.jpg", 1)
        val hill = photo("hill.jpg", 2)
        signedIn()
        val screen = galleryScreen()
        val pics = screen.findViewById<TextView>(R.id.pic_count)
        // Both photos have been found once the count reads as the formatted string for 2.
        until({ pics.text }) { pics.text.toString() == screen.getString(R.string.text_upload_backup_pic_count, 2) }

        // Backup settings: photo backup on; the photos go up and into the cloud album.
        screen.findViewById<View>(R.id.upload_layout).tap()
        idle()
        val settings = started(screen)
        // Ticking photo backup starts the upload on Wi-Fi.
        settings.findViewById<CheckBox>(R.id.cb_pic_back).performClick()
        idle()
        until({ album() }) { album().size == 2 }
        val byName = album().associateBy { it.fileName }
        // The stored block under each fileCid must be exactly the local file's bytes.
        assertArrayEquals(sea.readBytes(), server.store().block(byName.getValue("sea.jpg").fileCid))
        assertArrayEquals(hill.readBytes(), server.store().block(byName.getValue("hill.jpg").fileCid))
        // An entry's identifier is the photo's absolute path on the phone.
        assertEquals(sea.absolutePath, byName.getValue("sea.jpg").identifier)

        // The cloud page shows both.
        screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        idle()
        val cloud = screen.supportFragmentManager.fragments.filterIsInstance<CloudGalleryFragment>().first()
        val grid = cloud.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until({ cells(grid) }) { cells(grid).size == 2 }
        until({ pics.text }) { pics.text.toString() == screen.getString(R.string.text_upload_backup_pic_count, 2) }

        // Long press the first photo, delete, confirm: it moves to the album's trash.
        val first = cells(grid).first()
        // A long press selects the photo, so Delete acts on it.
        first.performLongClick()
        idle()
        cloud.requireView().findViewById<View>(R.id.tvDelete).tap()
        screen.confirm()
        until({ album() to trash() }) { album().size == 1 && trash().size == 1 }
        until({ cells(grid).size }) { cells(grid).size == 1 }
        // The trashed name is kept to check the trash row's title after restoring.
        val trashed = trash()[0].fileName

        // The album's trash (opened from its host): select it, restore.
        IntentBuilder.Builder().startParentActivity(screen, GalleryRecycerBinFragment::class.java)
        val bin = started(screen)
        val list = bin.findViewById<RecyclerView>(R.id.recyclerView)
        until({ list.adapter?.itemCount }) { list.adapter?.itemCount == 1 }
        // Laid out so the first row has a view holder.
        list.laidOut()
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals(trashed, row.findViewById<TextView>(R.id.tvTitle).text.toString())
        row.findViewById<View>(R.id.ivSelect).tap()
        idle()
        menu(bin, bin.getString(R.string.text_recovery)).tap()
        until({ album() to trash() }) { album().size == 2 && trash().isEmpty() }
        until({ ShadowToast.getTextOfLatestToast() }) { ShadowToast.getTextOfLatestToast() == bin.getString(R.string.text_restore_success) }
        // The restored entry leaves the trash list.
        until({ list.adapter?.itemCount }) { list.adapter?.itemCount == 0 }

        // Pulled down, the cloud page has it back; open it and delete it from its preview.
        cloud.mSuperRefreshManager!!.autoRefresh()
        until({ cells(grid).size }) { cells(grid).size == 2 }
        cells(grid).first().performClick()
        idle()
        val preview = started(screen) as MyPreviewActivity
        preview.deleteShown()
        until({ trash() }) { trash().size == 1 }
        // The entry trashed the second time, used below to tell which photo must remain.
        val again = trash()[0]

        // Deleted for good from the trash.
        bin.supportFragmentManager.fragments.filterIsInstance<GalleryRecycerBinFragment>().first().mSuperRefreshManager!!.autoRefresh()
        until({ list.adapter?.itemCount }) { list.adapter?.itemCount == 1 }
        list.laidOut()
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.ivSelect).tap()
        idle()
        menu(bin, bin.getString(R.string.text_delete)).tap()
        until({ trash() }) { trash().isEmpty() }
        // The album keeps only the photo that was not deleted for good, e.g. if "sea.jpg" was
        // deleted, it holds just "hill.jpg".
        assertEquals(listOf(byName.keys.first { it != again.fileName }), album().map { it.fileName })
    }

    @Test
    fun deletingTheLastPictureInThePreviewLeavesTheOneBeforeToActOn() {
        photo("sea.jpg", 1)
        photo("hill.jpg", 2)
        signedIn()
        val screen = galleryScreen()
        screen.findViewById<View>(R.id.upload_layout).tap()
        idle()
        started(screen).findViewById<CheckBox>(R.id.cb_pic_back).performClick()
        until({ album() }) { album().size == 2 }
        screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        idle()
        val cloud = screen.supportFragmentManager.fragments.filterIsInstance<CloudGalleryFragment>().first()
        val grid = cloud.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        until({ cells(grid).size }) { cells(grid).size == 2 }

        // Open the last picture, delete it; then delete the one now shown: it goes to the trash too.
        cells(grid).last().performClick()
        idle()
        val preview = started(screen) as MyPreviewActivity
        preview.deleteShown()
        until({ trash() }) { trash().size == 1 }
        preview.deleteShown()
        until({ album() to trash() }) { album().isEmpty() && trash().size == 2 }
        assertEquals(setOf("sea.jpg", "hill.jpg"), trash().map { it.fileName }.toSet())
        // The preview finishes once nothing is left to show.
        assertTrue(preview.isFinishing)
    }

    @Test
    fun withBackupOffThePhotosOnlyWaitAndEmptySelectionsAreRefused() {
        val sea = photo("sea.jpg", 1)
        signedIn()
        val screen = galleryScreen()
        val dao = AppDatabase.getInstance().uploadDao()
        // (the screen's start may scan twice; each scan queues what it finds)
        until({ dao.queryBackupingList() }) { dao.queryBackupFilesByFilePathAndAddCloud(sea.path).isNotEmpty() }
        // Queued, not sent: the switch is off.
        assertTrue(album().isEmpty())
        // Queued rows have no fileCid, so nothing was sent.
        assertTrue(dao.queryBackupFilesByFilePathAndAddCloud(sea.path).all { it.fileCid.isNullOrEmpty() })

        // Upload with nothing chosen, and delete on the cloud page with nothing chosen: a tip, no call.
        val local = screen.supportFragmentManager.fragments.filterIsInstance<LocalGalleryFragment>().first()
        local.requireView().findViewById<View>(R.id.tvUpload).tap()
        assertEquals(screen.getString(R.string.text_gallery_select_content), ShadowToast.getTextOfLatestToast())
        screen.findViewById<ViewPager>(R.id.mViewPager).currentItem = 1
        idle()
        val cloud = screen.supportFragmentManager.fragments.filterIsInstance<CloudGalleryFragment>().first()
        // Resetting stops the second check from passing on the first tip.
        ShadowToast.reset()
        cloud.requireView().findViewById<View>(R.id.tvDelete).tap()
        assertEquals(screen.getString(R.string.text_gallery_select_content), ShadowToast.getTextOfLatestToast())
        assertTrue(album().isEmpty())
    }

    /** The grid's photo cells on screen (day headers are plain text rows). */
    private fun cells(grid: RecyclerView): List<View> {
        // Laid out first, so childCount counts the attached rows; only on-screen cells are
        // counted.
        grid.laidOut()
        return (0 until grid.childCount).map { grid.getChildAt(it) }.filter { it is ViewGroup }
    }

    private fun menu(bin: FragmentActivity, title: String): View {
        val menu = bin.findViewById<RecyclerView>(R.id.recyclerViewMenu).laidOut()
        var row: View = findText(menu, title) ?: throw AssertionError("no menu item $title")
        // Climbs to the menu list's direct child, the row that takes the tap.
        while (row.parent != menu) row = row.parent as View
        return row
    }
}
