package com.jd.ad.sdk.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** Stand-in for the JD ad SDK's database base: an open helper that keeps the database it last opened. */
public abstract class SqlHelper extends SQLiteOpenHelper {
    protected SQLiteDatabase database;

    public SqlHelper(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        database = super.getWritableDatabase();
        return database;
    }

    @Override
    public SQLiteDatabase getReadableDatabase() {
        database = super.getReadableDatabase();
        return database;
    }

    public boolean isDatabaseReady() {
        return database != null && database.isOpen();
    }
}
