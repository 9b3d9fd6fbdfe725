/*
 * Opens the soft keyboard for a view and publishes the IME bottom inset as a StateFlow.
 * showKeyboard first hands the view to watch, which refreshes the flow on every global layout of
 * that view's window and unregisters itself when the view detaches. hideKeyboard closes the
 * keyboard through the window token of the last watched view.
 */
package com.lannerio.framework.core.utils.keyboardx

import android.view.View
import android.view.ViewTreeObserver
import android.view.inputmethod.InputMethodManager
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Shows the soft keyboard for an input and reports the keyboard's height (0 when hidden) in the
 * window of the inputs passed to showKeyboard.
 */
class KeyboardX {
    /**
     * StateFlow drops a value equal to the current one, so collectors of heightFlow see only
     * changes.
     */
    private val heights = MutableStateFlow(0)
    private var watched: View? = null

    fun showKeyboard(view: View) {
        watch(view)
        view.requestFocus()
        view.context.getSystemService(InputMethodManager::class.java)?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    fun hideKeyboard() {
        watched?.let {
            it.context.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    private fun height(view: View): Int =
        ViewCompat.getRootWindowInsets(view)?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0

    /** Follows the window's layout while [view] is attached. */
    private fun watch(view: View) {
        // Watching the same view again would stack a second layout listener, so it is skipped. An
        // earlier, different view keeps its own listener until that view detaches.
        if (watched === view) return
        watched = view
        val listener = ViewTreeObserver.OnGlobalLayoutListener { heights.value = height(view) }
        view.viewTreeObserver.addOnGlobalLayoutListener(listener)
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}

            override fun onViewDetachedFromWindow(v: View) {
                v.viewTreeObserver.removeOnGlobalLayoutListener(listener)
                v.removeOnAttachStateChangeListener(this)
                if (watched === v) watched = null
            }
        })
        heights.value = height(view)
    }

    fun heightFlow(): Flow<Int> = heights
}
