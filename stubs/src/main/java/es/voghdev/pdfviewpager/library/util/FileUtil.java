package es.voghdev.pdfviewpager.library.util;

/** Stand-in for PdfViewPager's file helpers (not served): the cache file name a URL is saved under. */
public final class FileUtil {
    private FileUtil() {
    }

    /** What follows the URL's last slash. */
    public static String extractFileNameFromURL(String url) {
        return url.substring(url.lastIndexOf('/') + 1);
    }
}
