/*
 * SpannableStringBuilder variant whose append methods return without change when given null text,
 * and whose three-argument append returns this subclass type.
 */
package com.lannerio.clouddisk.tools;

import android.text.SpannableStringBuilder;

public class SpannableStringBuilderForAllvers extends SpannableStringBuilder {

    /**
     * Create a new SpannableStringBuilder with empty contents
     */
    public SpannableStringBuilderForAllvers() {
        super("");
    }

    public SpannableStringBuilderForAllvers(CharSequence text) {
        super(text, 0, text.length());
    }

    public SpannableStringBuilderForAllvers(CharSequence text,
                                            int start, int end) {
        super(text, start, end);
    }

    @Override
    public SpannableStringBuilder append(CharSequence text) {
        if (text == null) {
            return this;
        }
        int length = length();
        // Replacing the empty range length..length with the whole text appends it; replace returns
        // this builder, so the cast to the subclass holds.
        return (SpannableStringBuilderForAllvers) replace(length, length, text, 0, text.length());
    }

    @Override
    public SpannableStringBuilderForAllvers append(CharSequence text, Object what, int flags) {
        if (text == null) {
            return this;
        }
        // start is captured before appending so the span covers only the new text: on a builder
        // holding "ab", appending "cd" puts the span from 2 to 4.
        int start = length();
        append(text);
        setSpan(what, start, length(), flags);
        return this;
    }
}
