package cn.bingoogolapple.baseadapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/** Stand-in for BGABaseAdapter's view holder helper: finds an item's views once and sets their text. */
public class BGAViewHolderHelper {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public BGAViewHolderHelper(View convertView) {
        this.convertView = convertView;
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public BGAViewHolderHelper setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }
}
