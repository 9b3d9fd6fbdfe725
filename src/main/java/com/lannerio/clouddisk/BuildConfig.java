package com.lannerio.clouddisk;

/**
 * The build constants that the Android Gradle plugin would generate, written for this Maven build.
 * placeholderKey/placeholderUrl are the debug build's login prefills; empty here.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lannerio.clouddisk.release";
    public static final String VERSION_NAME = "1.0.0";
    public static final String placeholderKey = "";
    public static final String placeholderUrl = "";
}
