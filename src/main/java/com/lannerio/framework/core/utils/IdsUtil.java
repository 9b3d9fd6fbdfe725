/*
 * Splits text on a separator into a list and joins list items with a separator. The one-argument
 * forms use a comma and drop empty pieces.
 */
package com.lannerio.framework.core.utils;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins ids (or any values) into one separated string and splits them back.
 */
public class IdsUtil {
    private IdsUtil() {
    }

    public static List<String> getList(String text) {
        return getList(text, ",", false);
    }

    /**
     * @param keepEmpty keep the empty pieces, e.g. "id=7" split on "id=" gives ["", "7"]
     */
    public static List<String> getList(String text, String separator, boolean keepEmpty) {
        List<String> list = new ArrayList<>();
        // Null or empty text gives an empty list rather than one empty piece.
        if (text == null || text.isEmpty()) {
            return list;
        }
        int start = 0;
        while (true) {
            // Pieces are cut at each separator from left to right: "a,,b," gives ["a", "b"], or
            // ["a", "", "b", ""] with keepEmpty.
            int end = text.indexOf(separator, start);
            String piece = end < 0 ? text.substring(start) : text.substring(start, end);
            if (keepEmpty || !piece.isEmpty()) {
                list.add(piece);
            }
            if (end < 0) {
                return list;
            }
            start = end + separator.length();
        }
    }

    public static String toString(List<?> list) {
        return toString(list, ",");
    }

    /** Null items are left out. */
    public static String toString(List<?> list, String separator) {
        if (list == null) {
            return "";
        }
        List<String> items = new ArrayList<>();
        for (Object item : list) {
            if (item != null) {
                items.add(item.toString());
            }
        }
        // Items are joined by their toString: [1, null, 3] gives "1,3".
        return TextUtils.join(separator, items);
    }
}
