/*
 * Serializable holder of an optional parent folder id and name.
 */
package com.lannerio.clouddisk.entity

import java.io.Serializable

data class UploadExtra(var parentFolderId: String?, var parentFolderName: String? = null) :
    Serializable
