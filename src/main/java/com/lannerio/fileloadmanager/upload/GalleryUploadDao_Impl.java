/*
 * Stores upload records in the SQLite table UploadInfo through the Room library and maps each row
 * to and from an UploadInfo object. Inserts go through one of two adapters: one aborts on a
 * duplicate id, the other replaces the old row. Deletes and updates acquire a reusable shared
 * statement, bind it, run it inside a transaction and release it in a finally block. Blocking
 * methods first check they are not inside a suspending Room transaction, while suspending ones
 * hand a callable to CoroutinesRoom.execute. Every read looks up the column positions once and
 * copies each cursor row into a new UploadInfo, passing the extra entry through the shared
 * Converters instance.
 */
package com.lannerio.fileloadmanager.upload;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Silences unchecked, narrowing-cast and deprecation warnings for the whole class; the annotation
 * has no effect on how any statement or query runs.
 */
@SuppressWarnings({"unchecked", "CastCanBeRemovedNarrowingVariableType", "deprecation"})
public final class GalleryUploadDao_Impl implements GalleryUploadDao {
  // The one database handle every method uses. The constructor builds the adapters and shared
  // statements against it, each write brackets its work with its beginTransaction and
  // endTransaction calls, and each read runs its cursor through it.
  private final RoomDatabase __db;

  // The UploadInfo table, with the columns the adapters and reads below use.
  public static final String CREATE = "CREATE TABLE IF NOT EXISTS `UploadInfo` (`id` INTEGER NOT NULL, `uploadUrl` TEXT, `fileHash` TEXT, `url` TEXT, `localFilePath` TEXT, `cloudPath` TEXT, `fileName` TEXT, `status` INTEGER NOT NULL, `finishStatus` INTEGER NOT NULL, `addCLoud` INTEGER NOT NULL, `coverCid` TEXT, `fileCid` TEXT, `fileSize` INTEGER NOT NULL, `thumbnailCid` TEXT, `fileCreatedAt` INTEGER NOT NULL, `fileType` INTEGER NOT NULL, `uploadType` INTEGER NOT NULL, `progress` INTEGER NOT NULL, `speed` REAL NOT NULL, `uploadExtraEntry` BLOB, `userId` TEXT, PRIMARY KEY(`id`))";

  // Insert adapter used only by insert. Its statement carries INSERT OR ABORT, so a row whose id
  // is already stored makes SQLite fail the insert with a constraint error instead of changing the
  // stored row.
  private final EntityInsertionAdapter<UploadInfo> __insertionAdapterOfUploadInfo;

  // Single Converters instance shared by both adapters and every read. toByteArray turns
  // uploadExtraEntry into the value for column 20, and toSerializable turns the stored blob back,
  // so the two must stay inverse of each other for an extra entry to survive a write and a later
  // read.
  private final Converters __converters = new Converters();

  // Insert adapter used only by insertOrReplace. With INSERT OR REPLACE, a clash on id removes the
  // existing row and writes the new one whole, so the old record's columns are overwritten, not
  // merged.
  private final EntityInsertionAdapter<UploadInfo> __insertionAdapterOfUploadInfo_1;

  // Each shared statement holds one SQL string. acquire hands out the cached compiled statement
  // when no other caller holds it and a fresh one otherwise, and every acquire must be followed by
  // release, or the cached copy stays locked to one user. This one backs deleteByFileName.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByFileName;

  // Backs deleteByFilePath; it matches on localFilePath, the same column the path-based updates
  // and lookups filter on.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByFilePath;

  // Backs deleteById, the only delete that keys on the primary key and so removes at most one row
  // per call.
  private final SharedSQLiteStatement __preparedStmtOfDeleteById;

  // Backs deleteByAddCloud; its single placeholder receives the flag already turned into 1 or 0.
  private final SharedSQLiteStatement __preparedStmtOfDeleteByAddCloud;

  // Backs deleteAllPicBack, which binds nothing because both status and uploadType are fixed in
  // its SQL.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPicBack;

  // Backs deleteAllVideoBack; same status test as the picture delete but with uploadType 2 in
  // place of 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllVideoBack;

  // Shared by deleteAllDoneFileUPload and deleteAllDoneDistributeFileUPload, so those two methods
  // delete exactly the same rows.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllDoneFileUPload;

  // Backs updateAllRunningFileStatus, the only delete or update statement here that is acquired
  // from inside a suspending method.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAllRunningFileStatus;

  // Backs updateUploadStatusLocalPath; status and speed change together in one statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatusLocalPath;

  // Backs updateUploadFid, the widest update here: status, speed and the three cid columns in a
  // single statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadFid;

  // Backs updateUploadStatusById, which sets the same status and speed pair but picks the row by
  // id alone.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUploadStatusById;

  // Backs updateAddCloudStatusLocalPath, which sets addCLoud along with the three cid columns.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAddCloudStatusLocalPath;

  // Backs updateAddCloudStatusById, which sets addCLoud and nothing else.
  private final SharedSQLiteStatement __preparedStmtOfUpdateAddCloudStatusById;

  // Backs updateUProgressAndStatusByLocalPath, the only statement that writes the progress column
  // after insertion.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUProgressAndStatusByLocalPath;

  // Backs updateSpeedAndStatusByLocalPath.
  private final SharedSQLiteStatement __preparedStmtOfUpdateSpeedAndStatusByLocalPath;

  // Builds every adapter and shared statement up front against the given database. No SQL is
  // compiled here: createQuery is called only when a statement is first acquired, so a typo in a
  // query surfaces on the first call of the method that uses it, not at construction.
  public GalleryUploadDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Anonymous adapter whose createQuery and bind together define how one UploadInfo becomes one
    // INSERT OR ABORT row.
    this.__insertionAdapterOfUploadInfo = new EntityInsertionAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        // The column list and the 21 placeholders line up one to one with the bind indexes below.
        // Adding a column means extending the list, the placeholders and bind in the same order,
        // and doing the same in the replace adapter.
        return "INSERT OR ABORT INTO `UploadInfo` (`id`,`uploadUrl`,`fileHash`,`url`,`localFilePath`,`cloudPath`,`fileName`,`status`,`finishStatus`,`addCLoud`,`coverCid`,`fileCid`,`fileSize`,`thumbnailCid`,`fileCreatedAt`,`fileType`,`uploadType`,`progress`,`speed`,`uploadExtraEntry`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadInfo value) {
        // Index 1 is the primary key. The id is bound exactly as the object holds it, so two
        // objects with the same id clash on the key, and this adapter then aborts instead of
        // writing.
        stmt.bindLong(1, value.getId());
        // Nullable text columns get SQL NULL when the getter returns null, because Android's
        // bindString rejects a null argument. The same branch repeats for every String field that
        // follows.
        if (value.getUploadUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUploadUrl());
        }
        // fileHash is what queryByHash and queryByFileHash filter on, so a row stored with a null
        // hash can never be found through either of them.
        if (value.getFileHash() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileHash());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        // localFilePath feeds the path-based deletes, updates and lookups. A row stored with a
        // null path is reachable only by id or by the other filters, since a NULL never equals a
        // bound value.
        if (value.getLocalFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalFilePath());
        }
        if (value.getCloudPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCloudPath());
        }
        // fileName is matched exactly by deleteByFileName and queryAllBackPicAndVideoByFileName,
        // so any difference in case or spelling keeps a row out of both.
        if (value.getFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileName());
        }
        // status is written as a plain integer. The reads and deletes compare it against fixed
        // values such as 1, 2, 4 and 8, and nothing here checks that a written value is one of
        // them.
        stmt.bindLong(8, value.getStatus());
        // SQLite has no boolean type, so finishStatus is stored as 1 for true and 0 for false; the
        // readers turn it back with a non-zero test.
        final int _tmp = value.getFinishStatus() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        // addCLoud uses the same 1 and 0 encoding. deleteByAddCloud, queryByAddCloud and both
        // addCLoud updates bind the flag the same way, so writers and filters agree on the stored
        // values.
        final int _tmp_1 = value.getAddCLoud() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        // The three cid columns start with whatever the object holds. updateUploadFid and
        // updateAddCloudStatusLocalPath later overwrite all three at once.
        if (value.getCoverCid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCoverCid());
        }
        if (value.getFileCid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileCid());
        }
        // The numeric columns are bound directly with no null branch, matching their NOT NULL
        // declarations in the table.
        stmt.bindLong(13, value.getFileSize());
        if (value.getThumbnailCid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getThumbnailCid());
        }
        stmt.bindLong(15, value.getFileCreatedAt());
        // fileType is stored, but no SQL in this class filters on it. uploadType, bound next,
        // drives most of the fixed filters, where the values 1, 2, 3 and 5 appear.
        stmt.bindLong(16, value.getFileType());
        stmt.bindLong(17, value.getUploadType());
        // progress is set here and afterwards only by updateUProgressAndStatusByLocalPath.
        stmt.bindLong(18, value.getProgress());
        // speed is the one REAL column and goes in as a double. Each update that touches speed
        // uses bindDouble as well.
        stmt.bindDouble(19, value.getSpeed());
        // The extra entry is serialized before binding. If the converter returns null, column 20
        // receives NULL instead of a blob.
        final byte[] _tmp_2 = __converters.toByteArray(value.getUploadExtraEntry());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindBlob(20, _tmp_2);
        }
        // userId is the last column. The per-user reads filter on it, and a NULL never equals a
        // bound value, so a row inserted with a null userId never shows up in those reads.
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
      }
    };
    // Second adapter, used by insertOrReplace. Its bind writes the same 21 values in the same
    // order as the abort adapter, so the conflict clause is the only difference between the two
    // insert paths.
    this.__insertionAdapterOfUploadInfo_1 = new EntityInsertionAdapter<UploadInfo>(__db) {
      @Override
      public String createQuery() {
        // With OR REPLACE, when the id already exists, SQLite deletes the old row and inserts this
        // one. Every column takes the object's value, including fields the object still holds at
        // their defaults.
        return "INSERT OR REPLACE INTO `UploadInfo` (`id`,`uploadUrl`,`fileHash`,`url`,`localFilePath`,`cloudPath`,`fileName`,`status`,`finishStatus`,`addCLoud`,`coverCid`,`fileCid`,`fileSize`,`thumbnailCid`,`fileCreatedAt`,`fileType`,`uploadType`,`progress`,`speed`,`uploadExtraEntry`,`userId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UploadInfo value) {
        // This binding must stay in step with the abort adapter. If one gains a column and the
        // other does not, the two insert paths write differently shaped rows.
        stmt.bindLong(1, value.getId());
        if (value.getUploadUrl() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUploadUrl());
        }
        if (value.getFileHash() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFileHash());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUrl());
        }
        if (value.getLocalFilePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getLocalFilePath());
        }
        if (value.getCloudPath() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getCloudPath());
        }
        if (value.getFileName() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getFileName());
        }
        // Replacing writes the object's status as it stands, so any status a later update stored
        // in the row is replaced by the older value the object carried.
        stmt.bindLong(8, value.getStatus());
        final int _tmp = value.getFinishStatus() ? 1 : 0;
        stmt.bindLong(9, _tmp);
        final int _tmp_1 = value.getAddCLoud() ? 1 : 0;
        stmt.bindLong(10, _tmp_1);
        if (value.getCoverCid() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getCoverCid());
        }
        if (value.getFileCid() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getFileCid());
        }
        stmt.bindLong(13, value.getFileSize());
        if (value.getThumbnailCid() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.getThumbnailCid());
        }
        stmt.bindLong(15, value.getFileCreatedAt());
        stmt.bindLong(16, value.getFileType());
        stmt.bindLong(17, value.getUploadType());
        // progress and speed are reset the same way on replace, discarding values the path-based
        // updates wrote since the object was read.
        stmt.bindLong(18, value.getProgress());
        stmt.bindDouble(19, value.getSpeed());
        // bind runs once per object, so a batch of n objects serializes n extra entries inside the
        // one transaction that insertOrReplace opens.
        final byte[] _tmp_2 = __converters.toByteArray(value.getUploadExtraEntry());
        if (_tmp_2 == null) {
          stmt.bindNull(20);
        } else {
          stmt.bindBlob(20, _tmp_2);
        }
        if (value.getUserId() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getUserId());
        }
      }
    };
    // The shared statements below only supply SQL through createQuery; all binding happens in the
    // method that acquires each one.
    this.__preparedStmtOfDeleteByFileName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Plain = on a TEXT column with no collation clause, so the match is exact and
        // case-sensitive under SQLite's default BINARY comparison.
        final String _query = "DELETE FROM UploadInfo WHERE fileName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFilePath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes every row with this localFilePath, whatever its id, uploadType or userId.
        final String _query = "DELETE FROM UploadInfo WHERE localFilePath = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Primary-key match, so at most one row goes.
        final String _query = "DELETE FROM UploadInfo WHERE id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByAddCloud = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // userId is not part of the filter, so rows with the given flag are removed for every user
        // at once.
        final String _query = "DELETE FROM UploadInfo WHERE addCLoud = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPicBack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Fixed filter: rows with uploadType 1 whose status is anything but 1.
        final String _query = "DELETE FROM UploadInfo WHERE status !=1 AND uploadType = 1";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllVideoBack = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Same shape with uploadType 2. Together the two deletes cover types 1 and 2, but not type
        // 5, which queryAllBackPicAndVideo also reads.
        final String _query = "DELETE FROM UploadInfo WHERE status !=1 AND uploadType = 2";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllDoneFileUPload = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Unlike the two deletes above, the status test here is positive: it removes rows with
        // status 1 and uploadType 3.
        final String _query = "DELETE FROM UploadInfo WHERE status =1 AND uploadType = 3";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAllRunningFileStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new status and placeholder 2 the userId. Any row with status 4 also
        // satisfies status != 8, so the rows changed are that user's rows with status 4 and
        // uploadType 3.
        final String _query = "UPDATE UploadInfo SET status = ? where status =4 AND uploadType = 3 AND status != 8 AND userId =?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadStatusLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // A row must match both localFilePath and id; if the path belongs to a different id,
        // nothing changes.
        final String _query = "UPDATE UploadInfo SET status = ? ,speed = ?  WHERE  localFilePath= ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadFid = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Seven placeholders in order: status, speed, fileCid, thumbnailCid, coverCid,
        // localFilePath, id. The method binds them in exactly this order.
        final String _query = "UPDATE UploadInfo SET status = ? ,speed = ? ,fileCid = ?, thumbnailCid=?,coverCid = ? WHERE  localFilePath= ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUploadStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The row is picked by id only, so the stored path plays no part.
        final String _query = "UPDATE UploadInfo SET status = ? ,speed = ?  WHERE  id= ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAddCloudStatusLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Six placeholders: the addCLoud flag, the three cids, then localFilePath and id.
        final String _query = "UPDATE UploadInfo SET addCLoud = ?,fileCid = ?, thumbnailCid=?,coverCid = ? WHERE  localFilePath= ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateAddCloudStatusById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Two placeholders: the 0 or 1 flag, then id.
        final String _query = "UPDATE UploadInfo SET addCLoud = ? WHERE  id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUProgressAndStatusByLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // progress comes first and status second, matching bind indexes 1 and 2 in the method.
        final String _query = "UPDATE UploadInfo SET progress = ? ,status = ? WHERE  localFilePath = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSpeedAndStatusByLocalPath = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Three placeholders: speed, localFilePath, id. The SET list holds speed alone.
        final String _query = "UPDATE UploadInfo SET speed = ?  WHERE  localFilePath = ? AND id = ?";
        return _query;
      }
    };
  }

  // Blocking insert of one record under the abort rule. It returns the rowid SQLite assigned,
  // which equals id because id is the table's single INTEGER primary key. A duplicate id throws,
  // and the transaction is rolled back.
  @Override
  public long insert(UploadInfo notes) {
    // Throws if called from inside a suspending Room transaction, because this blocking call would
    // run outside that transaction's thread and could deadlock against it.
    __db.assertNotSuspendingTransaction();
    // The transaction makes the write atomic. endTransaction in finally commits only if
    // setTransactionSuccessful was reached, so an exception from the adapter rolls the insert
    // back.
    __db.beginTransaction();
    try {
      // insertAndReturnId acquires the adapter's statement, binds the object, runs it and releases
      // it. A constraint failure propagates out through the finally block.
      long _result = __insertionAdapterOfUploadInfo.insertAndReturnId(notes);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending batch insert under the replace rule. Each element is written in one transaction,
  // and the rowids come back in array order. Example: an array holding ids 3 and 9 returns [3, 9]
  // even if a row with id 3 existed before. An empty array writes nothing and yields an empty
  // list.
  @Override
  public Object insertOrReplace(final UploadInfo[] uploadData,
      Continuation<? super List<Long>> continuation) {
    // The true argument makes CoroutinesRoom run the callable on Room's transaction executor, so
    // the calling coroutine suspends instead of blocking its thread.
    return CoroutinesRoom.execute(__db, true, new Callable<List<Long>>() {
      @Override
      public List<Long> call() throws Exception {
        // One transaction for the whole array: either every element is written or, if any bind or
        // insert throws, none is.
        __db.beginTransaction();
        try {
          // The adapter's statement is acquired once for the batch, and each element is bound and
          // executed in turn.
          List<Long> _result = __insertionAdapterOfUploadInfo_1.insertAndReturnIdsList(uploadData);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  // Blocking delete of every row whose fileName equals the argument. A null name binds SQL NULL,
  // and fileName = NULL is never true, so nothing is deleted.
  @Override
  public void deleteByFileName(String fileName) {
    __db.assertNotSuspendingTransaction();
    // The statement is taken before binding and handed back in finally, so a failing delete still
    // frees it for the next caller.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFileName.acquire();
    int _argIndex = 1;
    if (fileName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fileName);
    }
    // The transaction wraps only the execute step. The row count from executeUpdateDelete is not
    // returned, so callers cannot tell whether anything matched.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction runs before release, so the statement is returned only after the write has
      // been committed or rolled back.
      __db.endTransaction();
      __preparedStmtOfDeleteByFileName.release(_stmt);
    }
  }

  // Blocking delete of all rows for a local path across users and upload types. A null path binds
  // NULL and deletes nothing.
  @Override
  public void deleteByFilePath(String filePath) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByFilePath.acquire();
    int _argIndex = 1;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByFilePath.release(_stmt);
    }
  }

  // Blocking delete of the row with this id if it exists. An unknown id runs cleanly and changes
  // nothing.
  @Override
  public void deleteById(long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    // id is a primitive long, so there is no null branch; the value is bound as given.
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Blocking delete of every row whose addCLoud matches the flag, for all users. Passing true
  // removes rows stored with 1, and false those stored with 0.
  @Override
  public void deleteByAddCloud(boolean addCLoud) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByAddCloud.acquire();
    int _argIndex = 1;
    // The same mapping the insert adapters use, true to 1 and false to 0, so the comparison lines
    // up with stored values.
    final int _tmp = addCLoud ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteByAddCloud.release(_stmt);
    }
  }

  // Blocking, parameterless delete of rows with uploadType 1 and a status other than 1. Type 1
  // rows with status 1 stay in place.
  @Override
  public void deleteAllPicBack() {
    __db.assertNotSuspendingTransaction();
    // Nothing needs binding, so the statement goes straight from acquire to execute.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPicBack.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPicBack.release(_stmt);
    }
  }

  // Blocking, parameterless delete of rows with uploadType 2 whose status differs from 1.
  @Override
  public void deleteAllVideoBack() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllVideoBack.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllVideoBack.release(_stmt);
    }
  }

  // Blocking delete of rows with status 1 and uploadType 3, the exact complement within type 3 of
  // what queryAllFileUpload returns.
  @Override
  public void deleteAllDoneFileUPload() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDoneFileUPload.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDoneFileUPload.release(_stmt);
    }
  }

  // Acquires the very same shared statement as deleteAllDoneFileUPload, so it removes the same
  // rows: status 1 and uploadType 3. If both run at once on different threads, the second acquire
  // gets a fresh statement while the first holds the cached one.
  @Override
  public void deleteAllDoneDistributeFileUPload() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllDoneFileUPload.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllDoneFileUPload.release(_stmt);
    }
  }

  // Suspending bulk status change for one user's rows with status 4 and uploadType 3. Example: two
  // such rows for user u and a status argument of 2 leave both with status 2. A second call then
  // finds no rows, since they no longer have status 4.
  @Override
  public Object updateAllRunningFileStatus(final int status, final String userId,
      Continuation<? super Unit> continuation) {
    // The true flag only chooses Room's transaction executor; the callable still opens and ends
    // its own transaction.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // acquire runs on the executor thread, not the caller's, so the main-thread check inside
        // acquire passes even if the coroutine started on the main thread.
        final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAllRunningFileStatus.acquire();
        int _argIndex = 1;
        _stmt.bindLong(_argIndex, status);
        _argIndex = 2;
        // A null userId binds NULL. userId = NULL matches no row, so the update changes nothing.
        if (userId == null) {
          _stmt.bindNull(_argIndex);
        } else {
          _stmt.bindString(_argIndex, userId);
        }
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // Unit.INSTANCE is what the suspending caller receives once the update has committed.
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfUpdateAllRunningFileStatus.release(_stmt);
        }
      }
    }, continuation);
  }

  // Blocking update of status and speed for the row matching both path and id. The Java parameters
  // arrive as path, status, speed, id, but the SQL order is status, speed, path, id, so the bind
  // indexes 1 to 4 follow the SQL, not the signature.
  @Override
  public void updateUploadStatusLocalPath(String filePath, int pStatus, double speed, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatusLocalPath.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pStatus);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, speed);
    _argIndex = 3;
    // A null path matches no row, so passing null makes the call a no-op even with a valid id.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    // The transaction opens only after all four values are bound; the update itself is a single
    // statement.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadStatusLocalPath.release(_stmt);
    }
  }

  // Writes status, speed and the three cid strings for one row chosen by path and id. Because it
  // is one UPDATE statement, a reader never sees the new status paired with the old cids.
  @Override
  public void updateUploadFid(String filePath, int pStatus, double speed, String fid,
      String pThumbnail, String coverCid, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadFid.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pStatus);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, speed);
    _argIndex = 3;
    // A null cid binds NULL, so passing null clears the stored value instead of keeping it. This
    // holds for all three cid arguments.
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
    }
    _argIndex = 4;
    if (pThumbnail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pThumbnail);
    }
    _argIndex = 5;
    if (coverCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, coverCid);
    }
    // The WHERE values come last, at indexes 6 and 7, after the five SET values.
    _argIndex = 6;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 7;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadFid.release(_stmt);
    }
  }

  // Blocking update of status and speed on the row with this id. The method takes id first, but in
  // the SQL it is the third placeholder, so it is bound last.
  @Override
  public void updateUploadStatusById(long id, int pStatus, double speed) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUploadStatusById.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pStatus);
    _argIndex = 2;
    _stmt.bindDouble(_argIndex, speed);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUploadStatusById.release(_stmt);
    }
  }

  // Blocking update of the addCLoud flag and the three cid columns for the row matching path and
  // id. Status, speed and progress stay as they are.
  @Override
  public void updateAddCloudStatusLocalPath(String filePath, boolean addCLoud, String fid,
      String pThumbnail, String coverCid, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAddCloudStatusLocalPath.acquire();
    int _argIndex = 1;
    // The flag goes in as 1 or 0, the encoding every addCLoud filter here relies on. For example,
    // after a call with false, the row can appear in queryAllFileNotAddCloud, which looks for
    // addCLoud 0 together with status 1.
    final int _tmp = addCLoud ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (fid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fid);
    }
    _argIndex = 3;
    if (pThumbnail == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, pThumbnail);
    }
    _argIndex = 4;
    if (coverCid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, coverCid);
    }
    _argIndex = 5;
    // The path is the first of the two WHERE values, at index 5, followed by the id at 6.
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAddCloudStatusLocalPath.release(_stmt);
    }
  }

  // Blocking update of addCLoud alone for the given id. Unlike the path-based variant, the cids
  // keep their stored values.
  @Override
  public void updateAddCloudStatusById(boolean addCLoud, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateAddCloudStatusById.acquire();
    int _argIndex = 1;
    final int _tmp = addCLoud ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateAddCloudStatusById.release(_stmt);
    }
  }

  // Blocking write of progress and status for the row matching path and id. Example: path p,
  // progress 50, status 4, id 7 binds 50, 4, p, 7 at indexes 1 to 4.
  @Override
  public void updateUProgressAndStatusByLocalPath(String filePath, int pProgress, int pStatus,
      long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUProgressAndStatusByLocalPath.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pProgress);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pStatus);
    _argIndex = 3;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUProgressAndStatusByLocalPath.release(_stmt);
    }
  }

  // Blocking speed update for one row chosen by path and id. A caller that needs status changed as
  // well has to use another method, such as updateUploadStatusLocalPath.
  @Override
  public void updateSpeedAndStatusByLocalPath(String filePath, double pSpeed, long id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSpeedAndStatusByLocalPath.acquire();
    int _argIndex = 1;
    _stmt.bindDouble(_argIndex, pSpeed);
    _argIndex = 2;
    if (filePath == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, filePath);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSpeedAndStatusByLocalPath.release(_stmt);
    }
  }

  // Suspending read of every row for one user. The list comes back in whatever order SQLite
  // yields, since the SQL has no ORDER BY. A null userId yields an empty list, because userId =
  // NULL is never true.
  @Override
  public Object queryAll(final String userId, Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where userId = ?";
    // RoomSQLiteQuery.acquire takes a pooled query object sized for one argument. release in the
    // finally block returns it to the pool, so the object must not be touched after the callable
    // ends.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    // The signal goes to CoroutinesRoom.execute, which cancels it when the awaiting coroutine is
    // cancelled.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false means no transaction executor is needed. The callable runs on Room's query executor,
    // and the caller suspends until the list is ready.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        // DBUtil.query runs the bound statement. The false argument skips copying the cursor into
        // memory before it is read.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Column positions are looked up once by name before the loop. getColumnIndexOrThrow
          // throws if the result lacks a column, which catches the table and this mapping drifting
          // apart.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // getCount sizes the list up front so it does not need to grow while rows are added.
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          // moveToNext starts before the first row, so an empty result skips the loop and returns
          // an empty list, never null.
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            // Each nullable text column is checked with isNull first, so a stored NULL becomes a
            // Java null rather than whatever getString would return for it.
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // status comes back as whatever the last writer stored; the value is not checked
            // against the numbers the filters use.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            // Any non-zero integer reads as true, so only a stored 0 maps to false.
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            // fileSize is read with getLong, matching the bindLong used on insert, so sizes beyond
            // the int range survive the round trip.
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            // speed comes back as a double from the REAL column, as written by bindDouble.
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            // The blob, or null when the column is NULL, goes to the converter, which rebuilds the
            // extra entry the insert adapters serialized.
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            // Arguments follow the UploadInfo constructor order, which matches the table's column
            // order. Swapping two of the same type, such as two strings, would still compile and
            // put data in the wrong field.
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed and the pooled query released even when mapping throws, so the
          // pool does not lose the object.
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of all rows with the given status, for every user. Example: status 1 returns
  // the same rows as queryDone and queryAllDoneList.
  @Override
  public Object queryByStatus(final int status, Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where status =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // status is an int bound as a long; there is no null case.
    _statement.bindLong(_argIndex, status);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The same 21 column lookups and the same row mapping as in queryAll follow; only the
          // WHERE clause and its binding differ.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // Every row here has the status that was passed in, since the WHERE clause fixed it.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            // Each pass builds a new UploadInfo, so the returned objects hold plain values and are
            // not tied to the cursor once it closes.
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of rows with this fileHash whose status is 8. Rows sharing the hash in any
  // other status are left out, and a null hash matches nothing.
  @Override
  public Object queryByHash(final String hash, Continuation<? super List<UploadInfo>> continuation) {
    // SQLite accepts == as equality, so status == 8 behaves like status = 8.
    final String _sql = "select * from UploadInfo where fileHash = ? AND status == 8";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (hash == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, hash);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              // The stored hash always equals the argument for rows returned here.
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // The status in this result is always 8.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // The same hash lookup without the status filter, so it returns every row sharing the hash,
  // whatever its status or user. Rows with status 8 appear both here and in queryByHash.
  @Override
  public Object queryByFileHash(final String fileHash, Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where fileHash =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileHash == null) {
      _statement.bindNull(_argIndex);
    } else {
      // Equality on a TEXT column, so hashes differing only in letter case do not match.
      _statement.bindString(_argIndex, fileHash);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of one user's rows with the given addCLoud flag; both the flag and the user
  // must match. A null userId returns an empty list whatever the flag.
  @Override
  public Object queryByAddCloud(final boolean addCloud, final String userId,
      Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where addCLoud =? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // _tmp is taken by the bound flag here, so in the row mapping below the boolean holders are
    // _tmp_1 and _tmp_2 and the blob holder is _tmp_3, one step later than in the other readers.
    final int _tmp = addCloud ? 1 : 0;
    _statement.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp_1 != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfAddCLoud);
            // For every returned row this equals the flag argument.
            _tmpAddCLoud = _tmp_2 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_3;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_3 = null;
            } else {
              _tmp_3 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_3);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of one user's rows with addCLoud 0 and status 1. Both values are fixed in the
  // SQL, so only userId is bound. The result is a subset of queryByAddCloud(false, userId),
  // narrowed to status 1.
  @Override
  public Object queryAllFileNotAddCloud(final String userId,
      Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where addCLoud = 0 AND userId = ? AND status == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // Always 1 here, because the filter fixed it.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            // Always false here, as the SQL keeps only rows stored with 0.
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of all rows with status 1 across users. There is no placeholder, so the pooled
  // query is acquired with an argument count of 0 and nothing is bound.
  @Override
  public Object queryDone(Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where status == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // Every row in this result has status 1.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of the url column alone for rows with status 1. The list can hold nulls for
  // rows whose url is NULL, and repeated urls stay, since there is no DISTINCT.
  @Override
  public Object queryDoneUrls(Continuation<? super List<String>> continuation) {
    final String _sql = "select url from UploadInfo where status == 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final String _item;
            // Only one column is selected, so it is read at index 0 without a name lookup.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of every row with this localFilePath across ids, upload types and users. More
  // than one entry comes back when the same path was recorded under different ids.
  @Override
  public Object queryByFilePath(final String filePath, Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where localFilePath =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              // The path read back always equals the argument, because the WHERE clause fixed it.
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending lookup of a single row by path, uploadType and userId; it returns null when none
  // match. If several match, only the first cursor row is mapped, and with no ORDER BY SQLite does
  // not promise which one that is.
  @Override
  public Object queryByFilePathAndUploadType(final String filePath, final int uploadType,
      final String userId, Continuation<? super UploadInfo> continuation) {
    final String _sql = "select * from UploadInfo where localFilePath =? AND uploadType = ? AND userId = ?";
    // Three placeholders in SQL order: path, uploadType, userId. A null in either string argument
    // makes the lookup return null.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uploadType);
    _argIndex = 3;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadInfo>() {
      @Override
      public UploadInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          // _result is final and is set on both branches of the if, so every path assigns it
          // exactly once.
          final UploadInfo _result;
          // moveToFirst returns false on an empty cursor, which sends control to the null branch.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            // uploadType here always equals the argument.
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
          } else {
            // No match gives null, so the suspending caller receives a null UploadInfo.
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending lookup of the first row with this path and uploadType whose status is 4, 8 or 2, or
  // null if none. AND binds tighter than OR, so the SQL reads as three groups, each needing its
  // own copy of path and uploadType. userId is not filtered.
  @Override
  public Object queryByFilePathAndUploadTypeAndStatus(final String filePath, final int uploadType,
      Continuation<? super UploadInfo> continuation) {
    // Example: path p and type 3 bind p, 3, p, 3, p, 3 at indexes 1 to 6. A row with path p, type
    // 3 and status 8 matches the second group, while one with status 1 matches none.
    final String _sql = "select * from UploadInfo where localFilePath =? AND uploadType = ? AND status =4 OR localFilePath =? AND uploadType = ? AND status =8 OR localFilePath =? AND uploadType = ? AND status =2";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, uploadType);
    _argIndex = 3;
    // The null rule applies to each copy: a null path binds NULL three times, and the lookup
    // returns null.
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, uploadType);
    _argIndex = 5;
    if (filePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, filePath);
    }
    _argIndex = 6;
    _statement.bindLong(_argIndex, uploadType);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadInfo>() {
      @Override
      public UploadInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final UploadInfo _result;
          // When rows with more than one of the three statuses exist, cursor order decides which
          // is returned.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // status is 4, 8 or 2 here, depending on which OR group matched.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending lookup by primary key. id is unique, so the single-row mapping covers every
  // possible match, and an unknown id returns null.
  @Override
  public Object queryById(final long id, Continuation<? super UploadInfo> continuation) {
    final String _sql = "select * from UploadInfo where id =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // id binds as a long, the only argument of this query.
    _statement.bindLong(_argIndex, id);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadInfo>() {
      @Override
      public UploadInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final UploadInfo _result;
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            // The id read back always equals the argument.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of rows with uploadType 1, 2 or 5 whose status is not 1, for all users. Each
  // OR group repeats status != 1 because AND binds before OR; written once, the status test would
  // apply only to the group it sits in.
  @Override
  public Object queryAllBackPicAndVideo(Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where status !=1 AND uploadType = 1 OR status !=1 AND uploadType = 2 OR status !=1 AND uploadType = 5";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // status is never 1 in this result.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            // uploadType here is 1, 2 or 5.
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of rows with this exact fileName and uploadType 1 or 2. The parentheses group
  // the two type tests, so the fileName test applies to both. Neither status nor user is filtered.
  @Override
  public Object queryAllBackPicAndVideoByFileName(final String fileName,
      Continuation<? super List<UploadInfo>> continuation) {
    // ==? is equality in SQLite. A null fileName binds NULL and matches no row.
    final String _sql = "select * from UploadInfo where fileName ==? AND (uploadType = 1 OR uploadType = 2)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (fileName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, fileName);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            // uploadType here is always 1 or 2.
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending lookup of the first row matching path and userId with uploadType 1 or 2, or null.
  // The condition is written as two OR groups, so path and user are bound twice, at indexes 1 and
  // 2 and again at 3 and 4.
  @Override
  public Object queryAllBackPicAndVideoByFileNPath(final String localFilePath,
      final String userId, Continuation<? super UploadInfo> continuation) {
    // Example: path p and user u bind p, u, p, u. A row with path p, user u and uploadType 2
    // satisfies the second group.
    final String _sql = "select * from UploadInfo where localFilePath =? AND uploadType = 1 AND userId =?  OR localFilePath =? AND uploadType = 2 AND userId =?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    if (localFilePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localFilePath);
    }
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    _argIndex = 3;
    if (localFilePath == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, localFilePath);
    }
    _argIndex = 4;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<UploadInfo>() {
      @Override
      public UploadInfo call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final UploadInfo _result;
          // If both a type 1 and a type 2 row exist for the path and user, only the one the cursor
          // yields first is returned.
          if(_cursor.moveToFirst()) {
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _result = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of uploadType 3 rows whose status is not 1, for every user. It is the
  // complement within type 3 of what deleteAllDoneFileUPload removes.
  @Override
  public Object queryAllFileUpload(Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where status !=1 AND uploadType = 3";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            // uploadType is always 3 in this result.
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of one user's rows of the given uploadType whose addCLoud is not 1. Rows
  // stored with the flag false are returned; those stored with true are not.
  @Override
  public Object queryAllLoadingBackByType(final int uploadType, final String userId,
      Continuation<? super List<UploadInfo>> continuation) {
    // Two placeholders: uploadType, then userId. Given the 1 and 0 encoding used by every writer,
    // addCLoud != 1 selects the same rows as addCLoud = 0.
    final String _sql = "select * from UploadInfo where addCLoud != 1 AND uploadType =? AND userId = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, uploadType);
    _argIndex = 2;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
    }
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            // Always false here, since rows stored with 1 are filtered out.
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of every row whose status is not 1, across users and upload types. Together
  // with queryAllDoneList, it splits the whole table by status.
  @Override
  public Object queryAllLoadingList(Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where status !=1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // status is never 1 here.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Suspending read of every row with status 1. Its SQL differs from queryDone only in spacing, so
  // both return the same rows.
  @Override
  public Object queryAllDoneList(Continuation<? super List<UploadInfo>> continuation) {
    final String _sql = "select * from UploadInfo where status ==1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UploadInfo>>() {
      @Override
      public List<UploadInfo> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfUploadUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadUrl");
          final int _cursorIndexOfFileHash = CursorUtil.getColumnIndexOrThrow(_cursor, "fileHash");
          final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
          final int _cursorIndexOfLocalFilePath = CursorUtil.getColumnIndexOrThrow(_cursor, "localFilePath");
          final int _cursorIndexOfCloudPath = CursorUtil.getColumnIndexOrThrow(_cursor, "cloudPath");
          final int _cursorIndexOfFileName = CursorUtil.getColumnIndexOrThrow(_cursor, "fileName");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          final int _cursorIndexOfFinishStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "finishStatus");
          final int _cursorIndexOfAddCLoud = CursorUtil.getColumnIndexOrThrow(_cursor, "addCLoud");
          final int _cursorIndexOfCoverCid = CursorUtil.getColumnIndexOrThrow(_cursor, "coverCid");
          final int _cursorIndexOfFileCid = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCid");
          final int _cursorIndexOfFileSize = CursorUtil.getColumnIndexOrThrow(_cursor, "fileSize");
          final int _cursorIndexOfThumbnailCid = CursorUtil.getColumnIndexOrThrow(_cursor, "thumbnailCid");
          final int _cursorIndexOfFileCreatedAt = CursorUtil.getColumnIndexOrThrow(_cursor, "fileCreatedAt");
          final int _cursorIndexOfFileType = CursorUtil.getColumnIndexOrThrow(_cursor, "fileType");
          final int _cursorIndexOfUploadType = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadType");
          final int _cursorIndexOfProgress = CursorUtil.getColumnIndexOrThrow(_cursor, "progress");
          final int _cursorIndexOfSpeed = CursorUtil.getColumnIndexOrThrow(_cursor, "speed");
          final int _cursorIndexOfUploadExtraEntry = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadExtraEntry");
          final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final List<UploadInfo> _result = new ArrayList<UploadInfo>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final UploadInfo _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final String _tmpUploadUrl;
            if (_cursor.isNull(_cursorIndexOfUploadUrl)) {
              _tmpUploadUrl = null;
            } else {
              _tmpUploadUrl = _cursor.getString(_cursorIndexOfUploadUrl);
            }
            final String _tmpFileHash;
            if (_cursor.isNull(_cursorIndexOfFileHash)) {
              _tmpFileHash = null;
            } else {
              _tmpFileHash = _cursor.getString(_cursorIndexOfFileHash);
            }
            final String _tmpUrl;
            if (_cursor.isNull(_cursorIndexOfUrl)) {
              _tmpUrl = null;
            } else {
              _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
            }
            final String _tmpLocalFilePath;
            if (_cursor.isNull(_cursorIndexOfLocalFilePath)) {
              _tmpLocalFilePath = null;
            } else {
              _tmpLocalFilePath = _cursor.getString(_cursorIndexOfLocalFilePath);
            }
            final String _tmpCloudPath;
            if (_cursor.isNull(_cursorIndexOfCloudPath)) {
              _tmpCloudPath = null;
            } else {
              _tmpCloudPath = _cursor.getString(_cursorIndexOfCloudPath);
            }
            final String _tmpFileName;
            if (_cursor.isNull(_cursorIndexOfFileName)) {
              _tmpFileName = null;
            } else {
              _tmpFileName = _cursor.getString(_cursorIndexOfFileName);
            }
            final int _tmpStatus;
            // status is always 1 here.
            _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
            final boolean _tmpFinishStatus;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfFinishStatus);
            _tmpFinishStatus = _tmp != 0;
            final boolean _tmpAddCLoud;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfAddCLoud);
            _tmpAddCLoud = _tmp_1 != 0;
            final String _tmpCoverCid;
            if (_cursor.isNull(_cursorIndexOfCoverCid)) {
              _tmpCoverCid = null;
            } else {
              _tmpCoverCid = _cursor.getString(_cursorIndexOfCoverCid);
            }
            final String _tmpFileCid;
            if (_cursor.isNull(_cursorIndexOfFileCid)) {
              _tmpFileCid = null;
            } else {
              _tmpFileCid = _cursor.getString(_cursorIndexOfFileCid);
            }
            final long _tmpFileSize;
            _tmpFileSize = _cursor.getLong(_cursorIndexOfFileSize);
            final String _tmpThumbnailCid;
            if (_cursor.isNull(_cursorIndexOfThumbnailCid)) {
              _tmpThumbnailCid = null;
            } else {
              _tmpThumbnailCid = _cursor.getString(_cursorIndexOfThumbnailCid);
            }
            final long _tmpFileCreatedAt;
            _tmpFileCreatedAt = _cursor.getLong(_cursorIndexOfFileCreatedAt);
            final int _tmpFileType;
            _tmpFileType = _cursor.getInt(_cursorIndexOfFileType);
            final int _tmpUploadType;
            _tmpUploadType = _cursor.getInt(_cursorIndexOfUploadType);
            final int _tmpProgress;
            _tmpProgress = _cursor.getInt(_cursorIndexOfProgress);
            final double _tmpSpeed;
            _tmpSpeed = _cursor.getDouble(_cursorIndexOfSpeed);
            final Serializable _tmpUploadExtraEntry;
            final byte[] _tmp_2;
            if (_cursor.isNull(_cursorIndexOfUploadExtraEntry)) {
              _tmp_2 = null;
            } else {
              _tmp_2 = _cursor.getBlob(_cursorIndexOfUploadExtraEntry);
            }
            _tmpUploadExtraEntry = __converters.toSerializable(_tmp_2);
            final String _tmpUserId;
            if (_cursor.isNull(_cursorIndexOfUserId)) {
              _tmpUserId = null;
            } else {
              _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
            }
            _item = new UploadInfo(_tmpId,_tmpUploadUrl,_tmpFileHash,_tmpUrl,_tmpLocalFilePath,_tmpCloudPath,_tmpFileName,_tmpStatus,_tmpFinishStatus,_tmpAddCLoud,_tmpCoverCid,_tmpFileCid,_tmpFileSize,_tmpThumbnailCid,_tmpFileCreatedAt,_tmpFileType,_tmpUploadType,_tmpProgress,_tmpSpeed,_tmpUploadExtraEntry,_tmpUserId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Returns an empty list. The Converters instance this class uses is created by its own field
  // initializer, so no converter instance has to be handed in from outside.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
