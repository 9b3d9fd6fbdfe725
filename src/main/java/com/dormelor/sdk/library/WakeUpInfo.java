/*
 * Holds the url to open; it is empty by default, which WakeUpLauncher rejects.
 */
package com.dormelor.sdk.library;

public class WakeUpInfo {

    public String url = "";
}
