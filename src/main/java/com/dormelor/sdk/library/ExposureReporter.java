/*
 * Builds an exposure report for a view and writes a reason into ext when the view fails a check.
 * It records the view's width and height, then requires it to be visible, fully unclipped on
 * screen, and not overlapped by any later-drawn sibling at any ancestor level. It then requires
 * near full screen width and at least three quarters of the screen height. When every check
 * passes, ext is left unset.
 */
package com.dormelor.sdk.library;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.dormelor.sdk.event.http.databean.BaseReportData;

public class ExposureReporter {
    public static BaseReportData buildExposureReport(Activity activity, View drawView) {
        BaseReportData reportData = new BaseReportData();

        // With no view, only ext is set and logged; width and height stay unset.
        if (drawView == null) {
            reportData.setExt("\u5f00\u5c4fview\u672a\u6b63\u5e38\u4f20\u5165");
            Log.e(activity.getLocalClassName(), reportData.getExt());
        } else {

            reportData.setAdW(drawView.getWidth() + "");//曝光view宽度（px）
            reportData.setAdH(drawView.getHeight() + "");//曝光view高度（px）

            boolean covers = false;

            if (drawView.getVisibility() == View.VISIBLE) {

                View view = drawView;
                Rect rect = new Rect();

                boolean getGlobalVisibleRect = view.getGlobalVisibleRect(rect);//view是否可见
                int height = rect.bottom - rect.top;//view实际高度
                // Comparing the visible rect with the measured size catches partial clipping: a
                // 1000 px tall view showing only 900 px fails.
                boolean heightVisible = height >= view.getMeasuredHeight();//view高度是否可见

                int width = rect.right - rect.left;//view实际宽度
                boolean widthVisible = width >= view.getMeasuredWidth();//view宽度是否可见
                boolean totalViewVisible = getGlobalVisibleRect && heightVisible && widthVisible;//view整体是否可见

                if (totalViewVisible) {

                    View currentView = view;
                    // Walks from the view up toward the root and stops at the first parent that is
                    // not a ViewGroup.
                    do {
                        boolean coversFlag = false;
                        if (currentView.getParent() instanceof ViewGroup) {
                            ViewGroup currentParent = (ViewGroup) currentView.getParent();
                            // Any ancestor that is not VISIBLE counts as covering.
                            if (currentParent.getVisibility() != View.VISIBLE) {
                                covers = true;
                                break;
                            }

                            // 只检查层级在当前view之上的兄弟view
                            int start = currentParent.indexOfChild(currentView) + 1;
                            int end = currentParent.getChildCount();

                            for (int i = start; i < end; i++) {
                                View chlidView = currentParent.getChildAt(i);
                                Rect viewRect = new Rect();
                                // Always the original view's rect, even once currentView is an ancestor.
                                view.getGlobalVisibleRect(viewRect);
                                Rect siblingRect = new Rect();
                                chlidView.getGlobalVisibleRect(siblingRect);

                                // Any rectangle overlap counts, whatever the sibling actually
                                // draws.
                                if (Rect.intersects(viewRect, siblingRect)) {

                                    coversFlag = true;
                                    break;
                                }
                            }
                            // Climbing one level means each ancestor's later siblings are also
                            // checked against the original view's rect.
                            currentView = currentParent;
                        } else {
                            break;
                        }
                        if (coversFlag) {
                            covers = true;
                            break;
                        }
                    } while (true);
                } else {
                    covers = true;
                }
            } else {
                covers = true;
            }

            if (covers) {
                reportData.setExt("\u8bf7\u4fdd\u6301view\u53ef\u89c1\u65e0\u906e\u6321\uff0c\u5426\u5219\u4e0d\u8ba1\u7b97\u6b63\u5e38\u66dd\u5149");
                Log.e(activity.getLocalClassName(), reportData.getExt());
            } else {
                // The 10 px slack: on a 1080 px wide screen a 1070 px view passes (1080 is not <
                // 1080) but a 1069 px view fails.
                int minWidth = drawView.getWidth() + 10;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                if (minWidth < displayMetrics.widthPixels) {
                    reportData.setExt("\u5f00\u5c4fview\u5fc5\u987b\u8fbe\u5230\u5c4f\u5e55\u5bbd\u5ea6\uff0c\u5426\u5219\u4e0d\u8ba1\u7b97\u6b63\u5e38\u66dd\u5149");
                    Log.e(activity.getLocalClassName(), reportData.getExt());
                } else {
                    minWidth = drawView.getHeight();
                    DisplayMetrics displayMetrics2 = new DisplayMetrics();
                    activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics2);
                    // Height needs at least 75% of the screen; on a 2400 px tall display that is
                    // 1800 px.
                    if (minWidth < displayMetrics2.heightPixels * 0.75) {
                        reportData.setExt("\u5f00\u5c4fview\u5fc5\u987b\u8fbe\u5230\u5c4f\u5e55\u9ad8\u5ea6\u76840.75\uff0c\u5426\u5219\u4e0d\u8ba1\u7b97\u6b63\u5e38\u66dd\u5149");
                        Log.e(activity.getLocalClassName(), reportData.getExt());
                    }
                }
            }
        }
        return reportData;
    }
}
