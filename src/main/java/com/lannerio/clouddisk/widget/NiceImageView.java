/*
 * Clips the image to a rounded rectangle. The four radius fields are in dp, and their setters
 * store the value and request a redraw. onDraw converts the radii to pixels, builds the path over
 * the whole view and clips before the image view draws. Every radius starts at 0, which gives
 * square corners until one is set.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image clipped to a rectangle whose four corners each have their own radius, in dp.
 */
public class NiceImageView extends AppCompatImageView {
    private int cornerTopLeftRadius;
    private int cornerTopRightRadius;
    private int cornerBottomLeftRadius;
    private int cornerBottomRightRadius;
    private final Path mPath = new Path();
    private final RectF mRect = new RectF();

    public NiceImageView(Context context) {
        super(context);
    }

    public NiceImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int getCornerTopLeftRadius() {
        return cornerTopLeftRadius;
    }

    public void setCornerTopLeftRadius(int radius) {
        cornerTopLeftRadius = radius;
        invalidate();
    }

    public int getCornerTopRightRadius() {
        return cornerTopRightRadius;
    }

    public void setCornerTopRightRadius(int radius) {
        cornerTopRightRadius = radius;
        invalidate();
    }

    public int getCornerBottomLeftRadius() {
        return cornerBottomLeftRadius;
    }

    public void setCornerBottomLeftRadius(int radius) {
        cornerBottomLeftRadius = radius;
        invalidate();
    }

    public int getCornerBottomRightRadius() {
        return cornerBottomRightRadius;
    }

    public void setCornerBottomRightRadius(int radius) {
        cornerBottomRightRadius = radius;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float d = getResources().getDisplayMetrics().density;
        float tl = cornerTopLeftRadius * d, tr = cornerTopRightRadius * d;
        float br = cornerBottomRightRadius * d, bl = cornerBottomLeftRadius * d;
        // The path covers the whole view and ignores padding.
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.reset();
        // addRoundRect takes x and y radius pairs clockwise from the top left, hence the order tl,
        // tr, br, bl; 8dp at density 2 gives 16px.
        mPath.addRoundRect(mRect, new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        // The saved count is restored after drawing, so the clip applies only to this view's own
        // content.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
