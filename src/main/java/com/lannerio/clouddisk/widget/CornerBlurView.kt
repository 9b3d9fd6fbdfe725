/*
 * A BlurView that clips its drawing to a rounded rectangle. Corner radii come from XML attributes
 * or from the five setters, and each setter invalidates the view so it redraws. In dispatchDraw, a
 * positive radius rounds all corners equally and overrides the four per-corner values. Otherwise
 * each corner uses its own radius, and zero everywhere gives a plain rectangular clip.
 */
package com.lannerio.clouddisk.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PaintFlagsDrawFilter
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet

import com.lannerio.clouddisk.R

import eightbitlab.com.blurview.BlurView

class CornerBlurView : BlurView {

    /**
     * This constructor reads no attributes, so all radii stay 0 until they are set in code.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttrs(context, attrs)
    }
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttrs(context, attrs)
    }

    fun initAttrs(context: Context, attrs: AttributeSet?) {
        // indices into R.styleable.BlurViewCorner
        val array = context.obtainStyledAttributes(attrs, R.styleable.BlurViewCorner)
        // Each radius is read in pixels and defaults to 0 when the attribute is absent.
        radius = array.getDimensionPixelSize(0, 0)
        leftTopRadius = array.getDimensionPixelSize(2, 0)
        rightTopRadius = array.getDimensionPixelSize(4, 0)
        rightBottomRadius = array.getDimensionPixelSize(3, 0)
        leftBottomRadius = array.getDimensionPixelSize(1, 0)
    }

    var radius:Int = 0
        set(value) {
            field = value
            invalidate()
        }

    var leftTopRadius = 0
        set(value) {
            field = value
            invalidate()
        }

    var rightTopRadius = 0
        set(value) {
            field = value
            invalidate()
        }

    var rightBottomRadius = 0
        set(value) {
            field = value
            invalidate()
        }

    var leftBottomRadius = 0
        set(value) {
            field = value
            invalidate()
        }

    override fun dispatchDraw(canvas: Canvas) {
        val clipPath = Path()
        if (radius > 0) {
            val rect = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
            clipPath.addRoundRect(rect, radius.toFloat(), radius.toFloat(), Path.Direction.CW)
        } else {
            val rect = RectF(0f, 0f, measuredWidth.toFloat(), measuredHeight.toFloat())
            // Radii go in as x,y pairs, clockwise from top-left. With leftTopRadius 16 and the
            // others 0, only the top-left corner curves, by 16px.
            clipPath.addRoundRect(rect, floatArrayOf(leftTopRadius.toFloat(), leftTopRadius.toFloat(),
                    rightTopRadius.toFloat(), rightTopRadius.toFloat(),
                    rightBottomRadius.toFloat(), rightBottomRadius.toFloat(),
                    leftBottomRadius.toFloat(), leftBottomRadius.toFloat()), Path.Direction.CW)
            canvas.drawFilter = PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        }
        // Clipping before super.dispatchDraw limits everything it draws to the rounded path.
        canvas.clipPath(clipPath)
        super.dispatchDraw(canvas)
    }

}
