/*
 * Adds no behaviour of its own: both constructors pass straight to LinearLayoutRadioGroup, which
 * does all checking of the buttons.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.lannerio.framework.core.widget.LinearLayoutRadioGroup;

/**
 * Radio group whose buttons may sit inside nested layouts (the pay type rows of the cast screen).
 */
public class XRadioGroup extends LinearLayoutRadioGroup {
    public XRadioGroup(Context context) {
        super(context);
    }

    public XRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
