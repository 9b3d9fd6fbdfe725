package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/**
 * Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a bottom dialog with one
 * NumberPicker per field chosen in setType, placed in the caller's layout (inside its view with id
 * "timepicker" when it has one). returnData() hands the picked time to the OnTimeSelectListener.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final View root;
    private final NumberPicker[] pickers = new NumberPicker[FIELDS.length];

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        LinearLayout wheels = new LinearLayout(builder.context);
        wheels.setGravity(Gravity.CENTER);
        Calendar date = builder.date != null ? builder.date : Calendar.getInstance();
        int fromYear = builder.startDate != null ? builder.startDate.get(Calendar.YEAR) : 1900;
        int toYear = builder.endDate != null ? builder.endDate.get(Calendar.YEAR) : 2100;
        // Only the year wheel follows setRangDate, and days always run 1 to 31. Android-PickerView
        // also limits the months and days at the ends of the range and sizes the day wheel to the
        // month. Here getTime clamps the result instead, and because Calendar is lenient, a day
        // past the end of its month rolls over into the next month.
        int[][] ranges = {{fromYear, toYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            if (i >= builder.type.length || !builder.type[i]) {
                continue;
            }
            NumberPicker picker = new NumberPicker(builder.context);
            picker.setMinValue(ranges[i][0]);
            picker.setMaxValue(ranges[i][1]);
            picker.setValue(date.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            pickers[i] = picker;
            wheels.addView(picker);
            TextView label = new TextView(builder.context);
            label.setText(builder.labels[i]);
            wheels.addView(label);
        }
        if (builder.layoutRes != 0) {
            root = LayoutInflater.from(builder.context).inflate(builder.layoutRes, null);
            int id = builder.context.getResources().getIdentifier("timepicker", "id", builder.context.getPackageName());
            View holder = id != 0 ? root.findViewById(id) : null;
            ((ViewGroup) (holder instanceof ViewGroup ? holder : root)).addView(wheels);
            if (builder.customListener != null) {
                builder.customListener.customLayout(root);
            }
        } else {
            root = wheels;
        }
        dialog = new Dialog(builder.context);
        dialog.setContentView(root);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setGravity(Gravity.BOTTOM);
        }
    }

    public View findViewById(int id) {
        return root.findViewById(id);
    }

    /** The picked time, kept inside the range set with setRangDate. */
    public Date getTime() {
        Calendar calendar = builder.date != null ? (Calendar) builder.date.clone() : Calendar.getInstance();
        for (int i = 0; i < FIELDS.length; i++) {
            if (pickers[i] != null) {
                calendar.set(FIELDS[i], pickers[i].getValue() - (FIELDS[i] == Calendar.MONTH ? 1 : 0));
            }
        }
        if (builder.startDate != null && calendar.before(builder.startDate)) {
            calendar = (Calendar) builder.startDate.clone();
        }
        if (builder.endDate != null && calendar.after(builder.endDate)) {
            calendar = (Calendar) builder.endDate.clone();
        }
        return calendar.getTime();
    }

    public void returnData() {
        if (builder.listener != null) {
            builder.listener.onTimeSelect(getTime(), root);
        }
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
