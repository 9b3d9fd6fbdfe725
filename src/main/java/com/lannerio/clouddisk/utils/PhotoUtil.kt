/*
 * Wraps the PictureSelector library. Every gallery entry point goes through the private gallery
 * helper, which opens the picker for a mime type with a selection limit. The result returns to the
 * caller's onActivityResult under its request code. getChooseFileResultPath turns a picked Uri
 * into a readable path: it prefers the file's own path and otherwise copies the content into the
 * cache folder.
 */
package com.lannerio.clouddisk.utils

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.provider.MediaStore
import android.provider.OpenableColumns
import androidx.fragment.app.Fragment
import com.luck.picture.lib.PictureSelectionModel
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureMimeType
import java.io.File

/**
 * Opens the picture picker or the camera for a result, and turns a picked file's Uri into a path
 * that the uploads can read.
 */
object PhotoUtil {

    /** Request code of [gallery]: the web page's file chooser waits for it. */
    const val GALLERY_REQUEST_CODE = 2083

    /** Picks up to [maxNum] items of [mimeType] (PictureMimeType); the result comes back under [requestCode]. */
    fun selectImageOrVideo(
        fragment: Fragment, mimeType: Int, isCrop: Boolean, requestCode: Int, maxNum: Int,
        isCompress: Boolean = false, isCamera: Boolean = false
    ) {
        gallery(PictureSelector.create(fragment), mimeType, maxNum).forResult(requestCode)
    }

    fun selectImageOrVideo(
        activity: Activity?, mimeType: Int, isCrop: Boolean, requestCode: Int, maxNum: Int,
        isCompress: Boolean = false, isCamera: Boolean = false
    ) {
        // A null activity opens nothing, so no result ever arrives.
        activity ?: return
        gallery(PictureSelector.create(activity), mimeType, maxNum).forResult(requestCode)
    }

    /**
     * Same as the full form, with isCrop false and the other flags at their defaults.
     */
    fun selectImageOrVideo(fragment: Fragment, mimeType: Int, requestCode: Int, maxNum: Int) {
        selectImageOrVideo(fragment, mimeType, false, requestCode, maxNum)
    }

    /** Takes a photo, or a video for PictureMimeType.ofVideo(), with the camera. */
    fun useCamera(fragment: Fragment, mimeType: Int, isCrop: Boolean, requestCode: Int) {
        // Opens the camera directly, and the captured file comes back under requestCode.
        PictureSelector.create(fragment).openCamera(mimeType).forResult(requestCode)
    }

    fun useCamera(activity: Activity?, mimeType: Int, isCrop: Boolean, requestCode: Int) {
        activity ?: return
        PictureSelector.create(activity).openCamera(mimeType).forResult(requestCode)
    }

    /** One image for a web page's file chooser, answered under [GALLERY_REQUEST_CODE]. */
    fun gallery(fragment: Fragment) {
        // Always images only, with at most one picked.
        gallery(PictureSelector.create(fragment), PictureMimeType.ofImage(), 1).forResult(GALLERY_REQUEST_CODE)
    }

    /**
     * The single place that sets the picker's mime type and limit. Every gallery call shares it.
     */
    private fun gallery(selector: PictureSelector, mimeType: Int, maxNum: Int): PictureSelectionModel =
        selector.openGallery(mimeType).maxSelectNum(maxNum)

    /**
     * Same result as getChooseFileResultPath.
     */
    fun getPath(context: Context?, uri: Uri?): String? = getChooseFileResultPath(context, uri)

    /**
     * The file behind a picked Uri: a file Uri's own path, the media store's path of a content Uri,
     * or else a copy of its content in the cache folder.
     */
    fun getChooseFileResultPath(context: Context?, uri: Uri?): String? {
        // A null context or Uri gives null.
        if (context == null || uri == null) return null
        // A file Uri already carries a filesystem path.
        if ("file" == uri.scheme) return uri.path
        // Any other scheme, such as http, is not resolved and gives null.
        if ("content" != uri.scheme) return null
        val resolver = context.contentResolver
        var name: String? = null
        try {
            // use closes the cursor even when a path is returned from inside the block.
            resolver.query(uri, null, null, null, null)?.use { cursor ->
                if (cursor.moveToFirst()) {
                    val data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA)
                    if (data >= 0) {
                        val path = cursor.getString(data)
                        // The DATA column is used only if it names a file this app can read. Under
                        // scoped storage it may be missing or unreadable, and then the content is
                        // copied instead.
                        if (path != null && File(path).canRead()) return path
                    }
                    val display = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    // The display name is used only to name the copy, not to find the file.
                    if (display >= 0) name = cursor.getString(display)
                }
            }
            val input = resolver.openInputStream(uri) ?: return null
            // File(...).name keeps only the last path part, so a name like "a/b.jpg" becomes
            // "b.jpg" and the copy stays inside the cache folder.
            val base = File(name ?: uri.lastPathSegment ?: "").name
            // An empty name, ".", or ".." falls back to "picked_" plus the current milliseconds. A
            // later pick with the same name overwrites the earlier copy.
            val file = File(context.cacheDir, base.takeIf { it.isNotEmpty() && it != "." && it != ".." } ?: "picked_" + System.currentTimeMillis())
            // use closes both streams, even if the copy fails.
            input.use { inp -> file.outputStream().use { inp.copyTo(it) } }
            return file.absolutePath
        } catch (e: Exception) {
            // Any failure, including errors from the resolver, gives null rather than a path.
            return null
        }
    }
}
