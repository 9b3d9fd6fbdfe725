package com.lannerio.clouddisk.tools;

import android.view.View;

/**
 * Callback that receives the tapped view together with the link's url and content strings, as
 * passed by LinkClickSpan.
 */
public interface UrlSpanClickListener {

    void onClick(View v, String url, String content);

}
