/*
 * Stores one row per saved AdBean in a local SQLite table through DbManager and later uploads the
 * pending rows as JSON. saveAsync runs saveReport on a new thread. uploadPendingReports skips the
 * work within 10 seconds of the last accepted upload; otherwise, on a new thread, it reads state-1
 * rows and posts them with SdkInitApi.reportData. When the answer's state is "4", it records the
 * time and marks those rows as state 2. Each database method opens the database from DbManager at
 * its start and calls close at the end of its normal path, and times are stored as Unix seconds in
 * text.
 */
package com.fn.sdk.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.fn.sdk.httpapi.databean.BaseDataResponse;
import com.fn.sdk.strategy.databean.AdBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReportStore {

    /**
     * Milliseconds of the last upload the server accepted; it starts at 0, so the first call to
     * uploadPendingReports passes the throttle, and only a successful onLoaded moves it.
     */
    public static long lastReportTime = 0L;

    public static long updateLastReportTime(long time) {
        lastReportTime = time;
        return time;
    }

    public static void saveAsync(final AdBean bean) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                saveReport(bean);
            }
        }).start();
    }

    public static void uploadPendingReports( final Context context) {

        // 距上次成功上报不足10秒时不再上报
        if ((System.currentTimeMillis() - lastReportTime) <= 10 * 1000) {
            // With a last success at t ms, a call at t+9000 or exactly t+10000 returns here, while
            // one at t+10001 goes on.
            return;
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    // State 1 is the value saveReport writes, so this picks up saved rows that are
                    // not yet marked.
                    final List<ReportRecord> list = queryReports(1);

                    if (list != null && list.size() > 0) {

                        final  String       reports  =JSON.toJSONString(list) ;
                        //上传日志
                        SdkInitApi.reportData(context, reports, new HttpRequestCallback<BaseDataResponse>() {
                            @Override
                            public void onLoaded(String adsId, BaseDataResponse data, String extra) {
                                // Only a non-empty state equal to "4" counts as success; any other
                                // state, onFail or onTimeOut leaves the rows at state 1 and
                                // lastReportTime unchanged, so the next call retries them.
                                if(!TextUtils.isEmpty(data.getState())
                                        &&data.getState().equals("4")){
                                    updateLastReportTime(System.currentTimeMillis());
                                    // Marks exactly the rows that were sent, by id, so rows saved
                                    // after the query stay pending.
                                    markReported(list);
                                }

                            }

                            @Override
                            public void onBytes(String adsId, byte[] data, String extra) {

                            }

                            @Override
                            public void onFail(String adsId, int channel, String msg) {
                            }

                            @Override
                            public void onTimeOut(String adsId, int channel, String msg) {
                            }
                        });
                    }

                } catch (Exception ex) {
                    // Query and serialization errors are printed and dropped; nothing is retried
                    // until the next call.
                    ex.printStackTrace();
                }
            }
        }).start();

    }

    /**
     * 尝试保存上报数据
     */
    public static boolean saveReport(AdBean bean) {

        boolean result = false;

        // Rows are written only for a bean with a non-empty requestId, though requestId itself is
        // not stored.
        if (bean != null && !TextUtils.isEmpty(bean.requestId)) {

            try {

                ContentValues cv = new ContentValues();

                SQLiteDatabase db = DbManager.getInstance().openDatabase();

                db.beginTransaction();

                cv.put("order_id", bean.getOrderId());
                cv.put("channel_id", bean.getChannelNumber());
                cv.put("fn_appid", bean.getAppId());
                cv.put("fn_adsid", bean.getAdsId());

                cv.put("th_appid", bean.getThirdAppId());
                cv.put("th_adsid", bean.getThirdAdsId());

                // New rows start in state 1, the state that queryReports(1) selects.
                cv.put("report_state", "1");
                cv.put("create_time", formatTime(new Date()));

                long ret = db.insert("请求上报", null, cv);

                cv.clear();

                db.setTransactionSuccessful();
                db.endTransaction();
                DbManager.getInstance().close();

                // SQLiteDatabase.insert returns -1 on failure, so true means a row was added; any
                // exception also ends in false.
                if (ret != -1) {
                    result = true;
                }

            } catch (Exception ex) {

            }

        }

        return result;
    }

    public static List<ReportRecord> queryReports(int state) {

        List<ReportRecord> list = new ArrayList<ReportRecord>();

        SQLiteDatabase db     = DbManager.getInstance().openDatabase();
        // The state is put into a quoted text literal, e.g. 1 gives report_state='1'.
        String sql = "select *from 请求上报 where report_state='" + state + "'";


        Cursor          cursor = db.rawQuery(sql, null);

        if(cursor !=null ){
            while (cursor.moveToNext()) {

                ReportRecord record = new ReportRecord();

                int id =cursor.getColumnIndex("id") ;
                int order_id =cursor.getColumnIndex("order_id") ;

                int channel_id =cursor.getColumnIndex("channel_id") ;
                int fn_appid =cursor.getColumnIndex("fn_appid") ;
                int fn_adsid =cursor.getColumnIndex("fn_adsid") ;
                int th_appid =cursor.getColumnIndex("th_appid") ;
                int th_adsid =cursor.getColumnIndex("th_adsid") ;
                int report_state =cursor.getColumnIndex("report_state") ;
                int report_time =cursor.getColumnIndex("report_time") ;
                int create_time =cursor.getColumnIndex("create_time") ;

                // The row id is what markReported later uses to update this record.
                record.setId(cursor.getInt(id));
                record.setOrderId(cursor.getString(order_id));

                record.setChannelId(cursor.getString(channel_id));
                record.setFnAppId(cursor.getString(fn_appid));
                record.setFnAdsId(cursor.getString(fn_adsid));

                record.setThirdAppId(cursor.getString(th_appid));
                record.setThirdAdsId(cursor.getString(th_adsid));
                record.setReportState(cursor.getString(report_state));
                // report_time is set to the current time, not read from the row's report_time
                // column.
                record.setReportTime(formatTime(new Date()));
                record.setCreateTime(cursor.getString(create_time));

                // Rows with an empty create_time are left out, so they are never uploaded or
                // marked and stay at state 1.
                if (!TextUtils.isEmpty(record.getCreateTime())) {
                    list.add(record);
                }
            }
            cursor.close();
        }
        DbManager.getInstance().close();

        return list;
    }

    //标记为已上报
    public static void markReported(List<ReportRecord> list) {
        SQLiteDatabase db = DbManager.getInstance().openDatabase();

        db.beginTransaction();

        try {
            for (int i = 0; i < list.size(); i++) {


                // For id 7 this runs update 请求上报 set report_state='2', report_time='<seconds>'
                // where id='7'; all updates share one transaction.
                String sql = "update 请求上报" +
                        " set report_state='" + 2 +
                        "', report_time='" + formatTime(new Date())+
                        "' where id='" + list.get(i).getId() + "'";

                db.execSQL(sql);
            }

        } catch (Exception ex) {
            Log.e("report", "更新失败:" + ex.getMessage());
        } finally {
            // The finally block marks the transaction successful even after an exception, so
            // updates made before the failure are committed.
            db.setTransactionSuccessful();
            db.endTransaction();
            DbManager.getInstance().close();
        }
    }

    public static String formatTime(Date time) {

        String timeString = "";

        try {

            if (time != null) {

                // Produces Unix seconds as text, e.g. 12345 ms gives "12"; a null date gives an
                // empty string.
                long currTime = time.getTime() / 1000;

                timeString = String.valueOf(currTime);

            }

        } catch (Exception ex) {

        }

        return timeString;
    }
}
