/*
 * Defines the SQLite schema for one table of frequency records, one row per event with a channel
 * id, placement id, the month, day and hour it happened, and a timestamp. Any change of schema
 * version, up or down, drops the table with every row and creates it again empty.
 */
package com.velrilio.sdk.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public class FrequencyDbHelper extends SQLiteOpenHelper {

    /**
     * Raising or lowering this number makes the open helper run onUpgrade or onDowngrade, and both
     * erase every stored row.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String DATABASE_NAME = "wm_frequency.db";


    public FrequencyDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The _id key is filled in by SQLite on insert, so callers never supply it.
        StringBuffer fre_table_sql = new StringBuffer();
        fre_table_sql.append("create table ");
        fre_table_sql.append("table_frequency (");
        fre_table_sql.append("_id integer primary key autoincrement,");
        fre_table_sql.append("channelId integer,");
        fre_table_sql.append("placementId text,");
        fre_table_sql.append("month integer,");
        fre_table_sql.append("day integer,");
        fre_table_sql.append("hour integer,");
        fre_table_sql.append("tameStamp integer)");
        NBSSQLiteInstrumentation.execSQL(db, fre_table_sql.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(FrequencyDbHelper.class.getName(),
                "onUpgrade database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        dropAndRecreateTable(db);
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(FrequencyDbHelper.class.getName(),
                "onDowngrade database from version " + oldVersion + " to "
                        + newVersion + ", which will destroy all old data");
        dropAndRecreateTable(db);
    }

    private void dropAndRecreateTable(SQLiteDatabase db) {
        NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS table_frequency");
        // Reusing onCreate keeps the table definition in one place for both first creation and
        // rebuilds.
        onCreate(db);
    }

}
