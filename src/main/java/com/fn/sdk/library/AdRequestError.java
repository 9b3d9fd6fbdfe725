/*
 * Holds an error as three final values set in the constructor. Nothing checks them, so requestId
 * and message may be null and code may be any int.
 */
package com.fn.sdk.library;

/**
 * An error on its way to the app's listener: the request it ended, its code and message.
 */
public class AdRequestError {
    private final String requestId;
    private final int code;
    private final String message;

    public AdRequestError(String requestId, int code, String message) {
        this.requestId = requestId;
        this.code = code;
        this.message = message;
    }

    public String getRequestId() {
        return requestId;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
