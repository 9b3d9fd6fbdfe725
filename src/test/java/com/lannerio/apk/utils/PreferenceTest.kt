package com.lannerio.apk.utils

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

class Settings {
    var firstLaunch by Preference("APP_FIRST_LAUNCH", true)
    var serverTime by Preference("SP_SERVER_TIME", 0L)
    var cookie by Preference("cookie", "")
}

@RunWith(RobolectricTestRunner::class)
class PreferenceTest {

    @Test
    fun valuesOutliveTheirHolderAndDefaultsStandUntilSet() {
        Preference.init(RuntimeEnvironment.getApplication())
        val first = Settings()
        assertEquals(listOf<Any>(true, 0L, ""), listOf(first.firstLaunch, first.serverTime, first.cookie))
        first.firstLaunch = false
        first.serverTime = 1_700_000_000_000L
        first.cookie = "sid=1"
        val second = Settings()
        assertEquals(listOf<Any>(false, 1_700_000_000_000L, "sid=1"), listOf(second.firstLaunch, second.serverTime, second.cookie))
    }
}
