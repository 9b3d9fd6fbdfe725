package com.dormelor.sdk.library;

import android.util.Log;

/**
 * Debug logger whose tag carries the SDK version and an optional suffix.
 */
public final class SdkLogger {
  public static void log(String methodName, String logMessage) {
    // A blank methodName drops the dash, so the tag is "com.dormelor.sdk-5.4.6"; with "init" it
    // becomes "com.dormelor.sdk-5.4.6-init".
    String fullTag = "com.dormelor.sdk-" + "5.4.6" + (methodName.trim().length() == 0 ? "" : "-") + methodName;
    Log.d(fullTag, logMessage);
  }
}
