/*
 * Static helpers that write SDK log lines to Android's Log, with tags built from sdkVersion plus
 * an optional suffix. Most helpers log only when FnConfig reports debug mode and append a caller
 * trace from getCallerTrace. logDebugTagged, logErrorEventIf and logErrorEventTaggedIf skip the
 * debug check and the trace, and the last two are gated instead by their writeToRequest flag.
 */
package com.fn.sdk.library;

import android.util.Log;

import com.fn.sdk.config.FnConfig;

public final class LogUtil {
    /**
     * Leads every log tag, except in logDebugTagged, which puts a package prefix in front of it.
     */
    public static String sdkVersion = "5.0.8";

    public static void logDebugFromObject(Object thisObject, Object message) {
        if (!FnConfig.config().isDebug()) return;
        String tag = message.toString();
        String className = thisObject.getClass().getSimpleName();
        // The hyphen and class name are added only for a non-blank simple name, so an anonymous
        // class logs under the tag "5.0.8" alone.
        Log.d(sdkVersion + (className == null || className.trim().length() == 0 ? "" : "-") + className, tag + getCallerTrace());
    }

    public static void logDebugNoTag(String msg) {
        // Goes through logDebugTaggedSimple with an empty tag, so the log tag is just the version.
        logDebugTaggedSimple("", msg);
    }

    public static void logErrorNoTag(String msg) {
        // Goes through logErrorTaggedDebug with an empty tag, so the log tag is just the version.
        logErrorTaggedDebug("", msg);
    }

    public static void logErrorWithTag(String tag, String msg) {
        if (!FnConfig.config().isDebug()) return;
        // Produces the same output as logErrorTaggedDebug.
        Log.e(sdkVersion + (tag == null || tag.trim().length() == 0 ? "" : "-") + tag, msg + getCallerTrace());
    }

    public static void logDebugTagged(String tag, String msg) {
        // Logs even outside debug mode and adds no trace; tag "ads" gives "com.fn.sdk-5.0.8-ads".
        Log.d("com.fn.sdk-" + sdkVersion + (tag == null || tag.trim().length() == 0 ? "" : "-") + tag, msg);
    }

    public static void logErrorTaggedDebug(String tag, String msg) {
        if (!FnConfig.config().isDebug()) return;
        Log.e(sdkVersion + (tag == null || tag.trim().length() == 0 ? "" : "-") + tag, msg + getCallerTrace());
    }

    public static void logErrorEventDebug(ResultInfo resultInfo) {
        if (!FnConfig.config().isDebug()) return;
        // The code follows the version with no separator: code 106 gives tag "5.0.8106", while
        // logErrorEvent gives "5.0.8-106".
        Log.e(sdkVersion + resultInfo.getCode(), resultInfo.getMessage() + getCallerTrace());
    }

    public static void logErrorMessage(String errorMessage) {
        if (!FnConfig.config().isDebug()) return;
        Log.e(sdkVersion + "-", errorMessage + getCallerTrace());
    }

    public static void logErrorEvent(ResultInfo resultInfo) {
        if (!FnConfig.config().isDebug()) return;
        Log.e(sdkVersion + "-" + resultInfo.getCode(), resultInfo.getMessage() + getCallerTrace());
    }

    public static void logDebugTaggedSimple(String tag, String msg) {
        if (!FnConfig.config().isDebug()) return;
        Log.d(sdkVersion + (tag == null || tag.trim().length() == 0 ? "" : "-") + tag, msg + getCallerTrace());
    }

    public static void logErrorEventTagged(String tag, ResultInfo resultInfo) {
        if (!FnConfig.config().isDebug()) return;
        // With tag "feed" and code 107 the log tag is "5.0.8-[feed]-107"; with a blank tag it
        // becomes "5.0.8107".
        Log.e(sdkVersion + (tag == null || tag.trim().length() == 0 ? "" : "-[" + tag + "]-") + resultInfo.getCode(), resultInfo.getMessage() + getCallerTrace());
    }

    public static void logErrorEventIf(ResultInfo resultInfo, boolean writeToRequest) {
        if (!writeToRequest) return;
        Log.e(sdkVersion + resultInfo.getCode(), resultInfo.getMessage());
    }

    public static void logErrorEventTaggedIf(String tag, ResultInfo resultInfo, boolean writeToRequest) {
        if (!writeToRequest) return;
        // The tag text itself is left out; it only decides whether a hyphen comes before the code,
        // for example "5.0.8-107".
        Log.e(sdkVersion + (tag == null || tag.trim().length() == 0 ? "" : "-") + resultInfo.getCode(), resultInfo.getMessage());
    }


    /**
     * Returns at most two frames just above the last LogUtil frame, each as "Class.method
     * (File:line)" on its own line, indented one step further per line; any exception is logged as
     * a warning and gives "".
     */
    public static String getCallerTrace() {
        String TAB = "    ";

        try {
            StackTraceElement[] traceElements = Thread.currentThread().getStackTrace();

            int index = findCallerIndex(traceElements);
            int count = 2;

            // Clamps count so frames stay in range: with 10 frames and index 9, count becomes 0
            // and the trace is empty.
            if (index + 2 > traceElements.length) {
                count = traceElements.length - index - 1;
            }

            StringBuilder result = new StringBuilder();

            for (; count > 0; count--) {
                // count runs downward, so the outer frame comes first; with index 4, frame 6 is
                // printed, then frame 5 with deeper indent.
                int callerIndex = count + index;

                if (callerIndex < traceElements.length) {
                    result.append("\n");
                    result.append(TAB);
                    result.append(getShortClassName(traceElements[callerIndex].getClassName()));
                    result.append(".");
                    result.append(traceElements[callerIndex].getMethodName());
                    result.append(" ");
                    result.append("(");
                    result.append(traceElements[callerIndex].getFileName());
                    result.append(":");
                    result.append(traceElements[callerIndex].getLineNumber());
                    result.append(")");

                    TAB += "    ";
                }
            }

            return result.toString();
        } catch (Exception e) {
            Log.w(sdkVersion, e);
        }

        return "";
    }

    public static String getShortClassName(String className) {
        int dotIndex = className.lastIndexOf(".");
        // lastIndexOf returns -1 for a name without dots, so the whole name is returned.
        return className.substring(dotIndex + 1);
    }

    public static int findCallerIndex(StackTraceElement[] traceElements) {
        // Returns the position just before the first non-LogUtil frame from 3 on, that is, the
        // last LogUtil frame; it returns -1 when every frame from 3 on belongs to LogUtil.
        int start = 3;
        for(int i=start;i<traceElements.length;i++) {
            String currentClassName = traceElements[i].getClassName();
            String selfClassName = LogUtil.class.getName();
            if (!currentClassName.equals(selfClassName)) {
                return (i - 1);
            }
        }
        return -1;
    }

}
