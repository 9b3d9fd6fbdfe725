/*
 * Receives two kinds of ad notifications, each tagged with the ad's size and name.
 */
package com.dormelor.sdk.library;

public interface AdEventListener {


    void onAdStatus(String adSize, String adName, String status, String message);

    void onAdAction(String adSize, String adName, String eventType, String extra);
}
