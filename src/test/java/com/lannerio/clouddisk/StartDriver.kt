/*
 * Prints what the app's first screen shows when it runs against the stub server. It starts a
 * StubServer, sets the "clouddisk.server" property, builds LauncherActivity and runs the main
 * looper's due work once. show then lists the visible texts and tries to render the window to a
 * PNG under target. The finally block clears the property and stops the server even when building
 * the activity throws.
 */
package com.lannerio.clouddisk

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lannerio.clouddisk.ui.LauncherActivity
import com.lannerio.stubserver.StubServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): Robolectric plays the host. It creates the App from the manifest, starts the
 * stub server and points the app at it, builds LauncherActivity and prints what the screen shows: the visible
 * texts of the view tree and, where Robolectric's native graphics draw here, a PNG of the window.
 * Not a test (surefire does not pick it up by name): run it with -Dtest=StartDriver.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartDriver {
    @Test
    fun start() {
        val server = StubServer.start(0, null)
        System.setProperty("clouddisk.server", server.baseUrl())
        try {
            val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
            // One idle runs what the launcher posted during setup; work delayed to later is not
            // waited for.
            shadowOf(Looper.getMainLooper()).idle()
            show(launcher)
        } finally {
            System.clearProperty("clouddisk.server")
            server.stop()
        }
    }

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        println("== ${activity.javaClass.simpleName}")
        // The activity's simple name heads the listing, and a placeholder line stands in when no
        // text is visible.
        texts(root).ifEmpty { listOf("(no text shown)") }.forEach { println("  $it") }
        try {
            // Each side is forced to at least 1, because a bitmap cannot be made with a zero
            // dimension, which a window that was never laid out would give.
            val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
            root.draw(Canvas(bitmap))
            // The PNG is named after the activity's simple class name, under the build's target
            // directory.
            val file = File("target/${activity.javaClass.simpleName}.png")
            file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("  window drawn to $file")
        } catch (e: Throwable) {
            println("  no PNG: $e")
        }
    }

    private fun texts(view: View): List<String> = when {
        // A view that is not VISIBLE hides its whole subtree, since its children are never
        // visited; texts that are blank are dropped.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
