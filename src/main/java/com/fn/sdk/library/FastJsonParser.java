/*
 * Thin static entry point that turns a JSON string into an instance of the given class through
 * fastjson.
 */
package com.fn.sdk.library;

import com.alibaba.fastjson.JSON;

public class FastJsonParser {
    /**
     * Delegates directly to fastjson parseObject, with no extra handling of its errors.
     */
    public static <T> T parse(String json, Class<T> cls) {
        return JSON.parseObject(json, cls);
    }
}
