/*
 * Restricts an edit field to a numeric password of at most PASSWORD_LENGTH characters and reports
 * each change to one listener. The constructor chain ends in the three-argument constructor, which
 * sets the input type, the length filter and a TextWatcher. Only afterTextChanged does work: it
 * passes the whole text, and whether it has reached full length, to the listener.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The six-digit pay password input: digits only, hidden, at most six; the listener hears every
 * change and whether all six digits are in.
 */
public class PasswordEditText extends AppCompatEditText {
    public static final int PASSWORD_LENGTH = 6;

    public interface OnTextChangeListener {
        void onTextChange(String text, boolean isComplete);
    }

    private OnTextChangeListener listener;

    public PasswordEditText(Context context) {
        this(context, null);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The number class with the password variation brings up a digit keyboard and masks the
        // characters as they are entered.
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        // LengthFilter cuts typed, pasted or setText input at six characters, so isComplete can
        // only become true at exactly six.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(PASSWORD_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s == null ? "" : s.toString();
                // Changes made before a listener is set, including any initial text from
                // attributes, go unreported.
                if (listener != null) {
                    listener.onTextChange(text, text.length() == PASSWORD_LENGTH);
                }
            }
        });
    }

    public void setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
    }
}
