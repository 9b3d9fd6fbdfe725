/*
 * Holds two optional GenesisNftEntity items, either of which may be null.
 */
package com.lannerio.clouddisk.entity

data class GenesisNftPairEntity (
    var item1: GenesisNftEntity?,
    var item2: GenesisNftEntity?,
)
