/*
 * Makes an image view draggable across the screen. On down, onTouchEvent records the raw finger
 * position. Each move shifts the view's frame by the move's delta, clamped to the screen size read
 * once in init. On up it either reports a click or animates the view to a side edge and away from
 * the top and bottom. isDrag and pressCount carry state between the events of one gesture. The
 * move listener can only be set through the click-listener setter.
 */
package com.lannerio.clouddisk.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.appcompat.widget.AppCompatImageView;

import com.lannerio.clouddisk.utils.Utils;
import com.lannerio.framework.core.utils.LogUtils;

/**
 * 可拖动的浮动按钮
 */
public class DragView extends AppCompatImageView{
    /**
     * Floating button that follows the finger and, when released after a drag, snaps to the nearer
     * side edge.
     */
    public DragView(Context context) {
        super(context);
        init();
    }

    public DragView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Raw screen coordinates of the previous event; each move's delta is taken from them, and they
     * are updated after every layout.
     */
    private int lastX, lastY;
    /**
     * Read once in init and used as the drag bounds for the life of the view.
     */
    private int screenWidth;
    private int screenWidthHalf;//手机屏幕宽度一半
    private int screenHeight;//手机屏幕高度
    private int statusHeight;//状态栏高度
    private int NavigationBarHeight;//导航栏高度

    private void init() {
        screenWidth = Utils.getScreenWidth(getContext());
        Log.e("屏幕宽度", screenWidth + "");
        screenWidthHalf = screenWidth / 2;
        screenHeight = Utils.getScreenHeight(getContext());
        Log.e("屏幕高度度", screenHeight + "");
        // The context must be an Activity or this cast throws when the view is created.
        statusHeight = Utils.getStatusHeight((Activity) getContext());
        Log.e("状态栏宽度", statusHeight + "");
        NavigationBarHeight = Utils.getNavigationBarHeight((Activity) getContext());
        Log.e("导航栏宽度", NavigationBarHeight + "");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Raw coordinates are relative to the screen, so the delta stays correct while the view
        // moves under the finger.
        int eventX = (int) event.getRawX();
        int eventY = (int) event.getRawY();
        LogUtils.error("rawX:" + eventX + "   rawY:" + eventY);
        // Masking drops the pointer index, so a second finger arrives as ACTION_POINTER_DOWN and
        // matches no case.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // 重置拖动状态并记录起始位置
                isDrag = false;
                // Counts downs within a gesture; only a single-finger press followed by up counts
                // as a click.
                pressCount++;
                // Stops scrolling parents from taking the gesture while the button is being
                // dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = eventX;
                lastY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:
                isDrag = true;

                int deltaX = eventX - lastX;
                int deltaY = eventY - lastY;
                // Each move shifts all four edges by the same delta, then clamps to the screen so
                // the size never changes.
                int left = getLeft() + deltaX;
                int bottom = getBottom() + deltaY;
                int right = getRight() + deltaX;
                int top = getTop() + deltaY;
                // Example: width 120, left 10 and delta -30 give left -20, which is clamped to 0
                // with right 120; the right and bottom checks do the same against screenWidth and
                // screenHeight.
                if (left < 0) {
                    left = 0;
                    right = getWidth();
                }
                if (top < 0) {
                    top = 0;
                    bottom = getHeight();
                }
                if (right > screenWidth) {
                    right = screenWidth;
                    left = screenWidth - getWidth();
                }
                if (bottom > screenHeight) {
                    bottom = screenHeight;
                    top = screenHeight - getHeight();
                }
                // layout sets the new frame at once; the move listener is called after it, so it
                // sees the new position.
                layout(left, top, right, bottom);
                if (onDragViewMoveListener != null) {
                    onDragViewMoveListener.onDragViewMove(this);
                }
                // 将当前的位置再次设置
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                postInvalidate();
                break;
            case MotionEvent.ACTION_UP:
                // 单次按下后抬起视为点击事件
                if (pressCount == 1 && !isDrag && onDragViewClickListener != null) {
                    onDragViewClickListener.onDragViewClick(this);
                }
                // Cleared on every up, so the next gesture counts from zero.
                pressCount = 0;
                if (isDrag) {
                    // super received the down while isDrag was false and may have set the pressed
                    // state; it does not see this up, so the state is cleared here.
                    setPressed(false);
                    // Comparing the finger with half the screen decides the side: xBy moves right
                    // by the remaining gap, and the left branch animates x to 0.
                    if (eventX > screenWidthHalf) {
                        // Example: screenWidth 1080, width 120, x 700 gives xBy(260), ending at x
                        // 960 with the right edge on the screen edge.
                        animate().setInterpolator(new DecelerateInterpolator())
                                .setDuration(200)
                                .xBy(screenWidth - getWidth() - getX())
                                .start();
                    } else {// 向左靠边
                        // Animating the x property goes through setX, which changes translation,
                        // so the layout frame stays where the drag left it.
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(200);
                        objectAnimator.start();
                    }
                    //检查y轴
                    if (lastY > screenHeight - 100) {
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "y", getY(), screenHeight - 400);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(200);
                        objectAnimator.start();
                    }else if(lastY < 200){
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(this, "y", getY(), 200);
                        objectAnimator.setInterpolator(new DecelerateInterpolator());
                        objectAnimator.setDuration(200);
                        objectAnimator.start();
                    }
                    Log.e("zz", "screenHeight:" + screenHeight);
                    Log.e("zz", "lastY:" + lastY);

                }
                break;
        }
        // Once dragged, every event is consumed so the normal click and press handling of super
        // does not run.
        if (isDrag) {
            return true;
        } else {
            return super.onTouchEvent(event);
        }
    }

    /**
     * 判断一个按钮点是否落在一个view的范围内
     *
     * @param v       view
     * @param xAxis   x轴
     * @param yAxis   y轴
     * @return true：在，false：不在
     */
    private boolean isTouchPointInView(View v, int xAxis, int yAxis) {
        // Uses measured size, so the result is only meaningful after the view has been measured.
        if (v == null) {
            return false;
        }
        int[] location = new int[2];
        // getLocationOnScreen gives the view's screen x and y, so the bounds compare directly with
        // raw touch coordinates; points on an edge count as inside.
        v.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + v.getMeasuredWidth();
        int bottom = top + v.getMeasuredHeight();
        if (yAxis >= top && yAxis <= bottom && xAxis >= left
                && xAxis <= right) {
            return true;
        }
        return false;
    }

    /**
     * Set by any move and cleared only on the next down, so it still reads true after up until
     * another gesture starts.
     */
    private boolean isDrag;//拖动状态；
    /**
     * Incremented on down and zeroed on up.
     */
    private int pressCount = 0;

    private OnDragViewClickListener onDragViewClickListener;

    private OnDragViewMoveListener onDragViewMoveListener;

    /** A listener that also implements OnDragViewMoveListener hears the moves too. */
    public void setOnDragViewClickListener(OnDragViewClickListener onDragViewClickListener) {
        this.onDragViewClickListener = onDragViewClickListener;
        // A new click listener also replaces the move listener, and null clears both.
        this.onDragViewMoveListener = onDragViewClickListener instanceof OnDragViewMoveListener
                ? (OnDragViewMoveListener) onDragViewClickListener : null;
    }

    /**
     * Called on up for a press that never moved; it is separate from setOnClickListener, which
     * super may also fire for the same tap.
     */
    public interface OnDragViewClickListener {
        void onDragViewClick(View view);
    }

    /**
     * Called after every frame change during a drag, from inside the touch handler.
     */
    public interface OnDragViewMoveListener {
        void onDragViewMove(View view);
    }
}
