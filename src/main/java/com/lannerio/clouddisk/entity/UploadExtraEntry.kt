/*
 * Serializable holder of a parent id, folder name and loosely typed extra map.
 */
package com.lannerio.clouddisk.entity

import java.io.Serializable
import java.util.HashMap

data class UploadExtraEntry(
    var searchParentId: String?,
    var parentFolderName: String? = null,
    var map: HashMap<String, Any>? = null
) : Serializable
