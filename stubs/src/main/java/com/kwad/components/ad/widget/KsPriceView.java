package com.kwad.components.ad.widget;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/** Stand-in for the Kuaishou ad SDK's price label: the price, then the original price struck through. */
public class KsPriceView extends TextView {
    public KsPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPrice(String price, String originPrice, boolean hideOrigin) {
        String p = price == null ? "" : price;
        if (hideOrigin || TextUtils.isEmpty(originPrice)) {
            setText(p);
            return;
        }
        SpannableString text = new SpannableString(p + " " + originPrice);
        text.setSpan(new StrikethroughSpan(), p.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(text);
    }
}
