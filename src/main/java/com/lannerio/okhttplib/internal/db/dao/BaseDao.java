/*
 * Wraps one table of an SQLiteOpenHelper. Subclasses say how a bean becomes ContentValues and how
 * a cursor row becomes a bean. Each method opens the database through the helper and passes clause
 * and arguments straight to SQLiteDatabase, which binds the arguments to the ? placeholders.
 */
package com.lannerio.okhttplib.internal.db.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of one table as beans; where clauses take their values as parameters.
 */
public abstract class BaseDao<T> {
    private final SQLiteOpenHelper helper;
    private final String table;

    protected BaseDao(SQLiteOpenHelper helper, String table) {
        this.helper = helper;
        this.table = table;
    }

    protected abstract ContentValues toValues(T bean);

    protected abstract T fromCursor(Cursor cursor);

    public long insert(T bean) {
        // Returns the new row id, or -1 when SQLite rejects the insert.
        return helper.getWritableDatabase().insert(table, null, toValues(bean));
    }

    public int update(T bean, String whereClause, String... whereArgs) {
        return helper.getWritableDatabase().update(table, toValues(bean), whereClause, whereArgs);
    }

    public List<T> query(String whereClause, String... whereArgs) {
        List<T> list = new ArrayList<>();
        // Passing null for the columns selects every column, and try-with-resources closes the
        // cursor even when fromCursor throws. Example: query("filePath = ?", path).
        try (Cursor cursor = helper.getReadableDatabase().query(table, null, whereClause, whereArgs, null, null, null)) {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        }
        return list;
    }

    public int delete(String whereClause, String... whereArgs) {
        return helper.getWritableDatabase().delete(table, whereClause, whereArgs);
    }

    public int deleteAll() {
        return helper.getWritableDatabase().delete(table, null, null);
    }
}
