/*
 * Defines the SQLite schema for download task rows: a table name, a column enum that pairs each
 * column name with its position, and a method that builds the CREATE TABLE statement from those
 * names and runs it. createTable reads every column name from TaskColumn, so changing a constant's
 * columnName changes the schema text it produces. The finished statement goes to
 * NBSSQLiteInstrumentation.execSQL rather than straight to the database.
 */
package com.tencent.klevin.download.storage.database;

import android.database.sqlite.SQLiteDatabase;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;

public final class DownloadTable {

    /**
     * Not final, so any code can reassign it; createTable reads it at call time, so the name in
     * effect then is the table that gets created.
     */
    public static String tableName = "tkd_download";

    /**
     * index runs 0 to 37 in declaration order, so it equals ordinal() for every constant;
     * createTable appends columns in that same order, so the table's column i (URL at 1, STATUS at
     * 15) is the constant with index i.
     */
    public enum TaskColumn {

        TASK_ID(0, "id"),
        URL(1, "url"),
        FILE_NAME(2, "file_name"),
        FOLDER_PATH(3, "folder_path"),
        COOKIE(4, "cookie"),
        REFERER(5, "referer"),
        PKG_NAME(6, "pkg_name"),
        BUSINESS_ID(7, "business_id"),
        DOWNLOAD_PRIORITY(8, "priority"),
        FILE_MD5(9, "c_file_md5"),
        NETWORK_POLICY(10, "network_policy"),
        EXTRA(11, "extra"),
        FILE_SIZE(12, "c_file_size"),
        RETRY_URL(13, "retry_url"),
        TYPE(14, "task_type"),
        STATUS(15, "status"),
        DOWNLOAD_SIZE(16, "down_size"),
        PROGRESS(17, "progress"),
        PAUSE_REASON(18, "reason"),
        ERROR_CODE(19, "err_code"),
        ERROR_MSG(20, "err_msg"),
        CREATE_TIME(21, "create_time"),
        DONE_TIME(22, "done_time"),
        REMOTE_FILE_SIZE(23, "r_file_size"),
        REMOTE_MD5(24, "r_file_md5"),
        E_TAG(25, "e_tag"),
        UNIQUE_ID(26, "unique_id"),
        TEMP_FILE_NAME(27, "tmp_file_name"),
        DETECT_RESULT(28, "detect_result"),
        REAL_PATH(29, "real_path"),
        RUN_PATH(30, "run_path"),
        STAGE(31, "stage"),
        IS_POST(32, "is_post"),
        POST_DATA(33, "post_data"),
        SUMMARY(34, "summary"),
        HOST(35, "host"),
        EXT_MAP(36, "ext_map"),
        /**
         * TAIL is the only constant createTable never appends, so the table has 37 columns,
         * indexes 0 to 36, and TAIL has no column behind it.
         */
        TAIL(37, "tail_not_db_item");

        public final String columnName;
        public final int index;

        TaskColumn(int index, String columnName) {
            this.index = index;
            this.columnName = columnName;
        }
    }

    /**
     * Builds one CREATE TABLE statement with 37 columns and runs it. Because of IF NOT EXISTS,
     * calling it on a database that already has the table changes nothing, so a new TaskColumn
     * constant does not reach an existing table through this method.
     */
    static void createTable(SQLiteDatabase db) {
        StringBuilder execSQL = new StringBuilder();
        // TASK_ID is INTEGER PRIMARY KEY, which in SQLite makes it the rowid alias, so a row
        // inserted without an id gets one assigned. LONG columns get NUMERIC affinity under
        // SQLite's type-name rules; c_file_size and down_size become 0 when an insert omits them.
        execSQL.append("CREATE TABLE IF NOT EXISTS ").append(tableName)
                .append(" (")
                .append(TaskColumn.TASK_ID.columnName)
                .append(" INTEGER PRIMARY KEY, ")
                .append(TaskColumn.URL.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.FILE_NAME.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.FOLDER_PATH.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.COOKIE.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.REFERER.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.PKG_NAME.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.BUSINESS_ID.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.DOWNLOAD_PRIORITY.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.FILE_MD5.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.NETWORK_POLICY.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.EXTRA.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.FILE_SIZE.columnName)
                .append(" LONG DEFAULT 0, ")
                .append(TaskColumn.RETRY_URL.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.TYPE.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.STATUS.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.DOWNLOAD_SIZE.columnName)
                .append(" LONG DEFAULT 0, ")
                .append(TaskColumn.PROGRESS.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.PAUSE_REASON.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.ERROR_CODE.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.ERROR_MSG.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.CREATE_TIME.columnName)
                .append(" LONG, ")
                .append(TaskColumn.DONE_TIME.columnName)
                .append(" LONG, ")
                .append(TaskColumn.REMOTE_FILE_SIZE.columnName)
                .append(" LONG, ")
                .append(TaskColumn.REMOTE_MD5.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.E_TAG.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.UNIQUE_ID.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.TEMP_FILE_NAME.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.DETECT_RESULT.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.REAL_PATH.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.RUN_PATH.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.STAGE.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.IS_POST.columnName)
                .append(" INTEGER, ")
                .append(TaskColumn.POST_DATA.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.SUMMARY.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.HOST.columnName)
                .append(" TEXT, ")
                .append(TaskColumn.EXT_MAP.columnName)
                .append(" TEXT")
                .append(")");
        String execSql = execSQL.toString() + ";";
        // db is typed SQLiteDatabase, so the test passes for any non-null db and the instrumented
        // call runs; a null db takes the first branch, where execSQL throws NullPointerException.
        if (!(db instanceof SQLiteDatabase)) {
            db.execSQL(execSql);
        } else {
            NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) db, execSql);
        }

    }

}
