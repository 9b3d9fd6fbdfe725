/*
 * Wraps one nullable Key string, which every construction must pass explicitly.
 */
package com.lannerio.clouddisk.entity

data class EncryptionKeyEntity(
    var Key:String?
)
