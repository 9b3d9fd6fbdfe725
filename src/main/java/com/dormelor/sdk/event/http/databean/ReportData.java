/*
 * Holds one immutable event report: the ad's ids plus an error code and message. The one-argument
 * constructor, for events that are not errors, sets code 0 and an empty message.
 */
package com.dormelor.sdk.event.http.databean;

/**
 * One event to report: the ad it concerns and, for errors, the code and message.
 */
public class ReportData {
    private final AdBean adBean;
    private final int code;
    private final String message;

    public ReportData(AdBean adBean) {
        this(adBean, 0, "");
    }

    public ReportData(AdBean adBean, int code, String message) {
        this.adBean = adBean;
        this.code = code;
        this.message = message;
    }

    public AdBean getAdBean() {
        return adBean;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
