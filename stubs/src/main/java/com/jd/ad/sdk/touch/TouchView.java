package com.jd.ad.sdk.touch;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/** Stand-in for the JD ad SDK's touch layer: records down and up positions into its recorder. */
public class TouchView extends FrameLayout {
    private TouchPositionRecorder recorder;

    public TouchView(Context context) {
        super(context);
    }

    public void setTouchPositionListener(TouchPositionRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (recorder != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                recorder.downX = ev.getX();
                recorder.downY = ev.getY();
            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                recorder.upX = ev.getX();
                recorder.upY = ev.getY();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
