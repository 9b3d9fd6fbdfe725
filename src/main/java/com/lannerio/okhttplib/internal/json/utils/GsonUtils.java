/*
 * Reflection helpers that let a request parse JSON into the type a listener or parser class names
 * in its declaration.
 */
package com.lannerio.okhttplib.internal.json.utils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GsonUtils {

    /**
     * The first type argument that a class gives its generic superclass, or else its first generic
     * interface (a parser subclass, or a listener such as {@code object : ResponseListener<X>}).
     * Object when the class gives none.
     */
    public static Type getSuperclassTypeParameter(Class<?> subclass) {
        Type superclass = subclass.getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            // canonicalize turns the reflected type into Gson's own implementation, with equals
            // and hashCode. Example: for object : ResponseListener<List<User>>, the superclass is
            // plain Object, so the loop over interfaces returns List<User>.
            return $Gson$Types.canonicalize(((ParameterizedType) superclass).getActualTypeArguments()[0]);
        }
        for (Type type : subclass.getGenericInterfaces()) {
            if (type instanceof ParameterizedType) {
                return $Gson$Types.canonicalize(((ParameterizedType) type).getActualTypeArguments()[0]);
            }
        }
        return Object.class;
    }

    public static <T> T toBean(Gson gson, String json, Type type) {
        return gson.fromJson(json, type);
    }
}
