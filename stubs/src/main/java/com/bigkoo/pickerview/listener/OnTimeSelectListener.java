package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): the chosen time. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
