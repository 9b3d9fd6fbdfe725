/*
 * Concrete Room database behind AppDatabase: it builds the SQLite open helper, creates or drops
 * the five tables, and lazily hands out one DAO of each kind. The drop, clear and
 * invalidation-tracking steps all walk the TABLES array, so it must name every table the DAO
 * CREATE statements make. RoomOpenHelper drives the callbacks: createAllTables runs on a fresh
 * file, dropAllTables runs when it recreates the file instead of migrating, and onOpen runs on
 * every open.
 */
package com.lannerio.clouddisk.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lannerio.clouddisk.database.dao.DynamicDao;
import com.lannerio.clouddisk.database.dao.DynamicDao_Impl;
import com.lannerio.clouddisk.database.dao.OfflineUploadDao;
import com.lannerio.clouddisk.database.dao.OfflineUploadDao_Impl;
import com.lannerio.clouddisk.database.dao.TransferDao;
import com.lannerio.clouddisk.database.dao.TransferDao_Impl;
import com.lannerio.fileloadmanager.upload.GalleryUploadDao;
import com.lannerio.fileloadmanager.upload.GalleryUploadDao_Impl;
import com.lannerio.uploadmanager.UploadDao;
import com.lannerio.uploadmanager.UploadDao_Impl;

import java.util.HashMap;
import java.util.Set;

/**
 * The Room database class Room.databaseBuilder looks up for AppDatabase: creates its tables (the DAOs hold
 * their CREATE statements) and hands out the DAOs. Schema version 3, as AppDatabase declares.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // A table left out here would survive clearAllTables and dropAllTables, and its changes would
  // not reach the InvalidationTracker's observers.
  private static final String[] TABLES = {"upload_record", "t_transfer_record", "UploadInfo", "t_offline_upload", "dynamic_record"};

  // Volatile, so a thread that sees a DAO field as non-null also sees a fully built DAO.
  private volatile UploadDao _uploadDao;

  private volatile TransferDao _transferDao;

  private volatile GalleryUploadDao _galleryUploadDao;

  private volatile OfflineUploadDao _offlineUploadDao;

  private volatile DynamicDao _dynamicDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(UploadDao_Impl.CREATE);
        _db.execSQL(TransferDao_Impl.CREATE);
        _db.execSQL(GalleryUploadDao_Impl.CREATE);
        _db.execSQL(OfflineUploadDao_Impl.CREATE);
        _db.execSQL(DynamicDao_Impl.CREATE);
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Stores the identity hash that RoomOpenHelper also receives below and checks on later
        // opens; INSERT OR REPLACE keeps a single row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'a1b6c0f4e3d2a5b8c7e9f0a1b2c3d4e5')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops exactly what TABLES lists; room_master_table is not in it.
        for (String table : TABLES) {
          _db.execSQL("DROP TABLE IF EXISTS `" + table + "`");
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // mCallbacks is null when the builder added no callbacks; each callback runs after every
        // table exists.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Set before the tracker starts, so the tracker and the callbacks both work on the open
        // database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "a1b6c0f4e3d2a5b8c7e9f0a1b2c3d4e5", "a1b6c0f4e3d2a5b8c7e9f0a1b2c3d4e5");
    // Uses the name from the builder's configuration, and the factory chosen there creates the
    // actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The empty maps mean no shadow tables and no views, so only the names in TABLES are tracked.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, Set<String>>(0), TABLES);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All five deletes commit together or not at all; DELETE leaves sqlite_sequence alone, so an
    // AUTOINCREMENT table such as dynamic_record keeps counting ids.
    try {
      super.beginTransaction();
      for (String table : TABLES) {
        _db.execSQL("DELETE FROM `" + table + "`");
      }
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UploadDao uploadDao() {
    // Double-checked locking: the outer check skips the lock once the DAO exists, and the inner
    // check under the lock stops two threads from each building one. The other getters follow the
    // same pattern.
    if (_uploadDao == null) {
      synchronized (this) {
        if (_uploadDao == null) {
          _uploadDao = new UploadDao_Impl(this);
        }
      }
    }
    return _uploadDao;
  }

  @Override
  public TransferDao transferDao() {
    if (_transferDao == null) {
      synchronized (this) {
        if (_transferDao == null) {
          _transferDao = new TransferDao_Impl(this);
        }
      }
    }
    return _transferDao;
  }

  @Override
  public GalleryUploadDao galleryUploadDao() {
    if (_galleryUploadDao == null) {
      synchronized (this) {
        if (_galleryUploadDao == null) {
          _galleryUploadDao = new GalleryUploadDao_Impl(this);
        }
      }
    }
    return _galleryUploadDao;
  }

  @Override
  public OfflineUploadDao offlineUploadDao() {
    if (_offlineUploadDao == null) {
      synchronized (this) {
        if (_offlineUploadDao == null) {
          _offlineUploadDao = new OfflineUploadDao_Impl(this);
        }
      }
    }
    return _offlineUploadDao;
  }

  @Override
  public DynamicDao dynamicDao() {
    if (_dynamicDao == null) {
      synchronized (this) {
        if (_dynamicDao == null) {
          _dynamicDao = new DynamicDao_Impl(this);
        }
      }
    }
    return _dynamicDao;
  }
}
