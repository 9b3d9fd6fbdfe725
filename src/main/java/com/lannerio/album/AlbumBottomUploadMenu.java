/*
 * Builds a one-item horizontal bar whose backup item fills the whole width and passes its tap to
 * the listener. The item is made by AlbumBottomDownloadMenu.addItem so it matches the download
 * bar.
 */
package com.lannerio.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lannerio.clouddisk.R;

/**
 * The bar under a local photo's preview that is not backed up yet: back it up.
 */
public class AlbumBottomUploadMenu extends LinearLayout {

    public interface AlbumBottomUploadMenuListener {
        void onUploadClick();
    }

    private AlbumBottomUploadMenuListener listener;

    public AlbumBottomUploadMenu(Context context) {
        this(context, null);
    }

    public AlbumBottomUploadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        AlbumBottomDownloadMenu.addItem(this, R.string.album_menu_backup).setOnClickListener(v -> {
            // Without a listener the tap does nothing.
            if (listener != null) {
                listener.onUploadClick();
            }
        });
    }

    public void setMenuListener(AlbumBottomUploadMenuListener listener) {
        this.listener = listener;
    }
}
