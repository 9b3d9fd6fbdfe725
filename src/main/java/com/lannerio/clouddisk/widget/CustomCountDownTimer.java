/*
 * Drives a countdown label on a TextView. On each tick it disables the view, switches to the tick
 * color and shows the whole seconds left through the tick format string. On finish it runs the
 * optional finish callback, then re-enables the view with the finish text and color. Callbacks and
 * colors are set through chained setters that return this timer.
 */
package com.lannerio.clouddisk.widget;

import android.app.Activity;
import android.widget.TextView;

import com.lannerio.clouddisk.R;
import com.lannerio.clouddisk.entity.Action0;
import com.lannerio.clouddisk.entity.Action1;

public class CustomCountDownTimer extends ZCountDownTimer {

    Activity act;

    TextView tt;

    int resFinishId;
    int resTickId;
    /**
     * Both color fields hold color resource ids and are resolved through the view's resources on
     * every tick and on finish.
     */
    int tickColor = R.color.color_bebebe;
    int finishColor = R.color.white;

    private Action1<Long> tickAction;
    private Action0 finishAction;

    public CustomCountDownTimer(Activity act, TextView tv, int resFinishId, int resTickId, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.tt = tv;
        this.act = act;
        this.resFinishId = resFinishId;
        this.resTickId = resTickId;
    }

    /**
     * Overwrites the duration field inherited from the parent timer.
     */
    public void setMillisInFuture(long mills){
        this.mMillisInFuture = mills;
    }

    @Override
    public void onFinish() {
        if(finishAction != null){
            finishAction.call();
        }

        tt.setEnabled(true);
        tt.setText(resFinishId);
        tt.setTextColor(tt.getResources().getColor(finishColor));
    }

    public CustomCountDownTimer setOnFinishListener(Action0 action) {
        this.finishAction = action;
        return this;
    }

    public CustomCountDownTimer setOnTickListener(Action1<Long> action) {
        this.tickAction = action;
        return this;
    }

    public CustomCountDownTimer setTickColor(int tickColor) {
        // Only positive ids replace the default, so passing 0 keeps the current color.
        if (tickColor > 0){
            this.tickColor = tickColor;
        }
        return this;
    }

    public CustomCountDownTimer setFinishColor(int finishColor) {
        if (finishColor > 0){
            this.finishColor = finishColor;
        }
        return this;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        tt.setEnabled(false);
        tt.setTextColor(tt.getResources().getColor(tickColor));
        // Seconds come from integer division, so 59999 ms left shows 59; the tick callback
        // receives the same value.
        tt.setText(act.getString(resTickId, ((millisUntilFinished / 1000) + "")));

        if (tickAction != null)
            tickAction.call(millisUntilFinished / 1000);
    }
}
