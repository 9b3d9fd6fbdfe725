/*
 * Draws 27 labels in equal rows down the padded height and maps a touch's y to a row using the
 * same row height, so the drawn row and the touched row always agree. A change of row updates the
 * highlight, the optional tip view and the delegate, each once. Lifting or cancelling clears the
 * highlight and hides the tip but makes no delegate call.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The letter index beside a contact list: touching or dragging over it picks a letter, shows it in
 * the tip view and tells the delegate.
 */
public class IndexView extends View {
    private static final String[] INDEXES = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is active, so nothing is highlighted.
     */
    private int mActiveIndex = -1;
    private TextView mTipTv;
    private Delegate mDelegate;

    public IndexView(Context context) {
        this(context, null);
    }

    public IndexView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTipTv(TextView tipTv) {
        mTipTv = tipTv;
        // Hidden at once; it is shown only while a finger is on the index.
        mTipTv.setVisibility(GONE);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEXES.length;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < INDEXES.length; i++) {
            mPaint.setColor(i == mActiveIndex ? Color.BLUE : Color.DKGRAY);
            // fm.top is negative, so (rowHeight - bottom - top) / 2 centers the glyph box in its
            // row; rowHeight 40, top -30 and bottom 8 put the baseline 31px below the row's top.
            float baseline = getPaddingTop() + itemHeight * i + (itemHeight - fm.bottom - fm.top) / 2;
            canvas.drawText(INDEXES[i], getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEXES.length;
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Height 540 with no padding gives rows of 20; a finger dragged to y 600 gives row
                // 30, which is clamped to 26, the last label.
                index = Math.max(0, Math.min(INDEXES.length - 1, index));
                // Only a change of letter notifies, so moving within one row sends nothing more.
                if (index != mActiveIndex) {
                    mActiveIndex = index;
                    if (mTipTv != null) {
                        mTipTv.setText(INDEXES[index]);
                        mTipTv.setVisibility(VISIBLE);
                    }
                    if (mDelegate != null) {
                        mDelegate.onIndexViewSelectedChanged(this, INDEXES[index]);
                    }
                    invalidate();
                }
                // Returning true on down keeps the following moves and the up coming to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mActiveIndex = -1;
                if (mTipTv != null) {
                    mTipTv.setVisibility(GONE);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /** Told the letter picked on the index. */
    public interface Delegate {
        void onIndexViewSelectedChanged(IndexView indexView, String text);
    }
}
