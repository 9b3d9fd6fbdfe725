package cn.bingoogolapple.baseadapter;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for BGABaseAdapter's RecyclerView divider (the library is not served): a thin line
 * between items, inset by the margins, and with a StickyDelegate a category header above the first
 * item of each category plus one pinned at the top for the first visible item.
 */
public class BGADivider extends RecyclerView.ItemDecoration {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mStartSkipCount;
    private int mMarginLeftResId;
    private int mMarginRightResId;
    private StickyDelegate mDelegate;

    private BGADivider() {
        mPaint.setColor(Color.LTGRAY);
    }

    /**
     * Draws a plain light gray line; BGABaseAdapter's bitmap divider draws a bitmap image instead.
     */
    public static BGADivider newBitmapDivider() {
        return new BGADivider();
    }

    /** The first count items get no divider. */
    public BGADivider setStartSkipCount(int startSkipCount) {
        mStartSkipCount = startSkipCount;
        return this;
    }

    public BGADivider setMarginLeftResource(int resId) {
        mMarginLeftResId = resId;
        return this;
    }

    public BGADivider setMarginRightResource(int resId) {
        mMarginRightResId = resId;
        return this;
    }

    public BGADivider setDelegate(StickyDelegate delegate) {
        mDelegate = delegate;
        return this;
    }

    private int dimen(View view, int resId) {
        return resId == 0 ? 0 : view.getResources().getDimensionPixelOffset(resId);
    }

    private int dividerSize(View view) {
        return Math.max(1, Math.round(view.getResources().getDisplayMetrics().density / 2));
    }

    private void initDelegate(View view) {
        if (mDelegate != null && mDelegate.mCategoryHeight == 0) {
            float density = view.getResources().getDisplayMetrics().density;
            mDelegate.mCategoryHeight = Math.round(28 * density);
            mDelegate.mTextPaint.setTextSize(14 * density);
        }
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        initDelegate(view);
        if (mDelegate != null && mDelegate.isCategoryFistItem(position)) {
            outRect.top = mDelegate.mCategoryHeight;
        } else if (position >= mStartSkipCount && position > 0) {
            outRect.top = dividerSize(view);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            if (mDelegate != null && mDelegate.isCategoryFistItem(position)) {
                mDelegate.drawCategory(c, parent, child.getTop() - mDelegate.mCategoryHeight,
                        mDelegate.getCategoryName(position));
            } else if (position >= mStartSkipCount && position > 0) {
                int left = parent.getPaddingLeft() + dimen(child, mMarginLeftResId);
                int right = parent.getWidth() - parent.getPaddingRight() - dimen(child, mMarginRightResId);
                c.drawRect(left, child.getTop() - dividerSize(child), right, child.getTop(), mPaint);
            }
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mDelegate == null || parent.getChildCount() == 0) {
            return;
        }
        int first = mDelegate.getFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int top = 0;
        View next = parent.getChildAt(1);
        if (next != null) {
            int nextPosition = parent.getChildAdapterPosition(next);
            // The next category's header pushes the pinned one up.
            if (nextPosition != RecyclerView.NO_POSITION && mDelegate.isCategoryFistItem(nextPosition)) {
                top = Math.min(0, next.getTop() - 2 * mDelegate.mCategoryHeight);
            }
        }
        mDelegate.drawCategory(c, parent, top, mDelegate.getCategoryName(first));
    }

    /** Says which items start a category, their names and the first visible item. */
    public abstract static class StickyDelegate {
        final Paint mBackgroundPaint = new Paint();
        final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        int mCategoryHeight;

        public StickyDelegate() {
            mBackgroundPaint.setColor(Color.rgb(0xF2, 0xF2, 0xF2));
            mTextPaint.setColor(Color.DKGRAY);
        }

        protected abstract boolean isCategoryFistItem(int position);

        protected abstract String getCategoryName(int position);

        protected abstract int getFirstVisibleItemPosition();

        /** The header height in pixels, known once the list has laid out an item. */
        public int getCategoryHeight() {
            return mCategoryHeight;
        }

        void drawCategory(Canvas c, RecyclerView parent, int top, String name) {
            c.drawRect(0, top, parent.getWidth(), top + mCategoryHeight, mBackgroundPaint);
            if (name != null) {
                Paint.FontMetrics fm = mTextPaint.getFontMetrics();
                float baseline = top + (mCategoryHeight - fm.bottom - fm.top) / 2f;
                c.drawText(name, parent.getPaddingLeft() + mCategoryHeight / 2f, baseline, mTextPaint);
            }
        }
    }
}
