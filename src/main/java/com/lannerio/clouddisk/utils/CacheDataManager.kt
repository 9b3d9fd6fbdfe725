/*
 * Measures and clears both cache folders. Both operations walk the same folder list, so a missing
 * external cache folder is skipped in each.
 */
package com.lannerio.clouddisk.utils

import android.content.Context
import com.lannerio.framework.core.ext.getFormatFileSize
import java.io.File

/**
 * The app's cache: its internal and external cache folders, their total size as text, and clearing
 * them.
 */
object CacheDataManager {

    /**
     * externalCacheDir is null when shared storage is unavailable, and listOfNotNull drops it.
     */
    private fun cacheDirs(context: Context): List<File> = listOfNotNull(context.cacheDir, context.externalCacheDir)

    /** The size of all cached files, e.g. "1.50MB". */
    fun getTotalCacheSize(context: Context): String =
        cacheDirs(context).sumOf { folderSize(it) }.getFormatFileSize()

    /** Deletes everything inside the cache folders; the folders themselves stay. */
    fun cleanAppData(context: Context) {
        cacheDirs(context).forEach { dir -> dir.listFiles()?.forEach { it.deleteRecursively() } }
    }

    /**
     * A folder's size is the recursive sum of its files' lengths. A folder whose listing fails
     * (listFiles returns null) counts as 0.
     */
    private fun folderSize(file: File): Long =
        if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()
}
