/*
 * Converts between database rows and the two download beans. Cursor rows become FileItemBean or
 * FileTaskBean, and each bean becomes ContentValues for an insert or update. Each read method must
 * use the same column names as the matching write method, because it reads back what that method
 * stored.
 */
package com.lannerio.okhttplib.internal.db.utils;

import android.content.ContentValues;
import android.database.Cursor;

import com.lannerio.okhttplib.internal.db.bean.FileItemBean;
import com.lannerio.okhttplib.internal.db.bean.FileTaskBean;

public class DBUtils {

    /**
     * The cursor must already sit on a row that has every column named here, since each value is
     * looked up by column name on that current row.
     */
    public static FileItemBean createDownloadItem(Cursor cursor) {
        return new FileItemBean.Builder()
                .setStartIndex(cursor.getInt(cursor.getColumnIndex("startIndex")))
                .setThreadName(cursor.getString(cursor.getColumnIndex("threadName")))
                .setProgressIndex(cursor.getInt(cursor.getColumnIndex("progressIndex")))
                .setCurrentBlock(cursor.getInt(cursor.getColumnIndex("currentBlockIndex")))
                .setFinish(cursor.getInt(cursor.getColumnIndex("blockFinish")))
                .setBlockSize(cursor.getInt(cursor.getColumnIndex("blockSize")))
                .setChunkSize(cursor.getInt(cursor.getColumnIndex("chunkSize")))
                .setBindTaskId(cursor.getString(cursor.getColumnIndex("taskId")))
                .builder();
    }

    /**
     * The taskLength column holds text, so Long.valueOf parses it back. A null or non-numeric
     * value throws NumberFormatException instead of giving a default.
     */
    public static FileTaskBean createDownloadTask(Cursor cursor) {
        return new FileTaskBean.Builder()
                .setDownloadTaskLength(Long.valueOf(cursor.getString(cursor.getColumnIndex("taskLength"))))
                .setDownloadUrl(cursor.getString(cursor.getColumnIndex("url")))
                .setFilePath(cursor.getString(cursor.getColumnIndex("filePath")))
                .setResult(cursor.getString(cursor.getColumnIndex("fileResult")))
                .setFileHash(cursor.getString(cursor.getColumnIndex("md5")))
                .setTotalBlockSize(cursor.getInt(cursor.getColumnIndex("totalBlockSize")))
                .setState(cursor.getInt(cursor.getColumnIndex("state")))
                .builder();

    }

    public static ContentValues createContentValues(FileItemBean downloadItem) {
        ContentValues cValues = new ContentValues();
        // The taskId column ties this item row to its task, and createDownloadItem reads it back
        // through setBindTaskId.
        cValues.put("taskId", downloadItem.getBindTaskId());
        cValues.put("startIndex", Long.valueOf(downloadItem.getStartIndex()));
        cValues.put("currentBlockIndex", downloadItem.getCurrentBlock());
        cValues.put("progressIndex", Long.valueOf(downloadItem.getProgressIndex()));
        cValues.put("blockSize", downloadItem.getBlockSize());
        cValues.put("chunkSize", downloadItem.getChunkSize());
        cValues.put("threadName", downloadItem.getThreadName());
        // The isFinish value goes into the blockFinish column, which createDownloadItem reads back
        // with getInt.
        cValues.put("blockFinish", downloadItem.isFinish());
        return cValues;
    }

    public static ContentValues createContentValues(FileTaskBean downloadTask) {
        ContentValues cValues = new ContentValues();
        cValues.put("url", downloadTask.getUrl());
        cValues.put("filePath", downloadTask.getFilePath());
        cValues.put("md5", downloadTask.getFileHash());
        // The length is stored as a string, for example 1048576 becomes "1048576", and
        // createDownloadTask parses it back with Long.valueOf.
        cValues.put("taskLength", String.valueOf(downloadTask.getFileLength()));
        cValues.put("state", downloadTask.getState());
        cValues.put("totalBlockSize", downloadTask.getTotalBlockSize());
        cValues.put("fileResult", downloadTask.getResult());
        return cValues;
    }
}
