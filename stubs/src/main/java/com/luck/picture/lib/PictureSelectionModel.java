package com.luck.picture.lib;

import android.content.Intent;

/** Stand-in for PictureSelector's request builder: starts the request for a result. */
public final class PictureSelectionModel {
    private final PictureSelector selector;
    private final Intent intent;

    PictureSelectionModel(PictureSelector selector, Intent intent) {
        this.selector = selector;
        this.intent = intent;
    }

    /** More than one item lets the picker take several at once. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        // The number itself is ignored here, whereas PictureSelector stops picking at maxSelectNum
        // items.
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        return this;
    }

    public void forResult(int requestCode) {
        selector.start(intent, requestCode);
    }
}
