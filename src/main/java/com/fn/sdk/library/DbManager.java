/*
 * Shares one SQLiteDatabase among callers by reference counting. init must run before getInstance,
 * which otherwise throws. Each openDatabase raises the count and opens the writable database only
 * on the first call; each close lowers it and closes the database at zero, so every open needs
 * exactly one matching close.
 */
package com.fn.sdk.library;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

public class DbManager {
    public static SQLiteDatabase database;
    public AtomicInteger refCount = new AtomicInteger(0);
    public static DbManager instance;
    public DbOpenHelper openHelper;

    public DbManager(Context context) {
        openHelper = new DbOpenHelper(context);
    }

    public static void init(Context context) {
        if (instance == null) {
            instance = new DbManager(context);
        }
    }

    public static synchronized DbManager getInstance() {
        if (instance == null) {
            throw new IllegalStateException("DbManager is not init in application");
        }
        return instance;
    }

    public synchronized SQLiteDatabase openDatabase() {
        SQLiteDatabase sqLiteDatabase;

        // Only the transition from 0 to 1 opens; later callers reuse the static handle.
        if (refCount.incrementAndGet() == 1) {
            database = openHelper.getWritableDatabase();
        }
        sqLiteDatabase = database;

        return sqLiteDatabase;
    }

    public synchronized void close() {
        // Reaching 0 closes the shared handle; the next openDatabase reopens it.
        if (refCount.decrementAndGet() == 0) {
            database.close();
        }
    }
}
