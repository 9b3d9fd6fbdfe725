package es.voghdev.pdfviewpager.library.remote;

/** Stand-in for PdfViewPager's file downloader type (not served). */
public interface DownloadFile {
    void download(String url, String destinationPath);

    interface Listener {
        void onSuccess(String url, String destinationPath);

        void onFailure(Exception e);

        void onProgressUpdate(int progress, int total);
    }
}
