package com.timmy.tdialog.listener;

import com.timmy.tdialog.base.BindViewHolder;

/** Stand-in for TDialog's bind callback: called once the dialog's view exists. */
public interface OnBindViewListener {
    void bindView(BindViewHolder viewHolder);
}
