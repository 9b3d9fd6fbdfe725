package com.mbridge.msdk.appwall.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

/** Stand-in for Mintegral's rating star: a small square, amber when lit, grey when not. */
public class StarLevelView extends View {
    public StarLevelView(Context context) {
        super(context);
        setState(false);
    }

    public void setState(boolean lit) {
        setBackgroundColor(lit ? Color.rgb(0xFF, 0xB3, 0x00) : Color.LTGRAY);
    }
}
