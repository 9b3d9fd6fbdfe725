package com.kwad.components.ad.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** Stand-in for the Kuaishou ad SDK's app tag row: one tag view, from the given layout, per tag. */
public class KsAppTagsView extends LinearLayout {
    public KsAppTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAppTags(List<String> tags, int itemLayoutId) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        for (String tag : tags) {
            TextView item = (TextView) LayoutInflater.from(getContext()).inflate(itemLayoutId, this, false);
            item.setText(tag);
            addView(item);
        }
    }
}
