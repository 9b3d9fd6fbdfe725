package com.contrarywind.listener;

/** Stand-in for the wheelview module of Android-PickerView: the wheel stopped on [index]. */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
