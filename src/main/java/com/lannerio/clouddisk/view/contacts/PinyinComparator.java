/*
 * Sorts a name equal to "@" ahead of other names and "#" behind them. All other names are compared
 * with String.compareTo, which is case-sensitive and goes by character code.
 */
package com.lannerio.clouddisk.view.contacts;

import com.lannerio.framework.core.entity.ContactsEntity;

import java.util.Comparator;

public class PinyinComparator implements Comparator<ContactsEntity> {
    public int compare(ContactsEntity o1, ContactsEntity o2) {
        if (o1.getName().equals("@") || o2.getName().equals("#")) {
            return -1;
        } else if (o1.getName().equals("#") || o2.getName().equals("@")) {
            return 1;
        } else {
            return o1.getName().compareTo(o2.getName());
        }
    }
}
