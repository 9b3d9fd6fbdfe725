/*
 * A non-cancellable, title-free dialog that lays out an interstitial ad and switches its action
 * area between three states: confirm button, downloading indicator, and open button with an
 * optional finish tip. setContent must run before showDownloading, showOpenButton, setButtonText
 * or showTips, because only setContent looks up the button, downloading layout and finish tip
 * views. showTips fills both tip texts from a JSON description built by buildSpannable. The
 * dismissed flag, set when the window detaches, turns every later state change into a no-op, and
 * the listener is dropped at the same time.
 */
package com.yd.newsdk.sdk.core.interstitial;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.yd.common.util.ImageLoadManager;
import com.yd.common.util.SpannableUtils;
import com.yd.newsdk.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 插屏广告的Dialog
 */
public final class InterstitialDialog extends Dialog {

    private TextView confirmButton;

    private LinearLayout downloadingLayout;


    private TextView finishTipView;

    /**
     * Handed to the listener in setActionListener together with adContainerLayout, so ad code can
     * place its own views inside.
     */
    private NativeAdContainer nativeAdContainer;

    private RelativeLayout adContainerLayout;


    /**
     * Set only in onDetachedFromWindow and never cleared, so once the dialog has left its window
     * every state method returns at once.
     */
    private boolean dismissed = false;


    public InterstitialDialog(Context context) {
        super(context);
        // The transparent window background lets the layout draw its own shape instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // requestWindowFeature must come before setContentView; Android throws if a feature is
        // requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Back presses and outside taps cannot close the dialog; the close icon only notifies the
        // listener, so dismissing is left to it.
        setCancelable(false);

        View view = View.inflate(context, R.layout.dialog_interstitial, null);
        setContentView(view);
        adContainerLayout = (RelativeLayout) findViewById(R.id.ll_ad);
        nativeAdContainer = (NativeAdContainer) findViewById(R.id.native_ad_container);
    }

    public final void setContent(String title, String desc, String logoUrl) {
        confirmButton = (TextView) findViewById(R.id.tv_confirm);

        downloadingLayout = (LinearLayout) findViewById(R.id.ll_downloading);

        finishTipView = (TextView) findViewById(R.id.tv_tip_finish);
        // Before detachment the action area is reset to the plain confirm button; after it, the
        // views are still looked up but their visibility is left as it was.
        if (!dismissed) {
            confirmButton.setVisibility(View.VISIBLE);
            downloadingLayout.setVisibility(View.GONE);
            finishTipView.setVisibility(View.GONE);
        }
        // The close icon does not dismiss the dialog; it only calls onClose, and does nothing once
        // onDetachedFromWindow has cleared the listener.
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (actionListener != null) {
                    actionListener.onClose();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ImageView imageView = (ImageView) findViewById(R.id.img_logo);
        TextView titleView = (TextView) findViewById(R.id.text_title);
        TextView descView = (TextView) findViewById(R.id.text_desc);
        titleView.setText(title);
        descView.setText(desc);

        ImageLoadManager.getInstance().loadImage(logoUrl, imageView);
    }

    public final void showDownloading() {
        if (dismissed) {
            return;
        }

        confirmButton.setVisibility(View.GONE);
        downloadingLayout.setVisibility(View.VISIBLE);
        finishTipView.setVisibility(View.GONE);
    }

    public final void showOpenButton() {
        if (dismissed) {
            return;
        }
        // The fixed label replaces any text set earlier by setButtonText.
        confirmButton.setText("立即启动");
        confirmButton.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(View.GONE);
        // The finish tip is revealed only when showTips gave it text; an empty tip stays hidden.
        if (finishTipView.getText().length() > 0) {
            finishTipView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Unlike showOpenButton, this always hides the finish tip, even when showTips has filled it.
     */
    public final void setButtonText(String text) {
        if (dismissed) {
            return;
        }

        confirmButton.setText(text);

        confirmButton.setVisibility(View.VISIBLE);
        downloadingLayout.setVisibility(View.GONE);
        finishTipView.setVisibility(View.GONE);
    }


    private OnDialogActionListener actionListener;

    public final void setActionListener(OnDialogActionListener onDialogActionListener) {
        this.actionListener = onDialogActionListener;
        // The listener receives both ad containers right away on registration, so it can place ad
        // views before any click; passing null only clears the slot.
        if (onDialogActionListener != null) {
            onDialogActionListener.onAdContainerReady(this.nativeAdContainer, this.adContainerLayout);
        }
    }


    public final void showTips(String jsonString) {
        try {
            // A malformed string throws here and is caught below, so both tip views keep their
            // previous state.
            JSONObject jsonObject = new JSONObject(jsonString);
            TextView textView = ((TextView) findViewById(R.id.tv_tip));
            // The "tips" entries fill tv_tip and show or hide it directly; the "finish" entries
            // only set finishTipView's text, which showOpenButton reveals later.
            Spannable tipSpan = buildSpannable("tips", jsonObject);
            if (tipSpan.length() > 0) {
                textView.setText(tipSpan);
                textView.setVisibility(View.VISIBLE);
            } else {
                textView.setVisibility(View.GONE);
            }
            Spannable finishSpan = buildSpannable("finish", jsonObject);
            if (finishSpan.length() > 0) {
                finishTipView.setText(finishSpan);
            } else {
                finishTipView.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty("")) {

        }
    }

    /**
     * Joins the text of every entry in the key's array and records, for each entry, a text-size
     * span and a color span over that entry's characters. For example, entries "Hi" (size 20) and
     * "there" give "Hithere", with spans 0 to 2 and 2 to 7. A missing or non-array key ends in an
     * empty Spannable.
     */
    private static Spannable buildSpannable(String key, JSONObject json) {
        String rawString = "";
        ArrayList<SpannableUtils.SpannableBean> arrayList = new ArrayList<>();
        try {
            JSONArray items = json.getJSONArray(key);
            int start = 0;
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = (JSONObject) items.get(index);
                String text = item.optString("text");
                if (!TextUtils.isEmpty(text)) {
                    // Size falls back to 16 when the entry has no size.
                    int size = item.optInt("size", 16);
                    // length is this entry's exclusive end index in the joined string, and it
                    // becomes the next entry's start; entries with empty text add nothing, so
                    // start stays put for them.
                    int length = text.length() + start;
                    arrayList.add(new SpannableUtils.SpannableBean(SpannableUtils.SpannableBean.SpannableEnum.TEXTSIZE, size, start, length));
                    int color;
                    try {
                        // An absent color uses the default hex; an unparseable one makes
                        // parseColor throw and falls back to the same default.
                        color = Color.parseColor(item.optString("color", "#333333"));
                    } catch (IllegalArgumentException e) {
                        color = Color.parseColor("#333333");
                    }
                    arrayList.add(new SpannableUtils.SpannableBean(SpannableUtils.SpannableBean.SpannableEnum.FOREGROUNDCOLOR, color, start, length));
                    rawString = rawString + text;
                    start = length;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return SpannableUtils.getSpannable(rawString, arrayList);
    }


    @Override
    public final void onDetachedFromWindow() {
        // dismissed is set before the super call and the listener is dropped after it, so no later
        // state method or close click acts on a detached dialog.
        dismissed = true;
        super.onDetachedFromWindow();
        this.actionListener = null;
    }


    public interface OnDialogActionListener {
        void onAdContainerReady(NativeAdContainer nativeAdContainer, ViewGroup viewGroup);

        void onClose();

    }
}
