/*
 * Creates an empty, mutable HashMap whose key and value types come from the call site.
 */
package com.lannerio.apk.utils;

import java.util.HashMap;

public class Maps {

    public static <K, V> HashMap<K, V> newHashMap() {
        return new HashMap<>();
    }
}
