/*
 * Checks the voice dialog when speech recognition cannot start. A plain AppCompatActivity hosts
 * IFlyRecognizerDialog without the stub server. Pressing the voice button should show a toast
 * built from ERROR_ENGINE_INIT and dismiss the dialog.
 */
package com.lannerio.clouddisk.view.aichat

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.iflytek.cloud.SpeechRecognizer
import com.lannerio.clouddisk.R
import com.lannerio.framework.core.BaseApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class IFlyRecognizerDialogTest {

    @Test
    fun pressToTalkWithoutSpeechEngineShowsItsErrorAndCloses() {
        // BaseApp.context is set before the dialog is made, for code that reads it.
        BaseApp.context = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val dialog = IFlyRecognizerDialog.newInstance()
        dialog.show(activity)
        // Idling commits the show transaction, so isAdded can be checked.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(dialog.isAdded)

        val button = dialog.requireView().findViewById<ImageView>(R.id.ivVoiceButton)
        val now = SystemClock.uptimeMillis()
        // Only the press is sent; the failure is expected on ACTION_DOWN, before any release.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        shadowOf(Looper.getMainLooper()).idle()

        // The expected toast is the fixed prefix followed by the ERROR_ENGINE_INIT value.
        assertEquals("初始化失败,错误码：${SpeechRecognizer.ERROR_ENGINE_INIT}", ShadowToast.getTextOfLatestToast())
        assertFalse(dialog.isAdded)
    }
}
