/*
 * Pairs a video player with the callback that receives its events.
 */
package com.dormelor.sdk.library;

public class PlayerHolder {
    public VideoPlayer player;
    public VideoCallback callback;
}
