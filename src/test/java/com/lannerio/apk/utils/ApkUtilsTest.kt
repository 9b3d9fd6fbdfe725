/*
 * Checks that Preference-backed properties keep their values by key beyond the object holding
 * them. It also pins FilesUtil's mapping of names to numeric file kinds and extensions.
 */
package com.lannerio.apk.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Three properties of different types share the delegate; each returns its default until its key
 * is written.
 */
class Settings {
    var firstLaunch by Preference("APP_FIRST_LAUNCH", true)
    var serverTime by Preference("SP_SERVER_TIME", 0L)
    var cookie by Preference("cookie", "")
}

@RunWith(RobolectricTestRunner::class)
class ApkUtilsTest {

    @Test
    fun valuesOutliveTheirHolderAndDefaultsStandUntilSet() {
        // Preference must be given a Context before any property is read.
        Preference.init(RuntimeEnvironment.getApplication())
        val first = Settings()
        assertEquals(listOf<Any>(true, 0L, ""), listOf(first.firstLaunch, first.serverTime, first.cookie))
        first.firstLaunch = false
        first.serverTime = 1_700_000_000_000L
        first.cookie = "sid=1"
        // A new holder sees the written values, so they live under the keys, not in the instance.
        val second = Settings()
        assertEquals(listOf<Any>(false, 1_700_000_000_000L, "sid=1"), listOf(second.firstLaunch, second.serverTime, second.cookie))
    }

    @Test
    fun fileKindsFollowTheServersNumbering() {
        // Extension matching ignores case ("a.JPG" gives 2); an unknown extension and null both
        // give 11.
        assertEquals(listOf(2, 3, 4, 6, 9, 10, 11, 11),
            listOf("a.JPG", "b.mp4", "c.mp3", "d.docx", "e.pdf", "f.ape", "g.bin", null).map { FilesUtil.getFileType(it) })
        // A non-empty second argument supplies the extension; when it is empty, the extension
        // comes from the URL path with the query dropped.
        assertEquals(".apk", FilesUtil.getUrlEnd("http://h/x", "xl_disk_v2.apk"))
        assertEquals(".zip", FilesUtil.getUrlEnd("http://h/a/b.zip?x=1", ""))
    }
}
