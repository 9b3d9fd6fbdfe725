package com.zlylib.fileselectorlib.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * Stand-in for the file selector library's size helper: the size of a file, or of a folder with
 * everything in it, read from disk, and that size as display text.
 */
public class FileSizeUtil {

    /** Bytes in the file, or in all files under the folder; 0 for a path that does not exist. */
    public static long getFolderOrFileSize(File file) {
        if (file == null || !file.exists()) return 0L;
        if (file.isFile()) return file.length();
        long size = 0L;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) size += getFolderOrFileSize(child);
        }
        return size;
    }

    /** The size as text in the largest unit that keeps it at 1 or more, e.g. "1.50MB". */
    public static String getAutoFileOrFilesSize(File file) {
        long size = getFolderOrFileSize(file);
        if (size == 0L) return "0B";
        DecimalFormat df = new DecimalFormat("#.00");
        if (size < 1024L) return df.format((double) size) + "B";
        if (size < 1048576L) return df.format((double) size / 1024) + "KB";
        if (size < 1073741824L) return df.format((double) size / 1048576) + "MB";
        return df.format((double) size / 1073741824) + "GB";
    }
}
