package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for XXPermissions (com.hjq.permissions, not served): asks for runtime permissions
 * through a headless fragment and reports granted/denied ones; WRITE_SETTINGS is read from the
 * system setting and opened there.
 */
public final class XXPermissions {
    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.requireActivity());
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public XXPermissions permission(String[]... groups) {
        for (String[] group : groups) {
            permissions.addAll(Arrays.asList(group));
        }
        return this;
    }

    public XXPermissions permission(List<String> names) {
        permissions.addAll(names);
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> denied = denied(context, permissions);
        FragmentActivity activity = activityOf(context);
        if (denied.isEmpty()) {
            callback.onGranted(new ArrayList<>(permissions), true);
        } else if (denied.contains(Permission.WRITE_SETTINGS) || activity == null) {
            callback.onDenied(denied, false);
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = denied;
            fragment.all = new ArrayList<>(permissions);
            fragment.callback = callback;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, "XXPermissions").commitAllowingStateLoss();
        }
    }

    public static boolean isGranted(Context context, String... names) {
        return denied(context, Arrays.asList(names)).isEmpty();
    }

    public static boolean isGranted(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        return denied(context, all).isEmpty();
    }

    public static boolean isGranted(Context context, List<String> names) {
        return denied(context, names).isEmpty();
    }

    /** Opens the app's page in the system settings, where the permissions can be granted. */
    public static void startPermissionActivity(Context context, List<String> names) {
        String action = names.contains(Permission.WRITE_SETTINGS) && Build.VERSION.SDK_INT >= 23
                ? Settings.ACTION_MANAGE_WRITE_SETTINGS : Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
        Intent intent = new Intent(action, Uri.parse("package:" + context.getPackageName()));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startPermissionActivity(Context context, String... names) {
        startPermissionActivity(context, Arrays.asList(names));
    }

    public static void startPermissionActivity(Context context, String[]... groups) {
        List<String> all = new ArrayList<>();
        for (String[] group : groups) {
            all.addAll(Arrays.asList(group));
        }
        startPermissionActivity(context, all);
    }

    private static List<String> denied(Context context, List<String> names) {
        List<String> denied = new ArrayList<>();
        for (String name : names) {
            boolean granted = Permission.WRITE_SETTINGS.equals(name)
                    ? Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(context)
                    : ContextCompat.checkSelfPermission(context, name) == PackageManager.PERMISSION_GRANTED;
            if (!granted && !denied.contains(name)) {
                denied.add(name);
            }
        }
        return denied;
    }

    private static FragmentActivity activityOf(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof FragmentActivity) {
                return (FragmentActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** Headless fragment that makes the system request and hands the answer on. */
    public static class RequestFragment extends Fragment {
        List<String> permissions;
        List<String> all;
        OnPermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (callback == null) {
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            requestPermissions(permissions.toArray(new String[0]), 1024);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            for (int i = 0; i < names.length; i++) {
                (results[i] == PackageManager.PERMISSION_GRANTED ? granted : denied).add(names[i]);
            }
            boolean never = false;
            for (String name : denied) {
                never |= !shouldShowRequestPermissionRationale(name);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (denied.isEmpty()) {
                callback.onGranted(all, true);
            } else {
                if (!granted.isEmpty()) {
                    callback.onGranted(granted, false);
                }
                callback.onDenied(denied, never);
            }
        }
    }
}
