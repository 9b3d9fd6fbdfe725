/*
 * Static helpers that gather app and device facts from the Android Context and the JVM. The label,
 * package, version name and version code come from PackageManager, the kernel version comes from
 * the os.version property, and the address comes from walking the network interfaces. Both version
 * getters share packageInfo, which turns any lookup failure into null. Each getter then falls back
 * to an empty string or 0 instead of throwing.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * App and device facts sent with every SDK request (see HttpClient.buildHeaders: App-Name,
 * App-Package, App-Version, App-Version-Code, Sdk-Version, System-Kernel-Version, Client-Ip).
 */
public class DeviceUtils {
    /** The app's label (App-Name). */
    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        // String.valueOf turns the CharSequence label that PackageManager returns into a plain
        // String.
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    /** The app's package (App-Package). */
    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    /** The app's version name (App-Version). */
    public static String getAppVersion(Context context) {
        PackageInfo info = packageInfo(context);
        // Falls back to an empty string in two cases: the package lookup failed, or the manifest
        // sets no version name.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /** The app's version code (App-Version-Code). */
    public static int getAppVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        // A failed lookup yields 0 here, so 0 cannot be told apart from a real version code of 0.
        return info == null ? 0 : info.versionCode;
    }

    /** The SDK's own version (Sdk-Version). */
    public static String getSdkVersion() {
        return LogUtil.sdkVersion;
    }

    /** The kernel version (System-Kernel-Version). */
    public static String getKernelVersion() {
        String version = System.getProperty("os.version");
        return version == null ? "" : version;
    }

    /** The first non-loopback IPv4 address of this device, or "" (Client-Ip). */
    public static String getClientIp(Context context) {
        try {
            // Interfaces and their addresses are walked in the order the system lists them, and
            // the first match wins, so with several active networks the result depends on that
            // order.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    // A raw address of 4 bytes means IPv4. IPv6 addresses have 16 bytes and are
                    // skipped, as are loopback addresses such as 127.0.0.1.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Reached when no address matches, or when listing the interfaces throws and the exception
        // is swallowed above.
        return "";
    }

    /**
     * Asks PackageManager for this app's own package with no flags, and returns any exception,
     * including NameNotFoundException, as null.
     */
    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
