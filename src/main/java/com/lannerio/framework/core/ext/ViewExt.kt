/*
 * Small View helpers: tap filtering, visibility switches, margins and padding, screen position,
 * text-change and detach callbacks, drawable-to-bitmap, dp conversion and layout inflation. The
 * tap filter keeps its state in each view's own tag, so views share nothing.
 */
package com.lannerio.framework.core.ext

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.lannerio.framework.R

/** Clicks closer together than this on one view count once. */
private const val CLICK_INTERVAL = 500L

/**
 * False for a click that follows the last accepted one on [v] within CLICK_INTERVAL.
 */
fun clickEnable(v: View): Boolean {
    val now = System.currentTimeMillis()
    // The time of the last accepted click lives in the view's tag under R.id.tag_last_click_time.
    // A view without that tag counts as never clicked.
    val last = v.getTag(R.id.tag_last_click_time) as? Long ?: 0L
    // A rejected click leaves the tag alone, so the window runs from the last accepted click: taps
    // at 1000, 1300 and 1600 ms accept the first and the third.
    if (now - last < CLICK_INTERVAL) return false
    v.setTag(R.id.tag_last_click_time, now)
    return true
}

/** Click listener that drops repeated taps (see clickEnable). */
@Suppress("UNCHECKED_CAST")
infix fun <T : View> T.onClick(action: (T) -> Unit) {
    setOnClickListener(object : OnLazyClickListener {
        override fun onLazyClick(v: View) = action(v as T)
    })
}

/** Click listener for controls tapped in quick succession (steppers): every tap counts. */
fun View.onQuickClick(action: (View) -> Unit) {
    setOnClickListener { action(it) }
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.gone() {
    visibility = View.GONE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun gone(vararg views: View?) = views.forEach { it?.gone() }

fun visible(vararg views: View?) = views.forEach { it?.visible() }

/** VISIBLE when [visible], else GONE. */
fun View.visibility(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun View.isVisible(): Boolean = visibility == View.VISIBLE

/** Runs [action] each time this view is detached from its window. */
fun View.onEachDetach(action: () -> Unit) {
    addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) {}
        override fun onViewDetachedFromWindow(v: View) = action()
    })
}

fun View.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(left, top, right, bottom)
        // Assigning the params back is what makes the view lay out again. Views whose params are
        // not MarginLayoutParams, or that have none, are left unchanged.
        layoutParams = it
    }
}

/** As setMargins, in dp. */
fun View.setMarginsWithDip(left: Int, top: Int, right: Int, bottom: Int) =
    setMargins(left.dp2px(), top.dp2px(), right.dp2px(), bottom.dp2px())

/** The same padding on all four sides. */
fun View.setPadding(padding: Int) = setPadding(padding, padding, padding, padding)

/** The view's top edge in screen coordinates. */
val View.locationYOnScreen: Int
    get() = IntArray(2).also { getLocationOnScreen(it) }[1]

/**
 * True when the list cannot move further down, which includes a list too short to scroll at all.
 */
fun RecyclerView.isScrollToBottom(): Boolean = !canScrollVertically(1)

/** [action] gets the text after each change. */
fun TextView.afterTextChanged(action: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        // A null Editable reaches the action as an empty string.
        override fun afterTextChanged(s: Editable?) = action(s?.toString() ?: "")
    })
}

fun Drawable.toBitmap(): Bitmap {
    // A BitmapDrawable hands back its own bitmap, so changing or recycling the result affects the
    // drawable.
    if (this is BitmapDrawable && bitmap != null) return bitmap
    // Drawables without an intrinsic size report -1, and createBitmap rejects sizes below 1, so
    // such a drawable is drawn into a 1x1 bitmap.
    val bitmap = Bitmap.createBitmap(intrinsicWidth.coerceAtLeast(1), intrinsicHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    // Drawing fills the bounds, so they are set to the whole bitmap. The drawable keeps these new
    // bounds afterwards.
    setBounds(0, 0, canvas.width, canvas.height)
    draw(canvas)
    return bitmap
}

fun Any.dp2px(value: Int): Int = value.dp2px()

fun Any.dp2px(value: Float): Int = value.dp2px()

/** Inflates [layoutId] with [parent]'s layout params. */
fun Any.inflate(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean = false): View? =
    LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToRoot)

/**
 * With attachToRoot true, LayoutInflater returns the parent it attached to rather than the new
 * layout.
 */
fun Any.inflate(fragment: Fragment, @LayoutRes layoutId: Int, parent: ViewGroup?, attachToRoot: Boolean): View? =
    fragment.layoutInflater.inflate(layoutId, parent, attachToRoot)

/** Sets the layout height in px. */
fun View.height(height: Int) {
    // Without existing params, a new set is made with width MATCH_PARENT.
    layoutParams = layoutParams?.apply { this.height = height } ?: ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height)
}
