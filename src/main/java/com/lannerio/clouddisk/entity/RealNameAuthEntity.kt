/*
 * Holds one real-name authentication record: BackReason, three ID image strings, the ID number,
 * the real name, a user ID, an integer Status and ctime. The property names keep their capitalised
 * form as written.
 */
package com.lannerio.clouddisk.entity

data class RealNameAuthEntity (val BackReason: String,
                               val ID: Int,
                               val IdImage1: String,
                               val IdImage2: String,
                               val IdImage3: String,
                               val IdNo: String,
                               val RealName: String,
                               val CyrelioUserId: String,
                               val Status: Int,
                               val ctime: Int) {}
