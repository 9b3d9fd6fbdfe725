/*
 * Draws a circular progress ring. setProgress clamps the value and invalidates the view, and
 * onDraw paints a full track circle and then a bar arc sized by the stored percentage. Both paints
 * share one stroke width. The arc's oval is inset from the padding by half that width, so the
 * whole stroke stays inside the view.
 */
package com.lannerio.disk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress (0 to 100), over a light track.
 */
public class GradualCircleProgress extends View {

    /**
     * 4 dp in pixels, for example 12 px at density 3.
     */
    private final float stroke = 4 * getResources().getDisplayMetrics().density;
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public GradualCircleProgress(Context context) {
        this(context, null);
    }

    public GradualCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(stroke);
        track.setColor(Color.parseColor("#E8EEFF"));
        bar.setStyle(Paint.Style.STROKE);
        bar.setStrokeWidth(stroke);
        bar.setStrokeCap(Paint.Cap.ROUND);
        bar.setColor(Color.parseColor("#5781F4"));
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        // Clamped to 0..100: -5 becomes 0 and 150 becomes 100.
        progress = Math.max(0, Math.min(100, value));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = stroke / 2;
        oval.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(oval, 0f, 360f, false, track);
        // Starts at -90 degrees, the top, and sweeps 360 * progress / 100 in float math: 25 sweeps
        // 90 degrees and 33 sweeps 118.8 degrees.
        canvas.drawArc(oval, -90f, 360f * progress / 100, false, bar);
    }
}
