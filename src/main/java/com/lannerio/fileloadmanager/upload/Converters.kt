/*
 * Provides Room type converters that turn any Serializable into bytes with Java object
 * serialization and back again. Null input gives null output. A failure in either direction is
 * printed and also gives null.
 */
package com.lannerio.fileloadmanager.upload

import androidx.room.TypeConverter
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.Serializable

class Converters {
    @TypeConverter
    fun toByteArray(obj: Serializable?): ByteArray? {
        if (null == obj) return null

        var bos: ByteArrayOutputStream? = null
        var oos: ObjectOutputStream? = null
        var result: ByteArray? = null

        try {
            bos = ByteArrayOutputStream()
            oos = ObjectOutputStream(bos)
            oos.writeObject(obj)
            // Flush so the bytes buffered in the ObjectOutputStream reach bos before they are
            // copied out.
            oos.flush()
            result = bos.toByteArray()
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bos?.close()
            oos?.close()
        }
        return result
    }

    @TypeConverter
    fun toSerializable(byteArray: ByteArray?): Serializable?{
        if (null == byteArray) return null

        var bis: ByteArrayInputStream? = null
        var ois: ObjectInputStream? = null
        var result: Serializable? = null

        try {
            bis = ByteArrayInputStream(byteArray)
            ois = ObjectInputStream(bis)
            // If the stored object is not Serializable, the cast throws, the catch prints it, and
            // result stays null.
            result = ois.readObject() as Serializable
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            bis?.close()
            ois?.close()
        }

        return result
    }
}
