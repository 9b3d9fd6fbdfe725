package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's page render error callback. */
public interface OnPageErrorListener {
    void onPageError(int page, Throwable t);
}
