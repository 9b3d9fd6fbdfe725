package cn.bingoogolapple.transformerstip;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * Stand-in for BGATransformersTip (not served): a popup of the given layout shown below its anchor view,
 * with a rounded background of the set colour. Arrow, shadow and gravity flags are kept but not drawn.
 */
public abstract class TransformersTip extends PopupWindow {
    private final View mAnchorView;
    private final GradientDrawable mBackground = new GradientDrawable();
    private int mOffsetXDp;
    private int mOffsetYDp;
    private boolean mDimEnabled;

    public TransformersTip(View anchorView, int layoutId) {
        super(LayoutInflater.from(anchorView.getContext()).inflate(layoutId, null),
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mAnchorView = anchorView;
        getContentView().setBackground(mBackground);
        initView(getContentView());
    }

    protected abstract void initView(View contentView);

    private int dp(int value) {
        return (int) (value * mAnchorView.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * This stub ignores arrow gravity, tip gravity, arrow height, shadow colour and shadow size,
     * and always shows the tip as a drop-down below the anchor. BGATransformersTip instead draws
     * the arrow and shadow and places the tip by these settings.
     */
    public TransformersTip setArrowGravity(int arrowGravity) { return this; }

    public TransformersTip setTipGravity(int tipGravity) { return this; }

    public TransformersTip setArrowHeightDp(int arrowHeightDp) { return this; }

    public TransformersTip setShadowColor(int shadowColor) { return this; }

    public TransformersTip setShadowSizeDp(int shadowSizeDp) { return this; }

    public TransformersTip setBgColor(int bgColor) {
        mBackground.setColor(bgColor);
        return this;
    }

    public TransformersTip setBgColorRes(int bgColorRes) {
        return setBgColor(mAnchorView.getContext().getResources().getColor(bgColorRes));
    }

    public TransformersTip setRadiusDp(int radiusDp) {
        mBackground.setCornerRadius(dp(radiusDp));
        return this;
    }

    public TransformersTip setTipOffsetXDp(int offsetXDp) {
        mOffsetXDp = offsetXDp;
        return this;
    }

    public TransformersTip setTipOffsetYDp(int offsetYDp) {
        mOffsetYDp = offsetYDp;
        return this;
    }

    public TransformersTip setBackgroundDimEnabled(boolean enabled) {
        mDimEnabled = enabled;
        return this;
    }

    public TransformersTip setDismissOnTouchOutside(boolean dismiss) {
        setOutsideTouchable(dismiss);
        setFocusable(dismiss);
        return this;
    }

    public TransformersTip show() {
        showAsDropDown(mAnchorView, dp(mOffsetXDp), dp(mOffsetYDp));
        Window window = window();
        if (mDimEnabled && window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 0.6f;
            window.setAttributes(lp);
        }
        return this;
    }

    public void dismissTip() {
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        Window window = window();
        if (mDimEnabled && window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.alpha = 1f;
            window.setAttributes(lp);
        }
    }

    private Window window() {
        Context context = mAnchorView.getContext();
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? ((Activity) context).getWindow() : null;
    }
}
