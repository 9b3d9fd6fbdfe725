/*
 * Converts UploadExtra to and from JSON text with Gson.
 */
package com.lannerio.clouddisk.database.entity.converters

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lannerio.clouddisk.entity.UploadExtra
import com.lannerio.framework.core.ext.toJson

class ObjectConverters {
    fun objectToString(item: UploadExtra?): String = item?.toJson() ?: ""

    fun stringToObject(json: String?): UploadExtra? {
        // Null, and the empty string written for a null item, contain no brace, so both read back
        // as null without parsing.
        return if (json == null || !json.contains("{")) {
            null
        } else {
            val gson = Gson()
            val type = object : TypeToken<UploadExtra>() {}.type
            gson.fromJson(json, type)
        }
    }
}
