/*
 * Records ad frequency events in the helper's table and reads them back by placement, either for
 * the current day, for the current hour, or as the single most recent event. The one shared
 * instance needs init first, which builds the helper and the date formatter and then deletes every
 * row not stamped with today's month and day; every other method relies on both. Each method opens
 * the database, does one operation and closes it in finally, keeping the handle in a field that
 * all methods share. Month, day and hour come from cutting fixed positions out of one formatted
 * date string.
 */
package com.velrilio.sdk.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.velrilio.sdk.base.WMLogUtil;
import com.velrilio.sdk.models.FreEntity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FrequencyManager {
    private static FrequencyManager instance = null;
    private        FrequencyDbHelper   dbHelper;
    private static Context                    context;
    private        SQLiteDatabase             database;
    /**
     * The pattern yyyy-MM-dd HH:mm:ss puts the two-digit month at indexes 5 to 7, the day at 8 to
     * 10 and the hour at 11 to 13, which the format methods below cut out.
     */
    SimpleDateFormat dateFormat;

    public static FrequencyManager getInstance() {
        if (instance == null) {
            synchronized (FrequencyManager.class) {
                if (instance == null) {
                    instance = new FrequencyManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        dbHelper = new FrequencyDbHelper(context);
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Pruning here keeps the table to the current day's rows, so counts from earlier days do
        // not carry over.
        deleteExpired(formatMonth(new Date()), formatDay(new Date()));
    }

    public String formatMonth(Date date) {
        // Returns the month with a leading zero, such as "03"; insertEntity parses it to a number,
        // and in queries SQLite's integer column affinity lets the bound text "03" match a stored
        // 3.
        return dateFormat.format(date).substring(5, 7);
    }

    public String formatDay(Date date) {
        return dateFormat.format(date).substring(8, 10);
    }

    public String formatHour(Date date) {
        // Uses the 24-hour HH field, so values run from "00" to "23".
        return dateFormat.format(date).substring(11, 13);
    }


    private FrequencyManager() {
    }


    public void insertEntity(FreEntity entity) {
        try {
            Date date = new Date();
            // Overwrites the caller's entity: the timestamp in whole seconds, and month, day and
            // hour all taken from the one Date so they agree with each other.
            entity.setTameStamp(System.currentTimeMillis() / 1000);
            entity.setMonth(Integer.parseInt(formatMonth(date)));
            entity.setDay(Integer.parseInt(formatDay(date)));
            entity.setHour(Integer.parseInt(formatHour(date)));
            database = dbHelper.getWritableDatabase();
            ContentValues values = toContentValues(entity);
            long num = NBSSQLiteInstrumentation.insert(database, "table_frequency", null, values);
            if (num != 0) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------insert exposed success------------");
            }
        } catch (Throwable t) {
            // Any failure, including init not having been called, is printed and swallowed, so the
            // event is simply not recorded.
            t.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public void deleteExpired(String month, String day) {
        try {
            database = dbHelper.getWritableDatabase();
            // Keeps only rows whose month and day both equal the arguments; with day "07", a row
            // from the same month on day 6 matches day != ? and is deleted.
            int delete = NBSSQLiteInstrumentation.delete(database, "table_frequency", "month != ? or day != ?", new String[]{month, day});
            if (delete != 0) {
                WMLogUtil.d(WMLogUtil.TAG, "-------------delete data success------------" + ":" + month + ":" + day);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Returns every row for the placement stamped with today's month and day, or an empty list
     * when none match or the query throws.
     */
    public List<FreEntity> queryTodayEntities(String placementId) {
        Date date = new Date();
        List<FreEntity> adEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            // Null columns selects all of them, and the reads below look each column up by name.
            cursor = NBSSQLiteInstrumentation.query(database, "table_frequency", null, "placementId = ? and month = ? and day = ?", new String[]{placementId, formatMonth(date), formatDay(date)}, null, null, null);
            while (cursor.moveToNext()) {
                int channelId = cursor.getInt(cursor.getColumnIndex("channelId"));
                String id = cursor.getString(cursor.getColumnIndex("placementId"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                long time_stamp = cursor.getLong(cursor.getColumnIndex("tameStamp"));
                FreEntity entity = new FreEntity(channelId, id, month, day, hour, time_stamp);
                adEntities.add(entity);
            }
            cursor.close();
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return adEntities;
    }

    /**
     * Same as the daily query but also matching the current hour, so an event at 14:59 and a query
     * at 15:00 fall into different buckets.
     */
    public List<FreEntity> queryHourlyEntities(String placementId) {
        Date date = new Date();
        List<FreEntity> adEntities = new ArrayList<>();
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            cursor = NBSSQLiteInstrumentation.query(database, "table_frequency", null, "placementId = ? and month = ? and day = ? and hour = ?", new String[]{placementId, formatMonth(date), formatDay(date), formatHour(date)}, null, null, null);
            while (cursor.moveToNext()) {
                int channelId = cursor.getInt(cursor.getColumnIndex("channelId"));
                String id = cursor.getString(cursor.getColumnIndex("placementId"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                long time_stamp = cursor.getLong(cursor.getColumnIndex("tameStamp"));
                FreEntity entity = new FreEntity(channelId, id, month, day, hour, time_stamp);
                adEntities.add(entity);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return adEntities;
    }

    /**
     * Searches all stored days, not only today, and returns the row with the highest timestamp, or
     * null when the placement has no rows or the query fails.
     */
    public FreEntity queryLatestEntity(String placementId) {
        FreEntity entity = null;
        Cursor cursor = null;
        try {
            database = dbHelper.getReadableDatabase();
            String sql = "select * from table_frequency where placementId = ? order by tameStamp DESC limit 1";
            cursor = NBSSQLiteInstrumentation.rawQuery(database, sql, new String[]{placementId});
            if (cursor.moveToNext()) {
                int channelId = cursor.getInt(cursor.getColumnIndex("channelId"));
                String id = cursor.getString(cursor.getColumnIndex("placementId"));
                int month = cursor.getInt(cursor.getColumnIndex("month"));
                int day = cursor.getInt(cursor.getColumnIndex("day"));
                int hour = cursor.getInt(cursor.getColumnIndex("hour"));
                long time_stamp = cursor.getLong(cursor.getColumnIndex("tameStamp"));
                entity = new FreEntity(channelId, id, month, day, hour, time_stamp);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        return entity;
    }

    /**
     * Keys must match the column names created in the helper; _id is left out so SQLite assigns
     * it.
     */
    public ContentValues toContentValues(FreEntity entity) {
        ContentValues values = new ContentValues();
        values.put("channelId", entity.getChannelId());
        values.put("placementId", entity.getPlacementId());
        values.put("month", entity.getMonth());
        values.put("day", entity.getDay());
        values.put("hour", entity.getHour());
        values.put("tameStamp", entity.getTameStamp());
        return values;
    }

}
