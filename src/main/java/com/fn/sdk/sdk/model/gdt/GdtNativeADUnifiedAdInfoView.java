/*
 * Builds a vertical LinearLayout in code, with a white title TextView above an action Button.
 * setAdInfo fills the title and updateAdAction sets the button label from a NativeUnifiedADData.
 * resetUI clears both views before reuse, and getClickableViews hands both over so the caller can
 * register them as click targets.
 */
package com.fn.sdk.sdk.model.gdt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;

/**
 * The info bar over a GDT draw video: the ad's title and its action button, both clickable.
 */
public class GdtNativeADUnifiedAdInfoView extends LinearLayout {
    private final TextView title;
    private final Button action;

    public GdtNativeADUnifiedAdInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        title = new TextView(context);
        title.setTextColor(0xFFFFFFFF);
        action = new Button(context);
        addView(title);
        addView(action);
    }

    public void setAdInfo(NativeUnifiedADData ad) {
        title.setText(ad.getTitle());
    }

    /** Download ads ask to install, the others to open. */
    public void updateAdAction(NativeUnifiedADData ad) {
        action.setText(ad.isAppAd() ? "Download" : "Open");
    }

    public void resetUI() {
        title.setText("");
        action.setText("");
    }

    public List<View> getClickableViews() {
        // A new list is built on every call, so the caller may change it without affecting the
        // view's children.
        List<View> views = new ArrayList<>();
        views.add(title);
        views.add(action);
        return views;
    }
}
