package cn.bingoogolapple.baseadapter;

import android.view.View;
import android.view.ViewGroup;

/** Stand-in for BGABaseAdapter's item click listener of a RecyclerView (the library is not served). */
public interface BGAOnRVItemClickListener {
    void onRVItemClick(ViewGroup parent, View itemView, int position);
}
