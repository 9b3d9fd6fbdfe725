/*
 * Holds a typed list of DynamicEntity and returns its first entry, or null when empty.
 */
package com.lannerio.clouddisk.entity

import com.lannerio.apk.utils.Lists

data class DynamicShareEntity(val type: String, val data: ArrayList<DynamicEntity>) {
    fun getDynamic(): DynamicEntity? {
        if (Lists.isNotEmpty(data)) {
            return data[0]
        }
        return null
    }
}
