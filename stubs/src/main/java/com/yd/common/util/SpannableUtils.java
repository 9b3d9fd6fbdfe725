package com.yd.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.util.List;

/** Stand-in for the YD ad SDK's rich text helper: text sizes (dp) and colours over character ranges. */
public class SpannableUtils {
    public static Spannable getSpannable(String text, List<SpannableBean> beans) {
        SpannableString span = new SpannableString(text);
        for (SpannableBean bean : beans) {
            Object style = bean.type == SpannableBean.SpannableEnum.TEXTSIZE
                    ? new AbsoluteSizeSpan(bean.value, true) : new ForegroundColorSpan(bean.value);
            span.setSpan(style, bean.start, bean.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }

    /** One style over [start, end). */
    public static class SpannableBean {
        public enum SpannableEnum {
            TEXTSIZE, FOREGROUNDCOLOR
        }

        final SpannableEnum type;
        final int value;
        final int start;
        final int end;

        public SpannableBean(SpannableEnum type, int value, int start, int end) {
            this.type = type;
            this.value = value;
            this.start = start;
            this.end = end;
        }
    }
}
