/*
 * Hosts video content in its own activity. onCreate sets the layout, builds a YdVideoContent from
 * intent extras and requests content, and the content listener swaps the delivered fragment into
 * the container view. onDestroy releases the content object, and the other overrides wrap
 * lifecycle calls with NBS timing hooks.
 */
package com.yd.ydsdk.extra;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yd.base.interfaces.VideoContentListener;
import com.yd.config.exception.YdError;
import com.yd.ydsdk.R;
import com.yd.ydsdk.YdVideoContent;

public class VideoConetentActivity extends FragmentActivity {

    /**
     * Set to null in onDestroy, so destroy runs at most once.
     */
    private YdVideoContent videoContent;
    public NBSTraceUnit _nbs_trace;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after loadVideoContent, so the measured
        // span covers layout inflation and the content request.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.yd_sdk_activity_video_content);
        loadVideoContent();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void loadVideoContent() {
        Intent intent = getIntent();
        String channelId = intent.getStringExtra("channelId");
        String userId = intent.getStringExtra("channelId");
        String mediaId = intent.getStringExtra("mediaId");
        // A missing or empty mediaId extra becomes an empty string, and a missing contentType
        // extra becomes 0.
        if (TextUtils.isEmpty(mediaId)) {
            mediaId = "";
        }
        int contentType = intent.getIntExtra("contentType", 0);

        videoContent = new YdVideoContent.Builder(this).setChannelId(channelId).setVuid(userId).setMediaId(mediaId).setContentType(contentType).setListener(new VideoContentListener() {
            // Failures and status events are ignored, so on failure the activity keeps showing its
            // bare layout.
            @Override
            public void onAdFailed(YdError error) {

            }

            @Override
            public void onFragmentLoad(Fragment fragment) {
                // commitAllowingStateLoss lets the replace go through even after the activity
                // state was saved, where commit would throw.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commitAllowingStateLoss();
            }

            @Override
            public void onVideoStatus(int status, VideoContentListener.ContentItem item) {

            }

            @Override
            public void onPageStatus(int status, VideoContentListener.ContentItem item) {

            }
        }).build();
        videoContent.requestRewardVideo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoContent != null) {
            videoContent.destroy();
            videoContent = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each NBS begin/end pair brackets the super call, so the hook times the framework's own
     * lifecycle work.
     */
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }
}
