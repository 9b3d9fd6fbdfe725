/*
 * Holds statistics for one file suffix and builds a single size string from its total size.
 */
package com.lannerio.disk.entity

import com.lannerio.framework.core.ext.getFormatSize
import com.lannerio.framework.core.ext.getLong

data class FileSuffixEntity(var sizeRatio: String?, var suffix: String?, var totalCount: Int?, var totalSize: String?) {

    /**
     * 获取组合size
     */
    val size: String
        get() {
            val bs: Pair<String, String> = getFormatSize(totalSize.getLong())
            // Joins both parts of the pair with no separator.
            return bs.first + bs.second
        }
}
