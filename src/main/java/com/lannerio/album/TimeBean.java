/*
 * Groups a day's items under its date. hashCode follows date just as equals does, so HashMap and
 * HashSet also treat two beans of one day as one key; itemList plays no part in either.
 */
package com.lannerio.album;

import java.util.ArrayList;
import java.util.List;

/**
 * The gallery's items of one day. Two TimeBeans are equal when their dates are, so a bean holding
 * only a date finds its day's group with indexOf.
 */
public class TimeBean {
    public long date;
    public List<AlbumBean> itemList = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeBean && ((TimeBean) o).date == date;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(date);
    }
}
