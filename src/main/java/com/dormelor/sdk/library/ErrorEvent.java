/*
 * An immutable record of a failed request (its id or url, the error code and the detail text) that
 * is posted as the payload of message 9.
 */
package com.dormelor.sdk.library;

/**
 * A failed request on its way to a controller's handler: the request, its code and detail.
 */
public class ErrorEvent {
    public final String requestId;
    public final int code;
    public final String message;

    public ErrorEvent(String requestId, int code, String message) {
        this.requestId = requestId;
        this.code = code;
        this.message = message;
    }
}
