/*
 * Plain constants with no logic. The type codes are compile-time Ints, so changing one changes
 * which FileEntity type number a filter matches.
 */
package com.lannerio.clouddisk.utils

/**
 * The disk menu's choices: the file type filter and how the files are laid out.
 */
object Constants {

    /** File type filters, numbered as FileEntity numbers its types; ALL lists every type. */
    object FileType {
        const val ALL = 0
        const val DOC = 1
        const val IMAGE = 2
        const val VIDEO = 3
        const val MUSIC = 4
        const val OTHER = 5
    }

    enum class ViewTypeEnum {
        GRID,
        LIST
    }
}
