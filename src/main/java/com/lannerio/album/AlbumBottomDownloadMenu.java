/*
 * Builds a horizontal bar of two text items, download and delete, in code and passes their taps to
 * the listener given to setMenuListener. addItem is shared with AlbumBottomUploadMenu, so both
 * bars look the same.
 */
package com.lannerio.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannerio.clouddisk.R;

/**
 * The bar under a cloud photo's preview: download and delete.
 */
public class AlbumBottomDownloadMenu extends LinearLayout {

    public interface AlubmBottomDownloadMenuListener {
        void onDownloadCLick();

        void onDeleteClick();
    }

    private AlubmBottomDownloadMenuListener listener;

    public AlbumBottomDownloadMenu(Context context) {
        this(context, null);
    }

    public AlbumBottomDownloadMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        addItem(this, R.string.album_menu_download).setOnClickListener(v -> {
            // A tap before setMenuListener, or after the listener is set to null, is ignored.
            if (listener != null) {
                listener.onDownloadCLick();
            }
        });
        addItem(this, R.string.album_menu_delete).setOnClickListener(v -> {
            if (listener != null) {
                listener.onDeleteClick();
            }
        });
    }

    /** One item of a bottom menu: a word filling an equal share of the bar. */
    static TextView addItem(LinearLayout bar, int text) {
        TextView item = new TextView(bar.getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        // Turns 14 dp of top and bottom padding into pixels: at density 2.0 that is 28 px.
        int padding = (int) (14 * bar.getResources().getDisplayMetrics().density);
        item.setPadding(0, padding, 0, padding);
        // Width 0 with weight 1 gives every item an equal share of the bar: two items take half
        // the bar each.
        bar.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return item;
    }

    public void setMenuListener(AlubmBottomDownloadMenuListener listener) {
        this.listener = listener;
    }
}
