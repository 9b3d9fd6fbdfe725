/*
 * Shows a single sound toggle icon that reflects the volumeMute flag. On a click, the listener
 * decides whether sound is now open, the flag is set to the opposite, and the icon is redrawn.
 * Outside callers can set the flag directly, then call VolumeMuteInit to refresh the icon.
 */
package com.dormelor.sdk.widget.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dormelor.sdk.R;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

public class SoundView extends LinearLayout {
    public boolean volumeMute = false;
    public ImageView imageButton;
    public OnSoundViewListener onSoundViewListener;

    public SoundView(Context context) {
        this(context, null /*attribute set*/);
    }

    public SoundView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout is inflated without a root, so the MATCH_PARENT params set below are the only
        // ones it gets. Any existing children are removed first, so only one button remains.
        View rootview = inflater.inflate(R.layout.widget_sound_button, null);
        if (getChildCount() > 0) {
            removeAllViews();
        }
        LayoutParams layoutParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rootview.setLayoutParams(layoutParams);
        addView(rootview);
        imageButton = rootview.findViewById(R.id.btn_sound);
        imageButton.setOnClickListener(onClickListener);
        taskSrc();
    }

    /**
     * setVolumeMute does not update the icon, so call this afterwards to show the new state.
     */
    public void VolumeMuteInit() {
        taskSrc();
    }


    private OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            // With no listener set, a click leaves the mute flag and the icon unchanged.
            if (onSoundViewListener != null) {
                setVolumeMute(onSoundViewListener.onSoundOpen() ? false : true);
                taskSrc();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    public void setOnSoundViewListener(OnSoundViewListener onSoundViewListener) {
        this.onSoundViewListener = onSoundViewListener;
    }

    public void setVolumeMute(boolean volumeMute) {
        this.volumeMute = volumeMute;
    }

    private void taskSrc(){
        // When not muted, the open-sound image is shown; when muted, the closed-sound image.
        if(!volumeMute){
            imageButton.setImageResource(R.drawable.sound_open);
        }else{
            imageButton.setImageResource(R.drawable.sound_close);
        }
    }

    public interface OnSoundViewListener {
        boolean onSoundOpen();
    }
}
