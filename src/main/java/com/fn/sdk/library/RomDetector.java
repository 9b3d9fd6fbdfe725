/*
 * Identifies the device ROM family once and caches the result. System properties are probed in a
 * fixed order, and the family label is stored in isFlyme and the version in isMiui. Later isRom
 * calls only test the cached label. getSystemProperty reads each property by reflection on
 * android.os.SystemProperties and falls back to a getprop process.
 */
package com.fn.sdk.library;

import android.os.Build;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;

public class RomDetector {
    /**
     * Holds the detected ROM label, such as "OPPO", "FLYME" or the uppercased manufacturer; it is
     * null until the first isRom call.
     */
    public static String isFlyme = null;
    /**
     * Holds the matched property value as the version, or "unknown", and is set together with
     * isFlyme.
     */
    public static String isMiui = null;

    /**
     * 是否是flyme
     */
    public static boolean isFlyme() {
        return isRom("FLYME");
    }

    /**
     * 是否是miui
     */
    public static boolean isMiui() {
        return isRom("MIUI");
    }

    // 首次调用时识别ROM并缓存其名称与版本，之后按缓存判断
    public static boolean isRom(String type) {
        if (isFlyme != null) {
            // The match is a substring test, so isRom("MI") is also true when the label is "MIUI".
            return isFlyme.contains(type);
        } else {
            String version;
            // The first non-empty property wins, so a device exposing both the OPPO and the EMUI
            // property is labelled OPPO.
            if (!TextUtils.isEmpty(version = getSystemProperty("ro.build.version.opporom"))) {
                isMiui = version;
                isFlyme = "OPPO";
            } else if (!TextUtils.isEmpty(version = getSystemProperty("ro.vivo.os.version"))) {
                isMiui = version;
                isFlyme = "VIVO";
            } else if (!TextUtils.isEmpty(version = getSystemProperty("ro.build.version.emui"))) {
                isMiui = version;
                isFlyme = "EMUI";
            } else if (!TextUtils.isEmpty(version = getSystemProperty("ro.miui.ui.version.name"))) {
                isMiui = version;
                isFlyme = "MIUI";
            } else if (!TextUtils.isEmpty(version = getSystemProperty("ro.product.system.manufacturer"))) {
                isMiui = version;
                isFlyme = "OnePlus";
            } else if (!TextUtils.isEmpty(version = getSystemProperty("ro.smartisan.version"))) {
                isMiui = version;
                isFlyme = "SMARTISAN";
            } else if (getSystemProperty("ro.product.manufacturer").toUpperCase().contains("SAMSUNG")) {
                // version still holds the last empty probe result here, so SAMSUNG is cached with
                // that empty value.
                isMiui = version;
                isFlyme = "SAMSUNG";
            } else {
                // The fallback reads the build display string; it is kept as the version only when
                // it mentions FLYME, and otherwise the label becomes the uppercased manufacturer.
                isMiui = version = Build.DISPLAY;
                if (version.toUpperCase().contains("FLYME")) {
                    isFlyme = "FLYME";
                } else {
                    isMiui = "unknown";
                    isFlyme = Build.MANUFACTURER.toUpperCase();
                }
            }
            return isFlyme.contains(type);
        }
    }

    /**
     * Returns the reflective result when it is non-empty; otherwise it returns the first line of
     * getprop output, which can be null.
     */
    public static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;

        try {
            Class<?> rule = Class.forName("android.os.SystemProperties");
            // get is static, so the receiver argument is ignored; each reflective failure sets
            // line to null and falls through to the shell path.
            line = (String) rule.getDeclaredMethod("get", new Class<?>[]{String.class}).invoke(rule, new Object[]{propName});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            line = null;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
            line = null;
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            line = null;
        } catch (InvocationTargetException e) {
            e.printStackTrace();
            line = null;
        }

        if (!TextUtils.isEmpty(line)) {
            return line;
        } else {
            // 反射读取不到时改用getprop命令读取
            try {
                Process getpropProcess = Runtime.getRuntime().exec("getprop " + propName);
                input = new BufferedReader(new InputStreamReader(getpropProcess.getInputStream()), 1024);
                // Only the first line of the command output is used.
                line = input.readLine();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (input != null) {
                    try {
                        input.close();
                    } catch (IOException e) {
                        ;
                    }
                }

            }

            // If the process could not start, line still holds the null or empty reflective
            // result.
            return line;
        }
    }
}
