/*
 * Wraps a SmartRefreshLayout found by its refreshLayout id, together with the list and empty-state
 * view inside it, so a screen can drive pull-to-refresh, load more, row dividers and the empty
 * placeholder through one object. An init call, or the View constructor, must run first: it looks
 * the views up and resets the layout to refresh off, load more off and empty view hidden. Most
 * methods return silently when a looked-up view is missing. The empty-state methods show either
 * the list or the placeholder, and isEnableLoadMore reports the last value passed to
 * setEnableLoadMore.
 */
package com.lannerio.clouddisk.tools;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannerio.clouddisk.release.R;
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

public class SuperRefreshMenuManager {
    private SmartRefreshLayout mRefreshLayout;

    private View mEmptyView;
    private Button mBtnEmpty;
    private SwipeRecyclerView mRecyclerView;
    private ImageView mEmptyIcon;

    public ImageView getEmptyIcon() {
        return mEmptyIcon;
    }

    /**
     * Leaves every view reference null until init is called; until then the guarded setters do
     * nothing.
     */
    public SuperRefreshMenuManager() {
    }

    public SuperRefreshMenuManager(View rootView) {
        init(rootView);
    }

    /**
     * Searches the activity's whole view tree, while the View overload searches only under
     * rootView.
     */
    public void init(Activity activity) {
        mRefreshLayout = activity.findViewById(R.id.refreshLayout);
        initView();
    }

    public void init(View rootView) {
        mRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        initView();
    }

    /**
     * When no refresh layout is found, every view reference stays null and the defaults below are
     * not applied.
     */
    private void initView() {
        if (mRefreshLayout != null) {
            // Lets load more trigger even when the list content does not fill the layout.
            mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
            // The list and empty view are searched only inside the refresh layout, not the wider
            // root.
            mRecyclerView = mRefreshLayout.findViewById(com.fn.sdk.R.id.recyclerView);
            mEmptyView = mRefreshLayout.findViewById(com.lannerio.clouddisk.R.id.viewEmpty);
            // Runs after both lookups, so hiding the empty view here also makes the list visible.
            setEmptyVisibility(View.GONE);
            setEnableRefresh(false);
            // This also resets isEnable to false, so isEnableLoadMore reports false straight after
            // init.
            setEnableLoadMore(false);
            if (mEmptyView != null) {
                mEmptyIcon = mEmptyView.findViewById(com.lannerio.clouddisk.R.id.icon);
            }
        }
    }

    /**
     * 设置空页面图标
     *
     * @param resId
     */
    public void setEmptyIcon(int resId) {
        if (mEmptyIcon != null) {
            mEmptyIcon.setImageResource(resId);
        }
    }

    public void setLoadDefault(boolean enable) {

    }

    public void setEnableEmptyButton(boolean isEnable) {
        if (mBtnEmpty == null) {
            return;
        }
        if (isEnable) {
            mBtnEmpty.setVisibility(View.VISIBLE);
        } else {
            mBtnEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the empty view first so the list shows while refreshing, then starts the refresh with
     * no delay; call it only after init has found the refresh layout.
     */
    public void autoRefresh() {
        setEmptyVisibility(View.GONE);
        mRefreshLayout.autoRefresh(0);
    }

    public void setDefaultHead() {
        if (mRefreshLayout != null) {
            // Each call builds a new classic header from the layout's context and replaces the
            // current one; setDefaultFooter does the same for the footer.
            mRefreshLayout.setRefreshHeader(new ClassicsHeader(mRefreshLayout.getContext()));
        }
    }

    public void setDefaultFooter() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshFooter(new ClassicsFooter(mRefreshLayout.getContext()));
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // A null listener is ignored rather than clearing the one already set.
        if (mRefreshLayout != null && listener != null) {
            mRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener refreshListener) {
        if (mRefreshLayout != null && refreshListener != null) {
            mRefreshLayout.setOnLoadMoreListener(refreshListener);
        }
    }

    /**
     * Decorations accumulate: each call adds another one rather than replacing the earlier ones.
     */
    public void addItemDecoration(@Nullable RecyclerView.ItemDecoration decor) {
        if (mRecyclerView != null && decor != null) {
            mRecyclerView.addItemDecoration(decor);
        }
    }

    /**
     * Adds a divider of size 1 in the divider color resource, also after the last item; the list
     * must have been found by init.
     */
    public void addDefaultItemDecoration() {
        if (getRecyclerView().getContext() != null) {
            RecyclerView.ItemDecoration itemDecoration =
                    new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                            .colorResId(com.lannerio.clouddisk.R.color.color_divider)
                            .size(1)
                            .showLastDivider()
                            .build();
            addItemDecoration(itemDecoration);
        }
    }

    /**
     * Same as the no-argument form with a caller-chosen size, for example 10 instead of 1.
     */
    public void addDefaultItemDecoration(int size) {
        if (getRecyclerView().getContext() != null) {
            RecyclerView.ItemDecoration itemDecoration =
                    new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                            .colorResId(com.lannerio.clouddisk.R.color.color_divider)
                            .size(size)
                            .showLastDivider()
                            .build();
            addItemDecoration(itemDecoration);
        }
    }

    /**
     * Same divider, drawn in the background color resource instead of the divider color.
     */
    public void addBackgroundBgItemDecoration(int size) {
        if (getRecyclerView().getContext() != null) {
            RecyclerView.ItemDecoration itemDecoration =
                    new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                            .colorResId(com.lannerio.clouddisk.R.color.background_color)
                            .size(size)
                            .showLastDivider()
                            .build();
            addItemDecoration(itemDecoration);
        }
    }

    /**
     * Here color is a color resource id handed to colorResId, not an ARGB value.
     */
    public void addDefaultItemDecoration(int size, int color) {
        if (getRecyclerView().getContext() != null) {
            RecyclerView.ItemDecoration itemDecoration =
                    new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                            .colorResId(color)
                            .size(size)
                            .showLastDivider()
                            .build();
            addItemDecoration(itemDecoration);
        }
    }

    /**
     * Unlike setAdapter, a null layout manager is passed straight through to the list.
     */
    public void setLayoutManager(@Nullable RecyclerView.LayoutManager layout) {
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(layout);
        }
    }

    public void setAdapter(@Nullable RecyclerView.Adapter adapter) {
        // A null adapter is ignored, so this method cannot detach the current adapter.
        if (mRecyclerView != null && adapter != null) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * Only set by setEnableLoadMore; it is never read back from the layout itself.
     */
    private boolean isEnable = false;

    public void setEnableLoadMore(boolean enable) {
        // The flag records the enable value, so isEnableLoadMore reports whether load more is on.
        isEnable = enable;
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(enable);
        }
    }

    public boolean isEnableLoadMore() {
        return isEnable;
    }

    public void setEnableRefresh(boolean enable) {
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(enable);
        }
    }

    public void finishRefresh() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(0);
        }
    }

    public void finishRefresh(int delayed) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(delayed);
        }
    }

    /**
     * Ends both a pending refresh and a pending load more with zero delay, so one call suits
     * either callback.
     */
    public void finish() {
        finishRefresh();
        finishLoadMore();
    }

    public void finishLoadMore() {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishLoadMore(0);
        }
    }

    /**
     * 显示空对象视图
     */
    public void setEmptyVisibility(int visibility) {
        // Without an empty view, nothing changes, not even the list.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);
            // Only GONE and VISIBLE flip the list; any other value, such as INVISIBLE, changes the
            // empty view alone and leaves the list as it was.
            if (mRecyclerView != null && visibility == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else if (mRecyclerView != null && visibility == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示空对象视图
     * @param isEmpty
     */
    public void setEmptyVisibility(boolean isEmpty) {
        // Boolean form of the same switch: true shows the placeholder and hides the list, false
        // does the reverse.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(isEmpty ? View.VISIBLE:View.GONE);
            if (mRecyclerView != null && !isEmpty) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else if (mRecyclerView != null && isEmpty) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyString(String str) {
        if (mEmptyView != null) {
            // The message view is looked up on every call rather than cached; if the empty layout
            // has no view with that id, the text is left unchanged.
            TextView textView = mEmptyView.findViewById(com.lannerio.clouddisk.R.id.empty);
            if (textView != null) {
                textView.setText(str);
            }
        }
    }

    public SwipeRecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public View getEmptyView() {
        return mEmptyView;
    }

    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }
}
