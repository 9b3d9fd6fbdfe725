package es.voghdev.pdfviewpager.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

/**
 * Stand-in for PdfViewPager's remote pager (not served): created with a URL, it downloads the PDF into
 * the cache directory under the URL's file name and reports to the listener; the caller then sets a
 * PDFPagerAdapter over the file.
 */
public class RemotePDFViewPager extends ViewPager {
    public RemotePDFViewPager(Context context, String url, DownloadFile.Listener listener) {
        super(context);
        File target = new File(context.getCacheDir(), FileUtil.extractFileNameFromURL(url));
        new DownloadFileUrlConnectionImpl(context, new Handler(Looper.getMainLooper()), listener)
                .download(url, target.getAbsolutePath());
    }
}
