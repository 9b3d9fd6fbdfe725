/*
 * Defines and creates the table that records a download task's slices: each row holds a task_id, a
 * slice number and a left and right range bound. The statement runs through the same instrumented
 * path as the other table classes.
 */
package com.tencent.klevin.download.storage.database;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

class SliceTable {

    static String tableName = "tkd_download_slice";

    public enum SliceColumn {

        ID(0, "id"),
        TASK_ID(1, "task_id"),
        SLICE_INDEX(2, "index_id"),
        RANGE_LEFT(3, "range_left"),
        RANGE_RIGHT(4, "RANGE_RIGHT");

        public final String columnName;
        /**
         * index follows declaration order 0 to 4, matching the column order createTable uses.
         */
        public final int index;

        SliceColumn(int index, String columnName) {
            this.index = index;
            this.columnName = columnName;
        }
    }


    static void createTable(SQLiteDatabase db) {
        StringBuilder execSQL = new StringBuilder();
        // id uses AUTOINCREMENT, so SQLite never reuses the id of a deleted row. The upper-case
        // RANGE_RIGHT name still matches lower-case spellings in queries, since SQLite identifiers
        // are case-insensitive.
        execSQL.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append(SliceColumn.ID.columnName)
                .append(" INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append(SliceColumn.TASK_ID.columnName)
                .append(" INTEGER, ")
                .append(SliceColumn.SLICE_INDEX.columnName)
                .append(" INTEGER, ")
                .append(SliceColumn.RANGE_LEFT.columnName)
                .append(" LONG, ")
                .append(SliceColumn.RANGE_RIGHT.columnName)
                .append(" LONG")
                .append(")");
        String execSql = execSQL.toString() + ";";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(execSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, execSql);
        }
    }

}
