/*
 * Extension helpers that the message-database DAO implementations build on. bind rewrites SQL with
 * :name parameters to positional ? form, and exec, rows or count then run it. insert, update and
 * delete work on the writable database, each write inside runInTransaction. values builds a row's
 * ContentValues, and the Cursor readers pull columns by name.
 */
package com.lannerio.clouddisk.database.dao

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import androidx.sqlite.db.SimpleSQLiteQuery

/** What Room's generated code does for the MsgDatabase DAOs (see MsgDatabase_Impl for the tables). */

/** The @Query text as written, each :name turned into ? and bound in the order the names appear. */
private fun bind(sql: String, args: Array<out Pair<String, Any?>>): Pair<String, Array<Any?>> {
    // toMap keeps the last pair for a repeated name, and a :name with no pair makes getValue throw
    // NoSuchElementException.
    val values = args.toMap()
    val bound = ArrayList<Any?>()
    // Each match adds its value in text order, so "a = :x AND b = :y" with y to 2 and x to 1
    // becomes "a = ? AND b = ?" bound to [1, 2]; a name used twice is bound twice.
    return Regex(":(\\w+)").replace(sql) { bound.add(values.getValue(it.groupValues[1])); "?" } to bound.toTypedArray()
}

internal fun RoomDatabase.exec(sql: String, vararg args: Pair<String, Any?>) =
    bind(sql, args).let { (text, bound) -> runInTransaction(Runnable { openHelper.writableDatabase.execSQL(text, bound) }) }

/**
 * The use block closes the cursor even if row throws, and row runs once per row with the cursor as
 * its receiver.
 */
internal fun <T> RoomDatabase.rows(sql: String, vararg args: Pair<String, Any?>, row: Cursor.() -> T): List<T> =
    bind(sql, args).let { (text, bound) ->
        query(SimpleSQLiteQuery(text, bound)).use { c -> ArrayList<T>().apply { while (c.moveToNext()) add(c.row()) } }
    }

/**
 * This returns 0 when the query yields no row.
 */
internal fun RoomDatabase.count(sql: String, vararg args: Pair<String, Any?>): Int =
    rows(sql, *args) { getInt(0) }.firstOrNull() ?: 0

internal fun RoomDatabase.insert(table: String, conflict: Int, values: ContentValues): Long {
    var id = -1L
    runInTransaction { id = openHelper.writableDatabase.insert(table, conflict, values) }
    return id
}

/** @Update and @Delete match the row by its primary key, as Room does. */
internal fun RoomDatabase.update(table: String, id: Long?, values: ContentValues) =
    runInTransaction(Runnable { openHelper.writableDatabase.update(table, SQLiteDatabase.CONFLICT_ABORT, values, "`id` = ?", arrayOf(id)) })

internal fun RoomDatabase.delete(table: String, id: Long?) =
    runInTransaction(Runnable { openHelper.writableDatabase.delete(table, "`id` = ?", arrayOf(id)) })

/** An id of null or 0 is left out, so SQLite generates it (Room's nullif(?, 0) for generated keys). */
internal fun values(id: Long?, vararg columns: Pair<String, Any?>) = ContentValues().apply {
    if (id != null && id != 0L) put("id", id)
    for ((k, v) in columns) when (v) {
        null -> putNull(k)
        is String -> put(k, v)
        is Int -> put(k, v)
        is Long -> put(k, v)
    }
}

internal fun Cursor.str(name: String): String? = getColumnIndexOrThrow(name).let { if (isNull(it)) null else getString(it) }
internal fun Cursor.int(name: String): Int = getInt(getColumnIndexOrThrow(name))
internal fun Cursor.long(name: String): Long = getLong(getColumnIndexOrThrow(name))
internal fun Cursor.id(): Long? = getColumnIndexOrThrow("id").let { if (isNull(it)) null else getLong(it) }
