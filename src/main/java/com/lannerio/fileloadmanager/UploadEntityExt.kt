/*
 * Adds an uploadId property to Aria's UploadEntity that reads and writes the entity's rowID, so
 * both names always hold the same value.
 */
package com.lannerio.fileloadmanager

import com.arialyy.aria.core.upload.UploadEntity

/**
 * The upload list shows each UploadInfo as an in-memory Aria UploadEntity (never saved to Aria's
 * database), so its row id carries the UploadInfo id that pause and resume look up.
 */
var UploadEntity.uploadId: Long
    get() = rowID
    set(value) {
        rowID = value
    }
