/*
 * Decodes a response body as JSON with Gson into the type held in the type field. Any failure is
 * printed and gives null rather than an exception.
 */
package com.lannerio.okhttplib.internal.json.parser;

import com.google.gson.Gson;
import com.lannerio.okhttplib.internal.json.utils.GsonUtils;

import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class OkHttpJsonParser<T> implements
        OkHttpBaseParser<T> {
    public Type type;
    private Gson gson;

    public OkHttpJsonParser() {

        // The type is resolved once, from the runtime class through GsonUtils, and is reused for
        // every parse by this instance.
        type = GsonUtils.getSuperclassTypeParameter(getClass());
        gson = new Gson();
    }

    @Override
    public T parser(Response response) {
        try {
            // string() reads the whole body. Any exception, including IOException, leads to null
            // here instead of being thrown.
            return parser(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public T parser(String result) {
        try {
            return  GsonUtils.toBean(gson, result, type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
