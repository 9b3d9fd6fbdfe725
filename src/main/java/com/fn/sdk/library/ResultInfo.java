/*
 * Pairs a numeric result code with a message; the loaders and adapters log and report their errors
 * through it.
 */
package com.fn.sdk.library;

/**
 * 结果信息
 *
 */
public class ResultInfo {

    public int code;

    public String message;

    public ResultInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
