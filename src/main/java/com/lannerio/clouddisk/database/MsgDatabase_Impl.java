/*
 * Implements the MsgDatabase Room database over four tables: ChatMsg, ChatRecord, T_GROUP_CHAT_MSG
 * and T_PRIVATE_CHAT_LOG. createOpenHelper hands Room a RoomOpenHelper delegate that creates,
 * drops and validates these tables at schema version 1, and Room opens the database through that
 * helper. createInvalidationTracker registers the same four tables so that observed queries learn
 * about writes. clearAllTables empties the tables in one transaction. The four DAO accessors each
 * build one implementation bound to this database on first use and reuse it after that. Every raw
 * statement goes through NBSSQLiteInstrumentation.execSQL when the handle is a framework
 * SQLiteDatabase, and through SupportSQLiteDatabase.execSQL otherwise.
 */
package com.lannerio.clouddisk.database;

import android.database.sqlite.SQLiteDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.networkbench.agent.impl.instrumentation.NBSSQLiteInstrumentation;
import com.lannerio.clouddisk.database.dao.ChatMsgDao;
import com.lannerio.clouddisk.database.dao.ChatMsgDao_Impl;
import com.lannerio.clouddisk.database.dao.ChatRecordDao;
import com.lannerio.clouddisk.database.dao.ChatRecordDao_Impl;
import com.lannerio.clouddisk.database.dao.GroupChatMsgDao;
import com.lannerio.clouddisk.database.dao.GroupChatMsgDao_Impl;
import com.lannerio.clouddisk.database.dao.PrivateChatLogDao;
import com.lannerio.clouddisk.database.dao.PrivateChatLogDao_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each instance owns its own open helper, invalidation tracker and DAO instances, and all of them
 * are set up through the overrides below.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MsgDatabase_Impl extends MsgDatabase {
  // Holds the cached DAO. It is volatile so that the unlocked null check in chatMsgDao sees a
  // fully built object that another thread published. The three fields below follow the same rule
  // for their own accessors.
  private volatile ChatMsgDao _chatMsgDao;

  private volatile ChatRecordDao _chatRecordDao;

  private volatile GroupChatMsgDao _groupChatMsgDao;

  private volatile PrivateChatLogDao _privateChatLogDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // The type check runs once per call and is reused by every statement. Each statement below
        // therefore takes one of two paths that carry identical SQL text.
        final boolean _isSQLiteDatabase = (Object) _db instanceof SQLiteDatabase;
        if (!_isSQLiteDatabase) {
          // id is INTEGER PRIMARY KEY AUTOINCREMENT, so SQLite hands out increasing row ids and
          // does not reuse them after deletes. The columns declared NOT NULL are exactly the ones
          // that onValidateSchema builds with notNull true. The two lists must change together.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgId` TEXT, `myId` TEXT, `roomId` TEXT, `is_read_delete` INTEGER NOT NULL, `content_type` INTEGER NOT NULL, `content` TEXT, `create_user` TEXT, `target_user` TEXT, `ptime` INTEGER NOT NULL, `isWithdraw` INTEGER NOT NULL, `logic_delete` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `sendState` INTEGER NOT NULL, `ext` TEXT, `fail_reason` TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `ChatMsg` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgId` TEXT, `myId` TEXT, `roomId` TEXT, `is_read_delete` INTEGER NOT NULL, `content_type` INTEGER NOT NULL, `content` TEXT, `create_user` TEXT, `target_user` TEXT, `ptime` INTEGER NOT NULL, `isWithdraw` INTEGER NOT NULL, `logic_delete` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `sendState` INTEGER NOT NULL, `ext` TEXT, `fail_reason` TEXT)");
        }
        if (!_isSQLiteDatabase) {
          // The index is unique on msgId, so a second ChatMsg row with the same non-null msgId
          // raises a constraint error unless the DAO picks another conflict policy. Rows whose
          // msgId is NULL never collide, because SQLite treats NULLs as distinct in unique
          // indexes.
          _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_msg_msg_id` ON `ChatMsg` (`msgId`)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_msg_msg_id` ON `ChatMsg` (`msgId`)");
        }
        if (!_isSQLiteDatabase) {
          // The unique index created next allows at most one ChatRecord row for each non-null
          // roomId.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `ChatRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `roomId` TEXT, `type` INTEGER NOT NULL, `myId` TEXT, `img` TEXT, `name` TEXT, `target_user` TEXT, `lastMsg` TEXT, `ext` TEXT, `logic_delete` INTEGER NOT NULL, `ptime` INTEGER NOT NULL)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `ChatRecord` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `roomId` TEXT, `type` INTEGER NOT NULL, `myId` TEXT, `img` TEXT, `name` TEXT, `target_user` TEXT, `lastMsg` TEXT, `ext` TEXT, `logic_delete` INTEGER NOT NULL, `ptime` INTEGER NOT NULL)");
        }
        if (!_isSQLiteDatabase) {
          _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_record_room_id` ON `ChatRecord` (`roomId`)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_chat_record_room_id` ON `ChatRecord` (`roomId`)");
        }
        if (!_isSQLiteDatabase) {
          // index_group_chat_msg_msg_id applies the same msgId uniqueness rule as ChatMsg. fwTime
          // and sendTime are NOT NULL, so every insert must supply both.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `T_GROUP_CHAT_MSG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgId` TEXT, `toUserId` TEXT, `myId` TEXT, `msg_type` INTEGER NOT NULL, `content` TEXT, `create_user` TEXT, `ptime` INTEGER NOT NULL, `ext` TEXT, `logic_delete` INTEGER NOT NULL, `isWithdraw` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `sendState` INTEGER NOT NULL, `fwTime` INTEGER NOT NULL, `sendTime` INTEGER NOT NULL)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `T_GROUP_CHAT_MSG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `msgId` TEXT, `toUserId` TEXT, `myId` TEXT, `msg_type` INTEGER NOT NULL, `content` TEXT, `create_user` TEXT, `ptime` INTEGER NOT NULL, `ext` TEXT, `logic_delete` INTEGER NOT NULL, `isWithdraw` INTEGER NOT NULL, `isRead` INTEGER NOT NULL, `sendState` INTEGER NOT NULL, `fwTime` INTEGER NOT NULL, `sendTime` INTEGER NOT NULL)");
        }
        if (!_isSQLiteDatabase) {
          _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_group_chat_msg_msg_id` ON `T_GROUP_CHAT_MSG` (`msgId`)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE UNIQUE INDEX IF NOT EXISTS `index_group_chat_msg_msg_id` ON `T_GROUP_CHAT_MSG` (`msgId`)");
        }
        if (!_isSQLiteDatabase) {
          // This is the only table without an index. Its type column is TEXT, unlike the INTEGER
          // type column of ChatRecord, and onValidateSchema expects exactly that.
          _db.execSQL("CREATE TABLE IF NOT EXISTS `T_PRIVATE_CHAT_LOG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `name` TEXT, `createTime` INTEGER NOT NULL)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS `T_PRIVATE_CHAT_LOG` (`id` INTEGER PRIMARY KEY AUTOINCREMENT, `type` TEXT, `name` TEXT, `createTime` INTEGER NOT NULL)");
        }
        if (!_isSQLiteDatabase) {
          // room_master_table keeps a single row with id 42. INSERT OR REPLACE overwrites that
          // row, so running createAllTables again leaves one row instead of failing on the primary
          // key.
          _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        }
        if (!_isSQLiteDatabase) {
          // The stored identity_hash must equal the first hash argument passed to RoomOpenHelper.
          // On later opens RoomOpenHelper reads this row and rejects the file if the two differ.
          _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'da94043196d29577ceb64a285b9bc541')");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'da94043196d29577ceb64a285b9bc541')");
        }
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        final boolean _isSQLiteDatabase = (Object) _db instanceof SQLiteDatabase;
        if (!_isSQLiteDatabase) {
          _db.execSQL("DROP TABLE IF EXISTS `ChatMsg`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `ChatMsg`");
        }
        if (!_isSQLiteDatabase) {
          _db.execSQL("DROP TABLE IF EXISTS `ChatRecord`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `ChatRecord`");
        }
        if (!_isSQLiteDatabase) {
          _db.execSQL("DROP TABLE IF EXISTS `T_GROUP_CHAT_MSG`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `T_GROUP_CHAT_MSG`");
        }
        if (!_isSQLiteDatabase) {
          _db.execSQL("DROP TABLE IF EXISTS `T_PRIVATE_CHAT_LOG`");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DROP TABLE IF EXISTS `T_PRIVATE_CHAT_LOG`");
        }
        // The null check covers the case where no callback list was configured. When a list
        // exists, the loop calls each callback in list order.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the invalidation tracker starts, because the tracker works
        // through this handle. Callbacks see the database only after both steps are done.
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
        // Drops FTS sync triggers before any migration runs. This schema declares no FTS tables.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 16 matches the sixteen ChatMsg columns. In each Column, the third argument is
        // the not-null flag and the fourth is the column's position in the primary key: 1 for id
        // and 0 for every other column. For example, ptime is INTEGER NOT NULL in the DDL, so it
        // is built with true; content is nullable TEXT, so it is built with false.
        final HashMap<String, TableInfo.Column> _columnsChatMsg = new HashMap<String, TableInfo.Column>(16);
        _columnsChatMsg.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("myId", new TableInfo.Column("myId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("is_read_delete", new TableInfo.Column("is_read_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("content_type", new TableInfo.Column("content_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("create_user", new TableInfo.Column("create_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("target_user", new TableInfo.Column("target_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("ptime", new TableInfo.Column("ptime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("isWithdraw", new TableInfo.Column("isWithdraw", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("logic_delete", new TableInfo.Column("logic_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("sendState", new TableInfo.Column("sendState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatMsg.put("fail_reason", new TableInfo.Column("fail_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No foreign keys are expected, so a table that has any foreign key fails the comparison.
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatMsg = new HashSet<TableInfo.Index>(1);
        // The index name, the unique flag and the column list must all match the CREATE UNIQUE
        // INDEX statement; otherwise equals fails even when the columns agree.
        _indicesChatMsg.add(new TableInfo.Index("index_chat_msg_msg_id", true, Arrays.asList("msgId")));
        final TableInfo _infoChatMsg = new TableInfo("ChatMsg", _columnsChatMsg, _foreignKeysChatMsg, _indicesChatMsg);
        final TableInfo _existingChatMsg = TableInfo.read(_db, "ChatMsg");
        if (!_infoChatMsg.equals(_existingChatMsg)) {
          // The message names the table and its entity class and prints both descriptions so that
          // a mismatch can be traced column by column. Returning here skips the tables that come
          // later.
          return new RoomOpenHelper.ValidationResult(false, "ChatMsg(com.lannerio.clouddisk.database.entity.ChatMsg).\n"
                  + " Expected:\n" + _infoChatMsg + "\n"
                  + " Found:\n" + _existingChatMsg);
        }
        // Capacity 11 matches the eleven ChatRecord columns. The unique roomId index is checked in
        // the same way as the ChatMsg index.
        final HashMap<String, TableInfo.Column> _columnsChatRecord = new HashMap<String, TableInfo.Column>(11);
        _columnsChatRecord.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("roomId", new TableInfo.Column("roomId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("type", new TableInfo.Column("type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("myId", new TableInfo.Column("myId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("img", new TableInfo.Column("img", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("target_user", new TableInfo.Column("target_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("lastMsg", new TableInfo.Column("lastMsg", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("logic_delete", new TableInfo.Column("logic_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsChatRecord.put("ptime", new TableInfo.Column("ptime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysChatRecord = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesChatRecord = new HashSet<TableInfo.Index>(1);
        _indicesChatRecord.add(new TableInfo.Index("index_chat_record_room_id", true, Arrays.asList("roomId")));
        final TableInfo _infoChatRecord = new TableInfo("ChatRecord", _columnsChatRecord, _foreignKeysChatRecord, _indicesChatRecord);
        final TableInfo _existingChatRecord = TableInfo.read(_db, "ChatRecord");
        if (!_infoChatRecord.equals(_existingChatRecord)) {
          return new RoomOpenHelper.ValidationResult(false, "ChatRecord(com.lannerio.clouddisk.database.entity.ChatRecord).\n"
                  + " Expected:\n" + _infoChatRecord + "\n"
                  + " Found:\n" + _existingChatRecord);
        }
        // Capacity 15 equals the number of T_GROUP_CHAT_MSG columns.
        final HashMap<String, TableInfo.Column> _columnsGroupChatMsg = new HashMap<String, TableInfo.Column>(15);
        _columnsGroupChatMsg.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("msgId", new TableInfo.Column("msgId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("toUserId", new TableInfo.Column("toUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("myId", new TableInfo.Column("myId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("msg_type", new TableInfo.Column("msg_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("content", new TableInfo.Column("content", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("create_user", new TableInfo.Column("create_user", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("ptime", new TableInfo.Column("ptime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("ext", new TableInfo.Column("ext", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("logic_delete", new TableInfo.Column("logic_delete", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("isWithdraw", new TableInfo.Column("isWithdraw", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("isRead", new TableInfo.Column("isRead", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("sendState", new TableInfo.Column("sendState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // fwTime and sendTime exist only in this table. Both are NOT NULL, so they are built with
        // true and must stay in step with the CREATE TABLE text.
        _columnsGroupChatMsg.put("fwTime", new TableInfo.Column("fwTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGroupChatMsg.put("sendTime", new TableInfo.Column("sendTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGroupChatMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGroupChatMsg = new HashSet<TableInfo.Index>(1);
        _indicesGroupChatMsg.add(new TableInfo.Index("index_group_chat_msg_msg_id", true, Arrays.asList("msgId")));
        final TableInfo _infoGroupChatMsg = new TableInfo("T_GROUP_CHAT_MSG", _columnsGroupChatMsg, _foreignKeysGroupChatMsg, _indicesGroupChatMsg);
        final TableInfo _existingGroupChatMsg = TableInfo.read(_db, "T_GROUP_CHAT_MSG");
        if (!_infoGroupChatMsg.equals(_existingGroupChatMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "T_GROUP_CHAT_MSG(com.lannerio.clouddisk.database.entity.GroupChatMsg).\n"
                  + " Expected:\n" + _infoGroupChatMsg + "\n"
                  + " Found:\n" + _existingGroupChatMsg);
        }
        // Four columns and, below, an empty index set, which matches a table created without an
        // index. Adding an index to the DDL means adding it here as well, or validation fails.
        final HashMap<String, TableInfo.Column> _columnsPrivateChatLog = new HashMap<String, TableInfo.Column>(4);
        _columnsPrivateChatLog.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrivateChatLog.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrivateChatLog.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrivateChatLog.put("createTime", new TableInfo.Column("createTime", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrivateChatLog = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrivateChatLog = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrivateChatLog = new TableInfo("T_PRIVATE_CHAT_LOG", _columnsPrivateChatLog, _foreignKeysPrivateChatLog, _indicesPrivateChatLog);
        final TableInfo _existingPrivateChatLog = TableInfo.read(_db, "T_PRIVATE_CHAT_LOG");
        if (!_infoPrivateChatLog.equals(_existingPrivateChatLog)) {
          return new RoomOpenHelper.ValidationResult(false, "T_PRIVATE_CHAT_LOG(com.lannerio.clouddisk.database.entity.PrivateChatLog).\n"
                  + " Expected:\n" + _infoPrivateChatLog + "\n"
                  + " Found:\n" + _existingPrivateChatLog);
        }
        // Reached only when all four tables match. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "da94043196d29577ceb64a285b9bc541", "eab25d891d5ee7ed24e81f1c32ed3598");
    // Configures the helper with the context and file name from Room's configuration and with the
    // RoomOpenHelper callback, so create, upgrade and open events reach the delegate above. A null
    // name gives an in-memory database.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory comes from the Room builder, so the builder chooses the concrete SQLite helper,
    // not this class.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The schema has no FTS shadow tables and no views, so both maps are empty and the tracker
    // watches only the four base tables listed. A table left out of that list would not refresh
    // observers when it changes.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ChatMsg","ChatRecord","T_GROUP_CHAT_MSG","T_PRIVATE_CHAT_LOG");
  }

  @Override
  public void clearAllTables() {
    // Deletes every row from the four tables and keeps their schema. It refuses to run on the main
    // thread because it does blocking writes, a checkpoint and a VACUUM.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes share one transaction. If any of them throws, setTransactionSuccessful is
      // skipped and endTransaction rolls them all back.
      super.beginTransaction();
      final boolean _isSQLiteDatabase = (Object) _db instanceof SQLiteDatabase;
      if (!_isSQLiteDatabase) {
        _db.execSQL("DELETE FROM `ChatMsg`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `ChatMsg`");
      }
      if (!_isSQLiteDatabase) {
        _db.execSQL("DELETE FROM `ChatRecord`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `ChatRecord`");
      }
      if (!_isSQLiteDatabase) {
        _db.execSQL("DELETE FROM `T_GROUP_CHAT_MSG`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `T_GROUP_CHAT_MSG`");
      }
      if (!_isSQLiteDatabase) {
        _db.execSQL("DELETE FROM `T_PRIVATE_CHAT_LOG`");
      } else {
        NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "DELETE FROM `T_PRIVATE_CHAT_LOG`");
      }
      super.setTransactionSuccessful();
    } finally {
      // The finally block runs whether the deletes succeeded or failed.
      super.endTransaction();
      // A FULL WAL checkpoint copies logged pages back into the main file. query returns a cursor,
      // which is closed at once because only the side effect is needed.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction. When clearAllTables runs inside an outer
      // transaction, endTransaction leaves that transaction open and the VACUUM is skipped.
      // Otherwise the VACUUM rebuilds the file and releases the space the deletes freed.
      if (!_db.inTransaction()) {
        final boolean _isSQLiteDatabase = (Object) _db instanceof SQLiteDatabase;
        if (!_isSQLiteDatabase) {
          _db.execSQL("VACUUM");
        } else {
          NBSSQLiteInstrumentation.execSQL((SQLiteDatabase) (Object) _db, "VACUUM");
        }
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ChatMsgDao.class, ChatMsgDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ChatRecordDao.class, ChatRecordDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(GroupChatMsgDao.class, GroupChatMsgDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(PrivateChatLogDao.class, PrivateChatLogDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public ChatMsgDao chatMsgDao() {
    if (_chatMsgDao != null) {
      return _chatMsgDao;
    } else {
      synchronized(this) {
        if(_chatMsgDao == null) {
          _chatMsgDao = new ChatMsgDao_Impl(this);
        }
        return _chatMsgDao;
      }
    }
  }

  @Override
  public ChatRecordDao chatRecordDao() {
    if (_chatRecordDao != null) {
      return _chatRecordDao;
    } else {
      synchronized(this) {
        if(_chatRecordDao == null) {
          _chatRecordDao = new ChatRecordDao_Impl(this);
        }
        return _chatRecordDao;
      }
    }
  }

  @Override
  public GroupChatMsgDao groupChatMsgDao() {
    if (_groupChatMsgDao != null) {
      return _groupChatMsgDao;
    } else {
      synchronized(this) {
        if(_groupChatMsgDao == null) {
          _groupChatMsgDao = new GroupChatMsgDao_Impl(this);
        }
        return _groupChatMsgDao;
      }
    }
  }

  @Override
  public PrivateChatLogDao privateChatLogDao() {
    if (_privateChatLogDao != null) {
      return _privateChatLogDao;
    } else {
      synchronized(this) {
        if(_privateChatLogDao == null) {
          _privateChatLogDao = new PrivateChatLogDao_Impl(this);
        }
        return _privateChatLogDao;
      }
    }
  }
}
