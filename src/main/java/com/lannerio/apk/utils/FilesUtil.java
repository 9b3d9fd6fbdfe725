/*
 * Groups file helpers used across the app. getFileType sorts names into the server's numbered
 * kinds by extension, formatFileSize and the download helpers build text and paths, and
 * viewToBitmap feeds saveBitmapToAlbum, which writes a JPEG and has the media scanner index it.
 * Opening and installing files both go through uriOf, which picks a FileProvider content URI or a
 * file URI by Android version. They then call view, which starts the viewing activity and reports
 * whether one was found.
 */
package com.lannerio.apk.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.lannerio.framework.core.BaseApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Files on the device: kinds by name, sizes, copies, saving views as pictures, opening and
 * installing files.
 */
public class FilesUtil {

    /** Where DownloadService saves when it is given no folder. */
    public static final String FILE_SAVE_DOWNLOAD_DIR =
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DOWNLOADS;

    /** The FileProvider (manifest) through which other apps are handed local files. */
    public static final String PROVIDER_AUTHORITY = "com.lannerio.clouddisk.release.album.provider";

    // kinds (as the server numbers them): 1 folder, 2 picture, 3 video, 4 music, 5 text, 6 word,
    // 7 excel, 8 ppt, 9 pdf, 10 ape, 11 other
    private static final List<String> PICTURE = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif");
    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "rmvb", "rm", "m4v", "webm", "ts", "mpg", "mpeg");
    private static final List<String> MUSIC = Arrays.asList("mp3", "wav", "aac", "flac", "ogg", "m4a", "amr", "wma", "mid");
    private static final List<String> TEXT = Arrays.asList("txt", "log", "md", "xml", "json", "html", "htm");
    private static final List<String> WORD = Arrays.asList("doc", "docx", "wps", "rtf");
    private static final List<String> EXCEL = Arrays.asList("xls", "xlsx", "csv", "et");
    private static final List<String> PPT = Arrays.asList("ppt", "pptx", "dps");

    /** The kind of a file by its name's extension (see above); 11 when it has none known. */
    public static int getFileType(String fileName) {
        // A null name gives a null extension, which isEmpty treats as empty, so null also yields
        // 11.
        String ext = getFileExtensionName(fileName);
        if (TextUtils.isEmpty(ext)) {
            return 11;
        }
        // Locale.US keeps lower-casing the same on every device, so "PHOTO.JPG" gives 2 and
        // "a.tar.gz" gives 11.
        ext = ext.toLowerCase(Locale.US);
        if (PICTURE.contains(ext)) return 2;
        if (VIDEO.contains(ext)) return 3;
        if (MUSIC.contains(ext)) return 4;
        if (TEXT.contains(ext)) return 5;
        if (WORD.contains(ext)) return 6;
        if (EXCEL.contains(ext)) return 7;
        if (PPT.contains(ext)) return 8;
        if ("pdf".equals(ext)) return 9;
        if ("ape".equals(ext)) return 10;
        return 11;
    }

    /** The document extensions a file picker offers for sending (text, office, pdf). */
    public static String[] getFileTypeArray() {
        // The size is 7 + 4 + 4 + 3 + 1 = 19: the listed text, word, excel and ppt extensions plus
        // pdf, each without a dot.
        String[] types = new String[TEXT.size() + WORD.size() + EXCEL.size() + PPT.size() + 1];
        int i = 0;
        for (List<String> kind : Arrays.asList(TEXT, WORD, EXCEL, PPT)) {
            for (String ext : kind) {
                types[i++] = ext;
            }
        }
        types[i] = "pdf";
        return types;
    }

    /** The part of a name after its last dot ("" for none; null for null). */
    public static String getFileExtensionName(String fileName) {
        if (fileName == null) {
            return null;
        }
        // Only the last path part counts, so a dot in a folder name is ignored: "a.b/c" gives "",
        // ".bashrc" gives "bashrc" and "file." gives "".
        String name = new File(fileName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    /** 0B, 512B, 1.50KB, 2.00MB ... */
    public static String formatFileSize(long size) {
        if (size < 1024) {
            // A negative size shows as 0B.
            return Math.max(size, 0) + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB: 1536 becomes 1.5,
        // shown as "1.50KB". Anything past TB stays in TB, as in "2048.00TB".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // DecimalFormat uses the default locale's symbols, so some devices show a comma, as in
        // "1,50KB".
        return new DecimalFormat("0.00").format(value) + units[unit];
    }

    public static String getFileMD5(File file) {
        return MD5.getFileMD5(file);
    }

    /** The file a download of url is saved under in saveDir, less its ending (see getUrlEnd). */
    public static String getCacheFilePath(String saveDir, String url) {
        // The name depends only on url, so one url always gives the same path within one folder.
        return new File(saveDir, MD5.toMD5(url)).getAbsolutePath();
    }

    /** A download's ending: fileName's extension, else the url's, with its dot ("" for none). */
    public static String getUrlEnd(String url, String fileName) {
        String ext = getFileExtensionName(fileName);
        if (TextUtils.isEmpty(ext) && url != null) {
            // The url's own path is used only when fileName has no extension. getLastPathSegment
            // leaves out the query, so a url ending in /clip.mp4?x=1 gives ".mp4".
            String path = Uri.parse(url).getLastPathSegment();
            ext = path == null ? "" : getFileExtensionName(path);
        }
        return TextUtils.isEmpty(ext) ? "" : "." + ext;
    }

    public static void fileChannelCopy(File source, File target) {
        try (FileChannel in = new FileInputStream(source).getChannel();
             FileChannel out = new FileOutputStream(target).getChannel()) {
            // FileOutputStream creates or truncates the target before copying. On an IOException
            // the stack trace is printed and the caller gets no result.
            in.transferTo(0, in.size(), out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** The view as it is drawn now, at its size; null for a view not laid out. */
    public static Bitmap viewToBitmap(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        // ARGB_8888 takes four bytes per pixel, so a 1080 × 1920 view needs about 8.3 MB.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap loadBitmapFromView(View view) {
        return viewToBitmap(view);
    }

    /** Saves the view as a picture in the gallery; its path, or null when it could not. */
    public static String viewSaveToImage(View view) {
        Bitmap bitmap = viewToBitmap(view);
        return bitmap == null ? null : saveBitmapToAlbum(view.getContext(), bitmap);
    }

    /** Saves the bitmap as a JPEG in the pictures folder and tells the gallery; its path or null. */
    public static String saveBitmapToAlbum(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        // Makes the folder when it is missing; if it cannot be made, nothing is written and null
        // is returned.
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // Reached only when writing and closing the stream raised no IOException; the scan then
        // lets the gallery list the picture.
        updatePhotoMedia(file, context);
        return file.getAbsolutePath();
    }

    /** Lets the gallery see a new or changed file. */
    public static void updatePhotoMedia(File file, Context context) {
        // Passing the application context keeps the scan from holding an Activity. No callback is
        // given, so the scan runs without reporting back.
        MediaScannerConnection.scanFile(context.getApplicationContext(), new String[]{file.getAbsolutePath()}, null, null);
    }

    public static void openBrowser(Context context, String url) {
        // NEW_TASK lets this start from a context that is not an Activity. With no browser, the
        // exception is printed and nothing opens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private static Uri uriOf(Context context, File file) {
        // From Android N, file URIs handed to other apps raise FileUriExposedException, so a
        // content URI from the FileProvider is used instead. getUriForFile throws
        // IllegalArgumentException when the file lies outside the provider's configured paths.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(context, PROVIDER_AUTHORITY, file);
        }
        return Uri.fromFile(file);
    }

    /** Opens the file in an app that shows its kind; false when there is none or no such file. */
    public static boolean openFile(Context context, File file) {
        if (file == null || !file.isFile()) {
            return false;
        }
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                String.valueOf(getFileExtensionName(file.getName())).toLowerCase(Locale.US));
        return view(context, uriOf(context, file), mime == null ? "*/*" : mime);
    }

    /** openFile with the application's context. */
    public static boolean openFile(File file) {
        // Uses the application context, which works because view adds FLAG_ACTIVITY_NEW_TASK.
        return openFile(BaseApp.Companion.getContext(), file);
    }

    /** Hands a downloaded APK to the system installer. */
    public static void install(Context context, String path) {
        // A null path, or a path that is not a file, does nothing.
        if (path == null || !new File(path).isFile()) {
            return;
        }
        view(context, uriOf(context, new File(path)), "application/vnd.android.package-archive");
    }

    private static boolean view(Context context, Uri uri, String mime) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, mime)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
