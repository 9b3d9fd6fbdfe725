package com.dormelor.sdk.library;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Skip countdown that updates the skip label and calls the callback once when it ends.
 */
public class SkipCountDownTimer extends CountDownTimer {

    public TextView skipText;
    public CountdownCallback callback;

    /**
     * @param millisInFuture    The number of millis in the future from the call
     *                          to {@link #start()} until the countdown is done and {@link #onFinish()}
     *                          is called.
     * @param countDownInterval The interval along the way to receive
     *                          {@link #onTick(long)} callbacks.
     */
    public SkipCountDownTimer(TextView textView, long millisInFuture, long countDownInterval, CountdownCallback callback) {
        // Tick intervals are passed to CountDownTimer unchanged.
        super(millisInFuture, countDownInterval);
        this.skipText = textView;
        this.callback = callback;
    }

    public void releaseView() {
        try {
            if(skipText!=null)
            {
                skipText=null;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onFinish() {
            try {
                releaseView();
                // The callback is cleared after use, so a second onFinish (from a tick, the real
                // end or a close tap) does nothing.
                if (callback == null) {
                    return;
                }
                callback.onFinish();
                callback = null;
            } catch (Exception e) {
                e.printStackTrace();
            }

    }

    @Override
    public void onTick(long millisUntilFinished) {
        try {
            // Whole seconds, rounded down: 4999 ms gives 4, and anything under 1000 ms finishes
            // early.
            int secondsUntilFinished = (int) (millisUntilFinished / 1000);
            if (secondsUntilFinished <= 0) {
                onFinish();
            } else {
                if (skipText != null) {
                    skipText.setText("跳过广告 " + millisUntilFinished / 1000 + "s");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface CountdownCallback {
        void onFinish();
    }
}
