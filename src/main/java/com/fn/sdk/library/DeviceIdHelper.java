/*
 * Produces a device identifier. On Lollipop and later it asks MdidSdkHelper for an OAID through an
 * asynchronous listener. Otherwise, or when the SDK gives no usable value or throws, it stores a
 * random UUID with the dashes removed. Every result lands in the public deviceId field, which
 * obtainDeviceId returns at once, so values set later by the listener or timer are seen only by
 * later reads. getMacAddress is a separate lookup of the Wi-Fi MAC.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DeviceIdHelper {
    /**
     * Written by obtainDeviceId, by its SDK listener and by its timer task, which runs on the
     * Timer's own thread; it stays null until one of them assigns it.
     */
    public String deviceId;

    /**
     * Reads the MAC from the current Wi-Fi connection info and maps a null MAC to an empty string.
     */
    public String getMacAddress(Context context) {
        String mac = null;
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        mac = info.getMacAddress();
        if (mac == null) mac = "";
        return mac;
    }

    public String obtainDeviceId(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // InitSdk takes the listener and returns a status code; the listener can run after
                // this method has returned, so its writes to deviceId may arrive late.
                int initCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
                    @Override
                    public void OnSupport(boolean support, IdSupplier idSupplier) {
                        String oaid, vaid, aaid;
                        // A null supplier gives no identifiers, so a random id is stored instead.
                        if (idSupplier == null) {
                            deviceId = generateUuid();
                            return;
                        }
                        oaid = idSupplier.getOAID();
                        vaid = idSupplier.getVAID();
                        aaid = idSupplier.getAAID();
                        StringBuilder builder = new StringBuilder();
                        builder.append("support: ")
                                .append(support ? "true" : "false")
                                .append("\n");
                        builder.append("OAID: ").append(oaid).append("\n");
                        builder.append("VAID: ").append(vaid).append("\n");
                        builder.append("AAID: ").append(aaid).append("\n");
                        LogUtil.logDebugTagged("", idSupplier.toString());
                        LogUtil.logDebugTagged("", builder.toString());
                        LogUtil.logDebugTagged("", "get oaid, oaid = " + oaid);
                        // The OAID is kept only when it is non-empty and differs from the literal
                        // checked in the next branch; both rejected forms fall back to a random
                        // id.
                        if (oaid.length() == 0) {
                            deviceId = generateUuid();
                        } else if (oaid.equals("00000000-0000-0000-0000-000000000000")) {
                            deviceId = generateUuid();
                        } else {
                            deviceId = oaid;
                        }
                    }
                });
                LogUtil.logDebugTagged("", String.valueOf(initCode));
                // Falls back to a random id shortly after init when the SDK reported one of these codes
                TimerTask timerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (initCode == 1008612) {
                            deviceId = generateUuid();
                        } else if (initCode == 1008613) {
                            deviceId = generateUuid();
                        } else if (initCode == 1008612) {
                            deviceId = generateUuid();
                        } else if (initCode == 1008615) {
                            deviceId = generateUuid();
                        }
                    }
                };
                Timer timer = new Timer();
                // The check runs once, 300 ms after scheduling, and can overwrite an id the
                // listener has already stored.
                timer.schedule(timerTask, 300);
            } catch (Exception e) {
                // Any exception from SDK setup or from scheduling falls back to a random id.
                deviceId = generateUuid();
            }
        } else {
            deviceId = generateUuid();
        }
        // Returns the field as it is now: a random id from the synchronous branches, or otherwise
        // whatever the listener has stored so far, which may still be null.
        return deviceId;
    }

    /**
     * A UUID's 36-character text form loses its four dashes, leaving 32 hex characters.
     */
    public String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        uuid = uuid.replace("-", "");
        return uuid;
    }
}
