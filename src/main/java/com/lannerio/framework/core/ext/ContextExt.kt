/*
 * Context helpers for UI work. A lazily created main-thread Handler backs runOnUIThread, which the
 * toast helpers use so that a toast can be requested from any thread. Toasts always use the
 * application context, taken from the given Context or from BaseApp.context. The remaining helpers
 * fetch system services through casts that return null on a mismatch, read the screen size in
 * pixels, build one-button dialogs and check whether the app's process is in the foreground.
 */
package com.lannerio.framework.core.ext

import android.app.AlertDialog
import android.app.Dialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.lannerio.framework.core.BaseApp

/**
 * Created on first use and then shared by every post.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * True from API level N (24) upward.
 */
fun fromN(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

/** Runs [action] on the main thread: at once when already there, else posted. */
fun Any.runOnUIThread(action: () -> Unit) {
    // Compares loopers, so a call made on the main thread runs synchronously and finishes before
    // this returns.
    if (Looper.myLooper() == Looper.getMainLooper()) action() else mainHandler.post(action)
}

/** A short toast; null or empty text shows nothing. */
fun showToast(context: Context?, msg: String?) {
    if (msg.isNullOrEmpty()) return
    val ctx = (context ?: BaseApp.context).applicationContext
    runOnUIThreadOf { Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show() }
}

private fun runOnUIThreadOf(action: () -> Unit) = Unit.runOnUIThread(action)

/**
 * A receiver that is not a Context passes null, and showToast then falls back to BaseApp.context.
 */
fun Any.showToast(msg: String?) = showToast(this as? Context, msg)

/**
 * The string is resolved from BaseApp.context, whatever the receiver is.
 */
fun Any.showToast(resId: Int) = showToast(this as? Context, BaseApp.context.getString(resId))

fun String?.showToast() = showToast(null, this)

/**
 * Always resolves against BaseApp.context, so the receiver plays no part in the lookup.
 */
fun Any.color(colorRes: Int): Int = ContextCompat.getColor(BaseApp.context, colorRes)

fun Context.getClipboardManager(): ClipboardManager? =
    getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager

fun Context.getInputMethodManager(): InputMethodManager? =
    getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

fun Context.getScreenWidthPx(): Int = resources.displayMetrics.widthPixels

fun Context.getScreenHeightPx(): Int = resources.displayMetrics.heightPixels

/** A dialog with one button; [onClickListener] decides what the button does. */
fun Context.createPositiveDialog(
    title: String?,
    msg: String?,
    btnText: Int,
    onClickListener: (DialogInterface?, Int) -> Unit
): Dialog = AlertDialog.Builder(this)
    .setTitle(title)
    .setMessage(msg)
    .setCancelable(false)
    .setPositiveButton(btnText) { dialog, which -> onClickListener(dialog, which) }
    .create()

/**
 * Resolves the title and message ids to strings and then builds the dialog as above; btnText stays
 * a resource id.
 */
fun Context.createPositiveDialog(
    title: Int,
    msg: Int,
    btnText: Int,
    onClickListener: (DialogInterface?, Int) -> Unit
): Dialog = createPositiveDialog(getString(title), getString(msg), btnText, onClickListener)

/** The system's notification service. */
val Context.notificationManager: android.app.NotificationManager?
    get() = getSystemService(Context.NOTIFICATION_SERVICE) as? android.app.NotificationManager

/** Whether this app's process is the one in the foreground. */
fun Context.isAppOnForeground(): Boolean {
    // A missing activity service counts as not in the foreground.
    val am = getSystemService(Context.ACTIVITY_SERVICE) as? android.app.ActivityManager ?: return false
    // A null process list also gives false, and only an entry with this package's process name and
    // IMPORTANCE_FOREGROUND counts.
    return am.runningAppProcesses?.any {
        it.processName == packageName &&
            it.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    } == true
}
