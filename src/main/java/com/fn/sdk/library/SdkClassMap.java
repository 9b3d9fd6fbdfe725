/*
 * Caches classes by name under the object's lock. The first class registered for a name stays, and
 * a repeat registerClass leaves it in place but still returns true.
 */
package com.fn.sdk.library;

import android.text.TextUtils;

import java.util.HashMap;

public class SdkClassMap {
    public HashMap<String, Class<?>> classMap = new HashMap<>();

    public synchronized Class<?> findClass(String name) {
        if (classMap.containsKey(name)) {
            return classMap.get(name);
        }
        return null;
    }

    public synchronized boolean registerClass(String name, Class<?> cls) {
        if (TextUtils.isEmpty(name) || null == cls) return false;
        if (!classMap.containsKey(name)) {
            classMap.put(name, cls);
        }
        return true;
    }
}
