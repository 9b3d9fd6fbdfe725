/*
 * Persists SDK events in one SQLite table with an autoincrement id and a single text column that
 * holds each event's content encrypted through EventCodec. Writes go through toContentValues,
 * which encrypts the content. loadEvents reverses this, except that values shaped like a JSON
 * object are returned as stored. Every operation first opens the database and returns early when
 * isDatabaseReady reports it unusable. The load, save and delete methods share the instance lock,
 * so within one instance they never interleave.
 */
package com.jd.ad.sdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.jd.ad.sdk.constant.SdkConstants;
import com.jd.ad.sdk.sql.SqlHelper;
import com.jd.ad.sdk.text.StringUtils;
import com.jd.ad.sdk.util.EventCodec;
import com.jd.ad.sdk.util.Logger;
import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 事件相关数据库
 */

public class EventDatabase extends SqlHelper {
    public static final String TABLE_NAME = "events";
    public static final String ID_COLUMN = "_id";
    public static final String EVENT_COLUMN = "event";

    public static EventDatabase instance;

    /**
     * Creates one shared instance on the first call; later calls return that instance and ignore
     * their name and version arguments.
     */
    public static synchronized EventDatabase getInstance(Context context, String name, int version){
        if (instance == null){
            instance = new EventDatabase(context, name, version);
        }
        return instance;
    }

    public EventDatabase(Context context, String name, int version){
        super(context, name, version);
    }

    //=========基础方法==========================================================================================

    /**
     * 创建表
     */
    public void createTable() {
        try {
            getWritableDatabase();
            if (!isDatabaseReady()) return;
            // Same statement as onCreate; IF NOT EXISTS lets this run against an existing table
            // without error.
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s)",
                    TABLE_NAME, EVENT_COLUMN);
            NBSSQLiteInstrumentation.execSQL(database, sql);
        } catch (Exception e) {
            ErrorReporter.report(ErrorReporter.DATABASE_MODULE, ErrorReporter.ERROR_TYPE, 20013, e.getMessage());
        }
    }

    /**
     * 加载事件
     */
    public synchronized List<Event> loadEvents() {
        Cursor cursor = null;
        List<Event> events = new ArrayList<>();
        try {
            getReadableDatabase();
            // Returns an empty list, never null, when the database can't be opened; a failure
            // further down is logged, and the events read before it are still returned.
            if (!isDatabaseReady()) return events;
            cursor = NBSSQLiteInstrumentation.query(database, TABLE_NAME, null, null, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    long id = cursor.getInt(cursor.getColumnIndex(ID_COLUMN));
                    String value = cursor.getString(cursor.getColumnIndex(EVENT_COLUMN));
                    // A stored value that starts with "{" and ends with "}" is taken as plain text
                    // and used as is; any other non-empty value is encoded with the SDK charset
                    // and decrypted. Empty or null values pass through unchanged.
                    if (!TextUtils.isEmpty(value) && !(value.startsWith("{") && value.endsWith("}"))) {
                        byte[] encryptEventBytes = value.getBytes(Charset.forName(SdkConstants.CHARSET));
                        byte[] decryptEventBytes = EventCodec.decrypt(encryptEventBytes);
                        value = new String(decryptEventBytes);
                    }
                    Event event = new Event((int) id, value);
                    event.setStatus(1);
                    events.add(event);
                    cursor.moveToNext();
                }
                cursor.close();
            }
        } catch (Throwable e) {
            Logger.error("[event] Exception while loading events: ", e.getMessage());
        } finally {
            // Closes the cursor when an exception skipped the close inside the loop branch, and
            // also when the table was empty and that branch never ran.
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        Logger.debug(StringUtils.builder("[event] loading events: ").append(events.size()).toString());
        return events;
    }

    /**
     * 保存事件
     */
    public synchronized void saveEvent(Event event) {
        try {
            if (event == null) return;
            getWritableDatabase();
            if (!isDatabaseReady()) return;
            ContentValues values = toContentValues(event);
            // An event with a positive id already has a row and is updated in place by that id;
            // any other event is inserted as a new row. The new row id is not written back to the
            // event, so saving the same id-less event twice stores two rows.
            if (event.getId() > 0) {
                NBSSQLiteInstrumentation.update(database, TABLE_NAME, values, ID_COLUMN + "=?",
                        new String[]{String.valueOf(event.getId())});
            } else {
                NBSSQLiteInstrumentation.insert(database, TABLE_NAME, null, values);
            }
        } catch (Throwable e) {
            Logger.error("[event] Exception while saving events: ", e.getMessage());
        }
    }

    /**
     * 删除事件
     */
    public synchronized void deleteEvents(ConcurrentLinkedQueue<Event> events) {
        try {
            getWritableDatabase();
            if (!isDatabaseReady()) return;
            // All deletions share one transaction. If any delete throws, setTransactionSuccessful
            // is skipped and endTransaction in the finally block rolls back every delete from this
            // call.
            database.beginTransaction();
            for (Event event : events) {
                if (event.getId() > 0) {
                    NBSSQLiteInstrumentation.delete(database, TABLE_NAME, ID_COLUMN + "=?",
                            new String[]{String.valueOf(event.getId())});
                } else {
                    // An event without an id is matched by its stored column value, so its content
                    // is encrypted again the same way as on save. If no encrypted value was
                    // produced, the raw content is used instead. Every row holding that same value
                    // is removed.
                    ContentValues values = toContentValues(event);
                    String content = values != null && values.containsKey(EVENT_COLUMN)
                            ? values.getAsString(EVENT_COLUMN) : event.getContent();
                    NBSSQLiteInstrumentation.delete(database, TABLE_NAME, EVENT_COLUMN + "=?",
                            new String[]{content});
                }
            }
            database.setTransactionSuccessful();
        } catch (Throwable e) {
            Logger.error("[event] Exception while clearing events: ", e.getMessage());
        } finally {
            try {
                // The inTransaction check keeps endTransaction from running when beginTransaction
                // never did, for example after the early return when the database wasn't ready.
                if (database != null && database.inTransaction()) {
                    database.endTransaction();
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String sql = String.format("CREATE TABLE IF NOT EXISTS %s (_id INTEGER PRIMARY KEY AUTOINCREMENT,%s)",
                    TABLE_NAME, EVENT_COLUMN);
            NBSSQLiteInstrumentation.execSQL(db, sql);
        } catch (Exception e) {
            ErrorReporter.report(ErrorReporter.DATABASE_MODULE, ErrorReporter.ERROR_TYPE, 20013, e.getMessage());
        }
        // Stores the handed-in database in the inherited field, so the methods that use database
        // work after the first creation callback.
        database = db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // A version change drops the table and recreates it empty, so stored events are discarded,
        // not migrated.
        NBSSQLiteInstrumentation.execSQL(db, "DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }

    //=========私有方法==========================================================================================

    private ContentValues toContentValues(Event event) {
        ContentValues values = null;
        try {
            if (event == null) return values;
            // Only the event column is filled and the id is never put, so an update rewrites just
            // the content. When the content is empty the returned values stay empty. If encryption
            // throws, the exception is logged and the values built so far are still returned.
            values = new ContentValues(4);
            String eventStr = event.getContent();
            if (!TextUtils.isEmpty(eventStr)) {
                byte[] eventBytes = eventStr.getBytes(Charset.forName(SdkConstants.CHARSET));
                byte[] encryptEventBytes = EventCodec.encrypt(eventBytes);
                values.put(EVENT_COLUMN, new String(encryptEventBytes));
            }
        } catch (Exception e) {
            Logger.debug(e.getMessage());
        }
        return values;
    }

}
