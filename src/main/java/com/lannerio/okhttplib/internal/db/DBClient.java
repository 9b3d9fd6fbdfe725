/*
 * Owns the SQLite database behind multi-block uploads. One SQLiteOpenHelper creates the file_task
 * and file_item tables, and two BaseDao instances share it, converting rows through DBUtils in
 * both directions. Callers get the DAOs from the singleton and query them by file path. A task row
 * describes the whole upload, and its item rows describe the blocks.
 */
package com.lannerio.okhttplib.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lannerio.framework.core.BaseApp;
import com.lannerio.okhttplib.internal.db.bean.FileItemBean;
import com.lannerio.okhttplib.internal.db.bean.FileTaskBean;
import com.lannerio.okhttplib.internal.db.dao.BaseDao;
import com.lannerio.okhttplib.internal.db.utils.DBUtils;

/**
 * Keeps multi-block upload tasks and their blocks, so an upload that stops resumes with the blocks
 * not yet sent. The database is opened with the application's context on first use.
 */
public class DBClient {
    private static final String DB_NAME = "okhttplib.db";
    private static final String TABLE_TASK = "file_task";
    private static final String TABLE_ITEM = "file_item";
    private static volatile DBClient instance;

    private final BaseDao<FileTaskBean> fileTaskBaseDao;
    private final BaseDao<FileItemBean> fileItemBaseDao;

    private DBClient(Context context) {
        // onCreate runs only when the database file does not exist yet, and with version 1 and an
        // empty onUpgrade, an edited CREATE statement does not change tables already on a device.
        SQLiteOpenHelper helper = new SQLiteOpenHelper(context, DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + TABLE_TASK + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                        + " filePath TEXT, md5 TEXT, taskLength TEXT, state INTEGER, totalBlockSize INTEGER, fileResult TEXT)");
                db.execSQL("CREATE TABLE " + TABLE_ITEM + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, taskId TEXT,"
                        + " startIndex INTEGER, currentBlockIndex INTEGER, progressIndex INTEGER, blockSize INTEGER,"
                        + " chunkSize INTEGER, threadName TEXT, blockFinish INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // Both DAOs use the same helper, so they share one open database, which the helper opens
        // lazily on the first getWritableDatabase or getReadableDatabase.
        fileTaskBaseDao = new BaseDao<FileTaskBean>(helper, TABLE_TASK) {
            @Override
            protected ContentValues toValues(FileTaskBean bean) {
                return DBUtils.createContentValues(bean);
            }

            @Override
            protected FileTaskBean fromCursor(Cursor cursor) {
                return DBUtils.createDownloadTask(cursor);
            }
        };
        fileItemBaseDao = new BaseDao<FileItemBean>(helper, TABLE_ITEM) {
            @Override
            protected ContentValues toValues(FileItemBean bean) {
                return DBUtils.createContentValues(bean);
            }

            @Override
            protected FileItemBean fromCursor(Cursor cursor) {
                return DBUtils.createDownloadItem(cursor);
            }
        };
    }

    public static synchronized DBClient getInstance() {
        if (instance == null) {
            // The application context is kept, not whatever context the caller holds, because the
            // singleton lives as long as the process.
            instance = new DBClient(BaseApp.Companion.getContext().getApplicationContext());
        }
        return instance;
    }

    /** Rows keyed by filePath. */
    public BaseDao<FileTaskBean> getFileTaskBaseDao() {
        return fileTaskBaseDao;
    }

    /** Rows keyed by taskId, the task's filePath. */
    public BaseDao<FileItemBean> getFileItemBaseDao() {
        return fileItemBaseDao;
    }
}
