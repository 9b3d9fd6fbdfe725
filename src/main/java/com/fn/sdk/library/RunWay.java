/*
 * Two run modes, each carrying an int: bidding is 2 and global is 0.
 */
package com.fn.sdk.library;

public enum RunWay {
    RUN_WAY_BIDDING(2),
    RUN_WAY_GLOBAL(0);

    public int value;

    RunWay(int value){
        this.value=value;

    }
}
