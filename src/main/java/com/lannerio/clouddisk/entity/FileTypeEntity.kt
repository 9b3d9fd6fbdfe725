/*
 * A grid entry whose id is set only by the three-argument constructor.
 */
package com.lannerio.clouddisk.entity

/**
 * A named entry with an icon, as shown in the tool grids (item_tools_layout).
 */
data class FileTypeEntity(
    val name: String,
    val drawableResId: Int,
) {
    /** The file type the entry opens (the file-type grids: 2 image, 3 video, ...); 0 for a tool entry. */
    var id: Int = 0
        /**
         * This is not a constructor property, so copy resets id to 0 and equals ignores it.
         */
        private set

    constructor(id: Int, name: String, drawableResId: Int) : this(name, drawableResId) {
        this.id = id
    }
}
