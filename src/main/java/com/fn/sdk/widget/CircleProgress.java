/*
 * Custom view that draws a translucent ring, an orange progress arc over it and a "count/max"
 * label in the center. Each setter stores its value and calls invalidate, so onDraw repaints from
 * the three fields.
 */
package com.fn.sdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The draw page's reward ring: progress of the current round (0-100) as an arc, and how many
 * rounds of max have been watched.
 */
public class CircleProgress extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int current;
    private int max = 10;
    private int reawardCnt;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeWidth(8);
        track.setColor(0x66FFFFFF);
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeWidth(8);
        arc.setColor(0xFFFF5722);
        text.setColor(0xFFFFFFFF);
        text.setTextSize(28);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public int getCurrent() {
        return current;
    }

    public void setCurrent(int current) {
        this.current = current;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public int getReawardCnt() {
        return reawardCnt;
    }

    public void setReawardCnt(int reawardCnt) {
        this.reawardCnt = reawardCnt;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The oval is inset by 8 px on every side, so the 8 px stroke stays inside the view
        // instead of being clipped at the edges.
        bounds.set(8, 8, getWidth() - 8, getHeight() - 8);
        canvas.drawOval(bounds, track);
        // current is treated as a percentage, independent of max. For example, current 25 sweeps
        // 360 × 25 / 100 = 90 degrees clockwise, starting from the top (−90).
        canvas.drawArc(bounds, -90, 360f * current / 100, false, arc);
        // The label reads reawardCnt over max, for example "3/10". The +10 lowers the baseline so
        // the text sits roughly centered vertically.
        canvas.drawText(reawardCnt + "/" + max, getWidth() / 2f, getHeight() / 2f + 10, text);
    }
}
