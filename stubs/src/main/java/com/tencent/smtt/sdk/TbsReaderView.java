package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.tencent.tbs.reader.TbsFileInterfaceImpl;

/**
 * Stand-in for the X5 core's document reader view: it takes the types the TBS reader stand-in opens
 * and shows the file through it, inside this view.
 */
public class TbsReaderView extends FrameLayout {
    /** The reader's callback to its host. */
    public interface ReaderCallback {
        void onCallBackAction(Integer actionType, Object args, Object result);
    }

    private final ReaderCallback callback;
    private String fileExt;

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        this.callback = callback;
    }

    /** Whether a file of type [ext] can be opened; remembers the type for openFile. */
    public boolean preOpen(String ext, boolean download) {
        // download is not used here, unlike the real TBS reader, where it says whether a missing
        // reader plug-in for the type may be fetched.
        fileExt = ext;
        return TbsFileInterfaceImpl.canOpenFileExt(ext);
    }

    /** Opens bundle's filePath (of the type given to preOpen). */
    public void openFile(Bundle bundle) {
        Bundle b = new Bundle(bundle);
        if (!b.containsKey("fileExt")) b.putString("fileExt", fileExt);
        TbsFileInterfaceImpl.getInstance().openFileReader(getContext(), b,
                callback == null ? null : callback::onCallBackAction, this);
    }

    public void onStop() {
        removeAllViews();
    }
}
