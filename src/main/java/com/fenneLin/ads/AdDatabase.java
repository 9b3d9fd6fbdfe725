/*
 * Keeps a single app-private SQLite store for ad records, task records and key/value config, and
 * brings its schema to version 5 when the store is first opened. Every read and write goes through
 * the instrumentation helper, and every public database method is synchronized on the single
 * instance, so writes from different threads do not interleave. Queries come back wrapped in
 * AdCursor, whose getters turn SQL NULL into a default the caller chooses.
 */
package com.fenneLin.ads;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.util.ArrayList;
import java.util.List;

public class AdDatabase {
    private static AdDatabase instance;

    private final SQLiteDatabase database;

    private AdDatabase(Context context) {
        database = context.openOrCreateDatabase("ymads.db", Context.MODE_PRIVATE, null);
        upgradeDatabase();
    }

    /**
     * Only the first call's context is used to open the file; later calls return the same instance
     * and ignore their argument.
     */
    public static synchronized AdDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new AdDatabase(context);
        }

        return instance;
    }

    private void upgradeDatabase() {
        int version = database.getVersion();
        // A stored version of 5 or more means the schema is already current, so the upgrade and
        // VACUUM are skipped.
        if (version >= 5) {
            return;
        }
        database.beginTransaction();
        // Each case applies the remaining schema steps up to version 5
        switch (version) {
            case 0: {
                createAdRecordTable();
                createTaskRecordTable();
                addTaskRecordColumns();
                clearTaskRecords();
                createBkConfigTable();
                break;
            }
            case 1: {
                createTaskRecordTable();
                addTaskRecordColumns();
                clearTaskRecords();
                createBkConfigTable();
                break;
            }
            case 2: {
                addTaskRecordColumns();
                clearTaskRecords();
                createBkConfigTable();
                break;
            }
            case 3:
                clearTaskRecords();
                createBkConfigTable();
                break;
            case 4: {
                createBkConfigTable();
                break;
            }
        }
        database.setTransactionSuccessful();
        // The version is set inside the transaction, so it is committed together with the schema
        // changes.
        database.setVersion(5);
        database.endTransaction();
        // VACUUM runs after endTransaction because SQLite does not allow VACUUM inside an open
        // transaction.
        NBSSQLiteInstrumentation.execSQL(database,"VACUUM");
    }

    private void createAdRecordTable() {
        String sql = "CREATE TABLE IF NOT EXISTS AdRecord(id INTEGER PRIMARY KEY,url TEXT NOT NULL,"
                + "package TEXT,class TEXT,taction TEXT,name TEXT,return_id TEXT,state INTEGER DEFAULT 0,"
                + "cpd_urls TEXT,cpa_urls TEXT,cppd_urls TEXT,click_id TEXT,timestamp INTEGER)";
        NBSSQLiteInstrumentation.execSQL(database,sql);
    }

    private void createTaskRecordTable() {
        String sql = "CREATE TABLE IF NOT EXISTS TaskRecord(id INTEGER PRIMARY KEY,taskId INTEGER,adClickDeep INTEGER,adDuration INTEGER,"
                + "channelCode TEXT,coinRewardCount INTEGER,complete INTEGER,taskCount INTEGER,description TEXT,linkUrl TEXT,name TEXT,"
                + "skipType INTEGER)";
        NBSSQLiteInstrumentation.execSQL(database,sql);
    }

    private void addTaskRecordColumns() {
        String totalTaskColumnSql = "ALTER TABLE TaskRecord ADD COLUMN totalTaskCount INTEGER";
        NBSSQLiteInstrumentation.execSQL(database,totalTaskColumnSql);

        String bigPackColumnSql = "ALTER TABLE TaskRecord ADD COLUMN bigPack INTEGER";
        NBSSQLiteInstrumentation.execSQL(database,bigPackColumnSql);
    }

    private void clearTaskRecords() {
        // Deletes every TaskRecord row but keeps the table and its columns.
        String sql = "DELETE FROM TaskRecord";
        NBSSQLiteInstrumentation.execSQL(database,sql);
    }

    private void createBkConfigTable() {
        String sql = "CREATE TABLE IF NOT EXISTS BkConfig(id INTEGER PRIMARY KEY AUTOINCREMENT ,bk_key TEXT,bk_value TEXT," +
                "bk_timestamp INTEGER)";
        NBSSQLiteInstrumentation.execSQL(database,sql);

        // The unique index on bk_key makes replace() on BkConfig overwrite the existing row that
        // has the same key instead of adding a second one. This statement has no IF NOT EXISTS, so
        // it relies on the version check to run only once.
        sql = "CREATE UNIQUE INDEX key_index ON BkConfig(bk_key)";
        NBSSQLiteInstrumentation.execSQL(database,sql);
    }

    public synchronized int delete(String table, String whereClause, String[] whereArgs) {
        return NBSSQLiteInstrumentation.delete(database, table, whereClause, whereArgs);
    }

    public synchronized long insert(String table, ContentValues cv) {
        return NBSSQLiteInstrumentation.insert(database, table, null, cv);
    }

    /**
     * The caller owns the returned AdCursor and must close it. Reads through that cursor are not
     * synchronized.
     */
    public synchronized AdCursor rawQuery(String sql, String[] selectionArgs) {
        return new AdCursor(NBSSQLiteInstrumentation.rawQuery(database, sql, selectionArgs));
    }

    /**
     * Returns the row ids in the same order as contents. Returns null for a null or empty list,
     * and also when any replace throws.
     */
    public synchronized List<Long> replaceAll(String table, List<ContentValues> contents) {
        if (contents != null && contents.size() > 0) {
            List<Long> replaceIds = new ArrayList<>();

            database.beginTransaction();
            try {
                for (ContentValues cv : contents) {
                    long id = NBSSQLiteInstrumentation.replace(database, table, null, cv);
                    replaceIds.add(id);
                }
                database.setTransactionSuccessful();
            } catch (Throwable e) {
                // setTransactionSuccessful was never reached, so ending here rolls back every row
                // replaced in this call.
                database.endTransaction();

                return null;
            }
            database.endTransaction();

            return replaceIds;
        }

        return null;
    }

    public synchronized void execSQL(String sql) {
        NBSSQLiteInstrumentation.execSQL(database, sql);
    }

    public synchronized long replace(String table, ContentValues cv) {
        return NBSSQLiteInstrumentation.replace(database, table, null, cv);
    }

    public static final class AdCursor {
        private Cursor cursor;

        public AdCursor(Cursor cursor) {
            this.cursor = cursor;
        }

        /**
         * The isNull check keeps a SQL NULL from reading as 0. For example, a NULL taskCount with
         * a default of -1 returns -1.
         */
        public int getIntOrDefault(int columnIndex, int defaultValue) {
            if (cursor.isNull(columnIndex)) {
                return defaultValue;
            } else {
                return cursor.getInt(columnIndex);
            }
        }

        /**
         * Returns -1 when the column is not in the result, which the getters below do not check.
         */
        public int getColumnIndex(String columnName) {
            return cursor.getColumnIndex(columnName);
        }

        /**
         * Unlike getLongOrDefault, this gives no default for a NULL value.
         */
        public long getLong(int columnIndex) {
            return cursor.getLong(columnIndex);
        }

        public long getLongOrDefault(int columnIndex, long defaultValue) {
            if (cursor.isNull(columnIndex)) {
                return defaultValue;
            } else {
                return cursor.getLong(columnIndex);
            }
        }

        public String getStringOrDefault(int columnIndex, String defaultValue) {
            if (cursor.isNull(columnIndex)) {
                return defaultValue;
            } else {
                return cursor.getString(columnIndex);
            }
        }

        public void close() {
            cursor.close();
        }

        public int getCount() {
            return cursor.getCount();
        }

        public boolean moveToFirst() {
            return cursor.moveToFirst();
        }
    }
}
