package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

/** Stand-in for SmartRefreshLayout 1.x: called when loading the next page starts. */
public interface OnLoadMoreListener {
    void onLoadMore(RefreshLayout refreshLayout);
}
