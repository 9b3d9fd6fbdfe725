package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.File;

/**
 * Stand-in for AndroidPdfViewer's PDFView (not served): the platform's PdfRenderer draws each page
 * at the view's width into a vertical list, a page when it scrolls into view. No zoom.
 */
public class PDFView extends FrameLayout {
    private final ListView list;
    private PdfRenderer renderer;
    private ParcelFileDescriptor descriptor;

    public PDFView(Context context) {
        this(context, null);
    }

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        list = new ListView(context);
        list.setDivider(null);
        addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    private void recycle() {
        if (renderer != null) renderer.close();
        renderer = null;
        try {
            if (descriptor != null) descriptor.close();
        } catch (Exception ignored) {
        }
        descriptor = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        recycle();
        super.onDetachedFromWindow();
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private ScrollHandle scrollHandle;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        /** PdfRenderer always draws the page's annotations. */
        public Configurator enableAnnotationRendering(boolean annotationRendering) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /** Space between pages, in dp. */
        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        /**
         * Opens the file and calls loadComplete before returning, on the caller's thread, while
         * AndroidPdfViewer decodes the document in the background and reports the load later.
         */
        public void load() {
            recycle();
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
            } catch (Exception e) {
                recycle();
                Log.e("PDFView", "Cannot open " + file, e);
                return;
            }
            final int pageCount = renderer.getPageCount();
            final int gap = Math.round(spacing * getResources().getDisplayMetrics().density);
            // The handle object itself is never attached or drawn; only the ListView's fast-scroll
            // thumb is switched on, while the library shows the handle beside the pages.
            list.setFastScrollEnabled(scrollHandle != null);
            list.setAdapter(new PageAdapter(pageCount, gap, onPageErrorListener));
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                private int current = -1;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    if (totalItemCount > 0 && firstVisibleItem != current) {
                        current = firstVisibleItem;
                        if (onPageChangeListener != null) onPageChangeListener.onPageChanged(current, pageCount);
                    }
                }
            });
            list.setSelection(Math.max(0, Math.min(defaultPage, pageCount - 1)));
            if (onLoadCompleteListener != null) onLoadCompleteListener.loadComplete(pageCount);
        }
    }

    private class PageAdapter extends BaseAdapter {
        private final int pageCount;
        private final int gap;
        private final OnPageErrorListener onPageErrorListener;

        PageAdapter(int pageCount, int gap, OnPageErrorListener onPageErrorListener) {
            this.pageCount = pageCount;
            this.gap = gap;
            this.onPageErrorListener = onPageErrorListener;
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView image = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
            image.setAdjustViewBounds(true);
            image.setPadding(0, position == 0 ? 0 : gap, 0, 0);
            image.setImageBitmap(null);
            if (renderer == null) return image;
            // Each page is rendered on the UI thread every time its row is shown, with no bitmap
            // cache, while the library renders pages on a worker thread and caches them.
            try (PdfRenderer.Page page = renderer.openPage(position)) {
                int width = parent.getWidth() > 0 ? parent.getWidth() : getResources().getDisplayMetrics().widthPixels;
                int height = Math.max(1, Math.round((float) width * page.getHeight() / page.getWidth()));
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
                page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                image.setImageBitmap(bitmap);
            } catch (Exception e) {
                if (onPageErrorListener != null) onPageErrorListener.onPageError(position, e);
            }
            return image;
        }
    }
}
