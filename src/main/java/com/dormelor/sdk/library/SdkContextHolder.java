/*
 * Shared holder for a context, a message handler and device info, with one static instance slot.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.os.Handler;

public class SdkContextHolder {
  public Context context;
  public Handler handler;
  public DeviceInfo info = new DeviceInfo();
  public static SdkContextHolder instance;

  public interface Listener {
  }
}
