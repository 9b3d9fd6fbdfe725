package com.bigkoo.pickerview.adapter;

import com.contrarywind.adapter.WheelAdapter;

import java.util.Collections;
import java.util.List;

/** Stand-in for Android-PickerView (com.bigkoo.pickerview, not served here): a wheel over a list. */
public class ArrayWheelAdapter<T> implements WheelAdapter<Object> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        // Null becomes an empty list here, while Android-PickerView keeps the null.
        this.items = items == null ? Collections.<T>emptyList() : items;
    }

    @Override
    public Object getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : "";
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public int indexOf(Object o) {
        return items.indexOf(o);
    }
}
