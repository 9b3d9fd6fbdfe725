package com.contrarywind.adapter;

/** Stand-in for the wheelview module of Android-PickerView (com.contrarywind, not served here). */
public interface WheelAdapter<T> {
    int getItemsCount();

    T getItem(int index);

    int indexOf(T o);
}
