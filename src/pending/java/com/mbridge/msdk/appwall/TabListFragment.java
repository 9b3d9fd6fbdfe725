/*
 * Shows one tab of an ad wall. It loads campaigns from a local cache or by a network request,
 * filters out installed apps, and lays them out in a list. The list's headers hold an optional
 * feed banner and up to three titled layers: a six-item grid, a four-item row, and the rest as
 * adapter rows. init must run first, because it sets the tab config, handler, padding and report
 * channels that onCreateView and loadAll read. onCreateView builds the root layout once and calls
 * loadAll, which shows cached campaigns or falls back to loadMB; scrolling to the bottom calls
 * loadMB again, whose callback either builds the list or appends to mList. Each campaign click
 * goes through install, and each layer records its impressions in the shared ImpressionModel.
 */
package com.mbridge.msdk.appwall;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mbridge.msdk.appwall.adapter.WallAdapter;
import com.mbridge.msdk.appwall.config.DialogConfig;
import com.mbridge.msdk.appwall.config.FeedConfig;
import com.mbridge.msdk.appwall.config.LayerConfig;
import com.mbridge.msdk.appwall.config.TabConfig;
import com.mbridge.msdk.appwall.manager.DialogConfigManager;
import com.mbridge.msdk.appwall.net.callback.RequestCallback;
import com.mbridge.msdk.appwall.report.WallReport;
import com.mbridge.msdk.appwall.report.eventcache.ClickEvent;
import com.mbridge.msdk.appwall.report.eventcache.ImpressionModel;
import com.mbridge.msdk.appwall.report.eventcache.ReportSender;
import com.mbridge.msdk.appwall.entry.AppWallLoader;
import com.mbridge.msdk.appwall.util.ViewRecycler;
import com.mbridge.msdk.appwall.view.RoundImageView;
import com.mbridge.msdk.appwall.view.StarLevelView;
import com.mbridge.msdk.appwall.view.ZoomTextView;
import com.mbridge.msdk.click.ClickChecker;
import com.mbridge.msdk.click.ClickManager;
import com.mbridge.msdk.foundation.controller.BiddingRequestManager;
import com.mbridge.msdk.foundation.db.CampaignDao;
import com.mbridge.msdk.foundation.db.DbHelper;
import com.mbridge.msdk.foundation.entity.CampaignEx;
import com.mbridge.msdk.foundation.entity.CampaignUnit;
import com.mbridge.msdk.foundation.entity.InstalledApp;
import com.mbridge.msdk.foundation.fragment.BaseFragment;
import com.mbridge.msdk.foundation.same.CommonConfig;
import com.mbridge.msdk.foundation.same.image.ImageLoadCallback;
import com.mbridge.msdk.foundation.same.image.ImageLoader;
import com.mbridge.msdk.foundation.same.net.response.NetResponse;
import com.mbridge.msdk.foundation.same.report.ImpressionReporter;
import com.mbridge.msdk.foundation.tools.DeviceUtils;
import com.mbridge.msdk.foundation.tools.ListUtils;
import com.mbridge.msdk.foundation.tools.SdkLog;
import com.mbridge.msdk.mbjscommon.confirmation.ConfirmationManager;
import com.mbridge.msdk.out.Campaign;
import com.mbridge.msdk.shell.MBActivity;
import com.mbridge.msdk.widget.MBImageView;
import com.mbridge.msdk.widget.SafeClickListener;
import com.mbridge.msdk.widget.dialog.ConfirmListener;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

public final class TabListFragment extends BaseFragment {
    /**
     * Layer ids matching the literal letters passed to install and ImpressionModel.record: A for
     * the feed banner, B for the six-item grid, C for the four-item row and D for the adapter
     * rows.
     */
    public static final String LAYERA = "A";
    public static final String LAYERB = "B";
    /**
     * Default header titles. initContainView replaces one with the name of a LayerConfig whose id
     * matches the letter ignoring case; if several match, the last one wins.
     */
    public static final String LAYERB_NAME = "Editors' Pick";
    public static final String LAYERC = "C";
    public static final String LAYERC_NAME = "Awesome Apps";
    public static final String LAYERD = "D";
    public static final String LAYERD_NAME = "You May Like";
    public static final String TAG = "TabListFragment";
    /**
     * Request offset chosen in init: 2 when the tab style is non-zero, else 0. loadMB responses
     * are merged only while offset still equals it.
     */
    private int firstOffset;
    /**
     * True when the tab has a feed config; loadAll then schedules loadFeads.
     */
    private boolean hasFeads;
    private boolean isFeedShow;
    /**
     * Set in onDestroy. Both request callbacks check it and drop results that arrive after the
     * fragment is gone.
     */
    boolean isFinish;
    /**
     * Set once onCreateView has built mMainRlayout. loadAll does nothing before that, because it
     * adds views to that layout.
     */
    private boolean isPrepared;
    private WallAdapter mAdapter;
    public ReportSender mClickReport;
    private ClickManager mControl;
    private FeedConfig mFeed;
    private Handler mHandler;
    /**
     * Guards loadAll against loading twice. It is set when cached or fetched data arrives and
     * cleared by showRetryView, so the retry button can load again.
     */
    private boolean mHasLoadedOnce;
    public ImpressionModel mImpressionModel;
    public ReportSender mImpressiongReport;
    /**
     * Backing list handed to WallAdapter. It is null until initContainView runs, and showRetryView
     * resets it to null.
     */
    private List<CampaignEx> mList;
    private BottomRefreshListView mListView;
    private View mLoadingView;
    private RelativeLayout mMainRlayout;
    private String mPlacementId;
    private ImpressionReporter mReportController;
    private View mRetryView;
    private TabConfig mTab;
    private String mUnitId;
    public WallReport mWallReport;
    private int offset;
    private int padding_main;
    /**
     * Feed banner container, also added as the first list header. Whichever of initFeadsLayout or
     * initContainView runs first creates it, so the banner can arrive before or after the list is
     * built.
     */
    private LinearLayout rlayout_feads;
    private int ttc_type;
    /**
     * Set when the list is scrolled to the bottom. It decides whether an empty or failed response
     * shows a toast or the full-screen retry view.
     */
    private boolean is_load_more = false;
    private boolean isScale = false;
    /**
     * Cleared after the first successful network response builds the list, so later responses
     * append instead of rebuilding.
     */
    private boolean is_first_enter = true;
    /**
     * Every AppWallLoader started here is kept so onDestroy can destroy it. onDestroy sets the
     * list to null, and loaders created after that are not tracked.
     */
    private List<AppWallLoader> mWallRequestControllerList = new ArrayList<>();

    /**
     * Must be called before the view is created, since onCreateView and loadAll read mTab,
     * mHandler and padding_main. padding_main is 8dp in pixels, for example 24 px at density 3.
     * Attaching the impression model to the impression sender lets the records made by the layers
     * reach it.
     */
    public final void init(ReportSender clickReport, ReportSender impressionReport, ClickManager clickManager, String unitId, String placementId, TabConfig tabConfig, WallReport wallReport, int ttcType) {
        this.mHandler = new Handler();
        this.mTab = tabConfig;
        this.mWallReport = wallReport;
        // Non-zero tab styles start requesting at offset 2; style 0 starts at 0.
        if (tabConfig.getStyle() != 0) {
            this.firstOffset = 2;
        } else {
            this.firstOffset = 0;
        }
        this.offset = this.firstOffset;
        this.mControl = clickManager;
        this.mUnitId = unitId;
        this.mPlacementId = placementId;
        this.mFeed = tabConfig.getFeed();
        // Without a feed config, hasFeads stays false and isScale keeps its default false, so no
        // banner is requested.
        if (this.mFeed != null) {
            this.hasFeads = true;
            this.isScale = this.mFeed.isScale();
        }
        this.ttc_type = ttcType;
        this.padding_main = DeviceUtils.dp2px(getActivity(), 8.0f);
        this.mClickReport = clickReport;
        this.mImpressiongReport = impressionReport;
        this.mImpressionModel = new ImpressionModel();
        this.mImpressiongReport.attach(this.mImpressionModel);
    }

    /**
     * Entry point for every campaign click. When the campaign needs the install dialog and
     * ClickChecker requires confirmation, the click and its report wait for onConfirm. If
     * mControl.shouldShowDialog returns true, no confirmation is shown here and nothing is
     * clicked. In every other case, including an exception while preparing the dialog, the method
     * sets the global isClicking flag, then clicks and reports at once.
     */
    private void install(final String unitid, final String layer, final int position, final int tab, final CampaignEx campaignEx) {
        try {
            if (campaignEx != null && campaignEx.needShowIDialog()) {
                ConfirmListener confirmListener = new ConfirmListener() {
                    @Override
                    public final void onConfirm() {
                        // Same order as the direct path below: the flag first, then the click,
                        // then the click report.
                        ClickManager.isClicking = true;
                        TabListFragment.this.mControl.doClick(campaignEx);
                        TabListFragment.this.reportClick(unitid, layer, position, tab, campaignEx);
                    }

                    @Override
                    public final void onCancel() {
                    }

                    @Override
                    public final void onDismiss() {
                    }
                };
                if (ClickChecker.isConfirmRequired(campaignEx) && campaignEx.needShowIDialog()) {
                    if (!this.mControl.shouldShowDialog(campaignEx)) {
                        // The dialog text comes from the dialog config stored for this app key and
                        // unit. An empty string is used when none is stored.
                        DialogConfig config = DialogConfigManager.getInstance().getDialogConfig(BiddingRequestManager.getInstance().getAppKey(), unitid);
                        ConfirmationManager.getInstance().showConfirmation(config != null ? config.getDialogText() : "", campaignEx, getContext(), unitid, confirmListener);
                    }
                    // Returning here keeps the direct click at the end of the method from firing
                    // while confirmation is pending.
                    return;
                }
            }
        } catch (Throwable e) {
            // A failure while preparing the dialog is only logged; control then falls through to
            // the direct click.
            SdkLog.error(TAG, e.getMessage());
        }
        ClickManager.isClicking = true;
        this.mControl.doClick(campaignEx);
        reportClick(unitid, layer, position, tab, campaignEx);
    }

    /**
     * Builds one ClickEvent carrying the layer letter, position and tab plus the campaign's ids
     * and type, and hands it to the click sender. A null campaign sends nothing.
     */
    private void reportClick(String unitid, String layer, int position, int tab, CampaignEx campaignEx) {
        if (campaignEx != null) {
            ClickEvent click = new ClickEvent();
            click.setPosition(position);
            click.setId(campaignEx.getId());
            click.setTab(tab);
            click.setUnitId(unitid);
            click.setLayer(layer);
            click.setType(campaignEx.getType());
            click.setRequestId(campaignEx.getRequestId());
            click.setRequestIdNotice(campaignEx.getRequestIdNotice());
            this.mClickReport.send(click);
        }
    }

    /**
     * isFinish is set before the loaders are destroyed, so callbacks that arrive later ignore
     * their results. Each loader is destroyed in turn, the list is cleared and dropped, and the
     * root layout is recycled. Recycling only happens when at least one loader was started.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        this.isFinish = true;
        if (this.mWallRequestControllerList != null && this.mWallRequestControllerList.size() > 0) {
            for (int i = 0; i < this.mWallRequestControllerList.size(); i++) {
                AppWallLoader requestController = this.mWallRequestControllerList.get(i);
                if (requestController != null) {
                    requestController.destroy();
                }
            }
            this.mWallRequestControllerList.clear();
            this.mWallRequestControllerList = null;
            ViewRecycler.recycle(this.mMainRlayout);
        }
    }

    /**
     * Requests one page for the tab. The callback either builds the list on the first success,
     * appends to mList, or shows a retry view or toast. Each call creates a new AppWallLoader and
     * tracks it for onDestroy.
     */
    private void loadMB() {
        // The retry view is shown up front only when an activity exists, network checks are
        // enabled, and the device reports no network. Otherwise the request is sent.
        if (!(getActivity() == null || !CommonConfig.checkNetwork || DeviceUtils.isNetworkAvailable(getActivity()))) {
            showRetryView("Network unavailable,please check your network and try again.");
        } else {
            AppWallLoader requestController = new AppWallLoader(getActivity());
            if (this.mWallRequestControllerList != null) {
                this.mWallRequestControllerList.add(requestController);
            }
            // Cache key derived from the activity and unit id; it is passed to the loader with the
            // request.
            String key = DeviceUtils.getAdCacheKey(getActivity(), this.mUnitId);
            RequestCallback callback = new RequestCallback() {
                // mHasLoadedOnce is set before the isFinish check, so even a late response keeps
                // loadAll from reloading.
                @Override
                public final void onSuccess(List<NetResponse> list, CampaignUnit campaignUnit) {
                    TabListFragment.this.mHasLoadedOnce = true;
                    if (!TabListFragment.this.isFinish) {
                        if (TabListFragment.this.mListView != null) {
                            // The bottom footer's loading state is ended first, then the loading
                            // and retry views are removed, before the result is inspected.
                            TabListFragment.this.mListView.finishLoading();
                        }
                        TabListFragment.this.dismissLoading();
                        TabListFragment.this.dismissRetryView();
                        // An empty or missing ad list counts as a failure on the first load,
                        // giving the full retry view, which also resets mList. When loading more,
                        // it only shows a No more data toast.
                        if (campaignUnit == null || campaignUnit.getAds() == null || campaignUnit.getAds().size() <= 0) {
                            if (!TabListFragment.this.is_load_more) {
                                TabListFragment.this.showRetryView("Couldn't load Market.Please try again later.");
                            } else {
                                TabListFragment.this.toastNoData();
                            }
                        } else {
                            List<CampaignEx> ads = campaignUnit.getAds();
                            boolean needNotify = false;
                            List<CampaignEx> temList = new ArrayList<>();
                            // Ads are sorted before the first one is picked for impression
                            // tracking and before filtering, so both the tracked ad and the kept
                            // order follow ListUtils.sort.
                            ListUtils.sort(ads);
                            // Impression tracking fires only for the first ad and only inside an
                            // MBActivity. The first report for an activity sends the plain
                            // impression URL and sets mIsReport; later reports append &imp=1. Both
                            // paths then fire every page-view URL.
                            if (TabListFragment.this.getActivity() != null && (TabListFragment.this.getActivity() instanceof MBActivity)) {
                                MBActivity mbActivity = (MBActivity) TabListFragment.this.getActivity();
                                if (!mbActivity.mIsReport) {
                                    mbActivity.mIsReport = true;
                                    CampaignEx campaignEx = ads.get(0);
                                    ClickManager.trackUrl(TabListFragment.this.getActivity(), campaignEx, TabListFragment.this.mUnitId, campaignEx.getOnlyImpressionURL(), false, true);
                                    List<String> urls = campaignEx.getPv_urls();
                                    if (urls != null && urls.size() > 0) {
                                        for (String url : urls) {
                                            ClickManager.trackUrl(BiddingRequestManager.getInstance().getContext(), campaignEx, TabListFragment.this.mUnitId, url, false, true);
                                        }
                                    }
                                } else {
                                    CampaignEx campaignEx2 = ads.get(0);
                                    ClickManager.trackUrl(TabListFragment.this.getActivity(), campaignEx2, TabListFragment.this.mUnitId, campaignEx2.getOnlyImpressionURL() + "&imp=1", false, true);
                                    List<String> urls2 = campaignEx2.getPv_urls();
                                    if (urls2 != null && urls2.size() > 0) {
                                        for (String url2 : urls2) {
                                            ClickManager.trackUrl(BiddingRequestManager.getInstance().getContext(), campaignEx2, TabListFragment.this.mUnitId, url2, false, true);
                                        }
                                    }
                                }
                            }
                            // Results are merged only while offset still equals firstOffset.
                            if (TabListFragment.this.offset == TabListFragment.this.firstOffset) {
                                new ClickManager(BiddingRequestManager.getInstance().getContext(), TabListFragment.this.mUnitId);
                                // For each ad: tag it with the tab id, record an installed package
                                // in the shared installed-app list, then decide whether to keep
                                // it. For example, with getMaxCount 3, once three ads are kept the
                                // rest are still checked for install state, but none are added.
                                for (CampaignEx campaignEx3 : ads) {
                                    campaignEx3.setTab(TabListFragment.this.mTab.getTabId());
                                    boolean isInstalled = DeviceUtils.isPackageInstalled(BiddingRequestManager.getInstance().getContext(), campaignEx3.getPackageName());
                                    // needNotify makes saveInstalled run once after the loop
                                    // rather than once per installed app.
                                    if (isInstalled && BiddingRequestManager.getInstalledApps() != null) {
                                        BiddingRequestManager.getInstalledApps().add(new InstalledApp(campaignEx3.getId(), campaignEx3.getPackageName()));
                                        needNotify = true;
                                    }
                                    int count = TabListFragment.this.mTab.getMaxCount();
                                    // Offer type 99 is never shown. The count check runs before
                                    // adding, so temList never exceeds the tab's max count.
                                    if (temList.size() < count && campaignEx3.getOfferType() != 99) {
                                        if (DeviceUtils.isRtins(campaignEx3)) {
                                            // Rtins campaigns record their install state: 1 when
                                            // installed, 2 when not.
                                            campaignEx3.setRtinsType(isInstalled ? 1 : 2);
                                        }
                                        // An ad is kept when wtick is 1, when its app is not
                                        // installed, or when it is an rtins campaign; other
                                        // installed apps are dropped and reported. unitId here is
                                        // the callback's own field, which was set to mUnitId
                                        // before the request.
                                        if (campaignEx3.getWtick() == 1 || !isInstalled) {
                                            temList.add(campaignEx3);
                                        } else if (DeviceUtils.isRtins(campaignEx3)) {
                                            temList.add(campaignEx3);
                                        } else {
                                            DeviceUtils.reportEvent(unitId, campaignEx3, CommonConfig.REPORT_SOURCE);
                                        }
                                    }
                                }
                                if (needNotify) {
                                    BiddingRequestManager.getInstance().saveInstalled();
                                }
                                // The first success with no list builds the list and swaps it into
                                // the root. Later successes append to mList, prune installed apps
                                // and refresh the adapter. Building requires both a null mList and
                                // is_first_enter.
                                if (TabListFragment.this.mList == null && TabListFragment.this.is_first_enter) {
                                    TabListFragment.this.initContainView(temList);
                                    TabListFragment.this.showlistView();
                                    TabListFragment.this.is_first_enter = false;
                                } else if (TabListFragment.this.mList != null) {
                                    TabListFragment.this.mList.addAll(temList);
                                    TabListFragment.this.removeInstalled(temList);
                                    TabListFragment.this.mAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }

                // Error -1 is read as no data: when loading more it toasts No more data, and on
                // the first load it shows the Market retry message. Other errors toast Load failed
                // when loading more, or show the network retry message on the first load.
                @Override
                public final void onFailure(int errorCode, String errorMsg) {
                    if (!TabListFragment.this.isFinish) {
                        if (TabListFragment.this.mListView != null) {
                            TabListFragment.this.mListView.finishLoading();
                        }
                        TabListFragment.this.dismissLoading();
                        TabListFragment.this.dismissRetryView();
                        if (TabListFragment.this.offset == TabListFragment.this.firstOffset) {
                            if (TabListFragment.this.is_load_more) {
                                if (errorCode == -1) {
                                    TabListFragment.this.toastNoData();
                                } else if (TabListFragment.this.getActivity() != null) {
                                    // A duration of 0 is Toast.LENGTH_SHORT.
                                    Toast.makeText(TabListFragment.this.getActivity().getApplicationContext(), "Load failed", 0).show();
                                }
                            } else if (errorCode == -1) {
                                TabListFragment.this.showRetryView("Couldn't load Market.Please try again later.");
                            } else {
                                TabListFragment.this.showRetryView("Network unavailable,please check your network and try again.");
                            }
                        }
                    }
                }
            };
            // The callback's unitId field is also what onSuccess reads as unitId. requestType 3
            // and the literal "2" go to the loader unchanged.
            callback.unitId = this.mUnitId;
            callback.placementId = this.mPlacementId;
            callback.requestType = 3;
            requestController.requestByCategory(this.mTab.getStyle(), this.mUnitId, this.mPlacementId, this.offset, key, this.mTab, callback, "2");
        }
    }

    /**
     * Called right after np_ads were appended to mList. It refreshes rtins types and removes from
     * mList, with a report, any ad that is now installed, has wtick other than 1 and is not rtins.
     * beforesize is the size before the append. For example, with 12 shown and 5 appended the size
     * is 17 and beforesize is 12; if all 5 are removed the size is 12 again and No more data
     * appears. From initContainView beforesize is 0, so the toast shows only when every ad is
     * removed.
     */
    private void removeInstalled(List<CampaignEx> np_ads) {
        int beforesize = this.mList.size() - np_ads.size();
        for (CampaignEx ad : np_ads) {
            boolean isInstalled = DeviceUtils.isPackageInstalled(getActivity(), ad.getPackageName());
            if (DeviceUtils.isRtins(ad)) {
                ad.setRtinsType(isInstalled ? 1 : 2);
            }
            if (isInstalled && ad.getWtick() != 1 && !DeviceUtils.isRtins(ad)) {
                this.mList.remove(ad);
                DeviceUtils.reportEvent(this.mUnitId, ad, CommonConfig.REPORT_SOURCE);
            }
        }
        if (beforesize == this.mList.size()) {
            toastNoData();
        }
    }

    /**
     * Runs only after onCreateView prepared the layout and before any load succeeded. A cache hit
     * for this tab style and unit is shown at once and then deleted, so the next load goes to the
     * network. With no cache it shows the loading view and calls loadMB, but only when the tab
     * expects ads; otherwise the loading view added by onCreateView stays.
     */
    private void loadAll() {
        if (this.isPrepared && !this.mHasLoadedOnce) {
            if (this.hasFeads) {
                // The feed request is posted on mHandler with a 100 ms delay rather than called
                // directly.
                this.mHandler.postDelayed(new Runnable() {
                    @Override
                    public final void run() {
                        TabListFragment.this.loadFeads();
                    }
                }, 100);
            }
            CampaignDao tabDao = CampaignDao.getInstance(DbHelper.getInstance(getActivity()));
            List<CampaignEx> list_cache = tabDao.query(20, this.mTab.getStyle(), this.mUnitId);
            if (list_cache == null || list_cache.size() == 0) {
                if (this.mTab != null && this.mTab.getAdCount() > 0) {
                    showLoading();
                    loadMB();
                    return;
                }
                return;
            }
            // On a cache hit, the fragment is marked loaded before building. The first cached ad's
            // impression is then tracked the same way loadMB does it.
            this.mHasLoadedOnce = true;
            if (getActivity() != null && (getActivity() instanceof MBActivity)) {
                MBActivity mbActivity = (MBActivity) getActivity();
                if (!mbActivity.mIsReport) {
                    mbActivity.mIsReport = true;
                    CampaignEx campaignEx = list_cache.get(0);
                    ClickManager.trackUrl(getActivity(), campaignEx, this.mUnitId, campaignEx.getOnlyImpressionURL(), false, true);
                    List<String> urls = campaignEx.getPv_urls();
                    if (urls != null && urls.size() > 0) {
                        for (String url : urls) {
                            ClickManager.trackUrl(BiddingRequestManager.getInstance().getContext(), campaignEx, this.mUnitId, url, false, true);
                        }
                    }
                } else {
                    CampaignEx campaignEx2 = list_cache.get(0);
                    ClickManager.trackUrl(getActivity(), campaignEx2, this.mUnitId, campaignEx2.getOnlyImpressionURL() + "&imp=1", false, true);
                    List<String> urls2 = campaignEx2.getPv_urls();
                    if (urls2 != null && urls2.size() > 0) {
                        for (String url2 : urls2) {
                            ClickManager.trackUrl(BiddingRequestManager.getInstance().getContext(), campaignEx2, this.mUnitId, url2, false, true);
                        }
                    }
                }
            }
            // The cached rows are deleted once used.
            tabDao.delete(this.mTab.getStyle(), this.mUnitId);
            dismissLoading();
            dismissRetryView();
            // initContainView builds only while mListView is still null, so a later call does not
            // rebuild the list.
            initContainView(list_cache);
            showlistView();
        }
    }

    /**
     * Attaches the activity to BiddingRequestManager. The root's children are replaced by the list
     * view only when the list view is not already a child.
     */
    private void showlistView() {
        BiddingRequestManager.getInstance().attach(getActivity());
        if (this.mListView != null && this.mMainRlayout.indexOfChild(this.mListView) == -1) {
            this.mMainRlayout.removeAllViews();
            this.mMainRlayout.addView(this.mListView);
        }
    }

    /**
     * Passes the feed's ad source ids and its own unit id to startQueue, with no extras.
     */
    private void loadFeads() {
        startQueue(this.mTab.getFeed().getAdSources(), this.mTab.getFeed().getUnitId(), null);
    }

    /**
     * Requests one feed campaign from one ad source. On success, the first eligible ad after
     * sorting becomes the banner. On failure, the next source id is polled from the queue, so
     * sources are tried in order until one responds or the queue is empty. A success without an
     * eligible ad does not advance the queue.
     */
    public final void loadMBNative(final Queue<Integer> queue, int ad_source_id, final String unitid, final Map<String, Object> extras) {
        SdkLog.debug(TAG, "START LOAD MB MVNATIVE");
        AppWallLoader requestController = new AppWallLoader(getActivity());
        if (this.mWallRequestControllerList != null) {
            this.mWallRequestControllerList.add(requestController);
        }
        RequestCallback callback = new RequestCallback() {
            @Override
            public final void onSuccess(List<NetResponse> list_net, CampaignUnit campaignUnit) {
                SdkLog.warn(TabListFragment.TAG, "feed onSuccess");
                if (!TabListFragment.this.isFinish) {
                    // A null campaign unit, or an empty or null ads list, shows nothing.
                    List<CampaignEx> ads = campaignUnit != null ? campaignUnit.getAds() : null;
                    if (ads != null && ads.size() > 0) {
                        ListUtils.sort(ads);
                        Campaign newCampaignEx = null;
                        for (int i = 0; i < ads.size(); i++) {
                            CampaignEx campaignEx = (CampaignEx) ads.get(i);
                            if (campaignEx != null) {
                                boolean isInstalled = DeviceUtils.isPackageInstalled(TabListFragment.this.getActivity(), campaignEx.getPackageName());
                                // Eligibility follows loadMB: offer type 99 is skipped, and an ad
                                // is taken when wtick is 1, its app is not installed, or it is
                                // rtins. Other installed ads are reported, and the loop moves on.
                                if (campaignEx.getOfferType() != 99) {
                                    if (DeviceUtils.isRtins(campaignEx)) {
                                        campaignEx.setRtinsType(isInstalled ? 1 : 2);
                                    }
                                    if (campaignEx.getWtick() == 1 || !isInstalled || DeviceUtils.isRtins(campaignEx)) {
                                        newCampaignEx = campaignEx;
                                        break;
                                    }
                                    // unitId is the callback's field, which holds the feed unit id
                                    // passed in as unitid.
                                    DeviceUtils.reportEvent(unitId, campaignEx, CommonConfig.REPORT_SOURCE);
                                }
                            }
                        }
                        if (newCampaignEx != null) {
                            List<Campaign> np_ads = new ArrayList<>();
                            np_ads.add(newCampaignEx);
                            Log.e(TabListFragment.TAG, "initFeadsLayout()");
                            try {
                                // The banner is built only while an activity exists and the ad has
                                // an image URL. Any exception while building it is swallowed.
                                if (!(TabListFragment.this.getActivity() == null || TextUtils.isEmpty(newCampaignEx.getImageUrl()))) {
                                    TabListFragment.this.initFeadsLayout(newCampaignEx);
                                }
                            } catch (Exception e) {
                                // a feed that cannot be laid out is skipped
                            }
                        }
                    }
                }
            }

            @Override
            public final void onFailure(int errorCode, String errorMsg) {
                if (queue != null && queue.size() > 0) {
                    // unitId is the callback's field, so the next source is asked for the same
                    // feed unit.
                    TabListFragment.this.loadByAdSource(queue, ((Integer) queue.poll()).intValue(), unitId, extras);
                }
            }
        };
        callback.unitId = unitid;
        callback.placementId = this.mPlacementId;
        callback.requestType = 3;
        requestController.requestByUnit(unitid, this.mPlacementId, ad_source_id, callback);
    }

    /**
     * Builds the banner block inside rlayout_feads. It holds a full-width image with a Sponsored
     * label, a row with the round icon, title and description, and a call-to-action button, and it
     * is then registered for clicks and impressions. The container is cleared first, so a later
     * feed replaces an earlier one.
     */
    private void initFeadsLayout(final Campaign campaignEx) {
        this.isFeedShow = true;
        if (this.rlayout_feads == null) {
            this.rlayout_feads = new LinearLayout(getActivity());
        }
        this.rlayout_feads.removeAllViews();
        this.rlayout_feads.setVisibility(0);
        this.rlayout_feads.setOrientation(1);
        Activity act = getActivity();
        Context ctx = getContext();
        // The application context is used for the banner image views when an activity is attached.
        if (!(act == null || act.getApplicationContext() == null)) {
            ctx = act.getApplicationContext();
        }
        RelativeLayout rlayout = new RelativeLayout(ctx);
        final ImageView imageView = new MBImageView(ctx);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The width is the full screen width, and the height keeps the ratio. For example, 1080 px
        // wide gives 1080 * 533 / 1020 = 564 px after integer division.
        int width = (int) DeviceUtils.getScreenWidth(getActivity());
        // banner keeps a 1020:533 aspect ratio
        int height = width * 533 / 1020;
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        rlayout.addView(imageView, new RelativeLayout.LayoutParams(width, height));
        // The image callbacks only set non-null bitmaps; a failed load leaves the view empty.
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public final void onSuccessLoad(Bitmap mBitmap, String url) {
                if (mBitmap != null) {
                    imageView.setImageBitmap(mBitmap);
                }
            }

            @Override
            public final void onFailedLoad(String message, String url) {
            }
        };
        ImageLoader.getInstance(getActivity()).load(campaignEx.getImageUrl(), callback);
        this.rlayout_feads.addView(rlayout, layoutParams);
        // -1 is opaque white, used behind the icon and text row.
        ColorDrawable cd = new ColorDrawable(-1);
        LinearLayout nointent_layout1 = new LinearLayout(getActivity());
        nointent_layout1.setOrientation(0);
        nointent_layout1.setBackgroundDrawable(cd);
        nointent_layout1.setPadding(0, this.padding_main, 0, this.padding_main);
        final RoundImageView iconView = new RoundImageView(getActivity());
        int iconSize = DeviceUtils.dp2px(getActivity(), 40.5f);
        LinearLayout.LayoutParams Iconlp = new LinearLayout.LayoutParams(iconSize, iconSize);
        Iconlp.rightMargin = this.padding_main;
        nointent_layout1.addView(iconView, Iconlp);
        ImageLoadCallback callback2 = new ImageLoadCallback() {
            @Override
            public final void onSuccessLoad(Bitmap mBitmap, String url) {
                if (mBitmap != null) {
                    iconView.setImageBitmap(mBitmap);
                }
            }

            @Override
            public final void onFailedLoad(String message, String url) {
            }
        };
        ImageLoader.getInstance(getActivity()).load(campaignEx.getIconUrl(), callback2);
        int radius = DeviceUtils.dp2px(getActivity(), 6.0f);
        GradientDrawable btnGradientDrawable = new GradientDrawable();
        // The button color is resolved by resource name in the package returned by
        // getResPackageName, then drawn with 6dp rounded corners.
        btnGradientDrawable.setColor(getResources().getColor(getResources().getIdentifier("mbridge_green", "color", BiddingRequestManager.getInstance().getResPackageName())));
        btnGradientDrawable.setCornerRadius((float) radius);
        final ZoomTextView textView = new ZoomTextView(getActivity());
        textView.setZoom(this.isScale);
        int btnPadding = DeviceUtils.dp2px(getActivity(), 6.0f);
        textView.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
        textView.setGravity(17);
        textView.setSingleLine();
        textView.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 14.0f));
        textView.setTextColor(-1);
        // Everything below needs a live activity. Without one, the container holds only the banner
        // image and is neither registered for clicks nor recorded.
        if (getActivity() != null) {
            // A wall_button_background_id argument overrides the green rounded background. The
            // retry button, the layer B labels and the adapter read the same key.
            if (getArguments() == null || !getArguments().containsKey("wall_button_background_id")) {
                textView.setBackgroundDrawable(btnGradientDrawable);
            } else {
                textView.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
            }
            // Falls back to Install when the campaign has no call-to-action text.
            String call = campaignEx.getAdCall();
            if (!TextUtils.isEmpty(call)) {
                textView.setText(call);
            } else {
                textView.setText("Install");
            }
            LinearLayout.LayoutParams btnLp = new LinearLayout.LayoutParams(-1, DeviceUtils.dp2px(getActivity(), 30.0f));
            btnLp.weight = 1.0f;
            btnLp.gravity = 17;
            this.rlayout_feads.addView(nointent_layout1);
            this.rlayout_feads.addView(textView, btnLp);
            LinearLayout ll = new LinearLayout(getActivity());
            ll.setOrientation(1);
            LinearLayout.LayoutParams ll_params = new LinearLayout.LayoutParams(-1, -2);
            ll_params.leftMargin = DeviceUtils.dp2px(getActivity(), 10.0f);
            ll_params.weight = 1.0f;
            TextView title_tv = new TextView(getActivity());
            if (!TextUtils.isEmpty(campaignEx.getAppName())) {
                title_tv.setText(campaignEx.getAppName());
            }
            title_tv.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 15.0f));
            title_tv.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_wall_card_large_text_color", "color", BiddingRequestManager.getInstance().getResPackageName())));
            title_tv.setSingleLine();
            ll.addView(title_tv, new LinearLayout.LayoutParams(-1, -2));
            TextView content_tv = new TextView(getActivity());
            if (!TextUtils.isEmpty(campaignEx.getAppDesc())) {
                content_tv.setText(campaignEx.getAppDesc());
            }
            content_tv.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 9.0f));
            content_tv.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_wall_card_small_text_color", "color", BiddingRequestManager.getInstance().getResPackageName())));
            content_tv.setMaxLines(2);
            LinearLayout.LayoutParams content_lp = new LinearLayout.LayoutParams(-1, -2);
            content_lp.gravity = 48;
            ll.addView(content_tv, content_lp);
            // content_lp is used both for the description and for the whole text column beside the
            // icon.
            nointent_layout1.addView(ll, content_lp);
            RelativeLayout.LayoutParams title_lp = new RelativeLayout.LayoutParams(-1, -2);
            title_lp.addRule(12, -1);
            title_lp.bottomMargin = DeviceUtils.dp2px(getActivity(), 10.0f);
            // Black at alpha 120 of 255, drawn behind the Sponsored label.
            ColorDrawable titleColorDrawable = new ColorDrawable(-16777216);
            titleColorDrawable.setAlpha(120);
            TextView t_Tilte = new TextView(getActivity());
            t_Tilte.setBackgroundDrawable(titleColorDrawable);
            t_Tilte.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_white", "color", BiddingRequestManager.getInstance().getResPackageName())));
            t_Tilte.setText("Sponsored");
            t_Tilte.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 7.0f));
            int wall_tv_dp2 = DeviceUtils.dp2px(getActivity(), 2.0f);
            t_Tilte.setPadding(wall_tv_dp2, wall_tv_dp2, wall_tv_dp2, wall_tv_dp2);
            RelativeLayout.LayoutParams tlp = new RelativeLayout.LayoutParams(-2, -2);
            // The label is pinned to the top of the image. Start alignment (rule 20) needs API 17;
            // older versions align left (rule 9).
            tlp.addRule(10, -1);
            if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 17) {
                tlp.addRule(20, -1);
            } else {
                tlp.addRule(9, -1);
            }
            rlayout.addView(t_Tilte, tlp);
            // The shadowed white background is looked up by name, like the other SDK resources.
            this.rlayout_feads.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mbridge_wall_white_shadow", "drawable", BiddingRequestManager.getInstance().getResPackageName())));
            List<View> arrayList = new ArrayList<>();
            arrayList.add(imageView);
            arrayList.add(nointent_layout1);
            arrayList.add(textView);
            registerFeadsView(campaignEx, this.rlayout_feads, arrayList);
        }
    }

    /**
     * Fires the impression and page-view URLs as soon as the banner is built. It then makes the
     * whole container call install with layer A, position 0 and the feed unit id, and records the
     * impression in the shared model.
     */
    private void registerFeadsView(final Campaign campaignEx, View container, List<View> clickviews) {
        final CampaignEx advbean = (CampaignEx) campaignEx;
        if (advbean != null) {
            try {
                sendImpression(advbean);
                sendPVUrls(advbean);
                container.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected final void onSafeClick(View v) {
                        TabListFragment.this.install(TabListFragment.this.mTab.getFeed().getUnitId(), "A", 0, TabListFragment.this.mTab.getTabId(), advbean);
                    }
                });
            } catch (Exception e) {
                SdkLog.warn(TAG, "registerview exception!");
            }
        }
        List<CampaignEx> temp = new ArrayList<>();
        temp.add(advbean);
        // The impression is recorded even if the URL tracking above threw.
        this.mImpressionModel.record(temp, this.mTab.getTabId(), "A", this.mTab.getFeed().getUnitId());
    }

    /**
     * Tracks every page-view URL against mUnitId rather than the feed unit id. An error is logged
     * and skips the remaining URLs.
     */
    private void sendPVUrls(CampaignEx campaignEx) {
        if (campaignEx != null) {
            try {
                List<String> pv_urls = campaignEx.getPv_urls();
                if (pv_urls != null && pv_urls.size() > 0) {
                    for (String url : pv_urls) {
                        ClickManager.trackUrl(BiddingRequestManager.getInstance().getContext(), campaignEx, this.mUnitId, url, false, true);
                    }
                }
            } catch (Throwable e) {
                SdkLog.warn(TAG, e.getMessage());
            }
        }
    }

    /**
     * Does nothing for an empty impression URL. The ImpressionReporter is created lazily, once per
     * fragment, while the tracking itself goes through ClickManager.trackUrl.
     */
    private void sendImpression(CampaignEx mCampaignEx) {
        if (!TextUtils.isEmpty(mCampaignEx.getImpressionURL())) {
            if (this.mReportController == null) {
                this.mReportController = new ImpressionReporter(getActivity());
            }
            String impressionurl = mCampaignEx.getImpressionURL();
            ClickManager.trackUrl(getActivity(), mCampaignEx, this.mUnitId, impressionurl, false, true);
        }
    }

    /**
     * Copies the source ids into a new LinkedList, so polling does not change the caller's list,
     * then starts the first source. A null or empty list starts nothing.
     */
    public final void startQueue(List<Integer> adSource, String unitId, Map<String, Object> extras) {
        Queue<Integer> mAdSourcesQueue = null;
        if (adSource != null && adSource.size() > 0) {
            mAdSourcesQueue = new LinkedList<>();
            for (Integer ad_source_id : adSource) {
                mAdSourcesQueue.add(ad_source_id);
            }
        }
        if (mAdSourcesQueue != null && mAdSourcesQueue.size() > 0) {
            int ad_source = mAdSourcesQueue.poll().intValue();
            SdkLog.debug(TAG, "tab start queue adsource = " + ad_source);
            loadByAdSource(mAdSourcesQueue, ad_source, unitId, extras);
        }
    }

    /**
     * Every source id, whether 1, 2 or any other, goes to loadMBNative with that same id.
     */
    public final void loadByAdSource(Queue<Integer> mAdSourcesQueue, int ad_source, String unitId, Map<String, Object> extras) {
        switch (ad_source) {
            case 1:
                loadMBNative(mAdSourcesQueue, 1, unitId, extras);
                return;
            case 2:
                loadMBNative(mAdSourcesQueue, 2, unitId, extras);
                return;
            default:
                loadMBNative(mAdSourcesQueue, ad_source, unitId, extras);
                return;
        }
    }

    /**
     * The root layout is built once and kept across view recreations. The first call pads it,
     * shows loading, marks the fragment prepared and starts loadAll. Later calls detach it from
     * its old parent, because Android does not let a view that already has a parent be added
     * again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.mMainRlayout == null) {
            this.mMainRlayout = new RelativeLayout(getActivity());
            this.mMainRlayout.setPadding(this.padding_main, 0, this.padding_main, 0);
            showLoading();
            this.isPrepared = true;
            loadAll();
        } else if (this.mMainRlayout.getParent() != null) {
            ((ViewGroup) this.mMainRlayout.getParent()).removeView(this.mMainRlayout);
        }
        return this.mMainRlayout;
    }

    /**
     * Inflates a new loading view each time, clears the root, and centers the view (rule 13 is
     * CENTER_IN_PARENT). A view inflated as GONE (8) or INVISIBLE (4) is made visible.
     */
    private void showLoading() {
        this.mLoadingView = initLoadingView();
        this.mMainRlayout.removeAllViews();
        if (this.mLoadingView.getVisibility() == 8 || this.mLoadingView.getVisibility() == 4) {
            this.mLoadingView.setVisibility(0);
        }
        RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        pLayoutParams.addRule(13, -1);
        this.mMainRlayout.addView(this.mLoadingView, pLayoutParams);
    }

    /**
     * Acts only when the current loading view is a child of the root.
     */
    private void dismissLoading() {
        if (this.mLoadingView != null && this.mMainRlayout.indexOfChild(this.mLoadingView) != -1) {
            this.mLoadingView.setVisibility(8);
            this.mMainRlayout.removeView(this.mLoadingView);
        }
    }

    /**
     * Besides showing the message, resets mHasLoadedOnce and mList so the retry button's loadAll
     * can run again. The view is created once and reused, and it is detached from any old parent
     * before being centered. If inflation failed, the state is still reset but nothing is shown.
     */
    private void showRetryView(String s) {
        if (this.mRetryView == null) {
            this.mRetryView = initRetryView();
        }
        this.mHasLoadedOnce = false;
        this.mList = null;
        if (this.mRetryView != null) {
            this.mMainRlayout.removeAllViews();
            RelativeLayout.LayoutParams pLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
            pLayoutParams.addRule(13, -1);
            if (this.mRetryView.getParent() != null) {
                ((ViewGroup) this.mRetryView.getParent()).removeView(this.mRetryView);
            }
            this.mMainRlayout.addView(this.mRetryView, pLayoutParams);
            ((TextView) this.mRetryView.findViewById(getResources().getIdentifier("mbridge_retry_desc", "id", BiddingRequestManager.getInstance().getResPackageName()))).setText(s);
        }
    }

    private void dismissRetryView() {
        if (this.mRetryView != null && this.mMainRlayout.indexOfChild(this.mRetryView) != -1) {
            this.mMainRlayout.removeView(this.mRetryView);
        }
    }

    /**
     * Inflates the retry layout by resource name and wires its button to loadAll; the NBS enter
     * and exit calls bracket the handler. Any exception is logged and null is returned.
     */
    private View initRetryView() {
        try {
            View rView = View.inflate(getActivity(), getResources().getIdentifier("mbridge_wall_retry", "layout", BiddingRequestManager.getInstance().getResPackageName()), null);
            Button btn_wall_retry = (Button) rView.findViewById(getResources().getIdentifier("mbridge_btn_wall_retry", "id", BiddingRequestManager.getInstance().getResPackageName()));
            if (getArguments() == null || !getArguments().containsKey("wall_button_background_id")) {
                btn_wall_retry.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mbridge_wall_shape_btn", "drawable", BiddingRequestManager.getInstance().getResPackageName())));
            } else {
                btn_wall_retry.setBackgroundDrawable(getResources().getDrawable(getArguments().getInt("wall_button_background_id")));
            }
            btn_wall_retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    TabListFragment.this.loadAll();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return rView;
        } catch (Exception e) {
            SdkLog.debug("tablist", "Exception", e);
            return null;
        }
    }

    /**
     * A wall_load_id argument supplies a custom layout id. Otherwise the SDK's own loading layout
     * is looked up by name.
     */
    private View initLoadingView() {
        if (getArguments() == null || !getArguments().containsKey("wall_load_id")) {
            return View.inflate(getActivity(), getResources().getIdentifier("mbridge_wall_click_loading", "layout", BiddingRequestManager.getInstance().getResPackageName()), null);
        }
        return View.inflate(getActivity(), getArguments().getInt("wall_load_id"), null);
    }

    /**
     * Builds the list once; while mListView exists, later calls change nothing. Headers are added
     * in this order: the feed container; the layer B title and six-item grid when more than 6 ads
     * remain; the layer C title and four-item row when more than 10 remain; and always the layer D
     * title. mToNative, the index where the layer D part starts, is 0, 6 or 10, and it goes to the
     * adapter.
     */
    private void initContainView(List<CampaignEx> adList) {
        if (this.mListView == null) {
            this.mListView = new BottomRefreshListView(getActivity());
            this.mListView.setCacheColorHint(0);
            this.mListView.setDivider(new ColorDrawable(0));
            this.mListView.setDividerHeight(DeviceUtils.dp2px(getActivity(), 10.0f));
            this.mListView.setSelector(new ColorDrawable(0));
            this.mListView.setBackgroundDrawable(new ColorDrawable(0));
            this.mListView.setBottomView(View.inflate(getActivity(), getResources().getIdentifier("mbridge_wall_loading", "layout", BiddingRequestManager.getInstance().getResPackageName()), null));
            // Reaching the bottom requests another page only when the tab expects ads.
            this.mListView.setOnScroolBottomListener(new BottomRefreshListView.OnScrollBottomListener() {
                @Override
                public final void onScrollBottom() {
                    if (TabListFragment.this.mTab != null && TabListFragment.this.mTab.getAdCount() > 0) {
                        TabListFragment.this.is_load_more = true;
                        TabListFragment.this.loadMB();
                    }
                }
            });
            // If no feed has arrived yet, an empty hidden container is added as the header, so a
            // later banner appears in its place.
            if (this.rlayout_feads == null) {
                this.rlayout_feads = new LinearLayout(getActivity());
                this.rlayout_feads.setVisibility(8);
            }
            this.mListView.addHeaderView(this.rlayout_feads);
            this.mList = new ArrayList<>();
            this.mList.addAll(adList);
            // Installed apps are pruned before the layer thresholds are checked, so the counts use
            // the visible list.
            removeInstalled(adList);
            int mToNative = 0;
            // For example, 8 ads give layer B (indices 0 to 5) and mToNative 6. 12 ads add layer C
            // (indices 6 to 9) and mToNative 10. 6 or fewer give neither, and mToNative 0.
            if (this.mList.size() > 6) {
                String layerBName = LAYERB_NAME;
                List<LayerConfig> layers = this.mTab.getLayers();
                if (layers != null) {
                    for (LayerConfig layer : layers) {
                        if (layer.getId().toUpperCase().equals("B")) {
                            layerBName = layer.getName();
                        }
                    }
                }
                TextView tvLayerB = new TextView(getActivity());
                tvLayerB.setText(layerBName);
                // In a right-to-left layout direction (1), the title's text direction is set to
                // RTL (4).
                if (Build.VERSION.SDK_INT >= 17 && getResources().getConfiguration().getLayoutDirection() == 1) {
                    tvLayerB.setTextDirection(4);
                }
                tvLayerB.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 16.0f));
                tvLayerB.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_layer_text", "color", BiddingRequestManager.getInstance().getResPackageName())));
                this.mListView.addHeaderView(tvLayerB);
                this.mListView.addHeaderView(initLayerB(this.mList));
                if (this.mList.size() > 10) {
                    String layerCName = LAYERC_NAME;
                    if (layers != null) {
                        for (LayerConfig layer2 : layers) {
                            if (layer2.getId().toUpperCase().equals("C")) {
                                layerCName = layer2.getName();
                            }
                        }
                    }
                    TextView tvLayerC = new TextView(getActivity());
                    if (Build.VERSION.SDK_INT >= 17 && getResources().getConfiguration().getLayoutDirection() == 1) {
                        tvLayerC.setTextDirection(4);
                    }
                    tvLayerC.setText(layerCName);
                    tvLayerC.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 16.0f));
                    tvLayerC.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_layer_text", "color", BiddingRequestManager.getInstance().getResPackageName())));
                    this.mListView.addHeaderView(tvLayerC);
                    this.mListView.addHeaderView(initLayerC(this.mList));
                    mToNative = 10;
                } else {
                    mToNative = 6;
                }
            }
            String layerDName = LAYERD_NAME;
            List<LayerConfig> layers2 = this.mTab.getLayers();
            if (layers2 != null) {
                for (LayerConfig layer3 : layers2) {
                    if (layer3.getId().toUpperCase().equals("D")) {
                        layerDName = layer3.getName();
                    }
                }
            }
            TextView tvLayerD = new TextView(getActivity());
            if (Build.VERSION.SDK_INT >= 17 && getResources().getConfiguration().getLayoutDirection() == 1) {
                tvLayerD.setTextDirection(4);
            }
            tvLayerD.setText(layerDName);
            tvLayerD.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 16.0f));
            tvLayerD.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_layer_text", "color", BiddingRequestManager.getInstance().getResPackageName())));
            this.mListView.addHeaderView(tvLayerD);
            // The adapter receives the full list together with mToNative.
            this.mAdapter = new WallAdapter(getActivity(), this.mList, mToNative);
            if (getArguments() != null && getArguments().containsKey("wall_button_background_id")) {
                this.mAdapter.setButtonBackground(getArguments().getInt("wall_button_background_id"));
            }
            this.mAdapter.setItemClickListener(new WallAdapter.ItemClickListener() {
                @Override
                public final void onItemClick(View view, int position, CampaignEx campaignEx) {
                    TabListFragment.this.install(TabListFragment.this.mUnitId, "D", position, TabListFragment.this.mTab.getTabId(), campaignEx);
                }
            });
            this.mListView.setAdapter(this.mAdapter);
            // Only ads from mToNative onward are recorded as layer D, because the B and C cards
            // record their own items while they are built.
            List<CampaignEx> list = new ArrayList<>();
            for (int i = mToNative; i < this.mList.size(); i++) {
                list.add(this.mList.get(i));
            }
            this.mImpressionModel.record(list, this.mTab.getTabId(), "D", this.mUnitId);
        }
    }

    /**
     * Lays out ads 6 to 9 in one row of four; the caller calls this only when there are more than
     * 10 ads. Each cell is (screen - 2 * padding - 3 gaps of 10dp) / 4 wide, for example (1080 -
     * 48 - 90) / 4 = 235 px at density 3.
     */
    private View initLayerC(List<CampaignEx> list) {
        LinearLayout container = new LinearLayout(getActivity());
        int doubleBlank = DeviceUtils.dp2px(getActivity(), 10.0f);
        int GridItemWidth = (int) ((((float) (DeviceUtils.getScreenWidth(getActivity()) - (this.padding_main * 2))) - ((float) (doubleBlank * 3))) / 4.0f);
        container.setOrientation(0);
        for (int i = 0; i < 4; i++) {
            CampaignEx campaignEx = list.get(i + 6);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(GridItemWidth, -2);
            // The first cell gets no left gap; the others are separated by one 10dp gap each.
            if (i == 0) {
                llp.setMargins(0, 0, 0, 0);
            } else {
                llp.setMargins(doubleBlank, 0, 0, 0);
            }
            container.addView(initGridItemC(i, campaignEx, GridItemWidth), llp);
        }
        return container;
    }

    /**
     * Builds one layer C card: icon, two-line title, five stars, and a download glyph added into
     * the star row. The cell width, passed as itemHeight, sizes the square icon: with 235 px and
     * 8dp = 24 px padding on each side, the icon is 235 - 48 = 187 px. Clicking the card calls
     * install with layer C and the cell index.
     */
    private View initGridItemC(final int index, final CampaignEx campaignEx, int itemHeight) {
        int dp5 = DeviceUtils.dp2px(getActivity(), 4.0f);
        int dp10 = DeviceUtils.dp2px(getActivity(), 8.0f);
        int dp50 = itemHeight - (dp10 * 2);
        int radius = DeviceUtils.dp2px(getActivity(), 10.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius((float) radius);
        LinearLayout entire = new LinearLayout(getActivity());
        entire.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mbridge_wall_white_shadow", "drawable", BiddingRequestManager.getInstance().getResPackageName())));
        entire.setOrientation(1);
        entire.setPadding(dp10, dp10, dp10, dp10);
        final ImageView iconView = new MBImageView(getActivity());
        iconView.setTag(campaignEx.getIconUrl());
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public final void onSuccessLoad(Bitmap mBitmap, String url) {
                // The bitmap is set only when the finished URL still matches the view's tag.
                if (((String) iconView.getTag()).equals(url)) {
                    iconView.setImageBitmap(mBitmap);
                }
            }

            @Override
            public final void onFailedLoad(String message, String url) {
            }
        };
        ImageLoader.getInstance(getActivity()).load(campaignEx.getIconUrl(), callback);
        LinearLayout.LayoutParams iconLL = new LinearLayout.LayoutParams(dp50, dp50);
        iconLL.gravity = 1;
        entire.addView(iconView, iconLL);
        TextView titleView = new TextView(getActivity());
        titleView.setGravity(17);
        titleView.setLines(2);
        titleView.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_layer_text", "color", BiddingRequestManager.getInstance().getResPackageName())));
        titleView.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 11.0f));
        titleView.setText(campaignEx.getAppName());
        LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(-2, DeviceUtils.dp2px(getActivity(), 27.0f));
        titleLL.gravity = 1;
        titleLL.topMargin = dp5;
        entire.addView(titleView, titleLL);
        LinearLayout starsGroup = new LinearLayout(getActivity());
        starsGroup.setGravity(17);
        Double starlevel = campaignEx.getRating();
        for (int i = 0; i < 5; i++) {
            StarLevelView starIv = new StarLevelView(getActivity());
            starIv.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtils.dp2px(getActivity(), 7.0f), DeviceUtils.dp2px(getActivity(), 7.0f)));
            // Star i is filled when i is below the rating. For example, rating 3.5 fills stars 0
            // to 3 and leaves star 4 empty.
            if (((double) i) < starlevel.doubleValue()) {
                starIv.setState(true);
            } else {
                starIv.setState(false);
            }
            starsGroup.addView(starIv);
        }
        LinearLayout.LayoutParams starsLP = new LinearLayout.LayoutParams(-2, DeviceUtils.dp2px(getActivity(), 20.0f));
        starsLP.gravity = 1;
        starsLP.topMargin = dp5;
        entire.addView(starsGroup, starsLP);
        LinearLayout m3LayoutVertical = new LinearLayout(getActivity());
        m3LayoutVertical.setOrientation(0);
        ImageView iconView1 = new ImageView(getActivity());
        iconView1.setImageResource(getResources().getIdentifier("mbridge_wall_install_download", "drawable", BiddingRequestManager.getInstance().getResPackageName()));
        // The download glyph is 2/9 of the icon size, with a left margin of 1/9.
        LinearLayout.LayoutParams iconLL1 = new LinearLayout.LayoutParams((dp50 * 2) / 9, (dp50 * 2) / 9);
        iconLL1.bottomMargin = DeviceUtils.dp2px(getActivity(), 2.0f);
        iconLL1.gravity = 1;
        iconLL1.leftMargin = dp50 / 9;
        m3LayoutVertical.addView(iconView1, iconLL1);
        LinearLayout.LayoutParams ly3LL = new LinearLayout.LayoutParams(-2, -2);
        ly3LL.gravity = 1;
        ly3LL.topMargin = dp5;
        starsGroup.addView(m3LayoutVertical, ly3LL);
        entire.setOnClickListener(new SafeClickListener() {
            @Override
            protected final void onSafeClick(View v) {
                TabListFragment.this.install(TabListFragment.this.mUnitId, "C", index, TabListFragment.this.mTab.getTabId(), campaignEx);
            }
        });
        List<CampaignEx> temp = new ArrayList<>();
        temp.add(campaignEx);
        // Each card records its own impression under layer C.
        this.mImpressionModel.record(temp, this.mTab.getTabId(), "C", this.mUnitId);
        return entire;
    }

    /**
     * Lays out ads 0 to 5 in two rows of three; the caller calls this only when there are more
     * than 6 ads. Each cell is (screen - 2 * padding - 2 gaps) / 3 wide, for example (1080 - 48 -
     * 60) / 3 = 324 px at density 3.
     */
    private View initLayerB(List<CampaignEx> list) {
        LinearLayout mListContainer = new LinearLayout(getActivity());
        mListContainer.setOrientation(1);
        LinearLayout m2Layout = null;
        int doubleBlank = DeviceUtils.dp2px(getActivity(), 10.0f);
        int GridItemWidth = (int) ((((float) (DeviceUtils.getScreenWidth(getActivity()) - (this.padding_main * 2))) - ((float) (doubleBlank * 2))) / 3.0f);
        for (int i = 0; i < 6; i++) {
            CampaignEx campaignEx = list.get(i);
            // modLine is the column and modLi the row, so i = 4 is column 1 of row 1. Column 0
            // starts a new row, and rows after the first get a top gap; other columns get a left
            // gap. m2Layout is always set before use, because i = 0 is column 0.
            int modLine = i % 3;
            int modLi = i / 3;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(GridItemWidth, -2);
            if (modLine == 0) {
                m2Layout = new LinearLayout(getActivity());
                m2Layout.setOrientation(0);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(-1, -2);
                if (modLi > 0) {
                    p.setMargins(0, doubleBlank, 0, 0);
                }
                mListContainer.addView(m2Layout, p);
            } else {
                llp.setMargins(doubleBlank, 0, 0, 0);
            }
            m2Layout.addView(initGridItemB(i, campaignEx, GridItemWidth), llp);
        }
        return mListContainer;
    }

    /**
     * Builds one layer B card with an icon, title, five stars and an INSTALL label. With a 324 px
     * cell and 10dp = 30 px padding on each side, the icon is 324 - 60 = 264 px and the label is
     * 264 * 3 / 10 = 79 px tall. Clicking the card calls install with layer B and the cell index.
     */
    private View initGridItemB(final int index, final CampaignEx campaignEx, int itemHeight) {
        LinearLayout entire;
        int dp5 = DeviceUtils.dp2px(getActivity(), 4.0f);
        int dp10 = DeviceUtils.dp2px(getActivity(), 10.0f);
        int dp2 = DeviceUtils.dp2px(getActivity(), 2.0f);
        int dp50 = itemHeight - (dp10 * 2);
        int radius = DeviceUtils.dp2px(getActivity(), 10.0f);
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(-1);
        gradientDrawable.setCornerRadius((float) radius);
        entire = new LinearLayout(getActivity());
        entire.setBackgroundDrawable(getResources().getDrawable(getResources().getIdentifier("mbridge_wall_white_shadow", "drawable", BiddingRequestManager.getInstance().getResPackageName())));
        entire.setOrientation(1);
        entire.setPadding(dp2, dp10, dp2, dp10);
        final ImageView iconView = new MBImageView(getActivity());
        iconView.setTag(campaignEx.getIconUrl());
        ImageLoadCallback callback = new ImageLoadCallback() {
            @Override
            public final void onSuccessLoad(Bitmap mBitmap, String url) {
                // The bitmap is set only when the finished URL still matches the view's tag.
                if (((String) iconView.getTag()).equals(url)) {
                    iconView.setImageBitmap(mBitmap);
                }
            }

            @Override
            public final void onFailedLoad(String message, String url) {
            }
        };
        ImageLoader.getInstance(getActivity()).load(campaignEx.getIconUrl(), callback);
        LinearLayout.LayoutParams iconLL = new LinearLayout.LayoutParams(dp50, dp50);
        iconLL.gravity = 1;
        entire.addView(iconView, iconLL);
        TextView titleView = new TextView(getActivity());
        titleView.setGravity(17);
        titleView.setMaxLines(2);
        titleView.setTextColor(getResources().getColor(getResources().getIdentifier("mbridge_layer_text", "color", BiddingRequestManager.getInstance().getResPackageName())));
        titleView.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 12.0f));
        titleView.setText(campaignEx.getAppName());
        LinearLayout.LayoutParams titleLL = new LinearLayout.LayoutParams(dp50, DeviceUtils.dp2px(getActivity(), 35.0f));
        titleLL.gravity = 1;
        titleLL.topMargin = dp5;
        titleLL.rightMargin = 2 * dp2;
        titleLL.leftMargin = 2 * dp2;
        entire.addView(titleView, titleLL);
        LinearLayout starsGroup = new LinearLayout(getActivity());
        starsGroup.setGravity(17);
        Double starlevel = campaignEx.getRating();
        for (int i = 0; i < 5; i++) {
            StarLevelView starIv = new StarLevelView(getActivity());
            starIv.setLayoutParams(new RelativeLayout.LayoutParams(DeviceUtils.dp2px(getActivity(), 14.0f), DeviceUtils.dp2px(getActivity(), 14.0f)));
            // Stars are filled the same way as in layer C, but drawn at 14dp instead of 7dp.
            if (((double) i) < starlevel.doubleValue()) {
                starIv.setState(true);
            } else {
                starIv.setState(false);
            }
            starsGroup.addView(starIv);
        }
        LinearLayout.LayoutParams starsLP = new LinearLayout.LayoutParams(-2, DeviceUtils.dp2px(getActivity(), 20.0f));
        starsLP.gravity = 1;
        entire.addView(starsGroup, starsLP);
        TextView m3TextViewInstall = new TextView(getActivity());
        // The label itself is set not clickable; the card's listener handles the tap.
        m3TextViewInstall.setClickable(false);
        m3TextViewInstall.setGravity(17);
        m3TextViewInstall.setSingleLine();
        m3TextViewInstall.setTextColor(-1);
        // The same wall_button_background_id argument overrides the default button shape here.
        if (getArguments() == null || !getArguments().containsKey("wall_button_background_id")) {
            m3TextViewInstall.setBackgroundResource(getResources().getIdentifier("mbridge_wall_shape_btn", "drawable", BiddingRequestManager.getInstance().getResPackageName()));
        } else {
            m3TextViewInstall.setBackgroundResource(getArguments().getInt("wall_button_background_id"));
        }
        m3TextViewInstall.setText("INSTALL");
        m3TextViewInstall.setTextSize(0, (float) DeviceUtils.dp2px(getActivity(), 11.0f));
        LinearLayout.LayoutParams ly3LL = new LinearLayout.LayoutParams(dp50, (dp50 * 3) / 10);
        ly3LL.gravity = 1;
        ly3LL.topMargin = dp5;
        entire.addView(m3TextViewInstall, ly3LL);
        entire.setOnClickListener(new SafeClickListener() {
            @Override
            protected final void onSafeClick(View v) {
                TabListFragment.this.install(TabListFragment.this.mUnitId, "B", index, TabListFragment.this.mTab.getTabId(), campaignEx);
            }
        });
        List<CampaignEx> temp = new ArrayList<>();
        temp.add(campaignEx);
        this.mImpressionModel.record(temp, this.mTab.getTabId(), "B", this.mUnitId);
        return entire;
    }

    /**
     * Shows a short No more data toast with the application context; any exception is printed and
     * ignored.
     */
    private void toastNoData() {
        try {
            if (getActivity() != null) {
                Toast.makeText(getActivity().getApplicationContext(), "No more data", 0).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The saved bundle is emptied before the superclass receives it, so no saved entries reach it
     * after recreation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            savedInstanceState.clear();
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Only forwards to the superclass; mMainRlayout is kept, and onCreateView returns it again.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
