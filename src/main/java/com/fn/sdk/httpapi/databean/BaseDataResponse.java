/*
 * Holds one public string read through getState; it stays null until something assigns it.
 */
package com.fn.sdk.httpapi.databean;

/**
 * The server's answer to a report upload; state "4" means accepted (see ReportStore).
 */
public class BaseDataResponse {
    public String state;

    public String getState() {
        return state;
    }
}
