/*
 * Runtime permission requests for one screen. requestPermission drops permissions already granted,
 * stores the callbacks and asks only for the rest. onRequestPermissionsResult, which the screen
 * must forward, reports the outcome and then clears the callbacks. Only one request is tracked at
 * a time, so a second request before the result replaces the stored callbacks.
 */
package com.lannerio.framework.core.utils.permission

import android.app.Activity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * Asks for runtime permissions from an activity or a fragment; the screen forwards its
 * onRequestPermissionsResult here.
 */
class KPermission private constructor(private val activity: Activity?, private val fragment: Fragment?) {
    constructor(activity: Activity) : this(activity, null)
    constructor(fragment: Fragment) : this(null, fragment)

    companion object {
        // Every request uses this code, so the screen's other permission requests need different
        // codes to be ignored here.
        const val REQUEST_CODE = 0x5045
    }

    private var onResult: ((Boolean) -> Unit)? = null
    private var onDenied: ((String) -> Unit)? = null

    /**
     * [onResult] gets whether all [permissions] are granted (at once when they already are);
     * [onDenied] gets each one refused.
     */
    fun requestPermission(permissions: Array<String>, onResult: (Boolean) -> Unit, onDenied: ((String) -> Unit)? = null) {
        val context = activity ?: fragment?.requireContext() ?: return
        val missing = permissions.filterNot { Permission.isGranted(context, it) }
        if (missing.isEmpty()) {
            onResult(true)
            return
        }
        this.onResult = onResult
        this.onDenied = onDenied
        // A fragment request delivers its result to the fragment's onRequestPermissionsResult, and
        // an activity request delivers it to the activity's.
        if (fragment != null) {
            @Suppress("DEPRECATION")
            fragment.requestPermissions(missing.toTypedArray(), REQUEST_CODE)
        } else {
            ActivityCompat.requestPermissions(activity!!, missing.toTypedArray(), REQUEST_CODE)
        }
    }

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode != REQUEST_CODE) return
        // A missing grant result counts as denied. An empty permissions array yields false even
        // though nothing is reported as denied.
        val denied = permissions.filterIndexed { i, _ -> grantResults.getOrNull(i) != android.content.pm.PackageManager.PERMISSION_GRANTED }
        denied.forEach { onDenied?.invoke(it) }
        onResult?.invoke(permissions.isNotEmpty() && denied.isEmpty())
        onResult = null
        onDenied = null
    }
}
