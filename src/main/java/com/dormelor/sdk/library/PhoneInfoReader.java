/*
 * Reads the subscriber id for a subscription index through reflection on TelephonyManager,
 * choosing the method signature by API level. It returns an empty string when READ_PHONE_STATE is
 * not granted or an outer exception occurs. It returns null when reflection fails or the API level
 * is below 21.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Method;

public class PhoneInfoReader {
  public Context context;

  public PhoneInfoReader(Context context) {
    this.context = context;
  }

  public String getSubscriberId(int subId) {
    try {
      // A result of 0 is PackageManager.PERMISSION_GRANTED.
      if (!(this.context.getPackageManager().checkPermission(
              "android.permission.READ_PHONE_STATE", this.context.getPackageName()
      ) == 0)) {
        return "";
      }
      TelephonyManager telephonyManager = (TelephonyManager) this.context.getSystemService("phone");
      try {
        Class<?> cls = Class.forName("android.telephony.TelephonyManager");
        int sdkInt = Build.VERSION.SDK_INT;
        String subscriberId = null;
        // Above API 21 the method takes an int. On API 21 exactly it takes a long, so subId is
        // widened.
        if (sdkInt > 21) {
          Method method = cls.getMethod("getSubscriberId", Integer.TYPE);
          subscriberId = (String) method.invoke(telephonyManager, subId);
        } else if (sdkInt == 21) {
          subscriberId = (String) cls.getMethod("getSubscriberId", Long.TYPE).invoke(telephonyManager, (long) subId);
        }
        return subscriberId;
      } catch (Exception e) {
        e.printStackTrace();
        return null;
      }
    } catch (Exception e2) {
      return "";
    }
  }
}
