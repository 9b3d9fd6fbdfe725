package com.zlylib.fileselectorlib.utils;

/**
 * Stand-in for the file selector library's file helper: the extension of a path, and deleting a file.
 */
public class FileUtils {

    /** The text after the last dot of the file name, without the dot; "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    /** Deletes the file at the path; true when it is gone. */
    public static boolean delete(String path) {
        if (path == null) return false;
        java.io.File file = new java.io.File(path);
        return file.delete() || !file.exists();
    }
}
