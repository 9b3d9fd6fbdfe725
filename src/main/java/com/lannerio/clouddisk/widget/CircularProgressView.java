/*
 * Draws a two-layer ring inside the view's padding: a faint full circle, with an arc over it whose
 * sweep is the progress percentage. setProgress clamps the value and requests a redraw. onDraw
 * recomputes the bounds on every pass, so size changes need no extra handling.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that fills clockwise from the top with the progress, 0 to 100.
 */
public class CircularProgressView extends View {
    private final Paint mBackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private int mProgress;

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 3dp converted to pixels, e.g. 9px at density 3.
        float width = 3 * getResources().getDisplayMetrics().density;
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeWidth(width);
        mBackPaint.setColor(Color.parseColor("#33FFFFFF"));
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setStrokeWidth(width);
        mProgPaint.setColor(Color.parseColor("#FFF07724"));
    }

    public int getProgress() {
        return mProgress;
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is drawn centered on the path, so the rect is inset by half the stroke to
        // keep it inside the padding; a 9px stroke gives a 4.5px inset.
        float half = mProgPaint.getStrokeWidth() / 2;
        mRect.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(mRect, 0, 360, false, mBackPaint);
        // -90 starts the arc at the top; the sweep is 360 * progress / 100 in float, so 25 gives
        // 90 degrees.
        canvas.drawArc(mRect, -90, 360f * mProgress / 100, false, mProgPaint);
    }
}
