/*
 * Opens the local SQLite database fn_report.db at version 1 and, on first open, creates one table
 * of report rows holding ids, a report state and create and report times.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class DbOpenHelper extends SQLiteOpenHelper {

    public DbOpenHelper(Context context) {
        super(context, "fn_report.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "create table 请求上报(id integer primary key autoincrement, order_id varchar," +
                " channel_id varchar, fn_appid varchar, fn_adsid varchar," +
                " th_appid varchar, th_adsid varchar," +
                " report_state varchar, create_time varchar, report_time varchar)";
        // db is declared as a SQLiteDatabase, so any non-null db takes the instrumented path.
        if (db instanceof SQLiteDatabase) {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, sql);
        } else {
            db.execSQL(sql);
        }
    }

    /**
     * Empty, so a higher version number would leave the existing table unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
