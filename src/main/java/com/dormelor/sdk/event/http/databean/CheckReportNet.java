/*
 * Holds the server's package-check answer; isOpen is kept as text rather than a boolean, and list
 * stays null until something fills it.
 */
package com.dormelor.sdk.event.http.databean;

import java.util.List;

/**
 * The server's package-check switch ("1" on) and the packages to look for.
 */
public class CheckReportNet {
    public String isOpen;
    public List<CheckReportData> list;

    public String getIsOpen() {
        return isOpen;
    }

    public List<CheckReportData> getList() {
        return list;
    }
}
