package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's "document loaded" callback. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
