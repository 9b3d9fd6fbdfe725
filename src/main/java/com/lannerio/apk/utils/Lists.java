/*
 * Null-tolerant list helpers: each method treats a null argument as an empty collection instead of
 * throwing, so callers can pass unchecked results straight in. newArrayList and listToArrayList
 * always return a new mutable ArrayList that the caller owns, while isEmpty, isNotEmpty and
 * getLength only read.
 */
package com.lannerio.apk.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * List helpers that take null for an empty list.
 */
public class Lists {

    @SafeVarargs
    public static <E> ArrayList<E> newArrayList(E... elements) {
        ArrayList<E> list = new ArrayList<>();
        // A null array, e.g. newArrayList((String[]) null), gives an empty list instead of
        // reaching Collections.addAll.
        if (elements != null) {
            Collections.addAll(list, elements);
        }
        return list;
    }

    /** A copy as an ArrayList (empty for null), e.g. to put it in an Intent or a Bundle. */
    public static <E> ArrayList<E> listToArrayList(List<E> list) {
        return list == null ? new ArrayList<>() : new ArrayList<>(list);
    }

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    public static int getLength(Collection<?> collection) {
        return collection == null ? 0 : collection.size();
    }
}
