package com.lannerio.framework.core.ext.keybord

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
import android.view.WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import com.lannerio.framework.core.ext.getInputMethodManager as getSystemInputMethodManager
import java.lang.reflect.InvocationTargetException

/**
 * Focuses the given editor and shows the soft keyboard for it.
 */
fun Context.showKeyboard(et: EditText) {
    et.requestFocus()
    getSystemInputMethodManager()?.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * Hides the soft keyboard attached to the window of the given view.
 */
fun Context.hideKeyboard(view: View) {
    getSystemInputMethodManager()?.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Focuses this editor and shows the soft keyboard for it.
 */
fun EditText.showKeyboard() {
    requestFocus()
    context.getSystemInputMethodManager()?.showSoftInput(this, InputMethodManager.SHOW_FORCED)
}

/**
 * View element.
 * Helpful overloaded functions.
 */
inline fun View.hideKeyboard() {
    findFocus()?.hideInternal()
}

/**
 * Hides the soft keyboard
 *
 */
inline fun Activity.hideKeyboard() {
    currentFocus?.hideInternal()
}

inline fun Fragment.hideKeyboard() {
    activity?.currentFocus?.hideInternal()
}

/**
 * If keyboard (soft input) is shown/expanded.
 *
 */
inline val Activity.isKeyboardShown: Boolean
    get() = keyboardHeight > 0

/**
 * @see [isKeyboardShown]
 */
inline val Fragment.isKeyboardShown: Boolean?
    get() = keyboardHeight?.let { it > 0 }

/**
 * @see [isKeyboardShown]
 */
inline val View.isKeyboardShown: Boolean get() = keyboardHeight > 0

/**
 * Returns current keyboard height.
 */
inline val Activity.keyboardHeight: Int
	get() {
		// The reflected height wins; root padding is read only when reflection returns null.
		return getInputMethodWindowVisibleHeight()
                ?: window.decorView.getInAppKeyboardHeight()
	}

/**
 * Null only when the fragment has no context and no view.
 */
inline val Fragment.keyboardHeight: Int?
    get() =
        context?.getInputMethodWindowVisibleHeight()
                ?: view?.getInAppKeyboardHeight()

/**
 * @see [keyboardHeight]
 */
inline val View.keyboardHeight: Int
    get() =
        context.getInputMethodWindowVisibleHeight()
                ?: getInAppKeyboardHeight()

/**
 * Listens keyboard show-change event.
 * Even not shown after subscription.
 */
fun Activity.onKeyboardShowChanged(
		checkDelayMillis: Long = 300L/*ms*/,
		onChanged: (isShown: Boolean, height: Int) -> Unit
): Cancellable {
	val view = window.decorView
	val shownController = ShowChangedController(onChanged)
	// Under adjustResize the layout changes when the keyboard opens, so a layout listener
	// suffices; otherwise the height is polled every checkDelayMillis.
	return if ((softInputMode and SOFT_INPUT_MASK_ADJUST) == SOFT_INPUT_ADJUST_RESIZE) {
		// Reports the current state once right away, before any layout event.
		shownController.update(view)
		view.onGlobalLayoutListener {
			shownController.update(view)
		}
	} else {
		// Only debuggable apps below API 21 throw here; other builds poll anyway.
		if (isDebugMode && Build.VERSION.SDK_INT < 21) {
			throw RuntimeException("Can't define keyboard state for soft input mode != SOFT_INPUT_ADJUST_RESIZE and sdk < 21.")
		}
		uiHandler().postWithInterval(
			checkDelayMillis
		) {
			shownController.update(view)
		}
	}
}

/**
 * Input Method Manager.
 */
inline val Context.inputMethodManager: InputMethodManager
	get() {
		return getSystemService(
			Context.INPUT_METHOD_SERVICE
		) as InputMethodManager
	}

/**
 * Returns this Activity soft input mode.
 * @see WindowManager.LayoutParams.softInputMode
 */
val Activity.softInputMode: Int
	get() = window.attributes.softInputMode

/**
 * When [adjustResize] set to app, packs
 * editor panel to visible area and we can obtain
 * height of pared panel, which equals to keyboard height.
 *
 * @see [getKeyboardHeight]
 */
fun View.getInAppKeyboardHeight(): Int {
	checkCanDefineKeyboardHeight()
	// The bottom padding of the root's first child is read as the keyboard height; the
	// adjustResize check above throws only in debuggable apps.
	return (this.rootView as ViewGroup).getChildAt(0).paddingBottom
}

/* Checkings */
fun View.checkCanDefineKeyboardHeight() {
	val softInputMode = context.asActivity()?.softInputMode

    // In debuggable apps, a context that is not an Activity throws here as well.
    if (context.isDebugMode && (softInputMode == null || (softInputMode and SOFT_INPUT_MASK_ADJUST) != SOFT_INPUT_ADJUST_RESIZE)) {
		throw RuntimeException("Can't define keyboard visible height for soft input mode != SOFT_INPUT_ADJUST_RESIZE.")
	}
}

/* Helpful impl for non-safe-type View class */
fun View.hideInternal() {
    val token = this.windowToken
	// A detached view has no window token, so nothing is hidden.
	if (token != null) {
        this.context.getSystemInputMethodManager()?.hideSoftInputFromWindow(
            token,
            0
        )
	}
}

/**
 * @return keyboard height, >0 if keyboard is shown
 * or [null] if failed to receive value.
 */
fun Context.getInputMethodWindowVisibleHeight(): Int? {
    // Each of the three reflection failures returns null, so callers fall back to the
    // padding-based height.
    return try {
        val im = getSystemInputMethodManager()!!
        im.callMethod<Int>("getInputMethodWindowVisibleHeight")
    } catch (e: NoSuchMethodException) {
        e.printStackTrace()
        null
    } catch (e: InvocationTargetException) {
        e.printStackTrace()
        null
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
        null
    }
}

/* Calls a no-argument method declared on the receiver's class by reflection. */
@Throws(
    NoSuchMethodException::class,
    InvocationTargetException::class,
    IllegalAccessException::class
)
/**
 * getDeclaredMethod finds only methods declared on the runtime class itself, not inherited ones;
 * setting isAccessible lets a non-public method be invoked.
 */
private fun <T> Any.callMethod(name: String): T {
	val method = javaClass.getDeclaredMethod(name)
	method.isAccessible = true
    return method.invoke(this) as T
}

/**
 * Handler bound to the main thread.
 */
fun uiHandler() = Handler(Looper.getMainLooper())

/**
 * Runs with given interval.
 */
fun Handler.postWithInterval(
		delayMillis: Long,
		block: () -> Unit
): Cancellable {
	val runnable: Runnable = object : Runnable {
		override fun run() {
			block()
			// Rescheduled after block returns, so the interval counts from the end of each run.
			postDelayed(this, delayMillis)
		}
	}
	// The first run happens synchronously on the calling thread; later runs go through the
	// handler.
	runnable.run()
	return SafeCancellable { removeCallbacks(runnable) }
}

val Context.isDebugMode: Boolean
	inline get() = (applicationInfo.flags and FLAG_DEBUGGABLE) != 0

/**
 * Unwraps nested ContextWrappers until an Activity is found; returns null otherwise.
 */
tailrec fun Context?.asActivity(): Activity? {
	return when (this) {
		is Activity -> this
		is ContextWrapper -> baseContext.asActivity()
		else -> null
	}
}

/**
 * Invokes every global layout event.
 */
fun View.onGlobalLayoutListener(
		block: () -> Unit
): Cancellable {
	val listener = ViewTreeObserver.OnGlobalLayoutListener {
		block()
	}

	viewTreeObserver.addOnGlobalLayoutListener(listener)

	// Removes through the view's viewTreeObserver as it is at cancel time.
	return SafeCancellable { viewTreeObserver.removeOnGlobalLayoutListener(listener) }
}
