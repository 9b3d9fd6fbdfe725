package com.github.barteksc.pdfviewer.listener;

/** Stand-in for AndroidPdfViewer's page change callback (zero-based page). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
