/*
 * Draws a horizontal line under each row of a RecyclerView and reserves the matching gap.
 * getItemOffsets adds size pixels of space below a row, and above row 0 when the header line is
 * on. onDraw paints a rectangle in the Paint's colour into exactly that gap. Both use hasDivider,
 * so the space and the line always agree. The Builder collects colour, thickness, margins and the
 * first/last switches, and build() copies them into final fields, so a built decoration never
 * changes.
 */
package com.lannerio.framework.core.widget.recyclerviewflexibledivider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Horizontal lines between the rows of a vertical list: colour, thickness (px) and left/right
 * margins from the Builder; none after the last row unless showLastDivider() (and not
 * withoutFooterDivider(true)), one above the first row when withoutHeaderDivider(false).
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int size;
    private final int marginLeft;
    private final int marginRight;
    private final boolean showLastDivider;
    private final boolean showHeaderDivider;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
        marginLeft = builder.marginLeft;
        marginRight = builder.marginRight;
        showLastDivider = builder.showLastDivider;
        showHeaderDivider = builder.showHeaderDivider;
    }

    /**
     * True when the row at position gets a line below it. NO_POSITION, which a view being removed
     * can report, gets none. Example with count 3 and showLastDivider off: positions 0 and 1 get
     * lines, position 2 does not.
     */
    private boolean hasDivider(int position, int count) {
        return position != RecyclerView.NO_POSITION && (showLastDivider || position < count - 1);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Top space goes only to adapter position 0 with the header on, and bottom space follows
        // hasDivider; onDraw paints into exactly these gaps.
        outRect.set(0, showHeaderDivider && position == 0 ? size : 0, 0, hasDivider(position, state.getItemCount()) ? size : 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Lines span the list's inner width, shortened by the margins, and the same left and right
        // serve every child.
        int left = parent.getPaddingLeft() + marginLeft;
        int right = parent.getWidth() - parent.getPaddingRight() - marginRight;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (showHeaderDivider && parent.getChildAdapterPosition(child) == 0) {
                // The header line ends just above the child's top margin and adds translationY, so
                // it moves with the row during item animations.
                int bottom = child.getTop() - params.topMargin + Math.round(child.getTranslationY());
                c.drawRect(left, bottom - size, right, bottom, paint);
            }
            if (!hasDivider(parent.getChildAdapterPosition(child), state.getItemCount())) {
                continue;
            }
            // Starts right below the child's bottom margin, inside the gap getItemOffsets
            // reserved, plus translationY so the line tracks a moving row.
            int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
            c.drawRect(left, top, right, top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        private int color = 0xFFE5E5E5;
        private int size = 1;
        private int marginLeft;
        private int marginRight;
        private boolean showLastDivider;
        private boolean showHeaderDivider;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder color(int color) {
            this.color = color;
            return this;
        }

        public Builder colorResId(int colorResId) {
            return color(ContextCompat.getColor(context, colorResId));
        }

        /** Thickness in px. */
        public Builder size(int size) {
            this.size = size;
            return this;
        }

        public Builder margin(int leftMargin, int rightMargin) {
            marginLeft = leftMargin;
            marginRight = rightMargin;
            return this;
        }

        public Builder margin(int horizontalMargin) {
            return margin(horizontalMargin, horizontalMargin);
        }

        public Builder showLastDivider() {
            showLastDivider = true;
            return this;
        }

        /** false: a line above the first row as well. */
        public Builder withoutHeaderDivider(boolean without) {
            showHeaderDivider = !without;
            return this;
        }

        /** true: no line after the last row, even with showLastDivider(). */
        public Builder withoutFooterDivider(boolean without) {
            // Only true changes anything, and false leaves showLastDivider as it was. The later
            // call wins, so calling showLastDivider() after this turns the last line back on.
            if (without) {
                showLastDivider = false;
            }
            return this;
        }

        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
