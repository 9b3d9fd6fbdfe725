/*
 * Carries one version flag, givetg, which defaults to false.
 */
package com.lannerio.clouddisk.entity

data class VersionExtraEntity(val givetg: Boolean = false)
