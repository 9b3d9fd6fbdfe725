/*
 * A bottom-aligned, full-screen dialog on a transparent window that shows a screenshot with a
 * close button and four share options. Clicks on those five views are passed to the listener
 * supplied to the constructor; the dialog itself neither dismisses nor shares. The chainable
 * setters use views that are looked up in onCreate, so they must be called after the dialog has
 * been created (for example after show()); before that the view fields are still null.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.lannerio.clouddisk.R;
import com.lannerio.clouddisk.widget.CrudeTextView;

/**
 *  截屏分享的dialog
 */

public class ScreenShareDialog extends Dialog implements View.OnClickListener {

    private Context context;
    /**
     * Set only by the three-argument constructor. With the one-argument constructor it stays null,
     * and onClick skips it.
     */
    private ScreenShareListener listener;
    /**
     * All view fields stay null until initView runs from onCreate.
     */
    private ImageView ivClose,screenImg;
    private LinearLayout screenXL, screenWxFirend, screenWxcircle, screenWeibo,bottomShareLay;
    private CrudeTextView bottomCrudeText;

    public ScreenShareDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * themeResId is passed to Dialog as the window theme; only this constructor sets a listener.
     */
    public ScreenShareDialog(Context context, int themeResId,ScreenShareListener listener) {
        super(context, themeResId);
        this.context = context;
        this.listener = listener;
    }

    /**
     * The clicked view is passed through unchanged, so implementers tell the buttons apart by its
     * id.
     */
    public interface ScreenShareListener {
        void onClick(View v);
    }

    @Override
    public void onClick(View v) {
        // The enter and exit calls bracket the listener call for click tracking.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (listener != null) {
            listener.onClick(v);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because findViewById returns null until the
        // content view exists.
        setContentView(R.layout.dialog_screen_share_view);
        getWindow().setBackgroundDrawableResource(R.color.transparent_background);
        initView();
    }

    private void initView() {
        ivClose = findViewById(com.lannerio.clouddisk.release.R.id.ivClose);
        screenImg = findViewById(R.id.screenImg);
        screenXL = findViewById(R.id.screenXL);
        screenWxFirend = findViewById(R.id.screenWxFirend);
        screenWxcircle = findViewById(R.id.screenWxcircle);
        screenWeibo = findViewById(R.id.screenWeibo);
        bottomShareLay = findViewById(R.id.bottomShareLay);
        bottomCrudeText = findViewById(R.id.bottomCrudeText);
        // Only these five views forward clicks; the image and the bottom text area are not wired
        // to the listener.
        ivClose.setOnClickListener(this);
        screenXL.setOnClickListener(this);
        screenWxFirend.setOnClickListener(this);
        screenWxcircle.setOnClickListener(this);
        screenWeibo.setOnClickListener(this);
    }

    public ScreenShareDialog setScreenBg(Bitmap bitmap){
        screenImg.setImageBitmap(bitmap);
        return this;
    }

    /**
     * bgc is a resource id used as a background, whereas setShareCrudeTextColor takes a resolved
     * color value.
     */
    public ScreenShareDialog setShareLayBg(int bgc){
        bottomShareLay.setBackgroundResource(bgc);
        return this;
    }

    public ScreenShareDialog setShareCrudeTextColor(int color){
        bottomCrudeText.setTextColor(color);
        return this;
    }

    /**
     * The resource is applied as the view's background, not as its image source.
     */
    public ScreenShareDialog setShareivClose(int resId){
        ivClose.setBackgroundResource(resId);
        return this;
    }

    @Override
    public void show() {
        // The dialog's first show() runs onCreate, so the window and decor view are set up before
        // the layout parameters below are changed.
        super.show();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Clearing the decor view's default padding lets the content reach the screen edges at the
        // full width and height set above.
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
    }
}
