package com.github.barteksc.pdfviewer.scroll;

/** Stand-in for AndroidPdfViewer's scroll handle type. */
public interface ScrollHandle {
}
