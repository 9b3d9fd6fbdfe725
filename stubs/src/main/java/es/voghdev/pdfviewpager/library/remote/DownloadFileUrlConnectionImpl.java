package es.voghdev.pdfviewpager.library.remote;

import android.content.Context;
import android.os.Handler;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for PdfViewPager's downloader (not served): fetches the url with HttpURLConnection on a
 * background thread into destinationPath; progress and the result reach the listener through the
 * given handler.
 */
public class DownloadFileUrlConnectionImpl implements DownloadFile {
    private static final int BUFFER_SIZE = 8192;

    private final Context context;
    private final Handler uiThread;
    private final Listener listener;

    public DownloadFileUrlConnectionImpl(Context context, Handler uiThread, Listener listener) {
        this.context = context;
        this.uiThread = uiThread;
        this.listener = listener;
    }

    @Override
    public void download(final String url, final String destinationPath) {
        new Thread(() -> {
            File destination = new File(destinationPath);
            File partial = new File(destinationPath + ".part");
            HttpURLConnection connection = null;
            try {
                File parent = destination.getParentFile();
                if (parent != null) parent.mkdirs();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.connect();
                int code = connection.getResponseCode();
                if (code / 100 != 2) throw new java.io.IOException("HTTP " + code + " for " + url);
                final int total = connection.getContentLength();
                try (InputStream in = new BufferedInputStream(connection.getInputStream());
                     OutputStream out = new FileOutputStream(partial)) {
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    int done = 0;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                        done += read;
                        final int progress = done;
                        uiThread.post(() -> listener.onProgressUpdate(progress, total));
                    }
                }
                if (!partial.renameTo(destination)) throw new java.io.IOException("Cannot write " + destinationPath);
                uiThread.post(() -> listener.onSuccess(url, destinationPath));
            } catch (final Exception e) {
                partial.delete();
                uiThread.post(() -> listener.onFailure(e));
            } finally {
                if (connection != null) connection.disconnect();
            }
        }).start();
    }
}
