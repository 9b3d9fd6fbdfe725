/*
 * Radio group that finds RadioButtons at any depth. Each added child is searched recursively, and
 * every RadioButton found gets an id if needed plus the shared child listener. Checking a button
 * goes through check, which walks the whole tree setting only the matching id checked. It then
 * stores the id and notifies the listener when the id changed.
 */
package com.lannerio.framework.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/**
 * A radio group whose RadioButtons may sit in nested layouts: checking one unchecks the others.
 */
public class LinearLayoutRadioGroup extends LinearLayout {
    public interface OnCheckedChangeListener {
        void onCheckedChanged(LinearLayoutRadioGroup group, int checkedId);
    }

    private int checkedId = View.NO_ID;
    private boolean updating;
    private OnCheckedChangeListener listener;
    /**
     * Reacts only when a button becomes checked. Uncheck events, and the events check itself
     * triggers while walking the tree, are ignored.
     */
    private final CompoundButton.OnCheckedChangeListener childListener = (button, isChecked) -> {
        if (updating || !isChecked) {
            return;
        }
        check(button.getId());
    };

    public LinearLayoutRadioGroup(Context context) {
        super(context);
    }

    public LinearLayoutRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        bind(child);
    }

    private void bind(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            if (button.getId() == View.NO_ID) {
                // check and setChecked compare ids, so a button without one gets a generated id.
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // If several buttons start checked, the last one bound stays checked.
            if (button.isChecked()) {
                check(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bind(group.getChildAt(i));
            }
        }
    }

    public void check(int id) {
        // The flag keeps the setChecked calls made while walking the tree from re-entering check
        // through the child listener.
        updating = true;
        setChecked(this, id);
        updating = false;
        // Checking the id already checked is silent. An id no button has unchecks every button but
        // is still stored and reported.
        if (checkedId != id) {
            checkedId = id;
            if (listener != null) {
                listener.onCheckedChanged(this, id);
            }
        }
    }

    private void setChecked(ViewGroup group, int id) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                ((RadioButton) child).setChecked(child.getId() == id);
            } else if (child instanceof ViewGroup) {
                setChecked((ViewGroup) child, id);
            }
        }
    }

    public void clearCheck() {
        check(View.NO_ID);
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return listener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }
}
