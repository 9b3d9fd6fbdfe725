/*
 * Handles the package-check configuration response. When the server switch is on and a list comes
 * back, it starts a PackageCheckTask on a new thread. When the switch is off, it clears the cached
 * package list in shared preferences.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dormelor.sdk.event.http.databean.CheckReportData;
import com.dormelor.sdk.event.http.databean.CheckReportNet;

import java.util.List;

public class CheckReportCallback implements ResultCallback {
    public final Context context;

    public CheckReportCallback(Context context) {
        this.context = context;
    }

    @Override
    public void onSuccess(String requestId, Object rsp, String sign) {
        CheckReportNet net = (CheckReportNet) rsp;
        // Only the exact string "1" counts as open; a null response or any other value takes the
        // clearing branch.
        if (net != null && !TextUtils.isEmpty(net.getIsOpen()) && "1".equals(net.getIsOpen())) {
            List<CheckReportData> list = net.getList();
            // An open switch with an empty or null list does nothing, so the stored cache stays
            // unchanged.
            if (list != null && list.size() > 0) {
                final PackageCheckTask checkTask = new PackageCheckTask(context, list);
                Thread td = new Thread(checkTask);
                td.start();
            }
        } else {
            //设置本地的最终的控制缓存失效
            AppDataStore dataStore = AppDataStore.getInstance();
            // Locking on the AppDataStore singleton serialises this write with any other code that
            // locks the same object; commit writes synchronously before the lock is released.
            synchronized (dataStore) {
                SharedPreferences.Editor editor = context.getSharedPreferences("package_data", 0).edit();
                editor.putString("package_list", "");
                editor.commit();
            }
        }
    }

    @Override
    public void onFailure(String requestId, int resCode, String data) {
        data.toString();
    }

    @Override
    public void onError(String url, int error, String exception) {

    }
}
