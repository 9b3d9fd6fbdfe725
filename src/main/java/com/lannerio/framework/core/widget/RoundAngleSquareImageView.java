/*
 * ImageView that measures itself square from its width and clips its drawing to a rounded
 * rectangle. The rectangle is rebuilt on every draw from the current size and radius.
 */
package com.lannerio.framework.core.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A square image (its height follows its width) with rounded corners.
 */
public class RoundAngleSquareImageView extends AppCompatImageView {
    private final Path path = new Path();
    private final RectF rect = new RectF();
    private float radius;

    public RoundAngleSquareImageView(Context context) {
        this(context, null);
    }

    public RoundAngleSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The default radius is 8 dp converted to pixels, e.g. 24 px at density 3; setRadius takes
        // pixels.
        radius = 8 * context.getResources().getDisplayMetrics().density;
    }

    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for the height too, so an exact width of 300 px gives a height
        // of 300 px.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(0, 0, getWidth(), getHeight());
        path.reset();
        path.addRoundRect(rect, radius, radius, Path.Direction.CW);
        // Saving and restoring around the clip limits it to the image, so later drawing on the
        // canvas is not clipped.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
