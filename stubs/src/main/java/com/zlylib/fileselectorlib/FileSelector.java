package com.zlylib.fileselectorlib;

import androidx.fragment.app.Fragment;
import android.app.Activity;

/**
 * Stand-in for the file selector library's entry point (its own file-browser screen). The browser
 * is not rebuilt: the options are kept and start() opens nothing, so the caller gets no result.
 */
public final class FileSelector {
    private final Object host;
    private boolean single;
    private String[] fileTypes = new String[0];
    private int sortType;
    private int requestCode;

    private FileSelector(Object host) {
        this.host = host;
    }

    public static FileSelector from(Fragment fragment) {
        return new FileSelector(fragment);
    }

    public static FileSelector from(Activity activity) {
        return new FileSelector(activity);
    }

    public FileSelector isSingle() {
        single = true;
        return this;
    }

    public FileSelector setFileTypes(String... types) {
        fileTypes = types;
        return this;
    }

    public FileSelector setSortType(int sortType) {
        this.sortType = sortType;
        return this;
    }

    /**
     * The request code, like the other options, is only stored in this stub. The library's start()
     * opens its selector screen for a result under this code, but here no onActivityResult ever
     * arrives.
     */
    public FileSelector requestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    /** No file browser in this build: nothing is started. */
    public void start() {
    }
}
