/*
 * Downloads a URL into a fixed folder on external storage through one shared OkHttp client and
 * reports the result to a DonwloadResponseListener. getInstance creates the single instance on its
 * first call, and the constructor gives the client a 10 MB response cache in the app cache
 * directory. download passes the request to downloadFile, which enqueues it; the callback then
 * streams the body to basePath plus fileName.
 */
package com.lannerio.clouddisk.utils.sharetoapp;

import android.content.Context;
import android.os.Environment;

import com.networkbench.agent.impl.instrumentation.NBSOkHttp3Instrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetUtil {

    private OkHttpClient client;
    //文件保存路径
    public static final String basePath = Environment.getExternalStorageDirectory() + "/download/";
    /**
     * Shared instance, created by the first getInstance call and kept together with that call's
     * context.
     */
    private static NetUtil util;
    private Context context;

    private NetUtil(Context context) {
        this.context = context;
        // 10 * 1024 * 1024 = 10,485,760 bytes, the most OkHttp keeps in the cache directory.
        int HTTP_CACHE_SIZE = 10 * 1024 * 1024;//10mb
        Cache cache = new Cache(new File(context.getCacheDir(), "HttpResponseCache"), HTTP_CACHE_SIZE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder().cache(cache);
        // builder is always an OkHttpClient.Builder here, so the client always comes from
        // NBSOkHttp3Instrumentation.builderInit.
        this.client = !(builder instanceof OkHttpClient.Builder)?builder.build(): NBSOkHttp3Instrumentation.builderInit(builder);
    }
    /**
     * Later calls return the same instance and ignore their context argument.
     */
    public static NetUtil getInstance(Context context) {
        if (util == null) {
            util = new NetUtil(context);
        }
        return util;
    }
    public interface DonwloadResponseListener {
        void onSuccess(File filePath);
        void onfailure();
    }
    /**
     * 下载文件
     *
     * @param url
     * @param callback
     */
    private void downloadFile(String url, Callback callback) {
        Request request = new Request.Builder()
                .url(url)
                .build();
        // enqueue runs the call on OkHttp's background threads, so the callback and the listener
        // do not run on the caller's thread.
        client.newCall(request).enqueue(callback);
    }

    /**
     * 下载文件到/download/目录下
     *
     * @param url      下载地址
     * @param fileName 下载保存的文件名（包括拓展名）
     * @param listener view层实现的接口
     */
    public void download(String url, final String fileName, final DonwloadResponseListener listener) {

        // Exactly one listener method is called per request.
        downloadFile(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                listener.onfailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only status 200 counts as success; a 404 or even a 204 goes to onfailure before
                // anything is written.
                if (response.code() != 200) {
                    listener.onfailure();
                    return;
                }
                File file = new File(basePath);
                if (!file.exists()) {
                    file.mkdir();
                }
                InputStream inputStream = response.body().byteStream();
                //拼接文件路径和文件名
                String filePath = basePath + fileName;
                byte[] buf = new byte[2048];
                int len;
                // An existing file with the same name is overwritten, because FileOutputStream
                // opens it without append.
                file = new File(filePath);
                FileOutputStream fileOutputStream;
                try {
                    fileOutputStream = new FileOutputStream(file);
                    // Copies the body in chunks of up to 2048 bytes until read returns -1 at end
                    // of stream.
                    while ((len = inputStream.read(buf)) != -1) {
                        fileOutputStream.write(buf, 0, len);
                    }
                } catch (IOException e) {
                    listener.onfailure();
                    return;
                }
                listener.onSuccess(file);
                fileOutputStream.flush();
                fileOutputStream.close();
                inputStream.close();
            }
        });
    }

}
