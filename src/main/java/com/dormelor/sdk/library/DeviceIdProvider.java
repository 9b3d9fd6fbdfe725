/*
 * Chooses a device id. On API 21 and up it asks the identifier SDK for an OAID asynchronously and
 * falls back to a random id. On older versions, or on any exception, it uses a random id at once.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.os.Build;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DeviceIdProvider {
  public String deviceId;

  public String generateUuid() {
    // For example, a 36-character UUID loses its four dashes, leaving 32 hex characters.
    return UUID.randomUUID().toString().replace("-", "");
  }

  public String getDeviceId(Context context) {
    if (Build.VERSION.SDK_INT >= 21) {
      try {
        // This listener may fire after getDeviceId has returned, writing deviceId at a later time.
        final int initResult = MdidSdkHelper.InitSdk(context, false, new IIdentifierListener() {
          @Override
          public void OnSupport(boolean isSupport, IdSupplier supplier) {
            if (supplier == null) {
              deviceId = generateUuid();
              return;
            }
            String oaid = supplier.getOAID();
            String vaid = supplier.getVAID();
            String aaid = supplier.getAAID();
            StringBuilder idBuilder = new StringBuilder();
            idBuilder.append("support: ").append(isSupport ? "true" : "false").append("\n");
            idBuilder.append("OAID: ").append(oaid).append("\n");
            idBuilder.append("VAID: ").append(vaid).append("\n");
            idBuilder.append("AAID: ").append(aaid).append("\n");
            SdkLogger.log("", supplier.toString());
            SdkLogger.log("", idBuilder.toString());
            SdkLogger.log("", "get oaid, oaid = " + oaid);
            if (oaid.length() == 0 || oaid.equals("00000000-0000-0000-0000-000000000000")) {
              deviceId = generateUuid();
            } else {
              deviceId = oaid;
            }
          }
        });
        SdkLogger.log("", String.valueOf(initResult));
        // The timer runs 300 ms later on its own thread and may overwrite an id that the listener
        // has already set.
        new Timer().schedule(new TimerTask() {
          @Override
          public void run() {
            // Fall back to a random id for these init result codes
            if (initResult == 1008612 || initResult == 1008613 || initResult == 1008612 || initResult == 1008615) {
              deviceId = generateUuid();
            }
          }
        }, 300L);
        // Returns whatever deviceId holds at this moment, which may be null or an earlier value if
        // the listener has not run yet. Code that reads the field later can see the updated id.
        return deviceId;
      } catch (Exception e) {
      }
    }
    deviceId = generateUuid();
    return deviceId;
  }
}
