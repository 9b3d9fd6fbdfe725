/*
 * Drives AlbumFragment through a test subclass inside a real activity. DayAlbum stubs the loading
 * and image hooks and records previews and check changes. The test taps rows of the day-grouped
 * list to see that days run newest first and that a tap previews the flattened items. It also
 * checks that a long press enters a choose mode that tracks checked days until it is cancelled.
 */
package com.lannerio.album

import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.framework.core.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

class DayAlbum : AlbumFragment() {
    val previews = ArrayList<Pair<List<AlbumBean>, Int>>()
    val checks = ArrayList<Boolean>()
    /**
     * Exposes the days that hold a checked item.
     */
    val chosenDays get() = choosedCache
    fun show(days: List<TimeBean>) {
        mData.addAll(days)
        // sortList puts the newer day first and, within a day, the newer item first, as the row
        // order in the test shows.
        sortList()
    }

    override fun refresh() {}
    override fun loadMore() {}
    override fun obtainFile(file: File?) = true
    override fun fileProviderName() = ""
    override fun buildDecoration(): ITaDecoration? = null
    override fun _loadCover(t: AlbumBean?, v: ImageView?) {}
    override fun _loadImage(t: AlbumBean?, v: ImageView?) {}
    override fun _loadthumb(t: AlbumBean?, v: ImageView?) {}
    override fun start2Preview(data: ArrayList<AlbumBean>?, pos: Int) { previews.add(data!!.toList() to pos) }
    override fun onItemCheckChange(albumBean: AlbumBean?, status: Boolean) { checks.add(status) }
    override fun onClick(v: View?) {}
}

@RunWith(RobolectricTestRunner::class)
class AlbumFragmentTest {

    private fun bean(name: String, created: Long) = AlbumBean().apply { fileName = name; fileCreatedAt = created }

    private fun RecyclerView.row(position: Int): View {
        // Measuring and laying out a tall screen makes the list bind every row. Without a layout
        // pass no view holder exists and the lookup fails.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 4000)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    @Test
    fun newestDayFirstTapPreviewsLongPressChoosesAndTracksCheckedDays() {
        BaseApp.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val album = DayAlbum()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, album).commitNow()
        val a1 = bean("a1", 1); val a2 = bean("a2", 2); val b1 = bean("b1", 3)
        album.show(listOf(TimeBean().apply { date = 1000; itemList.addAll(listOf(a1, a2)) },
            TimeBean().apply { date = 2000; itemList.add(b1) }))
        shadowOf(Looper.getMainLooper()).idle()
        val list = album.mSuperRefreshManager!!.recyclerView
        // rows: day 2000, b1, day 1000, a2, a1
        list.row(4).performClick()
        // Row 4 is a1. The preview gets all items flattened newest first, with 2 as a1's index
        // among items rather than its row position.
        assertEquals(listOf(listOf(b1, a2, a1) to 2), album.previews)

        // A long press on a2 turns on choose mode, checks a2, flags every item with chooseMode and
        // records day 1000.
        list.row(3).performLongClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(album.isChooseMode && a2.isChecked && a1.chooseMode)
        assertEquals(listOf(1000L), album.chosenDays.map { it.date })
        // In choose mode a tap toggles the check instead of previewing, and the day drops out once
        // it has no checked item.
        list.row(3).performClick()
        assertFalse(a2.isChecked)
        assertTrue(album.chosenDays.isEmpty())
        assertEquals(listOf(true, false), album.checks)
        assertEquals(1, album.previews.size)

        assertTrue(album.cancelChoose())
        assertFalse(album.isChooseMode || a1.chooseMode)
        // A second cancel returns false because choose mode is already off.
        assertFalse(album.cancelChoose())
    }
}
