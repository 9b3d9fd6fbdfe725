/*
 * Shows a vertically paged list of draw video ads and, optionally, a reward progress circle that
 * fills while the user watches them. Ads are requested five at a time and appended to mDrawList,
 * which the adapter reads directly. Paging callbacks start the first load, prefetch near the end
 * and load at the bottom, with isLoading preventing overlapping requests. With reward enabled, a
 * 300 ms timer adds progress for the selected ad while it is exposed and playing. One circle
 * before the maximum it loads a flow ad, and at the maximum it reports the reward and shows a
 * dialog with that ad. onViewCreated wires the views and listener, then reads the page config
 * before the first loadAd.
 */
package com.fn.sdk.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.fn.sdk.R;
import com.fn.sdk.api.draw.FnDrawAd;
import com.fn.sdk.api.draw.FnDrawAdListener;
import com.fn.sdk.api.draw.FnDrawData;
import com.fn.sdk.api.draw.FnPageDrawAd;
import com.fn.sdk.api.flow.FnFLowAd;
import com.fn.sdk.api.flow.FnFlowAdListener;
import com.fn.sdk.api.flow.model.FnFlowData;
import com.fn.sdk.library.DrawAdLoader;
import com.fn.sdk.library.ScreenUtils;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class DrawVideoFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "DrawVideoFragment";
    public NBSTraceUnit _nbs_trace;

    /**
     * Shared by reference with DrawRecyclerAdapter, so items added here appear in the adapter
     * after a notify. It is set to null in onDestroy, which addAdList and the timer must tolerate.
     */
    private List<FnDrawData> mDrawList = new ArrayList<>();

    private DrawRecyclerAdapter mRecyclerAdapter;
    private ViewPagerLayoutManager mLayoutManager;
    /**
     * Written by onPageSelected on the UI thread and read by the reward timer thread to pick the
     * ad whose watch time is counted.
     */
    private int selPosition = 0;
    /**
     * Set before the flow ad request, so the timer's "one circle left" check starts at most one
     * flow load.
     */
    private boolean isLoadFlow = false;
    /**
     * Becomes true once the flow ad loads, fails or is exposed. Until then, taps on the reward
     * dialog do not close the screen.
     */
    private boolean showFlowEnd = false;
    private boolean isLoading = false;
    private FnPageDrawAd fnPageDrawAd;

    /**
     * Drives the per-tick progress step 30000 / (circleTime * 1000). For 3 the step is 10, so 10
     * ticks of 300 ms fill one circle in 3 s.
     */
    private int circleTime = 3;
    /**
     * Used as the progress view's maximum reward count once loadConfig delivers it.
     */
    private int circleCount = 10;

    private FnDrawAdListener fnDrawAdListener;
    private List<FnFlowData> fnFlowDataList;

    private View rootView;
    private RecyclerView mRecyclerView;
    private CircleProgress circleProgress;
    private RelativeLayout dialogReward;
    private FrameLayout layoutRed;
    private FrameLayout adContainer;
    private RelativeLayout loadError;
    private TextView txtLoadError;

    /**
     * Appends only entries whose getItem() is non-null, then notifies the inserted range. For
     * example, with 5 items held and a batch of 5 containing one null item, start is 5 and 4 items
     * are inserted at 5. An empty batch shows a toast and changes nothing.
     */
    private void addAdList(List<FnDrawData> mDataList) {
        // Null after onDestroy, so late load callbacks are dropped here.
        if (mDrawList == null)
            return;

        if (mDataList == null || mDataList.isEmpty()) {
            Toast.makeText(getContext(), "广告数据为空", Toast.LENGTH_SHORT).show();
            return;
        }

        int start = mDrawList.size();
        for (FnDrawData data : mDataList) {
            if (data.getItem() == null) continue;
            mDrawList.add(data);
        }
        try {
            mRecyclerAdapter.notifyItemRangeInserted(start, mDrawList.size() - start);
        } catch (Exception e) {
            Log.e(TAG, "notify adapter failed", e);
        }
    }

    private Timer timer;

    /**
     * Must run after initView, because mLayoutManager is created there.
     */
    private void initListener() {
        mLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onInitComplete() {
                // The first layout pass loads when three or fewer ads are present and no request
                // is in flight.
                if (mDrawList.size() <= 3 && !isLoading) {
                    loadAd();//初始化时加载广告
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e(TAG, "释放位置:" + position + " 下一页:" + isNext);
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e(TAG, "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                selPosition = position;
                if (isBottom) {//触底事件，
                    if (!isLoading) {
                        // Hitting the bottom triggers a load. If one is already running and the
                        // last item is selected, the host is still told a request is pending.
                        loadAd();
                    } else if (selPosition == mDrawList.size() - 1 && fnDrawAdListener != null) {
                        fnDrawAdListener.onRequest();
                    }
                } else {
                    // Prefetches when the third item from the end is selected. With 8 items this
                    // happens at position 5. Lists of three or fewer rely on onInitComplete or the
                    // bottom event instead.
                    if (mDrawList.size() > 3 && position == mDrawList.size() - 3 && !isLoading) {
                        loadAd();//预先加载广告
                    }
                }
            }
        });
    }


    private void initView() {
        mRecyclerView = rootView.findViewById(R.id.recycler_view);
        circleProgress = rootView.findViewById(R.id.reward_progress);
        dialogReward = rootView.findViewById(R.id.dialogReward);
        layoutRed = rootView.findViewById(R.id.layout_red);
        adContainer = rootView.findViewById(R.id.adContainer);
        loadError = rootView.findViewById(R.id.loadError);
        txtLoadError = rootView.findViewById(R.id.txtLoadError);
        mLayoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL, false);
        mRecyclerAdapter = new DrawRecyclerAdapter(getContext(), mDrawList);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mRecyclerAdapter);
        txtLoadError.setOnClickListener(this);
    }

    /**
     * Runs on the UI thread, posted by the reward timer. The flow ad is requested with a width of
     * the screen width minus 100 and kept for the reward dialog.
     */
    private void loadFlowAd() {
        // Set first so the next timer tick, 300 ms later, does not request again.
        isLoadFlow = true;
        FnFLowAd fnFLowAd = new FnFLowAd();
        fnFLowAd.setWidth((int) (ScreenUtils.getScreenWidth(getContext()) - 100.0F));//可设置宽度  可不设置自适应宽度
        fnFLowAd.loadAd(getActivity(), fnPageDrawAd.getFlowId(), new FnFlowAdListener() {
            @Override
            public void onLoaded(List<FnFlowData> list) { //广告加载数据
                showFlowEnd = true;
                Log.e(TAG, "xxx-FeedActivity onLoaded");
                // Replaces any earlier list with a copy of the delivered ads.
                fnFlowDataList = new ArrayList<>();
                fnFlowDataList.addAll(list);
            }

            @Override
            public void onError(int code, String message, String localcode) {
                Log.e(TAG, "feed error:" + String.format("error [%d - %s]", code, message, localcode));
                // An error also unlocks closing the dialog, so a failed flow ad cannot keep the
                // user on the screen.
                showFlowEnd = true;

            }

            @Override
            public void onExposure() {
                showFlowEnd = true;
                Log.e(TAG, "xxx-FeedActivity onExposure");
            }

            @Override
            public void onClose(FnFlowData fnFlowData) { //广告关闭
                Log.e(TAG, "xxx-FeedActivity onClose");
                if (fnFlowData != null) {
                    // Closed ads are removed so showRewardDialog does not pick them, and destroyed
                    // to release them.
                    fnFlowDataList.remove(fnFlowData);
                    fnFlowData.onDestroy();
                }
            }

            @Override
            public void onClick() {
                Log.e(TAG, "xxx-FeedActivity onClick");
            }

        });//当前Activity,广告位id
    }


    /**
     * Starts a timer firing immediately and then every 300 ms on a background thread. View changes
     * are posted with runOnUiThread. Any exception inside a tick is swallowed, which also covers
     * the list being null after onDestroy.
     */
    private void showReward() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // Requests the flow ad once, when only one reward circle remains, so it can be
                    // ready for the final dialog.
                    if (!isLoadFlow && circleProgress.getReawardCnt() == (circleProgress.getMax() - 1)) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadFlowAd();
                            }
                        });
                    }
                    // cancel() stops future ticks of this task, but the rest of the current tick
                    // still runs.
                    if (circleProgress.getReawardCnt() >= circleProgress.getMax()) {
                        cancel();
                    }

                    // Progress is counted only for an exposed ad that has not ended, is not paused
                    // and has not already paid a circle. The user therefore has to move to another
                    // ad to fill the next circle.
                    if (mDrawList.get(selPosition).isEnd() ||
                            mDrawList.get(selPosition).isPause() ||
                            mDrawList.get(selPosition).isReward() ||
                            !mDrawList.get(selPosition).isExposure())
                        return;

                    // Adds the 300 ms tick period to the ad's recorded watch time.
                    mDrawList.get(selPosition).setLookTime(mDrawList.get(selPosition).getLookTime() + 300);
                    // Computed on the timer thread from the current value and clamped to 100 on
                    // the UI thread. For circleTime 7 the integer step is 4, so 100 is reached
                    // after 25 ticks.
                    int timeCurrent = circleProgress.getCurrent() + 30000 / (circleTime * 1000);
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            circleProgress.setCurrent(timeCurrent >= 100 ? 100 : timeCurrent);//累加 单位

                            // A full circle counts one reward, restarts the circle and marks this
                            // ad rewarded so it stops contributing.
                            if (circleProgress.getCurrent() == 100) {
                                circleProgress.setReawardCnt(circleProgress.getReawardCnt() + 1);//已看次数
                                circleProgress.setCurrent(0);//把当前进度置为0
                                mDrawList.get(selPosition).setReward(true);
                                // Fires once, when the count reaches exactly the maximum. The
                                // listener callback and event report need a listener, but the
                                // dialog is shown either way.
                                if (circleProgress.getReawardCnt() == circleProgress.getMax()) {
                                    if (fnDrawAdListener != null) {
                                        fnDrawAdListener.onReward();
                                        DrawAdLoader.getInstance().reportEvent(selPosition);
                                    }
                                    showRewardDialog();
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        }, 0, 300);
    }

    /**
     * Both the dialog background and the red layout route taps to onClick. The first flow ad still
     * held is rendered into adContainer only if one was loaded.
     */
    private void showRewardDialog() {
        dialogReward.setVisibility(View.VISIBLE);
        dialogReward.setOnClickListener(this);
        layoutRed.setOnClickListener(this);
        if (fnFlowDataList == null || fnFlowDataList.size() <= 0) return;
        FnFlowData fnFlowData = fnFlowDataList.get(0);
        fnFlowData.render();
        adContainer.addView(fnFlowData.getViews());
    }

    /**
     * Public entry point, also used by the retry button. isLoading is set before the checks and
     * stays true on the two early returns, so paging callbacks do not call loadAd again
     * afterwards.
     */
    public void loadAd() {
        isLoading = true;
        // Null only if called before onViewCreated has read the page config.
        if (fnPageDrawAd == null) {
            if (fnDrawAdListener != null)
                fnDrawAdListener.onError(1, "ad id is empty", "ad id is empty");
            return;
        }
        if (TextUtils.isEmpty(fnPageDrawAd.getDrawId())) {
            fnPageDrawAd.getFnDrawAdListener().onError(1, "ad id is empty", "ad id is empty");
            return;
        }
        FnDrawAd fnDrawAd = new FnDrawAd();
        fnDrawAd.setAdCount(5);//设置广告数量
        fnDrawAd.setUserId(fnPageDrawAd.getUserId());//设置用户id
        fnDrawAd.setExtraInfo(fnPageDrawAd.getExtraInfo());//设置透传信息
        // Tells the host a request is starting. The inner onRequest is empty, so this is the only
        // such notice per load.
        if (fnDrawAdListener != null)
            fnDrawAdListener.onRequest();
        fnDrawAd.loadAd(getActivity(), fnPageDrawAd.getDrawId(), new FnDrawAdListener() {
            @Override
            public void onRequest() {

            }

            @Override
            public void onLoaded(List<FnDrawData> list) {
                // Checked before addAdList, so the reward timer starts only on a success that
                // arrives while the list is still empty.
                if (mDrawList != null && mDrawList.size() == 0) {
                    if (fnPageDrawAd.isShowReward()) {//第首次请求成功需求判断是否需要展示激励
                        showReward();//展示激励
                    }
                }

                isLoading = false;
                addAdList(list);
            }

            @Override
            public void onClick(FnDrawData fnDrawData) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onClick(fnDrawData);
            }

            @Override
            public void onError(int code, String message, String detail) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onError(code, message, detail);
                isLoading = false;

                //当首次加载失败，展示失败按钮
                if (mDrawList != null && mDrawList.size() == 0) {
                    loadError.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReward() {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onReward();
            }

            @Override
            public void onExposure(FnDrawData fnDrawData) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onExposure(fnDrawData);
                // The reward timer ignores an ad until this flag is set.
                fnDrawData.setExposure(true);
            }

            @Override
            public void onVideoPlayEnd(FnDrawData fnDrawData) {
                // Ended ads no longer add reward progress.
                fnDrawData.setEnd(true);
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onVideoPlayEnd(fnDrawData);
            }

            @Override
            public void onVideoPlayResume(FnDrawData fnDrawData) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onVideoPlayResume(fnDrawData);
                // The pause flag set by these callbacks decides whether the timer counts the ad.
                // Start and resume clear it, while pause and play error set it.
                if (fnDrawData != null) fnDrawData.setPause(false);
            }

            @Override
            public void onVideoPlayStart(FnDrawData fnDrawData) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onVideoPlayStart(fnDrawData);
                if (fnDrawData != null) fnDrawData.setPause(false);
            }

            @Override
            public void onVideoPlayPause(FnDrawData fnDrawData) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onVideoPlayPause(fnDrawData);
                if (fnDrawData != null) fnDrawData.setPause(true);
            }

            @Override
            public void onVideoPlayError(FnDrawData fnDrawData) {
                if (fnDrawAdListener != null)
                    fnDrawAdListener.onVideoPlayError(fnDrawData);
                if (fnDrawData != null) fnDrawData.setPause(true);
            }

            // Server-provided timing: time sets the per-tick step and count sets the number of
            // circles needed for the reward.
            @Override
            public void loadConfig(int time, int count) {
                circleTime = time;
                circleCount = count;
                if (circleProgress != null) {
                    circleProgress.setMax(circleCount);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        int id = v.getId();
        // The dialog closes the host activity only after the flow ad has finished loading, failed
        // or been shown. Earlier taps do nothing.
        if (id == R.id.dialogReward || id == R.id.layout_red) {
            if (showFlowEnd) {
                dialogReward.setVisibility(View.GONE);
                getActivity().finish();//结束当前场景
            }
        } else if (id == R.id.txtLoadError) {
            // Retry hides the error view and requests again without resetting any state.
            loadAd();
            loadError.setVisibility(View.GONE);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Serves one page per ad from the shared list, and every position reports the ad view type.
     */
    public static class DrawRecyclerAdapter extends RecyclerView.Adapter {
        @Retention(RetentionPolicy.SOURCE)
        @Target(ElementType.PARAMETER)
        public @interface ItemViewType {
            int ITEM_VIEW_TYPE_NORMAL = 0;
            int ITEM_VIEW_TYPE_AD = 1;
        }

        private Context mContext;

        private List<FnDrawData> mDataList;

        public DrawRecyclerAdapter(Context context, List<FnDrawData> mDataList) {
            mContext = context;
            this.mDataList = mDataList;
        }

        @Override
        public int getItemViewType(int position) {
            return ItemViewType.ITEM_VIEW_TYPE_AD;
        }


        @Override
        public int getItemCount() {
            return mDataList.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.fn_draw_item_view, parent, false);
            return new DrawViewHolder(itemView);
        }

        /**
         * Each ad supplies its own view. It is placed in the holder's container only when it has
         * no parent, so a view still attached elsewhere is not moved and the container keeps its
         * previous content.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            FnDrawData fnDrawData = mDataList.get(position);
            if (fnDrawData == null) return;

            DrawViewHolder drawViewHolder = (DrawViewHolder) holder;
            final View adView = fnDrawData.getDrawView(mContext);
            if (adView != null && adView.getParent() == null) {
                drawViewHolder.mVideoContainer.removeAllViews();
                drawViewHolder.mVideoContainer.addView(adView);
            }
        }
    }

    /**
     * Destroys every loaded ad, drops the list so late callbacks and timer ticks stop acting on
     * it, detaches the paging listener and stops the reward timer.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDrawList != null) {
            for (FnDrawData data : mDrawList) {
                data.onDestroy();
            }
        }
        mDrawList = null;
        if (mLayoutManager != null)
            mLayoutManager.setOnViewPagerListener(null);

        if (timer != null) timer.cancel();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.fn.sdk.widget.DrawVideoFragment", container);
        // The inflated root is kept in rootView because initView looks up every child view through
        // it.
        View view = rootView = View.inflate(getContext(), R.layout.fn_draw_native_video, null);
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.fn.sdk.widget.DrawVideoFragment");
        return view;
    }

    /**
     * Order matters here. initView creates the layout manager that initListener uses, and
     * fnPageDrawAd must be set before loadAd or it reports an empty id.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        initListener();
        fnPageDrawAd = FnPageDrawAd.getInstance();
        // The progress circle appears only when the page config enables the reward.
        if (fnPageDrawAd.isShowReward())
            circleProgress.setVisibility(View.VISIBLE);
        fnDrawAdListener = fnPageDrawAd.getFnDrawAdListener();

        loadAd();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.fn.sdk.widget.DrawVideoFragment");
        super.onResume();
        // Forwards resume to every loaded ad. The null check covers a resume after onDestroy has
        // cleared the list.
        if(mDrawList !=null) {
            for (FnDrawData fnDrawData : mDrawList) {
                fnDrawData.onResume();
            }
        }
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.fn.sdk.widget.DrawVideoFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public void onPause() {
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.fn.sdk.widget.DrawVideoFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.fn.sdk.widget.DrawVideoFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Holds the container that onBindViewHolder fills with the ad's own view.
     */
    public static class DrawViewHolder extends RecyclerView.ViewHolder {

        private ViewGroup mVideoContainer;

        public DrawViewHolder(View itemView) {
            super(itemView);
            mVideoContainer = itemView.findViewById(R.id.video_container);

        }
    }
}
