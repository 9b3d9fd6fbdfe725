package com.lannerio.clouddisk

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper a little while, so that what a test's screens still had in flight (answers posted
 * from the request threads) lands within that test and not in the next one's start.
 */
fun settleRequests() {
    repeat(15) {
        runCatching { shadowOf(Looper.getMainLooper()).idle() }
        Thread.sleep(20)
    }
}
