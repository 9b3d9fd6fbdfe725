/*
 * Checks that SoundView inflates its button under R.id.btn_sound with the open-sound icon. It also
 * checks that a click changes nothing until a listener is set, and that once one is set a click
 * mutes and shows the closed icon.
 */
package com.dormelor.sdk.widget.ui

import android.widget.ImageView
import org.robolectric.RuntimeEnvironment
import com.dormelor.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SoundViewTest {

    /**
     * Reads back which drawable resource the button's image was created from.
     */
    private fun iconOf(view: SoundView) = shadowOf((view.imageButton as ImageView).drawable).createdFromResId

    @Test
    fun inflatesButtonAndTogglesIconThroughListener() {
        val view = SoundView(RuntimeEnvironment.getApplication())
        assertTrue(view.findViewById<ImageView>(R.id.btn_sound) === view.imageButton)
        assertEquals(R.drawable.sound_open, iconOf(view))

        view.imageButton.performClick()
        assertEquals("no listener: nothing changes", R.drawable.sound_open, iconOf(view))

        // Even with a listener that returns false, the next click still sets volumeMute and swaps
        // the icon.
        view.setOnSoundViewListener { false }
        view.imageButton.performClick()
        assertTrue(view.volumeMute)
        assertEquals(R.drawable.sound_close, iconOf(view))
    }
}
