package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Stand-in for the X5 (TBS) browser core's office document reader: there is no reader core here,
 * so preOpen accepts no file type and nothing is shown.
 */
public class TbsReaderView extends FrameLayout {

    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    public boolean preOpen(String fileType, boolean showNotice) {
        return false;
    }

    public void openFile(Bundle bundle) {
    }

    public void onStop() {
    }
}
