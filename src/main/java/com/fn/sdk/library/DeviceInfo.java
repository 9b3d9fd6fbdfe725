/*
 * Reads two device identifiers from a context and returns an empty string instead of null when a
 * value is missing.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class DeviceInfo {

    private Context context;

    public DeviceInfo(Context context) {
        this.context = context;
    }

    /**
     * Returns an empty string in three cases: READ_PHONE_STATE is not granted to the host package,
     * the telephony call returns null, or any exception is thrown along the way.
     */
    public String getImei() {
        String imei = "";
        try {
            final PackageManager pm = context.getPackageManager();
            final String permission = android.Manifest.permission.READ_PHONE_STATE;
            final int perm = pm.checkPermission(permission, context.getPackageName());
            boolean hasPer = (perm == PackageManager.PERMISSION_GRANTED);
            if (!hasPer) {
                return "";
            }
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String id = telephonyManager.getDeviceId();
            imei = (id != null) ? id : "";
        } catch (Exception ignored) {
        }
        return imei;
    }

    public String getAndroidId() {
        // ANDROID_ID can come back null, so null is mapped to an empty string for callers.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (id == null) {
            id = "";
        }
        return id;
    }
}
