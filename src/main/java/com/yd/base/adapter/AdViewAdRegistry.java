/*
 * Keeps one lazily created registry that maps ad-type strings to adapter classes. registerClass
 * stores a class under its type and replaces any class already held for that key.
 * adapterClassForAdType logs the whole map and the match, then returns the class, or null for a
 * type never registered.
 */
package com.yd.base.adapter;

import com.yd.config.utils.LogcatUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 衍生类注册工厂
 *
 */
public class AdViewAdRegistry {
    private HashMap<String, Class<? extends AdViewAdapter>> adapterClasses = null;
    private static AdViewAdRegistry instance;

    private AdViewAdRegistry() {
        adapterClasses = new HashMap<String, Class<? extends AdViewAdapter>>();
    }

    public static AdViewAdRegistry getInstance() {
        if (instance == null) {
            instance = new AdViewAdRegistry();
        }
        return instance;
    }

    public Class<? extends AdViewAdapter> adapterClassForAdType(String adType) {
        LogcatUtil.d("YdSDK", "当前所有已注册的广告对象: "+ new JSONObject(adapterClasses).toString());
        LogcatUtil.d("YdSDK", "通过adType="+adType+"查找广告对象: "+ adapterClasses.get(adType));
        return adapterClasses.get(adType);
    }

    public void registerClass(final String adType,
                              Class<? extends AdViewAdapter> adapterClass) {
        adapterClasses.put(adType, adapterClass);
    }

}
