/*
 * Wraps the common section of the configuration as an IpfsgwListEntity.
 */
package com.lannerio.clouddisk.entity

data class ConfigEntity(
    val common: IpfsgwListEntity
)
