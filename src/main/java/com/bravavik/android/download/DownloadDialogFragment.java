/*
 * Shows a dialog that takes one app package from download to install to launch, and mirrors each
 * stage in its views. initData reads the bean from the arguments, then tries three steps in order:
 * open the app if it is installed, install a finished file if one is on disk, or else start an
 * okdownload task. That task's shared listener feeds progress and end results back through
 * updateView. updateView is the only place that changes the status field and the widgets, and it
 * does so only while the dialog is showing. The download button, onResume and the completion path
 * all re-run the same open-then-install checks, so the installed packages and the files on disk
 * decide what is shown. Events go through reportEvent, which sends nothing when there is no bean.
 */
package com.bravavik.android.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.StatusUtil;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.bravavik.android.FoxSDK;
import com.bravavik.android.R;
import com.bravavik.android.base.data.FoxBaseNewDownloadBean;
import com.bravavik.android.base.download.broadcast.DownloadBroadCast;
import com.bravavik.android.base.util.DownloadUtils;
import com.bravavik.android.base.util.EventReporter;
import com.bravavik.android.base.util.FoxBaseDownloadBar;
import com.bravavik.android.base.util.FoxBaseUtils;
import com.bravavik.android.base.util.ToastUtils2;
import com.bravavik.android.core.ApkInstaller;
import com.bravavik.android.core.DownloadQueue;
import com.bravavik.android.core.FileNameUtils;
import com.bravavik.android.core.FileUtils2;
import com.bravavik.android.errors.ErrorLogger;
import com.bravavik.android.text.StringUtils;
import com.bravavik.android.view.imageloader.FoxImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import java.io.File;

public class DownloadDialogFragment extends DialogFragment {
    public NBSTraceUnit _nbs_trace;
    public TextView tvAppTitle;
    public FoxImageView ivAppIcon;
    public TextView tvAppName;
    public TextView tvAppDesc;
    public TextView tvAppDownloadBar;
    public FoxBaseDownloadBar foxDownloadBar;

    /**
     * Read once in initData from the "data" argument. Every other method null-checks it, so a
     * fragment without that argument shows the fallback texts, never downloads and reports no
     * events.
     */
    public FoxBaseNewDownloadBean downloadBean;
    /**
     * Copied from the bean in initData and in startDownload before a task is built. taskEnd and
     * installIfDownloaded derive the file names from it, so it must hold the task's URL by the
     * time a download ends.
     */
    public String url;
    /**
     * Written only inside updateView's UI runnable. The download button reads it to reset the
     * progress bar after a failure (5).
     */
    public int status = 0;//1:正在下载,2:下载完成准备安装,3:正在安装,4:安装完成 准备打开,5:下载失败

    public RelativeLayout reDownloadClose;
    /**
     * The task most recently built by startDownload; each call replaces it. It is cancelled on
     * error in taskEnd and in onDestroyView.
     */
    public DownloadTask downloadTask;
    /**
     * One listener instance serves every task this fragment attaches. Tasks are built with auto
     * callback to the UI thread, so these callbacks run on the main thread and updateView's
     * runOnUiThread runs its update inline.
     */
    public DownloadListener1 listener = new DownloadListener1() {
        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            try {

                // Skips the start event, the toast and the view update when the dialog has been
                // dismissed or is not yet shown.
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                reportEvent("AppId.66.101.1", 0);
                // "0" puts the bar at zero percent. A style control of exactly 1 also shows the
                // start toast.
                updateView(1, "0");
                if (downloadBean != null && downloadBean.getStyleControl() == 1)
                    ToastUtils2.show("开始下载");


            } catch (Exception e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            try {
                if (getDialog() == null || !getDialog().isShowing()) {
                    return;
                }
                // A total of zero or below, meaning no usable length, is skipped, which also keeps
                // the division below from dividing by zero.
                if (totalLength > 0) {
                    float current = (float) currentOffset;
                    // Float math rounded to a whole number string, for example 512 of 2048 bytes
                    // gives 25.0 and then "25", which updateView case 1 parses back with
                    // Integer.valueOf.
                    String pro = String.format("%.0f", current * 100 / (float) totalLength);
                    updateView(1, pro);
                    if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                        // This percentage uses long division and truncates, so 999 of 2000 bytes
                        // shows 49 in the notification but "50" on the dialog bar. Notification
                        // key "1" is the progress notification that taskEnd clears.
                        DownloadUtils.showNotification(FoxBaseUtils.getContext(), "1", downloadBean, (int) (currentOffset * 100 / totalLength), null, R.drawable.fox_notification_download, "正在下载");

                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {

        }

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            // Unlike the other callbacks, this one has no dialog check: the file handling and the
            // install run even after dismissal, and only the view updates are dropped by
            // updateView's own check.
            try {
                if (task != null) {
                    task.cancel();
                }
                // The progress notification is cleared on every end, before the cause is examined,
                // so it also goes away for a null cause.
                DownloadUtils.cancelNotification(FoxSDK.getContext(), "1");
                if (cause == null) {
                    return;
                }
                // Matches on the enum name. Any cause other than error or completion, such as the
                // cancel issued from onDestroyView, ends here with only the notification cleared.
                if (cause.name().contains(EndCause.ERROR.name())) {
                    reportEvent("AppId.66.101.7", 0);
                    if (downloadTask != null) {
                        downloadTask.cancel();
                    }
                    updateView(5, "");
                    // The partial file is the plain ".apk" name: if getFileName returns "abc",
                    // that is "abc.apk" in the "tm" directory. Deleting it makes the next attempt
                    // start from an empty file.
                    String name = FileNameUtils.getFileName(url) + ".apk";//下载文件的命名
                    File cacheFile = DownloadUtils.getFile("tm", name);
                    if (cacheFile != null && cacheFile.exists()) {
                        FileUtils2.delete(cacheFile);
                    }
                } else if (cause.name().contains(EndCause.COMPLETED.name())) {
                    reportEvent("AppId.66.101.2", 0);
                    DownloadUtils.reportDownloadStatus(3, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                    // Passes an empty progress string, so case 2 swaps only the texts and leaves
                    // the bar as it is. The status then moves to 3 below once the file is found.
                    updateView(2, "");

                    // Completion renames "abc.apk" to "abctm.apk". installIfDownloaded looks only
                    // for the renamed form, so the rename is what marks a download as finished for
                    // later taps and resumes.
                    String name = FileNameUtils.getFileName(url) + ".apk";//下载文件的命名
                    File cacheFile = DownloadUtils.getFile("tm", name);
                    if (cacheFile != null && cacheFile.exists()) {
                        String fileName = FileNameUtils.getFileName(url);
                        String newName = fileName + "tm.apk";
                        boolean flag = FileUtils2.rename(cacheFile, newName);
                        if (flag) {
                            // Looks the renamed file up again by the same directory and name
                            // before installing it, rather than trusting the rename result alone.
                            File targetFile = DownloadUtils.getFile("tm", fileName + "tm" + ".apk");
                            if (targetFile != null && targetFile.exists()) {
                                updateView(3, "");
                                ApkInstaller.install(FoxBaseUtils.getContext(), targetFile);
                                // Status 4 is reported as soon as the install call returns.
                                DownloadUtils.reportDownloadStatus(4, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                                if (downloadBean == null)
                                    return;
                                if (downloadBean == null || downloadBean.getStyleControl() == 0)
                                    return;
                                // Uses install notification key "0" with progress 100 and the file
                                // attached, and only when style control is non-zero.
                                DownloadUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, targetFile, R.drawable.fox_notification_install, "仅差一步:安装即可领取奖励");
                            }
                        } else {
                            // When the rename fails, the file keeps its plain name and is
                            // installed directly. A later resume will not see it as downloaded,
                            // because installIfDownloaded only looks for the "tm.apk" name.
                            updateView(3, "");
                            ApkInstaller.install(FoxBaseUtils.getContext(), cacheFile);
                            DownloadUtils.reportDownloadStatus(4, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                            if (downloadBean == null)
                                return;
                            if (downloadBean == null || downloadBean.getStyleControl() == 0)
                                return;
                            DownloadUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, cacheFile, R.drawable.fox_notification_install, "仅差一步:安装即可领取奖励");

                        }
                    }
                }
            } catch (Exception e) {
                ErrorLogger.log(e);
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so the whole creation is measured; the matching end
        // call follows setStyle.
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // The style must be set before the dialog is built, so it is set here in onCreate rather
        // than in any view callback.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fox_FoxDialogFragmentStyle);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.bravavik.android.l.a", container);
        // Not attached to the container; the dialog window hosts the returned view.
        View view = inflater.inflate(getLayoutId(), container, false);
        tvAppTitle = view.findViewById(R.id.tvAppTitle);
        reDownloadClose = view.findViewById(R.id.reDownloadClose);
        ivAppIcon = view.findViewById(R.id.ivAppIcon);
        tvAppName = view.findViewById(R.id.tvAppName);
        tvAppDesc = view.findViewById(R.id.tvAppDesc);
        tvAppDownloadBar = view.findViewById(R.id.tvAppDownloadBar);
        foxDownloadBar = view.findViewById(R.id.foxDownloadBar);

        // The button tries, in order, to open the installed app, install a finished file, or start
        // a fresh download (type 1). With true flags, the first two steps actually launch the app
        // or the installer.
        tvAppDownloadBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                try {
                    // After a failure the bar is reset before the retry, so progress starts again
                    // from empty.
                    if (status == 5) {
                        if (foxDownloadBar != null)
                            foxDownloadBar.reset();
                    }
                    if (openIfInstalled(true)) {
                        updateView(4, "");
                    } else {
                        if (installIfDownloaded(true)) {
                            updateView(3, "");
                        } else {
                            //开始下载
                            startDownload(1);
                        }
                    }
                } catch (Exception e) {
                    ErrorLogger.log(e);
                    e.printStackTrace();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // The close button only dismisses while the fragment is not hidden, and reports the close
        // with operateType 1 first.
        reDownloadClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (!isHidden()) {
                    reportEvent("AppId.66.101.3", 1);
                    // The state-loss variant avoids an exception when the close button is tapped
                    // after the activity has saved its state.
                    dismissAllowingStateLoss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        // A dialog fragment's dialog is shown only in onStart, so the updateView calls made from
        // initData here change nothing. onResume repeats the installed and downloaded checks once
        // the dialog is up, and download progress arrives later through the listener.
        initData();
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.bravavik.android.l.a");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The icon is cleared and any running task is cancelled together with the view. The cancel
        // then reaches taskEnd with a non-error, non-complete cause, which only clears the
        // progress notification.
        if (ivAppIcon != null) {
            ivAppIcon.clear(true);
        }
        if (downloadTask != null) {
            downloadTask.cancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.bravavik.android.l.a");
        try {
            // Passive checks with false flags: nothing is launched or installed. The screen shows
            // "open" or "install" and the events are sent with operateType 0, for example when the
            // user comes back from the system installer. Notifications are still posted.
            if (openIfInstalled(false)) {
                updateView(4, "");
            } else {
                if (installIfDownloaded(false)) {
                    updateView(3, "");
                } else {
                    // Neither installed nor downloaded, so the bar is cleared; a running task
                    // refills it through progress callbacks.
                    if (foxDownloadBar != null)
                        foxDownloadBar.reset();
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
        super.onResume();
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.bravavik.android.l.a");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData already ran in onCreateView, so any events it sent come before this one.
        reportEvent("AppId.66.101.0", 0);
    }

    public final int getLayoutId() {
        return R.layout.fox_dialog_download;
    }

    /**
     * The bundle should carry a serializable bean under "data", which initData reads.
     */
    public static DownloadDialogFragment newInstance(Bundle bundle) {
        DownloadDialogFragment fragment = new DownloadDialogFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    //region 初始化
    public final void initData() {
        // Without arguments, getSerializable is called on null and throws. The catch below logs
        // this and the dialog stays on its fallback layout.
        try {
            Bundle bundle = getArguments();
            downloadBean = (FoxBaseNewDownloadBean) bundle.getSerializable("data");
            if (downloadBean == null)
                return;
            // Registration happens before the URL check, so the package and icon are registered
            // even when the bean has no URL.
            DownloadBroadCast broadcast = DownloadUtils.getDownloadBroadCast();
            if (broadcast != null)
                broadcast.register(downloadBean.getPackageName(), downloadBean.getAppIconUri());

            //region 获取链接 开始下载
            String url = downloadBean.getUrl();
            if (DownloadUtils.isEmpty(url))
                return;
            this.url = url;

            // Uses true flags, so opening the dialog for an already installed app launches it at
            // once, and a finished file goes straight to the installer. Otherwise startDownload
            // runs with type 3, where the button uses 1.
            if (openIfInstalled(true)) {
                updateView(4, "");
                return;
            }
            //安装
            if (installIfDownloaded(true)) {
                updateView(3, "");
                return;
            }

            startDownload(3);
            //endregion
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
    }
    //endregion


    //region 如果包已经存在:打开  如果包已经下载存在:安装
    public final boolean openIfInstalled(boolean flag) {
        // Returns true when the bean's package is installed and false in every other case,
        // including a missing context, an empty package name or any exception. With flag true it
        // reports status 6 and launches the app; with false it only sends the event with
        // operateType 0.
        try {
            //判断是否已安装：一键打开
            if (FoxSDK.getContext() != null && downloadBean != null && !DownloadUtils.isEmpty(downloadBean.getPackageName())) {
                //已安装
                if (ApkInstaller.isInstalled(FoxSDK.getContext(), downloadBean.getPackageName())) {
                    // The "open" notification uses the same "0" key as the install notification
                    // and is posted on every call, active or passive, when style control is
                    // non-zero.
                    if (downloadBean != null && downloadBean.getStyleControl() != 0 && !DownloadUtils.isEmpty(downloadBean.getPackageName())) {
                        DownloadUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, null, R.drawable.fox_notification_open, "应用已安装完毕,快打开领奖吧!");
                    }
                    if (flag) {
                        reportEvent("AppId.66.101.5", 1);
                        DownloadUtils.reportDownloadStatus(6, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                        // The app is launched only after the event and the status report have been
                        // sent.
                        ApkInstaller.open(FoxSDK.getContext(), downloadBean.getPackageName());
                    } else {
                        reportEvent("AppId.66.101.5", 0);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
        return false;
    }

    public final boolean installIfDownloaded(boolean flag) {
        // Returns true when the finished, renamed file exists on disk, whether or not it ends up
        // being installed here. With flag true the installer starts and status 4 is reported; with
        // false only the event is sent, with operateType 0.
        try {

            //判断是否已下载：判断尾缀为tm的如果存在，直接安装。
            if (FoxSDK.getContext() != null && !DownloadUtils.isEmpty(url)) {
                // Same naming as the completion rename in taskEnd: for getFileName "abc" this
                // checks "abctm.apk" in the "tm" directory and ignores a partial "abc.apk".
                String name = FileNameUtils.getFileName(url) + "tm" + ".apk";//下载文件的命名
                File file = DownloadUtils.getFile("tm", name);
                if (file != null && file.exists()) {
                    if (downloadBean != null && downloadBean.getStyleControl() != 0) {
                        DownloadUtils.showNotification(FoxBaseUtils.getContext(), "0", downloadBean, 100, file, R.drawable.fox_notification_install, "仅差一步:安装即可领取奖励");
                    }
                    if (flag) {
                        //如果应用不存在却存在该文件，就直接安装
                        ApkInstaller.install(FoxSDK.getContext(), file);
                        DownloadUtils.reportDownloadStatus(4, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);
                        reportEvent("AppId.66.101.4", 1);
                    } else {
                        reportEvent("AppId.66.101.4", 0);
                    }
                    return true;
                }
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
        return false;
    }
    //endregion


    //region 开始下载
    public final void startDownload(int type) {
        // Starts or joins the download for the bean's URL. Returns silently when there is no bean
        // or no URL, and goes straight to the installer when a finished file already exists.
        try {
            if (downloadBean == null)
                return;

            String url = downloadBean.getUrl();

            if (DownloadUtils.isEmpty(url))
                return;
            // Status 2 is reported before the finished-file check, so a call that ends up
            // installing still reports it.
            DownloadUtils.reportDownloadStatus(2, downloadBean != null ? downloadBean.getSlotId() : "", downloadBean);

            this.url = url;
            //判断是否已下载：判断尾缀为tm的如果存在，直接安装。
            if (installIfDownloaded(true)) {
                // Case 3 ignores the progress text, so "0%" has no effect on the screen.
                updateView(3, "0%");
                return;
            }

            String path = DownloadUtils.getDownloadPath("tm");
            String name = FileNameUtils.getFileName(url) + ".apk";//下载文件的命名
            // The task writes the plain ".apk" name that taskEnd later renames. It is never
            // treated as already finished by the library, uses three connections, and delivers
            // callbacks on the UI thread.
            downloadTask = new DownloadTask.Builder(url, path, name)
                    .setMinIntervalMillisCallbackProcess(30)
                    .setPassIfAlreadyCompleted(false)
                    .setAutoCallbackToUIThread(true)
                    .setConnectionCount(3)//设置连接的数量
                    .setMinIntervalMillisCallbackProcess(300/*毫秒*/)//设置回调的间隔300毫秒
                    .build();
            String fileName = FileNameUtils.getFileName(url);
            // Tags the task with the bare file name under key 1.
            downloadTask.addTag(1, fileName);
            DownloadQueue.getInstance().addAutoRemoveListenersWhenTaskEnd(downloadTask.getId());
            //判断任务是否重复下载
            StatusUtil.Status status = StatusUtil.getStatus(downloadTask);
            if (status != StatusUtil.Status.RUNNING) {
                //对下载任务去重未开始
                DownloadQueue.getInstance().attachListener(downloadTask, listener);
                // Not running: the listener is attached and the task is queued with it as the
                // unified listener, which leads to taskStart, progress and taskEnd.
                DownloadQueue.getInstance().enqueueTaskWithUnifiedListener(downloadTask, listener);
            } else {
                //对下载任务去重进行中
                DownloadQueue.getInstance().attachListener(downloadTask, listener);
                // Already running: only a toast is shown. No taskStart arrives for this dialog, so
                // the bar fills once the next progress callback comes in.
                ToastUtils2.show("下载中...");
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
    }
    //endregion

    //region 更新视图状态 ：1:正在下载,2:下载完成准备安装,3:正在安装,4:安装完成 准备打开,5:下载失败
    public final void updateView(final int status, final String pro) {
        // Does nothing without an activity or while the dialog is not showing. Otherwise it posts
        // a runnable that records the new status and sets the title, icon, name, description and
        // the bar/button pair, using the bean's texts when present and fixed fallbacks when
        // absent. An unknown status changes nothing.
        try {
            if (getActivity() == null) {
                return;
            }
            if (getDialog() != null && getDialog().isShowing()) {
                // The status field is written inside the runnable, so it changes only when the
                // update actually runs.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (status) {
                            case 1:
                                // Downloading: the button is hidden and the progress bar is shown.
                                DownloadDialogFragment.this.status = 1;
                                if (tvAppTitle != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getTitle())) {
                                            tvAppTitle.setText(downloadBean.getTitle());
                                        } else {
                                            tvAppTitle.setText("安装并打开即可获得奖励");

                                        }
                                    } else {
                                        tvAppTitle.setText("务必使用本下载包安装,快速领取奖励！");
                                    }
                                }

                                if (ivAppIcon != null) {
                                    if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getAppIconUri())) {
                                        ivAppIcon.setBackgroundDrawable(null);
                                        // An icon URI without an "http" prefix gets "http:" added
                                        // in front, so a value starting with two slashes becomes a
                                        // full http URL. A value that already starts with https
                                        // passes through unchanged.
                                        if (!downloadBean.getAppIconUri().startsWith("http")) {
                                            ivAppIcon.load("http:" + downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        } else {
                                            ivAppIcon.load(downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        }
                                    }
                                }

                                if (tvAppName != null) {
                                    if (downloadBean != null && !DownloadUtils.isEmpty(downloadBean.getApplicationName())) {
                                        tvAppName.setText(downloadBean.getApplicationName());
                                    } else {
                                        tvAppName.setText("奖励即将到账");
                                    }
                                }

                                if (tvAppDesc != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getDesc())) {
                                            tvAppDesc.setText(downloadBean.getDesc());
                                        } else {
                                            tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                        }
                                    } else {
                                        tvAppDesc.setText("下载中");
                                    }
                                }

                                if (tvAppDownloadBar != null) {
                                    tvAppDownloadBar.setVisibility(View.GONE);
                                }

                                // The progress text must be a whole number such as "25". An empty
                                // text leaves the bar as it was.
                                if (foxDownloadBar != null && !StringUtils.isEmpty(pro)) {
                                    foxDownloadBar.setVisibility(View.VISIBLE);
                                    foxDownloadBar.setProgress(Integer.valueOf(pro));
                                }

                                break;
                            case 2:
                                // Download done: the texts are the same as during downloading, and
                                // the button stays hidden.
                                DownloadDialogFragment.this.status = 2;
                                if (tvAppTitle != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getTitle())) {
                                            tvAppTitle.setText(downloadBean.getTitle());
                                        } else {
                                            tvAppTitle.setText("安装并打开即可获得奖励");

                                        }
                                    } else {
                                        tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                    }
                                }

                                if (ivAppIcon != null) {
                                    if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getAppIconUri())) {
                                        ivAppIcon.setBackgroundDrawable(null);
                                        if (!downloadBean.getAppIconUri().startsWith("http")) {
                                            ivAppIcon.load("http:" + downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        } else {
                                            ivAppIcon.load(downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        }
                                    }
                                }

                                if (tvAppName != null) {
                                    if (downloadBean != null && !DownloadUtils.isEmpty(downloadBean.getApplicationName())) {
                                        tvAppName.setText(downloadBean.getApplicationName());
                                    } else {
                                        tvAppName.setText("奖励即将到账");
                                    }
                                }

                                if (tvAppDesc != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getDesc())) {
                                            tvAppDesc.setText(downloadBean.getDesc());
                                        } else {
                                            tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                        }
                                    } else {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    }
                                }

                                if (tvAppDownloadBar != null) {
                                    tvAppDownloadBar.setVisibility(View.GONE);
                                }

                                // Sets the bar to 100 only for a non-empty text. taskEnd passes an
                                // empty one, so in that path the bar keeps its last value.
                                if (foxDownloadBar != null && !StringUtils.isEmpty(pro)) {
                                    foxDownloadBar.setVisibility(View.VISIBLE);
                                    foxDownloadBar.setProgress(100);
                                }

                                break;
                            case 3:
                                // Ready to install: the bar is replaced by the button, and a tap
                                // on it runs the install check again.
                                DownloadDialogFragment.this.status = 3;
                                if (tvAppTitle != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getTitle())) {
                                            tvAppTitle.setText(downloadBean.getTitle());
                                        } else {
                                            tvAppTitle.setText("安装并打开即可获得奖励");

                                        }
                                    } else {
                                        tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                    }
                                }

                                if (ivAppIcon != null) {
                                    if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getAppIconUri())) {
                                        ivAppIcon.setBackgroundDrawable(null);
                                        if (!downloadBean.getAppIconUri().startsWith("http")) {
                                            ivAppIcon.load("http:" + downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        } else {
                                            ivAppIcon.load(downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        }
                                    }
                                }

                                if (tvAppName != null) {
                                    if (downloadBean != null && !DownloadUtils.isEmpty(downloadBean.getApplicationName())) {
                                        tvAppName.setText(downloadBean.getApplicationName());
                                    } else {
                                        tvAppName.setText("奖励即将到账");
                                    }
                                }

                                if (tvAppDesc != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getDesc())) {
                                            tvAppDesc.setText(downloadBean.getDesc());
                                        } else {
                                            tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                        }
                                    } else {
                                        tvAppDesc.setText("立即安装");
                                    }
                                }

                                if (foxDownloadBar != null) {
                                    foxDownloadBar.setVisibility(View.GONE);
                                }

                                if (tvAppDownloadBar != null) {
                                    tvAppDownloadBar.setVisibility(View.VISIBLE);
                                    tvAppDownloadBar.setText("立即安装");
                                }

                                break;
                            case 4:
                                // Installed: the title fallback and the button text ask the user
                                // to open the app. A tap on the button goes through
                                // openIfInstalled with a true flag.
                                DownloadDialogFragment.this.status = 4;
                                if (tvAppTitle != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getTitle())) {
                                            tvAppTitle.setText(downloadBean.getTitle());
                                        } else {
                                            tvAppTitle.setText("就差一步：打开即可领奖");

                                        }
                                    } else {
                                        tvAppTitle.setText("务必使用本下载包安装,快速领取奖励！");

                                    }
                                }

                                if (ivAppIcon != null) {
                                    if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getAppIconUri())) {
                                        ivAppIcon.setBackgroundDrawable(null);
                                        if (!downloadBean.getAppIconUri().startsWith("http")) {
                                            ivAppIcon.load("http:" + downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        } else {
                                            ivAppIcon.load(downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        }
                                    }
                                }

                                if (tvAppName != null) {
                                    if (downloadBean != null && !DownloadUtils.isEmpty(downloadBean.getApplicationName())) {
                                        tvAppName.setText(downloadBean.getApplicationName());
                                    } else {
                                        tvAppName.setText("奖励即将到账");
                                    }
                                }

                                if (tvAppDesc != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getDesc())) {
                                            tvAppDesc.setText(downloadBean.getDesc());
                                        } else {
                                            tvAppDesc.setText("点击下方按钮,前往领取奖励");
                                        }
                                    } else {
                                        tvAppDesc.setText("打开应用领奖");
                                    }
                                }

                                if (foxDownloadBar != null) {
                                    foxDownloadBar.setVisibility(View.GONE);
                                }

                                if (tvAppDownloadBar != null) {
                                    tvAppDownloadBar.setVisibility(View.VISIBLE);
                                    tvAppDownloadBar.setText("打开领取奖励");
                                }

                                break;
                            case 5:
                                // Failed: the button offers a retry, and the tap handler resets
                                // the bar first because the status is 5.
                                DownloadDialogFragment.this.status = 5;
                                if (tvAppTitle != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getTitle())) {
                                            tvAppTitle.setText(downloadBean.getTitle());
                                        } else {
                                            tvAppTitle.setText("安装并打开即可获得奖励");
                                        }
                                    } else {
                                        tvAppTitle.setText("务必使用本下载包安装,快速领取奖励!");
                                    }
                                }

                                if (ivAppIcon != null) {
                                    if (downloadBean != null && !StringUtils.isEmpty(downloadBean.getAppIconUri())) {
                                        ivAppIcon.setBackgroundDrawable(null);
                                        if (!downloadBean.getAppIconUri().startsWith("http")) {
                                            ivAppIcon.load("http:" + downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        } else {
                                            ivAppIcon.load(downloadBean.getAppIconUri(), R.drawable.fox_app_iocn_default);
                                        }
                                    }
                                }

                                if (tvAppName != null) {
                                    if (downloadBean != null && !DownloadUtils.isEmpty(downloadBean.getApplicationName())) {
                                        tvAppName.setText(downloadBean.getApplicationName());
                                    } else {
                                        tvAppName.setText("奖励即将到账");
                                    }
                                }

                                if (tvAppDesc != null) {
                                    if (downloadBean != null) {
                                        if (!DownloadUtils.isEmpty(downloadBean.getDesc())) {
                                            tvAppDesc.setText(downloadBean.getDesc());
                                        } else {
                                            tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                        }
                                    } else {
                                        tvAppDesc.setText("请务必使用下载的安装包安装应用");
                                    }
                                }

                                if (foxDownloadBar != null) {
                                    foxDownloadBar.setVisibility(View.GONE);
                                }

                                if (tvAppDownloadBar != null) {
                                    tvAppDownloadBar.setVisibility(View.VISIBLE);
                                    tvAppDownloadBar.setText("下载失败请点击重试");
                                }

                                break;
                            default:
                                break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
    }
    //endregion

    public void showInManager(final FragmentManager manager, final String tag) {
        // Adds the fragment with a tag and commits with state loss allowed instead of calling
        // show, so adding after the activity saved its state does not throw. Any other exception
        // is logged and ignored.
        try {
            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            ErrorLogger.log(e);
            e.printStackTrace();
        }
    }


    /**
     * Sends nothing without a bean. Each value is joined with an empty string, so a null slot or
     * order id goes out as the text "null". The scene field is always "3". operateType is 1 for
     * user actions (close, an open or install with a true flag) and 0 for the passive checks.
     */
    public final void reportEvent(String dsm, int type) {
        if (downloadBean == null) {
            return;
        }
        EventReporter.event(157)
                .put("slot_id", downloadBean.getSlotId() + "")
                .put("order_id", downloadBean.getTmId() + "")
                .put("promote_url", downloadBean.getUrl() + "")
                .put("dsm", dsm + "")
                .put("apk_down_scenes", "3")
                .put("operateType", type + "")
                .send(null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The tracing session is told before super so it records the visibility change first.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onPause() {
        // Pause is recorded together with the current visibility, before the fragment pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // Start is bracketed by tracing calls on both sides of super.onStart, which is also where
        // the dialog is shown.
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.bravavik.android.l.a");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.bravavik.android.l.a");
    }
}
