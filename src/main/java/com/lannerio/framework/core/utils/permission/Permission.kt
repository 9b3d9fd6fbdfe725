/*
 * Checks one permission through ContextCompat, true only for PERMISSION_GRANTED; KPermission uses
 * it to skip permissions already granted.
 */
package com.lannerio.framework.core.utils.permission

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

object Permission {
    @JvmStatic
    fun isGranted(context: Context, permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED
}
