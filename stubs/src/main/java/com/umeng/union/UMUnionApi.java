package com.umeng.union;

/**
 * Stand-in for the ad network class of the same name: only the members the ad SDK calls; it
 * loads no ad and reports nothing.
 */
public class UMUnionApi {
    public static class AdEventListener {
        public void onAdRequest(Object a0) { }
    }
    public interface AdCloseListener {
    }
    public static class AdCallback {
        public void onTimeOut(String a0, int a1, String a2) { }
        public void onFail(String a0, int a1, String a2) { }
        public void onSuccess(String a0, Object a1, String a2) { }
        public void onProtoSuccess(String a0, byte[] a1, String a2) { }
    }
    public static class AdType {
    }
    public interface AdLoadListener<T> {
        default void onSuccess(com.umeng.union.api.UMUnionApi.AdType a0, T a1) { }
        default void onFailure(com.umeng.union.api.UMUnionApi.AdType a0, String a1) { }
    }
}
