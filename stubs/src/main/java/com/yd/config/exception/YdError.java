package com.yd.config.exception;

/** Stand-in for the YD ad SDK's error: a code and a message. */
public class YdError {
    private int code;
    private String msg;

    public YdError(String msg) {
        this.msg = msg;
    }

    public YdError(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "YdError{code=" + code + ", msg=" + msg + "}";
    }
}
