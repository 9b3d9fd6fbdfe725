package com.timmy.tdialog.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.timmy.tdialog.TDialog;

/** Stand-in for TDialog's view holder: finds (and keeps) the dialog's views by id. */
public class BindViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    public final View bindView;
    /** The same root view, under the name a RecyclerView holder gives it. */
    public final View itemView;
    public final TDialog dialog;

    public BindViewHolder(View view, TDialog dialog) {
        this.bindView = view;
        this.itemView = view;
        this.dialog = dialog;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = bindView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BindViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public BindViewHolder setText(int viewId, int strId) {
        TextView view = getView(viewId);
        view.setText(strId);
        return this;
    }

    public BindViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public BindViewHolder setImageResource(int viewId, int imgResId) {
        ImageView view = getView(viewId);
        view.setImageResource(imgResId);
        return this;
    }

    public BindViewHolder setBackgroundColor(int viewId, int color) {
        getView(viewId).setBackgroundColor(color);
        return this;
    }

    /** Shown when isShow, else GONE. */
    public BindViewHolder setGone(int viewId, boolean isShow) {
        getView(viewId).setVisibility(isShow ? View.VISIBLE : View.GONE);
        return this;
    }

    /** Shown when isShow, else INVISIBLE. */
    public BindViewHolder setVisible(int viewId, boolean isShow) {
        getView(viewId).setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        return this;
    }
}
