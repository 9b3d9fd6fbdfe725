/*
 * Mutable boolean holder that starts false and is readable directly or through its getter and
 * setter.
 */
package com.fn.sdk.library;

/**
 * 标记持有者
 */
public class FlagHolder {
    public boolean flag = false;
    public boolean getFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }


}
