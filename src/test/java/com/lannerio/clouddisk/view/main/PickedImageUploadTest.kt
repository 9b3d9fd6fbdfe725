/*
 * Checks that the main screen uploads an image the system picker hands back as a content URI, read
 * through the content resolver. The test makes a member account and registers random bytes under
 * that URI with the shadow resolver. It then taps the file tab, the upload button and the image
 * entry, and answers the started picker with the URI. Last, it waits for the file in the server's
 * disk listing and compares the stored block byte for byte.
 */
package com.lannerio.clouddisk.view.main

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.google.gson.Gson
import com.lannerio.clouddisk.R
import com.lannerio.clouddisk.ServerJobTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayInputStream
import java.time.Duration
import kotlin.random.Random

/** The main screen's upload of a picked image, which the system's picker hands back as a content item. */
@RunWith(RobolectricTestRunner::class)
class PickedImageUploadTest : ServerJobTest() {
    /**
     * Advances the main looper by 20 ms of clock each call, running whatever falls due in that
     * time.
     */
    override fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))

    @Test
    fun anImagePickedAsAContentItemIsUploaded() {
        launchedBefore()
        // a member (uploads are for members), signed in
        val token = account()["token"].asString
        // Member status is set directly in the server store, for the user that owns the token.
        val user = server.store().userByToken(token)!!.id()
        server.store().setMember(user, true)
        signIn(loggedIn(token))
        // The fixed seed 7 makes the 3000 bytes the same on every run.
        val photo = Random(7).nextBytes(3000)
        val picked = Uri.parse("content://com.example.gallery/photos/beach.jpg")
        // The shadow resolver serves these bytes for the URI, so no gallery app is needed.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(picked, ByteArrayInputStream(photo))

        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        idle()
        // the file tab, its upload button, "image"; the picker hands back the content item
        tap(main.findViewById(R.id.navigation_2))
        val upload = main.findViewById<View>(R.id.ivUpload)
        // A raw down and then an up 50 ms later go through the button's touch handling instead of
        // a click.
        upload.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5f, 5f, 0))
        upload.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5f, 5f, 0))
        idle()
        tap(main.dialogView(R.id.llImage))
        val picker = shadowOf(main).nextStartedActivityForResult.intent
        // Returns RESULT_OK to the started picker, with the content URI as its data.
        shadowOf(main).receiveResult(picker, Activity.RESULT_OK, Intent().setData(picked))

        until("the upload") { server.store().diskFiles(user).any { it.fileName() == "beach.jpg" } }
        val stored = server.store().diskFiles(user).single { it.fileName() == "beach.jpg" }
        // The stored entry is turned into JSON to read its fileCid; the block under that cid must
        // equal the picked bytes.
        assertTrue(photo.contentEquals(server.store().block(Gson().toJsonTree(stored).asJsonObject["fileCid"].asString)))
        // Pauses, stops and destroys the activity so it does not outlive the test.
        controller.pause().stop().destroy()
    }
}
