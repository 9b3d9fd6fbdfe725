package com.hjq.permissions;

/** Stand-in for XXPermissions' permission names (the ones the app asks for). */
public final class Permission {
    public static final String CAMERA = "android.permission.CAMERA";
    public static final String READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /** A special permission: granted in the system settings, not by a runtime request. */
    public static final String WRITE_SETTINGS = "android.permission.WRITE_SETTINGS";

    public static final class Group {
        public static final String[] CONTACTS = {"android.permission.READ_CONTACTS",
                "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};
    }
}
