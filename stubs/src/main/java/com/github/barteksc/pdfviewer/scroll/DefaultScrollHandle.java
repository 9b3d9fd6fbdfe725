package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

/** Stand-in for AndroidPdfViewer's draggable scroll handle: the stand-in PDFView shows its list's fast-scroll thumb for it. */
public class DefaultScrollHandle implements ScrollHandle {
    public DefaultScrollHandle(Context context) {
    }
}
