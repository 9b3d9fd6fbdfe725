/*
 * Pairs a mutable list of FileEntity items with a list of peer strings.
 */
package com.lannerio.clouddisk.entity

data class BrowserResEntity constructor(
    val Data: MutableList<FileEntity>,
    val Peers: MutableList<String>
)
