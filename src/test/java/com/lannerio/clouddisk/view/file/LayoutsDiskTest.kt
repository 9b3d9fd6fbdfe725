/*
 * Drives the file screens from the launcher through taps, checking that each row is laid out,
 * shown and reachable before it is tapped. start signs in, can make the user a member and reload
 * the profile, runs LauncherActivity and takes the next screen as MainActivity; file seeds root
 * files on the server. row climbs from a text to the first ancestor that takes the tap, tapRow
 * taps it, and dialog picks the newest TDialog. The tests cover the classify filter, home's type
 * grid, cancelling a favourite, the upload pickers and the disk-more menu.
 */
package com.lannerio.clouddisk.view.file

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import com.lannerio.clouddisk.entity.UserEntity
import com.lannerio.clouddisk.ui.LauncherActivity
import com.lannerio.clouddisk.utils.DialogUtils
import com.lannerio.clouddisk.view.main.MainActivity
import com.lannerio.clouddisk.viewmodel.DiskViewModel
import com.lannerio.disk.view.collection.DiskCollectionFragment
import com.lannerio.disk.view.collection.DiskCollectionListFragment
import com.lannerio.kernel.config.GlobalSetting
import com.timmy.tdialog.TDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The file screens: each row a person taps is shown with its words and a size, and does its job. */
@RunWith(RobolectricTestRunner::class)
class LayoutsDiskTest : ServerJobTest() {
    /**
     * Set by start; file and the favourite test use its id and token.
     */
    private lateinit var user: UserEntity

    /**
     * One idle moves the main looper clock only 20 ms, so each tap or dialog step lets just that
     * much delayed work run.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    /** The launcher with a stored login opens the main screen. */
    private fun start(member: Boolean = false): MainActivity {
        launchedBefore()
        user = signedIn()
        if (member) {
            // Membership ends 30 days from now in epoch seconds: 30 * 86400 = 2,592,000 s added to
            // the current time divided by 1000.
            server.store().makeMember(user.id, System.currentTimeMillis() / 1000 + 30 * 86400)
            // The queried profile's data replaces GlobalSetting.user as JSON before the launcher
            // is built.
            GlobalSetting.user = post("/cmsprovider/v2.5/user/query", mapOf(), user.token)["data"].toString()
        }
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // The looper clock is moved 2 s so delayed tasks the launcher posts can run. The cast
        // fails the test if the next screen is not MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        return nextScreen() as MainActivity
    }

    /**
     * Adds a 100-byte file at the root, with fileCid "cid-" plus the name, and returns the id the
     * server gave it, read from data.id of the reply.
     */
    private fun file(name: String) = post("/cmsprovider/v1.2/cloud/addFile",
        mapOf("fileName" to name, "parentId" to "0", "fileCid" to "cid-$name", "fileSize" to 100), user.token)["data"].asJsonObject["id"].asString

    /** The view a finger on these words reaches, once laid out at a phone's size: shown, with a size. */
    private fun row(root: View, words: String, long: Boolean = false): View {
        // Lays the tree out first, so the width and height checks below test real sizes.
        root.laidOut()
        val label = findText(root, words) ?: throw AssertionError("\"$words\" is not on the screen")
        assertTrue("\"$words\" is shown with a size", label.isShown && label.width > 0 && label.height > 0)
        var v: View = label
        // Climbs parents until a view takes a tap, or a long press when long is true. The cast to
        // View throws if the chain reaches a non-View parent before finding one.
        while (!(if (long) v.isLongClickable else v.isClickable)) v = v.parent as View
        // The tappable ancestor must be at least as tall as the text, so a tap on the words lands
        // inside it.
        assertTrue("\"$words\" is in a row a finger can tap", v.height >= label.height && v.width > 0)
        return v
    }

    /**
     * words is a string resource id, resolved in the root view's context.
     */
    private fun tapRow(root: View, words: Int) = tap(row(root, root.context.getString(words)))

    /** The dialog opened last. */
    private fun FragmentActivity.dialog(): TDialog {
        // Idling first lets a dialog shown by the last tap be added before the lookup. last()
        // throws if no TDialog is attached.
        idle()
        return supportFragmentManager.fragments.filterIsInstance<TDialog>().last()
    }

    private fun fileTab(main: MainActivity): FileFragment {
        // The second bottom-navigation item brings up the file tab. single() fails unless exactly
        // one FileFragment is attached.
        tap(main.findViewById(R.id.navigation_2))
        return main.supportFragmentManager.fragments.filterIsInstance<FileFragment>().single()
    }

    @Test
    fun theClassifyDialogFiltersTheFileTabByTheTypeTapped() {
        val main = start()
        file("a.jpg")
        file("b.txt")
        val tab = fileTab(main)
        // Both seeded files must be listed first, so the later one-item list shows the image
        // filter at work rather than a partial load. For example, with a.jpg and b.txt listed,
        // tapping the image row must leave only a.jpg.
        until("the files listed") { tab.fileAdapter?.data?.size == 2 }
        tap(main.findViewById(R.id.ivClassify))
        val dialog = main.supportFragmentManager.fragments.filterIsInstance<ClassifyDialogFragment>().single()
        tapRow(dialog.requireView(), R.string.text_image)
        until("the images listed") { tab.fileAdapter?.data?.map { it.fileName } == listOf("a.jpg") }
        assertEquals(main.getString(R.string.text_image), main.findViewById<TextView>(R.id.tvClassify).text.toString())
    }

    @Test
    fun homesTypeGridOpensTheFileTabOnTheTypeTapped() {
        val main = start()
        val pager = main.findViewById<ViewPager>(R.id.viewPager)
        val home = main.supportFragmentManager.fragments.filterIsInstance<com.lannerio.clouddisk.view.home.HomeFragment>().single()
        // The video cell on the home tab must switch the pager to page 1 and set the file tab's
        // classify label to the video text.
        tapRow(home.requireView(), R.string.text_video)
        assertEquals(1, pager.currentItem)
        assertEquals(main.getString(R.string.text_video), main.findViewById<TextView>(R.id.tvClassify).text.toString())
    }

    @Test
    fun aFavouritesLongPressMenuCancelsTheFavourite() {
        val main = start()
        val a = file("a.jpg")
        // The file is made a favourite on the server before the profile tab opens, so the
        // favourites type list should hold one entry.
        post("/cmsprovider/v2.0/cloud/collect", mapOf("ids" to listOf(a)), user.token)
        tap(main.findViewById(R.id.navigation_5))
        tap(row(main.window.decorView, main.getString(R.string.my_favorite)))
        val (host, types) = opened<DiskCollectionFragment>(main)
        until("the image type") { types.mAdapter?.data?.size == 1 }
        // The single type's name is the text tapped. opened gives the activity that hosts the next
        // fragment, together with that fragment.
        tap(row(host.window.decorView, types.mAdapter!!.data.single().name!!))
        val (listHost, list) = opened<DiskCollectionListFragment>(host)
        until("the favourite listed") { list.listAdapter?.data?.map { it.fileName } == listOf("a.jpg") }
        // A long press on the row opens its menu. The cancel item must then set collect to 0 on
        // the server's copy, which is read back through Gson as a JSON tree.
        row(listHost.window.decorView, "a.jpg", long = true).performLongClick()
        idle()
        tapRow(listHost.window.decorView, R.string.text_cancel_collection)
        until("no more a favourite") { Gson().toJsonTree(server.store().diskFile(a)).asJsonObject["collect"].asInt == 0 }
    }

    @Test
    fun theUploadDialogsRowsStartTheirPickers() {
        val main = start(member = true)
        fileTab(main)
        val button = main.findViewById<View>(R.id.ivUpload)
        // A down event and then an up event at (5, 5), 50 ms apart, go through the button's touch
        // handling as a finger would.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        val dialog = main.dialog()
        tapRow(dialog.requireView(), R.string.labels_disk_upload_image)
        // The image row must start a picker for result with request code 1 and close the upload
        // dialog.
        assertEquals(1, shadowOf(main).nextStartedActivityForResult.requestCode)
        assertFalse(dialog.isAdded)
    }

    @Test
    fun theDiskMoreDialogShowsEveryChoiceAndItsMusicRowCloses() {
        // no built screen opens this menu: it is opened from the main screen as its code is called
        val main = start()
        // The callback is empty. The menu is read back as the newest TDialog.
        DialogUtils.showDiskMoreDialog(main, DiskViewModel()) {}
        val dialog = main.dialog()
        val view = dialog.requireView()
        // Every listed choice must be shown with a size; row throws otherwise.
        for (words in listOf(R.string.text_all, R.string.text_doc, R.string.text_image, R.string.text_video, R.string.text_other,
                R.string.file_name, R.string.labels_disk_modify_time, R.string.layouts_sort_asc, R.string.layouts_sort_desc,
                R.string.labels_disk_view_grid, R.string.labels_disk_view_list, R.string.labels_disk_multi_select, R.string.text_close))
            row(view, main.getString(words))
        // The "all" choice starts checked, and tapping the music row must close the dialog.
        assertTrue(view.findViewById<android.widget.RadioButton>(R.id.rbAll).isChecked)
        tapRow(view, R.string.text_music)
        assertFalse(dialog.isAdded)
    }
}
