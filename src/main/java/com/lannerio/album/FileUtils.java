/*
 * Finds when a picture was taken. It prefers the EXIF original date over the plain EXIF date and
 * falls back to the file's modification time when neither is present or readable.
 */
package com.lannerio.album;

import android.media.ExifInterface;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

    /**
     * When a photo was taken: its EXIF date, else the file's last change; null for a missing file.
     */
    public static Date parseDate(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            String taken = exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if (taken == null) {
                taken = exif.getAttribute(ExifInterface.TAG_DATETIME);
            }
            if (taken != null) {
                // EXIF separates the date parts with colons too. The text is parsed in the
                // device's time zone, since the tag holds no zone.
                return new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.US).parse(taken);
            }
        } catch (java.io.IOException | ParseException | RuntimeException ignored) {
            // not an image with EXIF: the file's own date
        }
        return new Date(file.lastModified());
    }
}
