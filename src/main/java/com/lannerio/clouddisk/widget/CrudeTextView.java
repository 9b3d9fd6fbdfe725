/*
 * Shows its text in the platform default bold typeface, applied by initView from every
 * constructor.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * <Pre>
 * 描述：加粗的TextView
 * </Pre>
 */
public class CrudeTextView extends TextView {

    private Context context;
    private TextPaint paint;

    public CrudeTextView(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CrudeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CrudeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    public CrudeTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
        initView();
    }

    private void initView() {
        // This runs after the superclass constructor has read XML attributes, so it replaces any
        // typeface or text style given in the layout.
        Typeface typeface = Typeface.defaultFromStyle(Typeface.BOLD);
        setTypeface(typeface);
    }
}
