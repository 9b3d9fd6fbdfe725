package com.zlylib.fileselectorlib.utils;

/**
 * Stand-in for the file selector library's file helper: the extension of a path, deleting a file.
 */
public class FileUtils {

    /** The text after the last dot of the file name, without the dot; "" when there is none. */
    public static String getExtension(String path) {
        if (path == null) return "";
        int slash = Math.max(path.lastIndexOf('/'), path.lastIndexOf('\\'));
        int dot = path.lastIndexOf('.');
        return dot > slash ? path.substring(dot + 1) : "";
    }

    /** Deletes the file, or the folder with its contents; true when it is gone. */
    public static boolean delete(String path) {
        return path != null && delete(new java.io.File(path));
    }

    public static boolean delete(java.io.File file) {
        if (file == null || !file.exists()) return true;
        java.io.File[] children = file.listFiles();
        if (children != null) for (java.io.File c : children) delete(c);
        return file.delete();
    }
}
