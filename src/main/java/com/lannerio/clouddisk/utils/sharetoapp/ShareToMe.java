/*
 * Checks the intent's action and mime type, turns each shared stream Uri into a local path through
 * PhotoUtil, and wraps the paths in share data objects. On the callback, callType comes first with
 * the mime type, followed by exactly one call to onSuccess or onError. A null argument returns
 * without any callback.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lannerio.clouddisk.utils.PhotoUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads an ACTION_SEND / ACTION_SEND_MULTIPLE intent from another app into share data.
 */
public class ShareToMe {

    public interface ShareCallBack {
        void callType(String type);

        void onSuccess(BaseShareData baseShareData);

        void onError(String errorType);
    }

    public static void handleShareToMe(Activity activity, Intent intent, ShareCallBack callBack) {
        if (activity == null || intent == null || callBack == null) {
            return;
        }
        String action = intent.getAction();
        String type = intent.getType();
        // Only send actions that carry a type go on. Anything else reports "unsupported" without
        // calling callType.
        if (type == null || !(Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action))) {
            callBack.onError("unsupported");
            return;
        }
        callBack.callType(type);
        boolean video = type.startsWith("video/");
        if (!video && !type.startsWith("image/")) {
            callBack.onError(type);
            return;
        }
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            // Resolving may copy the content into the cache folder on the calling thread, which
            // can take time for a large video.
            String path = uri == null ? null : PhotoUtil.INSTANCE.getChooseFileResultPath(activity, uri);
            if (TextUtils.isEmpty(path)) {
                callBack.onError(type);
                return;
            }
            callBack.onSuccess(video ? new ShareVideoData(path) : new ShareImageData(path));
        } else {
            // ACTION_SEND_MULTIPLE carries a list of Uris. A missing or empty list is an error.
            ArrayList<Uri> uris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (uris == null || uris.isEmpty()) {
                callBack.onError(type);
                return;
            }
            List<ShareImageData> images = new ArrayList<>();
            List<ShareVideoData> videos = new ArrayList<>();
            for (Uri uri : uris) {
                String path = PhotoUtil.INSTANCE.getChooseFileResultPath(activity, uri);
                // Items that cannot be resolved are skipped rather than failing the share. If none
                // resolve, onSuccess still receives an empty list.
                if (TextUtils.isEmpty(path)) continue;
                if (video) videos.add(new ShareVideoData(path));
                else images.add(new ShareImageData(path));
            }
            callBack.onSuccess(video ? new ShareMultipleVideosData(videos) : new ShareMultipleImagesData(images));
        }
    }
}
