/*
 * An immutable pair of screen width and height, both in pixels.
 */
package com.dormelor.sdk.library;

/**
 * The screen's size in pixels.
 */
public class ScreenSize {
    public final int width;
    public final int height;

    public ScreenSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
