/*
 * Checks that AlbumBean keeps its fields through an Intent's parcel, which is the path to the
 * preview screen. It also checks that TimeBean lookups match by day.
 */
package com.lannerio.album

import android.content.Intent
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AlbumBeanTest {

    @Test
    fun albumListSurvivesTheIntentToThePreviewAndGroupsByDay() {
        val bean = AlbumBean().apply {
            id = 7L; path = "/sdcard/DCIM/a.jpg"; date = 86_400_000L; fileHash = "h"; fileName = "a.jpg"
            fileSize = 10; fileCreatedAt = 86_400_000L; fileType = 2; fileCid = "cid"; isUpload = true
        }
        val parcel = Parcel.obtain()
        Intent().putParcelableArrayListExtra("data", arrayListOf(bean)).writeToParcel(parcel, 0)
        // Rewinds to the start so the Intent is read back from what was just written.
        parcel.setDataPosition(0)
        val back = Intent.CREATOR.createFromParcel(parcel).getParcelableArrayListExtra<AlbumBean>("data")!![0]
        parcel.recycle()
        assertEquals(listOf(7L, "/sdcard/DCIM/a.jpg", 86_400_000L, "h", "a.jpg", "cid", true),
            listOf(back.id, back.getPath(), back.date, back.fileHash, back.fileName, back.fileCid, back.isUpload))

        val days = arrayListOf(TimeBean().apply { date = 86_400_000L; itemList.add(bean) })
        // A fresh TimeBean with the same date and no items is found at index 0, so equality goes
        // by date. A different date gives a negative index.
        assertEquals(0, days.indexOf(TimeBean().apply { date = back.date }))
        assertTrue(days.indexOf(TimeBean().apply { date = 0L }) < 0)
    }
}
