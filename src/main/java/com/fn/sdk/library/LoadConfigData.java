/*
 * Both ints are final and set only by the constructor. With no setters, changing either value
 * means making a new instance.
 */
package com.fn.sdk.library;

/**
 * The draw page's reward timer settings sent to the app's listener: seconds per round and rounds.
 */
public class LoadConfigData {
    private final int time;
    private final int num;

    public LoadConfigData(int time, int num) {
        this.time = time;
        this.num = num;
    }

    public int getTime() {
        return time;
    }

    public int getNum() {
        return num;
    }
}
