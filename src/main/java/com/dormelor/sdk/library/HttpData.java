/*
 * Holds one server response as plain fields, namely the numeric response code, a detail text, the
 * JSON body as a raw string and a sign value, and toString prints all four.
 */
package com.dormelor.sdk.library;

/**
 * 服务器返回数据
 */
public class HttpData {
    public int responseCode;
    public String detail;
    public String jsonStr;
    public String  sign;

    @Override
    public String toString() {
        return "HttpData{" +
                "responseCode=" + responseCode +
                ", detail='" + detail + '\'' +
                ", jsonStr='" + jsonStr + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }
}
