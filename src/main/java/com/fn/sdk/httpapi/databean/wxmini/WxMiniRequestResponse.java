/*
 * Holds a response with four string fields on top of BaseResponse: url, wx_mini_id, wx_app_id and
 * type. Plain getters and setters expose each field, and toString prints all four.
 */
package com.fn.sdk.httpapi.databean.wxmini;

import com.fn.sdk.library.BaseResponse;

public class WxMiniRequestResponse extends BaseResponse {
    private String url;
    private String wx_mini_id;
    private String wx_app_id;
    private String type;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public String getWx_mini_id() {
        return wx_mini_id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }

    public void setWx_mini_id(String wx_mini_id) {
        this.wx_mini_id = wx_mini_id;
    }

    /**
     * Each value is quoted, and a null prints as the word null, for example type='null'.
     */
    @Override
    public String toString() {
        return "WxMiniRequestResponse{" +
                "url='" + url + '\'' +
                ", wx_mini_id='" + wx_mini_id + '\'' +
                ", wx_app_id='" + wx_app_id + '\'' +
                ", type='" + type + '\'' +
                '}';
    }
}
