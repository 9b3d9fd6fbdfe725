/*
 * Shows a document from a URL with the TBS reader. display builds a file name from the URL and
 * opens the copy in the app cache directory if one exists. Otherwise it downloads the file there,
 * showing a loading overlay until onSuccess or onFailure arrives. The downloader posts its
 * callbacks through a main-looper handler, so onSuccess opens the file and hides the overlay on
 * the UI thread. stop passes onStop on to the reader.
 */
package com.lannerio.clouddisk.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lannerio.clouddisk.R;
import com.lannerio.framework.core.utils.LogUtils;
import com.tencent.smtt.sdk.TbsReaderView;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.remote.DownloadFileUrlConnectionImpl;

import java.io.File;
import java.io.IOException;

public class OfficeReaderView extends FrameLayout implements TbsReaderView.ReaderCallback, DownloadFile.Listener {
    private Context context;
    private TbsReaderView mTbsReaderView;
    private DownloadFile downloadFile;
    protected DownloadFile.Listener listener;
    View mProgressView;

    public OfficeReaderView(Context context) {
        this(context, null);
    }

    public OfficeReaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OfficeReaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTbsReaderView = getTbsReaderView(context);
        // The reader is added first, so the overlay added later by initProgressLayout draws above
        // it in the FrameLayout.
        addView(mTbsReaderView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        this.context = context;
        // Must run after context is assigned, because initProgressLayout inflates the overlay with
        // the context field.
        initProgressLayout();
    }

    protected void initProgressLayout(){
        if (mProgressView == null) {
            mProgressView = LayoutInflater.from(context).inflate(R.layout.loading_layout, this, false);
            // Passing null still makes the view clickable, so taps during loading are consumed by
            // the overlay and do not reach the reader below.
            mProgressView.setOnClickListener(null);
            addView(mProgressView);
            hiddenProgress();
        }
    }

    protected void showProgress(){
        mProgressView.setVisibility(VISIBLE);
    }

    protected void hiddenProgress(){
        mProgressView.setVisibility(GONE);
    }

    @Override
    public void onCallBackAction(Integer integer, Object o, Object o1) {}

    public void display(String url){
        // The name is the text after the last '?'. For example, a URL ending in "?report.docx"
        // maps to report.docx in the cache directory.
        File localFile = new File(context.getCacheDir(), extractFileNameFromURL(url));
        // Rejects names that resolve outside the cache directory, such as ones containing "..".
        // onFailure then only logs and hides the overlay.
        if (!isInCacheDir(localFile)) {
            onFailure(new IOException("Invalid file name: " + extractFileNameFromURL(url)));
            return;
        }
        // An existing file is taken as an earlier download and opened without fetching it again.
        if (localFile.exists()) {
                show(localFile.getAbsolutePath());
        }else{
            showProgress();
            downloadFile = new DownloadFileUrlConnectionImpl(context, new Handler(Looper.getMainLooper()), this);
            this.downloadFile.download(url, localFile.getAbsolutePath());
        }
    }

    private boolean isInCacheDir(File file) {
        try {
            // The trailing separator means only paths inside the directory match, not a sibling
            // that shares its prefix. Canonical paths resolve ".." before the test.
            String base = context.getCacheDir().getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public static String extractFileNameFromURL(String url) {
        // lastIndexOf gives -1 when there is no '?', so substring(0) returns the whole URL.
        return url.substring(url.lastIndexOf('?') + 1);
    }

    private TbsReaderView getTbsReaderView(Context context) {
        return new TbsReaderView(context,this);
    }

    /**
     * 展示文件
     * @param path 文件路径
     */
    private void show(String path){
        if(!TextUtils.isEmpty(path)){
            try{
            Bundle bundle = new Bundle();
            bundle.putString("filePath",path);
            bundle.putString("tempPath", Environment.getExternalStorageDirectory()+ "/TbsReaderTemp");
            // The reader is normally set in the constructor; this only recreates it if it is null.
            if (mTbsReaderView == null){
                mTbsReaderView = getTbsReaderView(context);
            }
            // preOpen checks the extension, for example "docx". The file opens only if preOpen
            // returns true; otherwise nothing is shown and nothing is logged.
            if (mTbsReaderView.preOpen(getFileType(path), false)){
                mTbsReaderView.openFile(bundle);
            }
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
        else{
            LogUtils.debug("文件路径无效！");
        }

    }

    public void stop(){
        if (null != mTbsReaderView) {
            mTbsReaderView.onStop();
        }
    }

    /**
     * Returns the text after the last '.', or an empty string for an empty path or one with no
     * dot.
     */
    private String getFileType(String paramString) {
        String str = "";
        if (TextUtils.isEmpty(paramString)) {
            return str;
        }
        int i = paramString.lastIndexOf('.');
        if (i <= -1) {
            return str;
        }
        str = paramString.substring(i + 1);
        return str;
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        LogUtils.debug("下载成功=====url:"+ url +"    destinationPath:"+ destinationPath +"   local:"+extractFileNameFromURL(url));
        // destinationPath is the cache path that display passed to download.
        show(destinationPath);
        hiddenProgress();
    }

    @Override
    public void onFailure(Exception e) {
        LogUtils.debug("下载失败");
        hiddenProgress();
    }

    @Override
    public void onProgressUpdate(int progress, int total) {
        LogUtils.debug("下载中："+progress +"/"+total);
    }
}
