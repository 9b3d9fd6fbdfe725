/*
 * A mutable holder for one HTTP result: the response code, detail text, JSON body and signature,
 * with getters, setters and a toString that prints all four.
 */
package com.fn.sdk.library;

public class HttpData {
    public int responseCode;
    public String detail;
    public String json;
    public String sign;
    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }


    public String getJson() {
        return json;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getSign() {
        return sign;
    }

    @Override
    public String toString() {
        // The JSON body is printed under the label jsonStr, not json.
        return "HttpData{" +
                "responseCode=" + responseCode +
                ", detail='" + detail + '\'' +
                ", jsonStr='" + json + '\'' +
                ", sign='" + sign + '\'' +
                '}';
    }

    public String getDetail() {
        return detail;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
