package es.voghdev.pdfviewpager.library.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.io.File;
import java.io.IOException;

/**
 * Stand-in for PdfViewPager's page adapter (not served): the platform's PdfRenderer draws each page of
 * the cached file (by name, in the cache directory) as a bitmap at the pager's width.
 */
public class PDFPagerAdapter extends PagerAdapter {
    private final Context context;
    private final File file;
    private ParcelFileDescriptor descriptor;
    private PdfRenderer renderer;

    public PDFPagerAdapter(Context context, String fileName) {
        this.context = context;
        this.file = new File(context.getCacheDir(), fileName);
    }

    /** The file's pages; a file that is no PDF has none. */
    private PdfRenderer renderer() {
        if (renderer == null && file.exists()) {
            try {
                descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
                renderer = new PdfRenderer(descriptor);
            } catch (IOException | RuntimeException e) {
                close();
            }
        }
        return renderer;
    }

    @Override
    public int getCount() {
        PdfRenderer r = renderer();
        return r == null ? 0 : r.getPageCount();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Each page is a plain ImageView, so unlike the library's adapter it has no zoom.
        ImageView view = new ImageView(context);
        PdfRenderer.Page page = renderer().openPage(position);
        int width = Math.max(1, container.getWidth() > 0 ? container.getWidth() : page.getWidth());
        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, width * page.getHeight() / Math.max(1, page.getWidth())),
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        page.close();
        view.setImageBitmap(bitmap);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    public void close() {
        if (renderer != null) renderer.close();
        renderer = null;
        if (descriptor != null) {
            try {
                descriptor.close();
            } catch (IOException ignored) {
            }
        }
        descriptor = null;
    }
}
