/*
 * Runs off the main thread: it tests each requested package name against PackageManager and then
 * overwrites the stored comma-separated list of the ones that are installed.
 */
package com.dormelor.sdk.library;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.dormelor.sdk.event.http.databean.CheckReportData;

import java.util.List;

/**
 * Finds which of the asked packages are installed and stores them, comma-separated, as the
 * package list that ad requests send (AppDataStore.getPackageList).
 */
public class PackageCheckTask implements Runnable {
    private final Context context;
    private final List<CheckReportData> list;

    public PackageCheckTask(Context context, List<CheckReportData> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public void run() {
        PackageManager pm = context.getPackageManager();
        StringBuilder installed = new StringBuilder();
        for (CheckReportData data : list) {
            String name = data.getPackage_name();
            // Entries with a null or empty name are skipped and never reach PackageManager.
            if (TextUtils.isEmpty(name)) continue;
            try {
                // Throws NameNotFoundException when the package is not installed, and that name is
                // then left out.
                pm.getPackageInfo(name, 0);
                // A comma is added only between names, so installed packages a and b (with c
                // missing) give "a,b".
                if (installed.length() > 0) installed.append(',');
                installed.append(name);
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        // Locks the AppDataStore instance, which serializes this write with any other code that
        // synchronizes on that same object.
        synchronized (AppDataStore.getInstance()) {
            SharedPreferences.Editor editor = context.getSharedPreferences("package_data", Context.MODE_PRIVATE).edit();
            // The old value is always overwritten; an empty input list, or no installed matches,
            // stores an empty string.
            editor.putString("package_list", installed.toString());
            // commit writes synchronously, which is acceptable here because this task runs as a
            // background Runnable.
            editor.commit();
        }
    }
}
