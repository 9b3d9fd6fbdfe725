package com.masoudss.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the WaveformSeekBar library: a seek bar drawn as a row of bars whose heights come
 * from a sample; progress is a percentage (0..100), set by code or by touching the bar.
 */
public class WaveformSeekBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] sample = new int[0];
    private float progress;
    /**
     * These defaults hold until a setter is called, because this stub reads no attributes from the
     * layout. The library also reads the wave sizes from its XML attributes.
     */
    private int waveMinHeight = 5;
    private int waveGap = 2;
    private int waveWidth = 5;
    private SeekBarOnProgressChanged onProgressChanged;

    public WaveformSeekBar(Context context) {
        super(context);
    }

    public WaveformSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getProgress() {
        return progress;
    }

    public void setProgress(float progress) {
        setProgress(progress, false);
    }

    private void setProgress(float value, boolean fromUser) {
        progress = Math.max(0f, Math.min(100f, value));
        invalidate();
        if (onProgressChanged != null) onProgressChanged.onProgressChanged(this, progress, fromUser);
    }

    public int getWaveMinHeight() {
        return waveMinHeight;
    }

    public void setWaveMinHeight(int waveMinHeight) {
        this.waveMinHeight = waveMinHeight;
        invalidate();
    }

    public int getWaveGap() {
        return waveGap;
    }

    public void setWaveGap(int waveGap) {
        this.waveGap = waveGap;
        invalidate();
    }

    public int getWaveWidth() {
        return waveWidth;
    }

    public void setWaveWidth(int waveWidth) {
        this.waveWidth = waveWidth;
        invalidate();
    }

    public void setSample(int[] sample) {
        this.sample = sample == null ? new int[0] : sample;
        invalidate();
    }

    public SeekBarOnProgressChanged getOnProgressChanged() {
        return onProgressChanged;
    }

    public void setOnProgressChanged(SeekBarOnProgressChanged listener) {
        this.onProgressChanged = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getWidth() == 0) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setProgress(event.getX() * 100f / getWidth(), true);
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_UP || super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (sample.length == 0) return;
        int max = 1;
        for (int v : sample) max = Math.max(max, v);
        float available = getHeight() - getPaddingTop() - getPaddingBottom();
        float centre = getPaddingTop() + available / 2f;
        float reached = getWidth() * progress / 100f;
        float x = getPaddingLeft();
        for (int v : sample) {
            if (x + waveWidth > getWidth() - getPaddingRight()) break;
            float h = Math.max(waveMinHeight, available * v / max);
            // Bar colours are fixed here. The WaveformSeekBar library takes its progress and
            // background colours from its XML attributes or setters, and this stub has neither.
            paint.setColor(x < reached ? 0xFF2F80ED : 0xFFCCCCCC);
            canvas.drawRect(x, centre - h / 2f, x + waveWidth, centre + h / 2f, paint);
            x += waveWidth + waveGap;
        }
    }
}
