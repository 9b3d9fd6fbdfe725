/*
 * Holds one package name from the server's check list.
 */
package com.dormelor.sdk.event.http.databean;

/**
 * One package the server asks about.
 */
public class CheckReportData {
    public String package_name;

    public String getPackage_name() {
        return package_name;
    }
}
