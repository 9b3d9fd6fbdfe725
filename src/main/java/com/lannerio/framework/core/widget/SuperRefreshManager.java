/*
 * Drives a SmartRefreshLayout with id refreshLayout together with the RecyclerView (recyclerView)
 * and empty view (viewEmpty) found inside it. init looks the views up and resets the page to list
 * shown, empty view hidden and both gestures off. Callers then attach the adapter, dividers and
 * listeners, turn the gestures on, and call the finish methods to close the header or footer.
 * setEmptyVisibility shows the empty view and the list alternately. The getters at the end mirror
 * the setters so Kotlin callers can use property syntax.
 */
package com.lannerio.framework.core.widget;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.lannerio.framework.R;
import com.lannerio.framework.core.widget.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

/**
 * 刷新控件的封装管理对象，基于 SmartRefreshLayout 与 RecyclerView（无侧滑菜单的 SuperRefreshManager）
 * <p>
 * 单布局item
 */

public class SuperRefreshManager {
    private ImageView mEmptyIcon;//空布局icon
    private Button mBtnEmpty;//空布局按钮

    /**
     * Last value passed to setEnableLoadMore, returned by isEnableLoadMore.
     */
    private boolean isEnable = false;

    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private View mEmptyView;

    /**
     * Exposed so callers can change more than the image that setEmptyIcon sets; null when the
     * empty view has no icon.
     */
    public ImageView getEmptyIcon() {
        return mEmptyIcon;
    }


    /**
     * Leaves every view null until one of the init overloads runs. Before that, the guarded
     * setters do nothing and the getters return null or false.
     */
    public SuperRefreshManager() {

    }

    /**
     * Same as the no-argument constructor followed by init(view).
     */
    public SuperRefreshManager(View view) {
        init(view);
    }

    /**
     * Searches the whole activity for refreshLayout, while init(View) searches only under the
     * given view. Calling either again repeats the lookup and the reset.
     */
    public void init(Activity activity) {
        mRefreshLayout = activity.findViewById(R.id.refreshLayout);
        initView();
    }

    public void init(View view) {
        mRefreshLayout = view.findViewById(R.id.refreshLayout);
        initView();
    }

    /**
     * Every view lookup is scoped to the layout with id refreshLayout; if it is missing, all other
     * fields stay null and the guarded setters become no-ops.
     */
    private void initView() {
        if (mRefreshLayout == null) {
            return;
        }
        // Lets a load-more be triggered even when the items do not fill the screen, so a short
        // first page can still ask for the next one.
        mRefreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        // The list and the empty view must be descendants of the refresh layout, not just anywhere
        // in the page.
        mRecyclerView = mRefreshLayout.findViewById(R.id.recyclerView);
        mEmptyView = mRefreshLayout.findViewById(R.id.viewEmpty);
        // Runs before the refresh and load-more switches so the list starts visible and the empty
        // view hidden; both gestures stay off until a caller turns them on.
        setEmptyVisibility(View.GONE);
        setEnableRefresh(false);
        setEnableLoadMore(false);
        if (mEmptyView != null) {
            // The icon is looked up inside the empty view, so a layout without viewEmpty leaves
            // setEmptyIcon with no effect.
            mEmptyIcon = mEmptyView.findViewById(R.id.icon);
        }
    }

    public void setLoadDefault(boolean isDefault) {
    }

    public void setEmptyIcon(int resId) {
        if (mEmptyIcon != null) {
            mEmptyIcon.setImageResource(resId);
        }

    }

    public void setEnableEmptyButton(boolean enable) {
        if (mBtnEmpty == null) {
            return;
        }

        if (enable) {
            mBtnEmpty.setVisibility(View.VISIBLE);
        } else {
            mBtnEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        //刷新的时候清空掉要显示空对象
        setEmptyVisibility(View.GONE);
        // A delay of 0 starts the refresh animation and the refresh listener at once.
        mRefreshLayout.autoRefresh(0);
    }

    /**
     * 设置默认刷新头
     */
    public void setDefaultHead() {
        // Each call builds a new ClassicsHeader from the layout's context and replaces whatever
        // header the layout had, including one declared in XML.
        if (mRefreshLayout != null) {
            ClassicsHeader mClassicsHeader = new ClassicsHeader(mRefreshLayout.getContext());
            mRefreshLayout.setRefreshHeader(mClassicsHeader);
        }
    }

    /**
     * 设置默认加载更多
     */
    public void setDefaultFooter() {
        // Does the same for the footer, through setRefreshFooter.
        if (mRefreshLayout != null) {
            ClassicsFooter mClassicsFooter = new ClassicsFooter(mRefreshLayout.getContext());
            mRefreshLayout.setRefreshFooter(mClassicsFooter);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        // A null listener is ignored rather than cleared, so an earlier listener stays attached.
        if (mRefreshLayout != null && listener != null) {
            mRefreshLayout.setOnRefreshListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        // A null listener is ignored here too, keeping any listener set before.
        if (mRefreshLayout != null && listener != null) {
            mRefreshLayout.setOnLoadMoreListener(listener);
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        // Each call adds another decoration; calling it twice draws two dividers per item.
        if (null != mRecyclerView && null != decor) {
            mRecyclerView.addItemDecoration(decor);
        }
    }

    public void addDefaultItemDecoration() {
        if (getRecyclerView().getContext() != null) {
            // One-pixel divider in the default divider color, drawn after the last item as well.
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                    .colorResId(R.color.color_divider).size(1)
                    .showLastDivider()
                    .build();
            addItemDecoration(decoration);
        }

    }

    public void addDefaultItemDecoration(int height) {
        if (getRecyclerView().getContext() != null) {
            // Height is passed to size() as given, in pixels.
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                    .colorResId(R.color.color_divider).size(height)
                    .showLastDivider()
                    .build();
            addItemDecoration(decoration);
        }
    }
    public void addBackgroundBgItemDecoration(int height){
        if (getRecyclerView().getContext()!=null ){
            // Uses the page background color so the gap looks like spacing rather than a line.
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                    .colorResId(R.color.background_color).size(height)
                    .showLastDivider()
                    .build();
            addItemDecoration(decoration);
        }
    }
    public void addDefaultItemDecoration(int height, int colorResId) {
        // colorResId is a colour resource id that the builder resolves, not a colour value.
        // R.color.color_divider with height 1 matches the no-argument variant.
        if (getRecyclerView().getContext() != null) {
            HorizontalDividerItemDecoration decoration = new HorizontalDividerItemDecoration.Builder(getRecyclerView().getContext())
                    .colorResId(colorResId).size(height)
                    .showLastDivider()
                    .build();
            addItemDecoration(decoration);
        }
    }

    /**
     * Replaces the list's layout manager; unlike setAdapter, a null manager is passed on.
     */
    public void setLayoutManager(RecyclerView.LayoutManager manager) {
        if (null != mRecyclerView) {
            mRecyclerView.setLayoutManager(manager);
        }
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        // A null adapter is ignored, so the current adapter cannot be removed through this method.
        if (null != mRecyclerView && null != adapter) {
            mRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * 设置是否开启加载更多
     */
    public void setEnableLoadMore(boolean enable) {
        isEnable = enable;
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableLoadMore(enable);
        }

    }

    public boolean isEnableLoadMore() {
        return isEnable;
    }

    /**
     * 设置是否开启刷新
     */
    public void setEnableRefresh(boolean enable) {
        // No flag is kept for refresh; getEnableRefresh asks the layout directly.
        if (mRefreshLayout != null) {
            mRefreshLayout.setEnableRefresh(enable);
        }

    }

    /**
     * 刷新完成
     */
    public void finishRefresh() {
        if (mRefreshLayout != null) {
            // A delay of 0 closes the header at once; finishRefresh(int) lets the caller wait
            // instead.
            mRefreshLayout.finishRefresh(0);
        }

    }

    /**
     * Delay is in milliseconds before the header closes.
     */
    public void finishRefresh(int delay) {
        if (mRefreshLayout != null) {
            mRefreshLayout.finishRefresh(delay);
        }

    }

    /**
     * Ends both a running refresh and a running load-more immediately, whichever one was active.
     */
    public void finish() {
        finishRefresh();
        finishLoadMore();
    }

    /**
     * 加载更多完成
     */
    public void finishLoadMore() {
        if (mRefreshLayout != null) {
            // A delay of 0 closes the footer at once; this class offers no delayed variant for
            // load-more.
            mRefreshLayout.finishLoadMore(0);
        }

    }

    /**
     * @param visibility @View.GONE @View.VISIBLE
     */
    public void setEmptyVisibility(int visibility) {
        // Without an empty view nothing changes, not even the list, so a layout lacking viewEmpty
        // keeps the list visibility it was given.
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility);

            // Empty view and list are kept mutually exclusive: hiding the empty view shows the
            // list and showing it hides the list. Other values such as INVISIBLE change only the
            // empty view and leave the list as it was.
            if (mRecyclerView != null && visibility == View.GONE) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else if (mRecyclerView != null && visibility == View.VISIBLE) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyVisibility(boolean visibility) {
        if (mEmptyView != null) {
            mEmptyView.setVisibility(visibility ? View.VISIBLE : View.GONE);

            // Same exclusive rule as the int overload, with true meaning the empty view is shown
            // and the list hidden.
            if (mRecyclerView != null && !visibility) {
                mRecyclerView.setVisibility(View.VISIBLE);
            } else if (mRecyclerView != null && visibility) {
                mRecyclerView.setVisibility(View.GONE);
            }
        }
    }

    public void setEmptyString(String emptyString) {
        if (mEmptyView != null) {
            // The text view must have id empty inside the empty layout; otherwise the text is
            // dropped.
            TextView textView = mEmptyView.findViewById(R.id.empty);
            if (textView != null) {
                textView.setText(emptyString);
            }
        }
    }

    /**
     * The list that setAdapter, setLayoutManager and the decoration methods act on.
     */
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    /**
     * The viewEmpty view whose visibility setEmptyVisibility toggles against the list.
     */
    public View getEmptyView() {
        return mEmptyView;
    }

    /**
     * Exposes the layout for settings this class does not wrap; changes made there bypass
     * isEnable.
     */
    public SmartRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    // Getters paired with the setters above, so Kotlin callers may use the property form
    // (adapter = ..., emptyString = ..., enableLoadMore = ...).
    public RecyclerView.Adapter getAdapter() {
        // Both getters return null when no list was found, matching the guarded setters.
        return mRecyclerView == null ? null : mRecyclerView.getAdapter();
    }

    public RecyclerView.LayoutManager getLayoutManager() {
        return mRecyclerView == null ? null : mRecyclerView.getLayoutManager();
    }

    public String getEmptyString() {
        // Looks up the text view on every call, so it also reflects text set elsewhere. It returns
        // null when the empty view or its text view is missing.
        TextView textView = mEmptyView == null ? null : (TextView) mEmptyView.findViewById(R.id.empty);
        return textView == null ? null : textView.getText().toString();
    }

    public boolean getEnableRefresh() {
        // Reads the layout's own state, so it also reflects changes made directly through
        // getRefreshLayout().
        return mRefreshLayout != null && mRefreshLayout.isEnableRefresh();
    }

    public boolean getEnableLoadMore() {
        // Asks the layout instead of isEnable, so without a refresh layout this reports false even
        // after setEnableLoadMore(true).
        return mRefreshLayout != null && mRefreshLayout.isEnableLoadMore();
    }
}
