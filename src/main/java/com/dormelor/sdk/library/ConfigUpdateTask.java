/*
 * Copies a location result into the shared device info as strings, then notifies the holder's
 * handler with message 1. The message carries a fresh DeviceInfo rather than the updated one, and
 * it is skipped when no handler is set.
 */
package com.dormelor.sdk.library;

import android.os.Handler;

public class ConfigUpdateTask implements Runnable {
  public final SdkContextHolder owner;
  public final LocationData result;

  @Override // java.lang.Runnable
  public void run() {
    this.owner.info.longitude = String.valueOf(this.result.longitude);
    this.owner.info.latitude = String.valueOf(this.result.latitude);
    this.owner.info.time = String.valueOf(this.result.time);
    this.owner.info.accuracy = String.valueOf(this.result.accuracy);
    // Only this new object travels in the message; owner.info keeps the location values.
    DeviceInfo config = new DeviceInfo();
    config.oaid = "";
    config.bid = "";
    Handler handler = this.owner.handler;
    if (handler != null) {
      handler.obtainMessage(1, config).sendToTarget();
    }
  }

  public ConfigUpdateTask(SdkContextHolder sdkContextHolder, LocationData locationData) {
    this.owner = sdkContextHolder;
    this.result = locationData;
  }
}
