package com.bravavik.android.core;

import java.io.File;

/** Stand-in for the Fox ad SDK's file helpers. */
public class FileUtils2 {
    public static boolean delete(File file) {
        return file.delete();
    }

    public static boolean rename(File file, String newName) {
        return file.renameTo(new File(file.getParentFile(), newName));
    }
}
