/*
 * TextView that fills a diagonal band across its top-right corner, then draws its own text rotated
 * 45 degrees over it.
 */
package com.lannerio.framework.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A corner ribbon: a text on a slanted band across the view's top-right corner.
 */
public class SlantedTextView extends AppCompatTextView {
    private final Paint bandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path band = new Path();

    public SlantedTextView(Context context) {
        this(context, null);
    }

    public SlantedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        bandPaint.setColor(0xFF1E88E5);
        // These colours are set after the XML attributes are read, so a textColor from the layout
        // is replaced.
        setTextColor(0xFFFFFFFF);
    }

    public void setSlantedBackgroundColor(int color) {
        bandPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // The band scales with the shorter side: a 90 by 90 view gives bandWidth 30 and corners
        // (30,0), (60,0), (90,30) and (90,60).
        float bandWidth = Math.min(w, h) / 3f;
        band.reset();
        band.moveTo(w - 2 * bandWidth, 0);
        band.lineTo(w - bandWidth, 0);
        band.lineTo(w, bandWidth);
        band.lineTo(w, 2 * bandWidth);
        band.close();
        canvas.drawPath(band, bandPaint);
        int save = canvas.save();
        // The rotation pivots at (w - bandWidth, bandWidth). The translation then shifts the text
        // left by half its measured width plus its left padding, and vertically by bandWidth - h/2
        // (-15 for 90 by 90).
        canvas.rotate(45, w - bandWidth, bandWidth);
        canvas.translate(w - bandWidth - getPaint().measureText(getText().toString()) / 2f - getTotalPaddingLeft(), bandWidth - h / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
