/*
 * Draws a progress bar of its own. It draws the full track rectangle first, then a second
 * rectangle from the left edge sized to the progress; setProgress clamps that value to 0..100
 * before redrawing.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Horizontal progress bar of the casting dialog: the done share (0..100) filled over a grey track.
 */
class TiledProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private var progress = 0f
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#EEEEEE") }
    private val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#F49336") }

    fun setProgress(progress: Float) {
        // Out-of-range values are clamped: 150 becomes 100 and -5 becomes 0.
        this.progress = progress.coerceIn(0f, 100f)
        invalidate()
    }

    fun getProgress(): Float = progress

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), trackPaint)
        // The fill width is proportional: a 300 px wide view at 40 fills 120 px.
        canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), progressPaint)
    }
}
