/*
 * Defines a side table of key/value rows tied to a download task through task_id, and creates it
 * with CREATE TABLE IF NOT EXISTS through NBSSQLiteInstrumentation.execSQL, the same routing the
 * other table classes use.
 */
package com.tencent.klevin.download.storage.database;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

final class ExtTable {

    static String tableName = "tkd_download_ext";

    public enum ExtColumn {
        ID(0, "id"),
        TASK_ID(1, "task_id"),
        EXT_KEY(2, "ext_key"),
        EXT_MAP(3, "ext_value");

        final String columnName;

        /**
         * The index argument is not stored, so ExtColumn exposes only columnName; the table's
         * column order comes from the append order in createTable.
         */
        ExtColumn(int index, String columnName) {
            this.columnName = columnName;
        }
    }

    static void createTable(SQLiteDatabase db) {
        StringBuilder execSQL = new StringBuilder();
        execSQL.append("CREATE TABLE IF NOT EXISTS ")
                .append(tableName)
                .append(" (")
                .append(ExtColumn.ID.columnName)
                .append(" INTEGER PRIMARY KEY, ")
                .append(ExtColumn.TASK_ID.columnName)
                .append(" TEXT, ")
                .append(ExtColumn.EXT_KEY.columnName)
                .append(" TEXT, ")
                .append(ExtColumn.EXT_MAP.columnName)
                .append(" TEXT )");
        String execSql = execSQL.toString() + ";";
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(execSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, execSql);
        }
    }
}
