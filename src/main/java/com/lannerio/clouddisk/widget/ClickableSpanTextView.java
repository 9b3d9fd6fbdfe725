/*
 * Highlights a clickable span with a light background while a finger is down on it, and removes
 * the highlight on release or on any other non-move event. The superclass handles each touch
 * first, so the LinkMovementMethod set in init still fires the span's click. For down and up
 * events, the touch point is then mapped to a text offset and the span there is looked up. One
 * BackgroundColorSpan instance and the hasSpan flag are shared across events, so at most one
 * highlight exists at a time.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.BackgroundColorSpan;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatTextView;

import com.lannerio.clouddisk.R;

public class ClickableSpanTextView extends AppCompatTextView {

    private boolean hasSpan;
    private BackgroundColorSpan backgroundColorSpan;

    public ClickableSpanTextView(Context context) {
        super(context);
        init();
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ClickableSpanTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Without this movement method, ClickableSpan clicks would not be dispatched by the
        // superclass's touch handling.
        this.setMovementMethod(LinkMovementMethod.getInstance());
        backgroundColorSpan = new BackgroundColorSpan(getContext().getResources().getColor(R.color.color_f5f5f5));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass runs before any highlight work, so link clicks fire no matter what this
        // method returns later.
        boolean isTouch = super.onTouchEvent(event);
        int action = event.getAction();

        if (!(getText() instanceof Spannable)) {
            return isTouch;
        }
        Spannable buffer = (Spannable) getText();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            // An up event clears the highlight before the span lookup, so releasing ends it even
            // when the finger has moved off the span.
            if (action == MotionEvent.ACTION_UP && hasSpan) {
                buffer.removeSpan(backgroundColorSpan);
                hasSpan = false;
            }
            int x = (int) event.getX();
            int y = (int) event.getY();

            // These steps convert view coordinates to layout coordinates by removing padding and
            // adding scroll; for example, x=50 with left padding 10 and no scroll gives layout
            // x=40.
            x -= getTotalPaddingLeft();
            y -= getTotalPaddingTop();

            x += getScrollX();
            y += getScrollY();

            Layout layout = getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // Touch beyond the end of the text: not on a span
            if (off >= getText().length() && off == layout.getOffsetForHorizontal(line, (x - getTextSize()))) {
                return isTouch;
            }

            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);
            if (link.length > 0) {
                ClickableSpan clickableSpan = link[0];

                int start = buffer.getSpanStart(clickableSpan);
                int end = buffer.getSpanEnd(clickableSpan);

                // hasSpan keeps the single background span from being set twice; any later down on a
                // span or any up clears it.
                if (action == MotionEvent.ACTION_DOWN && !hasSpan) {
                    buffer.setSpan(backgroundColorSpan, start, end, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    hasSpan = true;
                } else if (hasSpan) {
                    buffer.removeSpan(backgroundColorSpan);
                    hasSpan = false;
                }
            }
            // Down and up events count as handled only when a ClickableSpan lies under the touch.
            return link.length != 0;
        } else if (hasSpan && action != MotionEvent.ACTION_MOVE) {
            buffer.removeSpan(backgroundColorSpan);
            hasSpan = false;
        }

        return isTouch;
    }
}
