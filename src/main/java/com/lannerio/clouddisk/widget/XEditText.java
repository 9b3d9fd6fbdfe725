/*
 * Wraps an AppCompatEditText with a single text-change listener and two text helpers. The
 * constructor registers one TextWatcher that forwards all three callbacks to whatever
 * OnXTextChangeListener is set at that moment. The listener can therefore be swapped, or cleared
 * with null, at any time.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * EditText whose text changes go to one OnXTextChangeListener; getTextEx/setTextEx read and set
 * the plain text.
 */
public class XEditText extends AppCompatEditText {
    private OnXTextChangeListener mXTextChangeListener;

    public XEditText(Context context) {
        this(context, null);
    }

    public XEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public XEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (mXTextChangeListener != null) {
                    mXTextChangeListener.beforeTextChanged(s, start, count, after);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mXTextChangeListener != null) {
                    mXTextChangeListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mXTextChangeListener != null) {
                    mXTextChangeListener.afterTextChanged(s);
                }
            }
        });
    }

    public void setOnXTextChangeListener(OnXTextChangeListener listener) {
        mXTextChangeListener = listener;
    }

    public String getTextEx() {
        Editable text = getText();
        // A null Editable is read as the empty string, so callers never receive null.
        return text == null ? "" : text.toString();
    }

    public void setTextEx(CharSequence text) {
        // setText passes through the TextWatcher, so the listener hears text set this way too.
        setText(text);
        // Puts the cursor after the last character; length() already reflects the new text here.
        setSelection(length());
    }

    public interface OnXTextChangeListener {
        /**
         * Only afterTextChanged must be implemented and the other two default to doing nothing, so
         * a lambda can serve as the listener.
         */
        default void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        default void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        void afterTextChanged(Editable s);
    }
}
